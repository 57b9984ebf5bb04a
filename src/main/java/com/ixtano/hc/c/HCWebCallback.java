/*
 * BaseWebView forwards its WebChromeClient's custom view show and hide events, and its file
 * chooser requests, to the one implementation set through addWebEventListener.
 */
package com.ixtano.hc.c;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;

/**
 * BaseWebView 的网页事件回调
 */
public interface HCWebCallback {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    /**
     * 网页选择文件：以 requestCode 启动 intent，结果交给 BaseWebView.onActivityResult
     */
    void onOpenFileChooser(Intent intent, int requestCode);

    void onViewRelease();

    void onAliPay(String s);

    void onWxPay(String s);

    void onUnPayHasPlugin(String s);

    void onUnPayNoPlugin(String s);

    void onPayDone();
}
