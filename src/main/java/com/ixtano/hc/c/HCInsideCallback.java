/*
 * BSDK calls it after the game's HCCallback on login and payment success, when HCUtils returns
 * one.
 */
package com.ixtano.hc.c;

import com.ixtano.hc.m.PayReportModel;

import org.json.JSONException;

import java.util.HashMap;

/**
 * 框架内部回调（渠道SDK在登录、支付成功后处理自己的事）
 */
public interface HCInsideCallback {
    void loginSuccess(HashMap<String, Object> resMaps);

    void paySuccess(PayReportModel payReportModel) throws JSONException;
}
