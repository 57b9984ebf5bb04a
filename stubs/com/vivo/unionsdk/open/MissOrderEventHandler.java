// Stand-in for vivo's union SDK (com.vivo.unionsdk.open): receives a player's missed orders
// (paid, completion never reported) from VivoUnionSDK.queryMissOrderResult.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {

    void process(List orderResultInfos);
}
