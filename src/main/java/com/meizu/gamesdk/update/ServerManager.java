package com.meizu.gamesdk.update;

import android.content.Context;

import com.meizu.gamesdk.update.model.VersionInfo;
import com.meizu.gamesdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the game-center update server for the newest version of the game service app.
 */
public class ServerManager {
    private static final String UPDATE_URL = "https://api.game.meizu.com/game/sdk/service/update";
    private static final int TIMEOUT = 10000;

    /**
     * Blocking: call it off the main thread. GETs UPDATE_URL?package_name=..&version_code=.. with
     * the installed version (0 when absent); the answer is
     * {"code":200,"value":{"version_code":..,"is_update":..,"download_url":".."}}.
     *
     * @throws HttpLoadException on a connection or HTTP error, or a body that is not that JSON
     */
    public static VersionInfo checkUpdateGameService(Context context, CompatUpdateAdapter adapter)
            throws HttpLoadException {
        String packageName = adapter.getPackageName(context);
        int installed = Utility.getAppVersionCode(packageName, context);
        String url = UPDATE_URL + "?package_name=" + packageName + "&version_code=" + installed;
        try {
            JSONObject value = new JSONObject(get(url)).getJSONObject("value");
            return new VersionInfo(value.getBoolean("is_update"), value.getString("download_url"));
        } catch (IOException | JSONException e) {
            throw new HttpLoadException("update check failed: " + url, e);
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
