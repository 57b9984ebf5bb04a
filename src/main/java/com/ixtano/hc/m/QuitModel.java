/*
 * HCUtils creates one only when the config's quit_image value is non-empty.
 */
package com.ixtano.hc.m;

/**
 * 退出对话框信息：图片地址
 */
public class QuitModel {
    private String imageUrl;

    public QuitModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
