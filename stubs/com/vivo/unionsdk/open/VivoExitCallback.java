// Stand-in for vivo's union SDK (com.vivo.unionsdk.open): the player's answer to the exit
// dialog of VivoUnionSDK.exit.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {

    void onExitCancel();

    void onExitConfirm();
}
