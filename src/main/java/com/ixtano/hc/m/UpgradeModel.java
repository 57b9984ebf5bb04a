/*
 * Immutable data for the upgrade dialog, built by HCNetWorkUtils.upgrade from the title,
 * description and download_url response fields; each is an empty string when absent.
 */
package com.ixtano.hc.m;

/**
 * 版本更新信息
 */
public class UpgradeModel {
    private String title;
    private String description;
    private String downloadUrl;

    public UpgradeModel(String title, String description, String downloadUrl) {
        this.title = title;
        this.description = description;
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
