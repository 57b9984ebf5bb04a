/*
 * Fetches a user's identity-verification data from the game server and turns it into a status code
 * passed to MzAuthInfoListener. Type 0 uses the per-uid certification URL with an access_token;
 * any other type uses the check endpoint with a session_id. parseAuthData reads the response's
 * value object, and for the second endpoint verify_status picks the code. The listener is called
 * from UrlRequest's main-thread callback.
 */
package com.meizu.gamesdk.http;

import android.content.Context;
import android.util.Log;

import com.meizu.gamesdk.model.callback.MzAuthInfoListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzAuthInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 描述：认证信息工具类
 */

public class AuthenticationUtil {

    /**
     * The %s placeholder is filled with the user's uid for type 0 requests.
     */
    private static String AUTH_URL = "https://api.game.meizu.com/game/flyme/cp/certification/%s";
    private static String AUTH_URL_NEW = "https://api.game.meizu.com/game/cp/checkcertification";

    public static void requestAuthenticationInfo(Context context, String appId, final MzAccountInfo info, final MzAuthInfoListener listener, final int type) {
        String url;
        if (type == 0) {
            url = String.format(AUTH_URL, info.getUid());
        } else {
            url = AUTH_URL_NEW;
        }

        UrlRequest request = new UrlRequest();
        Map<String, String> param = new HashMap<>();
        param.put("uid", info.getUid());
        param.put("app_id", appId);
        if (type == 0) {
            param.put("access_token", info.getSession());
        } else {
            param.put("session_id", info.getSession());
        }

        request.httpsPost(url, param, new IHttpStringListener() {
            @Override
            public void success(String response) {
                MzAuthInfo authInfo = parseAuthData(response, type);
                if (authInfo == null) {
                    // A body that isn't JSON or lacks a value object reports failure, reusing
                    // UrlRequest.CONNECTION_TIMEOUT (10000) as the status.
                    listener.onFailed(UrlRequest.CONNECTION_TIMEOUT, response);
                } else if (type == 0) {
                    // Type 0 reports code 1 whenever the data parses, whatever the age value is.
                    listener.onSuccess(1, authInfo);
                } else {
                    // verify_status 1 or 3 gives code 0, 2 gives 1, and anything else gives 2. A
                    // missing field defaults to 1 and so yields 0.
                    switch (authInfo.getVerify_status()) {
                        case 1:
                            listener.onSuccess(0, authInfo);
                            break;
                        case 2:
                            listener.onSuccess(1, authInfo);
                            break;
                        case 3:
                            listener.onSuccess(0, authInfo);
                            break;
                        default:
                            listener.onSuccess(2, authInfo);
                            break;
                    }
                }
            }

            @Override
            public void fail(int status, String errorDesc) {
                Log.e("MzGameSdk", "requestAuthenticationInfo:" + status + errorDesc);
                // A server code of 110018 becomes success with code 0 and an MzAuthInfo whose age
                // is 0, rather than a failure.
                if (status == 110018) {
                    MzAuthInfo authInfo = new MzAuthInfo();
                    authInfo.setAge(0);
                    listener.onSuccess(0, authInfo);
                } else {
                    listener.onFailed(status, errorDesc);
                }
            }
        });
    }

    /**
     * 解析认证信息数据
     */
    private static MzAuthInfo parseAuthData(String data, int type) {
        MzAuthInfo info = new MzAuthInfo();
        try {
            JSONObject json = new JSONObject(data);
            // getJSONObject throws when "value" is missing or not an object. That ends in the
            // catch below, and null comes back.
            JSONObject vJson = json.getJSONObject("value");
            if(vJson!=null) {
                // Missing fields fall back to defaults: age 0, empty birthday and id, id_type 3,
                // oversea false, verify_status 1.
                if (type == 0) {
                    info.setAge(vJson.optInt("age", 0));
                } else {
                    info.setAge(vJson.optInt("age", 0));
                    info.setBirthday(vJson.optString("birthday", ""));
                    info.setId(vJson.optString("id", ""));
                    info.setId_type(vJson.optInt("id_type", 3));
                    info.setOversea(vJson.optBoolean("oversea", false));
                    info.setVerify_status(vJson.optInt("verify_status", 1));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

}
