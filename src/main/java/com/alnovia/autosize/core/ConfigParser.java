package com.alnovia.autosize.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    private static final String TAG = "ConfigJsonParser";
    private static final String CONFIG_PATH = "auto_size_config.json";

    /**
     * Returns null when the asset is absent, unreadable or lacks a required key. The caller then
     * falls back to manifest meta-data.
     */
    public static AutoSizeConfigBean fromJson(Context context) {
        AutoSizeConfigBean configBean = null;
        if (!isAssetExists(context, CONFIG_PATH)) {
            Log.i(TAG, "AutoSize json configuration not exists.");
            return configBean;
        }
        AssetManager assets = context.getAssets();
        try (InputStream inputStream = assets.open(CONFIG_PATH);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine drops the line breaks, which JSON does not need.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            configBean = new AutoSizeConfigBean();
            Log.d(TAG, "Parser config: stringBuilder.toString() = " + stringBuilder.toString());
            boolean parseSuccess = parseJson(stringBuilder.toString(), configBean);
            if (!parseSuccess) {
                configBean = null;
            }
        } catch (IOException e) {
            Log.d(TAG, "Parse config failed.");
            e.printStackTrace();
        }
        return configBean;
    }

    /**
     * Keys that are left out keep the defaults of 0 and false, so a bean is returned even without
     * design sizes, and AutoSizeSdk then rejects it. Returns null when there is no meta-data or
     * the package lookup fails.
     */
    public static AutoSizeConfigBean fromMetaData(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return null;
            }
            Bundle bundle = applicationInfo.metaData;
            AutoSizeConfigBean autoSizeConfigBean = new AutoSizeConfigBean();
            if (bundle.containsKey("design_width_dp")) {
                autoSizeConfigBean.designWidthDp = bundle.getInt("design_width_dp");
            }
            if (bundle.containsKey("design_height_dp")) {
                autoSizeConfigBean.designHeightDp = bundle.getInt("design_height_dp");
            }
            if (bundle.containsKey("is_base_width")) {
                autoSizeConfigBean.isBaseWidth = bundle.getBoolean("is_base_width");
            }
            if (bundle.containsKey("dialog_width_minor")) {
                autoSizeConfigBean.dialogWidthMinor = bundle.getFloat("dialog_width_minor", bundle.getInt("dialog_width_minor"));
            }
            if (bundle.containsKey("dialog_width_major")) {
                autoSizeConfigBean.dialogWidthMajor = bundle.getFloat("dialog_width_major", bundle.getInt("dialog_width_major"));
            }
            return autoSizeConfigBean;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fills the given bean in place. Returns false if the asset is absent or unreadable, or the
     * JSON cannot be parsed.
     */
    public static boolean parserConfig(Context context, AutoSizeConfigBean autoSizeConfigBean) {
        if (!isAssetExists(context, CONFIG_PATH)) {
            Log.i(TAG, "AutoSize configuration not exists.");
            return false;
        }
        AssetManager assets = context.getAssets();
        try (InputStream inputStream = assets.open(CONFIG_PATH);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            Log.d(TAG, "Parser config: stringBuilder.toString() = " + stringBuilder.toString());
            return parseJson(stringBuilder.toString(), autoSizeConfigBean);
        } catch (IOException e) {
            Log.d(TAG, "Parse config failed.");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * is_base_width, design_width_dp and design_height_dp are required. A missing one throws
     * JSONException and returns false, but fields assigned before it stay set in the bean.
     */
    private static boolean parseJson(String json, AutoSizeConfigBean bean) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            bean.isBaseWidth = jsonObject.getBoolean("is_base_width");
            bean.designWidthDp = jsonObject.getInt("design_width_dp");
            bean.designHeightDp = jsonObject.getInt("design_height_dp");

            // The dialog widths are optional and read as strings, so both "0.8" and 0.8 are
            // accepted. A non-numeric string throws NumberFormatException, which is not caught
            // here.
            if (jsonObject.has("dialog_width_minor")) {
                bean.dialogWidthMinor = Float.parseFloat(jsonObject.getString("dialog_width_minor"));
            }
            if (jsonObject.has("dialog_width_major")) {
                bean.dialogWidthMajor = Float.parseFloat(jsonObject.getString("dialog_width_major"));
            }
            Log.d(TAG, "parseJson: bean = " + bean.toString());
            return true;
        } catch (JSONException e) {
            Log.d(TAG, "Parse json failed.");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断assets根目录中是否存在某个条目
     */
    private static boolean isAssetExists(Context context, String assetFilePath) {
        AssetManager assets = context.getAssets();
        try {
            // Only the assets root is listed, so CONFIG_PATH must be a bare file name. The
            // requested path is trimmed but listed names are not. An IOException counts as absent.
            for (String assetPath : assets.list("")) {
                if (!TextUtils.isEmpty(assetPath) && assetPath.equals(assetFilePath.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
