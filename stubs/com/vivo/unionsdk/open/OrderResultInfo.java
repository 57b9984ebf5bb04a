// Stand-in for vivo's union SDK (com.vivo.unionsdk.open): one order as VivoUnionSDK hands it
// back (vivo's transaction number, the cp order number, the amount).
package com.vivo.unionsdk.open;

public class OrderResultInfo {

    private final String mTransNo;
    private final String mCpOrderNumber;
    private final String mProductPrice;

    OrderResultInfo(String transNo, String cpOrderNumber, String productPrice) {
        mTransNo = transNo;
        mCpOrderNumber = cpOrderNumber;
        mProductPrice = productPrice;
    }

    public String getTransNo() {
        return mTransNo;
    }

    public String getCpOrderNumber() {
        return mCpOrderNumber;
    }

    public String getProductPrice() {
        return mProductPrice;
    }
}
