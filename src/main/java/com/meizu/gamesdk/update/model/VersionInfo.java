package com.meizu.gamesdk.update.model;

/**
 * The update server's answer for the game service app.
 */
public class VersionInfo {
    private boolean isUpdate;
    private String download_url;

    public VersionInfo(boolean isUpdate, String download_url) {
        this.isUpdate = isUpdate;
        this.download_url = download_url;
    }

    /** Whether a newer version than the installed one is offered. */
    public boolean isIsUpdate() {
        return isUpdate;
    }

    public String getDownload_url() {
        return download_url;
    }
}
