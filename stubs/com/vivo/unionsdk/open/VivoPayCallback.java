// Stand-in for vivo's union SDK (com.vivo.unionsdk.open): the answer of VivoUnionSDK.payV2
// (code 0 paid, anything else not paid) with the order it was for.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
