/*
 * Privacy policy title and page address read from the manifest meta-data by HC.init and kept in
 * HCUtils.
 */
package com.ixtano.hc.m;

/**
 * 隐私政策：标题与页面地址
 */
public class PolicyModel {
    private String title;
    private String url;

    public PolicyModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
