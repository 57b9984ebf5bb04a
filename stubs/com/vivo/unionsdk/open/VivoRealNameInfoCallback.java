// Stand-in for vivo's union SDK (com.vivo.unionsdk.open): the signed-in player's real-name
// state from VivoUnionSDK.getRealNameInfo.
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
