package com.meizu.gamesdk.model.model;

import android.os.Bundle;

import com.meizu.gamesdk.platform.GameSDKData;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色信息（roleId、roleName 等，由游戏放进 Bundle）。
 */
public class GameRoleInfo {

    /**
     * Every non-null value of the bundle as its String.valueOf text under its own key (the same
     * form RoleInfoSP saves for a resend), plus "uid" of the signed-in account when there is one.
     */
    public static Map<String, String> getParamsMap(Bundle gameRoleInfo) {
        Map<String, String> params = new HashMap<String, String>();
        for (String key : gameRoleInfo.keySet()) {
            Object value = gameRoleInfo.get(key);
            if (value != null) {
                params.put(key, String.valueOf(value));
            }
        }
        MzAccountInfo account = GameSDKData.getInstance().getMzAccountInfo();
        if (account != null && account.getUid() != null) {
            params.put("uid", account.getUid());
        }
        return params;
    }
}
