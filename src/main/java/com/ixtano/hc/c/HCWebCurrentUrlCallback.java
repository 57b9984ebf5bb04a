/*
 * BaseWebView calls it from onPageStarted with the URL of the page that is loading.
 */
package com.ixtano.hc.c;

/**
 * BaseWebView 每打开一个网页时告知其地址
 */
public interface HCWebCurrentUrlCallback {
    void onCurrentUrl(String url);
}
