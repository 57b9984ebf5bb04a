/*
 * Builds a title bar in code. Callers chain the setters and then call build once, which sizes the
 * bar and its texts from the given layout width and height and adds the views. The back area
 * exists only if showCancel was true at build time.
 */
package com.ixtano.hc.v.game.def;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.v.game.callback.TitleViewCallBack;
import com.ixtano.util.common.SOCommonUtil;

/**
 * 标题栏：标题居中，setShowCancel(true) 时左侧有返回区域
 */
public class TitleView extends RelativeLayout {
    private boolean mShowCancel;
    private String mTitle;
    //所在布局的宽高，标题栏按其比例取尺寸
    private int mLayoutWidth, mLayoutHeight;
    /**
     * Must be set before the back area is tapped, since the click calls it directly.
     */
    private TitleViewCallBack mTitleViewCallBack;
    //返回区域，未显示时为null
    private View mCancelLayout;

    public TitleView(Context context) {
        super(context);
    }

    public TitleView setShowCancel(boolean showCancel) {
        mShowCancel = showCancel;
        return this;
    }

    public TitleView setTitle(String title) {
        mTitle = title;
        return this;
    }

    public TitleView setLayoutWidth(int layoutWidth) {
        mLayoutWidth = layoutWidth;
        return this;
    }

    public TitleView setLayoutHeight(int layoutHeight) {
        mLayoutHeight = layoutHeight;
        return this;
    }

    public TitleView setTitleViewListener(TitleViewCallBack callBack) {
        mTitleViewCallBack = callBack;
        return this;
    }

    /**
     * 按设置生成视图
     */
    public TitleView build() {
        // The bar is 12% of the layout height; texts are sized from the layout width.
        setLayoutParams(new ViewGroup.LayoutParams(mLayoutWidth, (int) (mLayoutHeight * 0.12)));

        // Example with a 1000 x 800 layout: the bar is 1000 x 96 px, the title text 50 px and the
        // back text 42 px with 40 px side padding. The default layout sizes of 0 give a
        // zero-height bar.
        TextView title = new TextView(getContext());
        title.setText(mTitle);
        title.setSingleLine(true);
        // COMPLEX_UNIT_PX makes the size raw pixels, so it follows the layout width rather than
        // the user's font scale.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.05));
        title.setTextColor(Color.parseColor("#333333"));
        title.getPaint().setFakeBoldText(true);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(title, titleParams);

        if (mShowCancel) {
            TextView cancel = new TextView(getContext());
            // hc_back is looked up by name; getRes4LocaleStr throws if that string resource is
            // missing.
            cancel.setText(SOCommonUtil.getRes4LocaleStr(getContext(), "hc_back"));
            cancel.setGravity(Gravity.CENTER);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.042));
            cancel.setTextColor(Color.parseColor("#666666"));
            int padding = (int) (mLayoutWidth * 0.04);
            cancel.setPadding(padding, 0, padding, 0);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleViewCallBack.onCancel();
                }
            });
            // MATCH_PARENT height makes the full bar height at the left edge clickable, not just
            // the text.
            LayoutParams cancelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cancelParams.addRule(ALIGN_PARENT_LEFT);
            addView(cancel, cancelParams);
            mCancelLayout = cancel;
        }
        return this;
    }

    /**
     * Null when showCancel was false or build has not run.
     */
    public View getCancelLayout() {
        return mCancelLayout;
    }
}
