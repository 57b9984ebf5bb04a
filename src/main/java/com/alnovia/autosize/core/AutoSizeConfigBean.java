package com.alnovia.autosize.core;

/**
 * isBaseWidth false means scaling by height. A dialog width of 0 means unset.
 */
public class AutoSizeConfigBean {

    /**
     * 根据宽度缩放，否则为根据高度缩放
     */
    public boolean isBaseWidth;
    /**
     * 设计尺寸（单位：dp）。
     */
    public int designWidthDp;
    public int designHeightDp;
    /**
     * 弹框相关
     */
    public float dialogWidthMinor = 0;
    public float dialogWidthMajor = 0;

    @Override
    public String toString() {
        return "AutoSizeConfigBean{" +
                "designWidthDp=" + designWidthDp +
                ", designHeightDp=" + designHeightDp +
                ", isBaseWidth=" + isBaseWidth +
                ", dialogWidthMinor=" + dialogWidthMinor +
                ", dialogWidthMajor=" + dialogWidthMajor +
                "}";
    }
}
