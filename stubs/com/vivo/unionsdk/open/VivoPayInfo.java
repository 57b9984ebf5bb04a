// Stand-in for vivo's union SDK (com.vivo.unionsdk.open): the order the game hands to
// VivoUnionSDK.payV2, built with its Builder.
package com.vivo.unionsdk.open;

import java.util.HashMap;

public class VivoPayInfo {

    final HashMap<String, String> mParams;

    private VivoPayInfo(HashMap<String, String> params) {
        mParams = params;
    }

    public static class Builder {

        private final HashMap<String, String> mParams = new HashMap<>();

        private Builder put(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            return put("cpOrderNumber", cpOrderNo);
        }

        public Builder setExtUid(String extUid) {
            return put("extUid", extUid);
        }

        public Builder setOrderAmount(String orderAmount) {
            return put("orderAmount", orderAmount);
        }

        public Builder setProductDesc(String productDesc) {
            return put("productDesc", productDesc);
        }

        public Builder setProductName(String productName) {
            return put("productName", productName);
        }

        public Builder setNotifyUrl(String notifyUrl) {
            return put("notifyUrl", notifyUrl);
        }

        public Builder setExtInfo(String extInfo) {
            return put("extInfo", extInfo);
        }

        public Builder setVivoSignature(String signature) {
            return put("signature", signature);
        }

        public Builder setAppId(String appId) {
            return put("appId", appId);
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(new HashMap<>(mParams));
        }
    }
}
