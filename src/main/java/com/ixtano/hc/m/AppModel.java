/*
 * Holds the app id and server base URL from the manifest, plus a table mapping request names to
 * paths. HCNetWorkUtils.post appends those paths to the server URL directly, with no separator.
 */
package com.ixtano.hc.m;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息：应用id、服务器地址、各接口路径
 */
public class AppModel {
    private String appId;
    private String serverUrl;
    /**
     * Sent as sdk_module_code in every request's common parameters; empty until something sets it.
     */
    private String sdkModuleCode = "";
    //接口名 -> 路径（渠道可覆盖或补充）
    private Map<String, String> hosts = new HashMap<>();

    public AppModel(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
        hosts.put("config", "sdk/config");
        hosts.put("upgrade", "sdk/upgrade");
        hosts.put("game_url", "sdk/gameUrl");
        hosts.put("login", "sdk/login");
        hosts.put("pay", "sdk/pay");
        hosts.put("order_state", "sdk/orderState");
        hosts.put("role", "sdk/role");
        hosts.put("channel", "sdk/channel");
        hosts.put("exchange_rate", "1");
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Returns the live map, so edits made through it change the paths used by later requests.
     */
    public Map<String, String> getHosts() {
        return hosts;
    }

    public String getSdkModuleCode() {
        return sdkModuleCode;
    }

    public void setSdkModuleCode(String sdkModuleCode) {
        this.sdkModuleCode = sdkModuleCode;
    }
}
