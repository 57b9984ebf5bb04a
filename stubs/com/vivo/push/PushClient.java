// Stand-in for vivo push (com.vivo.push.PushClient), which no reachable registry serves; it is
// compiled into the app in place of the real SDK. getRegId gives this install's registration id,
// made once and kept in the app's preferences.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {

    private final SharedPreferences mPreferences;

    private PushClient(Context context) {
        mPreferences = context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public String getRegId() {
        String regId = mPreferences.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            mPreferences.edit().putString("reg_id", regId).apply();
        }
        return regId;
    }
}
