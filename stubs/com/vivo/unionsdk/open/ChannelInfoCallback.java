// Stand-in for vivo's union SDK (com.vivo.unionsdk.open): receives the channel string from
// VivoUnionSDK.getChannelInfo.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {

    void onReadResult(String channelInfo);
}
