/*
 * WebView for the H5 game, with JavaScript and DOM storage turned on. Page starts are reported to
 * the URL listener, full-screen custom views go to the event listener, and file chooser requests
 * become a system content picker that the host Activity launches. The host must pass its
 * onActivityResult to this view, which hands the chosen file back to the page and clears the
 * pending callback.
 */
package com.ixtano.hc.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtano.hc.c.HCWebCallback;
import com.ixtano.hc.c.HCWebCurrentUrlCallback;

/**
 * 承载H5游戏的WebView
 */
public class BaseWebView extends WebView {
    //网页选择文件的请求码
    private static final int FILE_CHOOSER_REQUEST_CODE = 20001;

    /**
     * The single event listener, set by addWebEventListener; while it is null, custom views are
     * ignored and file choosing is refused.
     */
    private HCWebCallback mWebCallback;
    private HCWebCurrentUrlCallback mCurrentUrlCallback;
    //首页地址
    private String mDefaultUrl;
    //等待所选文件的网页回调
    private ValueCallback<Uri[]> mFilePathCallback;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this, so the settings and clients are the same however the view is
     * created.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mCurrentUrlCallback != null) {
                    mCurrentUrlCallback.onCurrentUrl(url);
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (mWebCallback != null) {
                    mWebCallback.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (mWebCallback != null) {
                    mWebCallback.onHideCustomView();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                //无人启动选择界面时交回WebView，由它取消本次选择
                if (mWebCallback == null) {
                    return false;
                }
                // Kept until onActivityResult answers it; a later chooser request replaces it.
                mFilePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // The host must start this intent with FILE_CHOOSER_REQUEST_CODE and forward the
                // result here.
                mWebCallback.onOpenFileChooser(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }
        });
    }

    /**
     * 记录首页地址
     */
    public void initDefaultUrl(String url) {
        mDefaultUrl = url;
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void addWebEventListener(HCWebCallback callback) {
        mWebCallback = callback;
    }

    public void addWebCurrentUrlListener(HCWebCurrentUrlCallback callback) {
        mCurrentUrlCallback = callback;
    }

    /**
     * 把选择的文件交回网页，取消时交回空
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results arriving with no pending chooser, are left
        // alone.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        // A cancelled pick, or an Intent without data, leaves uri null.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that a repeated result cannot answer the same callback twice.
        mFilePathCallback = null;
    }
}
