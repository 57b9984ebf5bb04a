/*
 * Caches one role-info record as a JSON string in a private SharedPreferences file, so a
 * submission that failed can be read back as request parameters and resent. save overwrites the
 * record, getRoleInfoParams rebuilds a string map from it, and clear wipes the file once the
 * record is present.
 */
package com.meizu.gamesdk.online.common.event.role;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfoSP {
    private static final String MAINSPNAME = "SP_role_info";
    private static final String KEY_ROLE_INFO = "key_role_info";

    public static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(MAINSPNAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(final Context context) {
        return getPreferences(context).edit();
    }

    public static void save(Context context, Bundle gameRoleInfo) {
        if (gameRoleInfo != null) {
            JSONObject jo = new JSONObject();
            for (String key : gameRoleInfo.keySet()) {
                try {
                    Object value = gameRoleInfo.get(key);
                    if (value != null) {
                        // Every value is stored as its String.valueOf text, so numbers and
                        // booleans come back as strings, and null values are dropped.
                        jo.put(key, String.valueOf(value));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            SharedPreferences.Editor editor = getEditor(context);
            // apply writes asynchronously, and the single key means each save replaces the
            // previous record.
            editor.putString(KEY_ROLE_INFO, jo.toString()).apply();
        }
    }

    public static Map<String, String> getRoleInfoParams(Context context) {
        Map<String, String> param = new HashMap<String, String>();
        SharedPreferences preferences = getPreferences(context);
        String roleInfoStr = preferences.getString(KEY_ROLE_INFO, "");

        // A missing or empty record yields an empty map; on malformed JSON the exception is
        // swallowed and the map keeps any entries added before the failure.
        if (!TextUtils.isEmpty(roleInfoStr)) {
            try {
                JSONObject jo = new JSONObject(roleInfoStr);
                Iterator<String> it = jo.keys();
                String key;
                String value;
                while (it.hasNext()) {
                    key = String.valueOf(it.next());
                    value = String.valueOf(jo.get(key));
                    param.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return param;
    }

    public static boolean contains(Context context) {
        return getPreferences(context).contains(KEY_ROLE_INFO);
    }

    public static void clear(Context context) {
        if (contains(context)) {
            SharedPreferences.Editor editor = getEditor(context);
            // Clears every entry in the preferences file, not only KEY_ROLE_INFO.
            editor.clear().apply();
        }
    }
}
