// Stand-in for vivo's union SDK (com.vivo.unionsdk.open), which no reachable registry serves:
// the account callback VivoUnionSDK tells of sign-in, a cancelled sign-in and a log-out.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {

    void onVivoAccountLogin(String accountId, String openId, String authToken);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int ret);
}
