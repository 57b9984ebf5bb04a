/*
 * Wraps the server configuration; HCUtils builds it after a successful config request.
 */
package com.ixtano.hc.m;

/**
 * 服务器下发的配置
 */
public class ConfigModel {
    //退出对话框信息，未配置时为null
    private QuitModel quitModel;

    public ConfigModel(QuitModel quitModel) {
        this.quitModel = quitModel;
    }

    public QuitModel getQuitModel() {
        return quitModel;
    }
}
