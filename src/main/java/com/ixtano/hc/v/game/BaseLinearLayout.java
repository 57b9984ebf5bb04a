/*
 * Base for in-game panels built as vertical LinearLayouts sized from the device. Each constructor
 * turns a two-entry width/height fraction array into a size through SODensityUtil and keeps it in
 * mDevicesWHPercent. Subclasses create their children in init(), and callers use build(), which
 * clears earlier children first so repeated builds do not stack views.
 */
package com.ixtano.hc.v.game;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtano.util.device.SODensityUtil;

/**
 * 游戏内部视图线性布局基类
 */
public abstract class BaseLinearLayout extends LinearLayout {
    protected Context mContext;
    protected int[] mDevicesWHPercent; //宽高比例  [0]为width  [1]为height

    public BaseLinearLayout(Context context, final double[] WHPercent) {
        super(context);
        mContext = context;
        // WHPercent must hold at least two entries, [0] for width and [1] for height; a shorter
        // array throws before any view is built.
        mDevicesWHPercent = SODensityUtil.getDevicesWHPercent(mContext, WHPercent[0], WHPercent[1]);
    }

    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs, final double[] WHPercent) {
        super(context, attrs);
        mContext = context;
        mDevicesWHPercent = SODensityUtil.getDevicesWHPercent(mContext, WHPercent[0], WHPercent[1]);
    }

    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, final double[] WHPercent) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mDevicesWHPercent = SODensityUtil.getDevicesWHPercent(mContext, WHPercent[0], WHPercent[1]);
    }

    public LinearLayout build() {
        // Clearing first lets build() run again on the same instance without duplicating children.
        removeAllViews();
        return init();
    }

    public abstract LinearLayout init();

    protected void initRootLayout(LinearLayout linearLayout) {
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The size is applied as RelativeLayout params with a centring rule, so the target layout
        // is expected to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(mDevicesWHPercent[0], mDevicesWHPercent[1]);
        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(mLayoutParams);
    }
}
