package com.ixtano.hc.v.game.callback;

/**
 * 标题栏回调
 */
public interface TitleViewCallBack {
    //点击取消（返回）区域
    void onCancel();
}
