/*
 * Each getResources call passes the base Context's Resources through
 * AutoSizeSdk.autoConvertDensityOfGlobal before returning that same object, so the conversion runs
 * again on every access.
 */
package com.alnovia.autosize;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * 包装 Context：取出的 Resources 已按设计尺寸转换 density（未初始化时原样返回）。
 */
public class CompatContext extends ContextWrapper {

    public CompatContext(Context base) {
        super(base);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        AutoSizeSdk.autoConvertDensityOfGlobal(resources);
        return resources;
    }
}
