/*
 * Shows the privacy policy page in a web view inside a centred white card, with a title bar whose
 * cancel control acts as web back navigation and disagree/agree buttons at the bottom. init()
 * reads the title and URL from HCUtils.getPolicyModel(), lays out every child with sizes derived
 * from mDevicesWHPercent, and returns this view. The back control is hidden while the web view
 * shows the start URL and shown on other pages, driven by both the title callback and the web
 * view's current-URL listener. Button presses go to the PrivacyPolicyCallback read at click time,
 * while setWebView only takes effect if called before build.
 */
package com.ixtano.hc.v.game.def;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.a.BaseWebView;
import com.ixtano.hc.c.HCWebCurrentUrlCallback;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.game.BaseLinearLayout;
import com.ixtano.hc.v.game.BaseSize;
import com.ixtano.hc.v.game.callback.PrivacyPolicyCallback;
import com.ixtano.hc.v.game.callback.TitleViewCallBack;
import com.ixtano.util.common.SOCommonUtil;

/**
 * 隐私政策
 */
public class PrivacyPolicyView extends BaseLinearLayout {
    private PrivacyPolicyCallback mPrivacyPolicyCallback;
    private LinearLayout mCenterLayout;
    //标题视图
    private TitleView mTitleView;
    //标题
    private String mTitle;
    //内容显示地址
    private String mUrl;
    //内容显示视图
    private BaseWebView mWebView;
    private TextView mYes, mNo;

    public PrivacyPolicyView(Context context) {
        // Every constructor sizes the view from BaseSize.XP.
        super(context, BaseSize.XP);
    }

    public PrivacyPolicyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, BaseSize.XP);
    }

    public PrivacyPolicyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, BaseSize.XP);
    }

    @Override
    public LinearLayout init() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_round_bg_white"));
        // The following lines require HCUtils.getPolicyModel() to be non-null; TextUtils.isEmpty
        // treats null as empty, so a missing title or URL becomes an empty string.
        setOrientation(LinearLayout.VERTICAL);

        //标题
        mTitle = TextUtils.isEmpty(HCUtils.getPolicyModel().getTitle()) ? "" : HCUtils.getPolicyModel().getTitle();
        //内容显示地址
        mUrl = TextUtils.isEmpty(HCUtils.getPolicyModel().getUrl()) ? "" : HCUtils.getPolicyModel().getUrl();
        mCenterLayout = new LinearLayout(mContext);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);

        //中心布局父布局
        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(mDevicesWHPercent[0], mDevicesWHPercent[1]);
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);
        // The same params object is used for the inner card, for this view, and again when the
        // card is added at the end.
        setLayoutParams(mCenterLayoutParams);

        //顶部装饰视图
        View mTopView = new View(mContext);
        mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_bg_login_top_view"));
        // The decoration strip is 4% of the height, e.g. 32 px for a 600×800 size.
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(mDevicesWHPercent[0], (int) (mDevicesWHPercent[1] * 0.04));
        mCenterLayout.addView(mTopView, mTopViewParams);

        //标题控件
        mTitleView = new TitleView(mContext).
                setShowCancel(true).
                setTitle(mTitle).
                setLayoutWidth(mDevicesWHPercent[0]).
                setLayoutHeight(mDevicesWHPercent[1]).
                setTitleViewListener(new TitleViewCallBack() {
                    @Override
                    public void onCancel() {
                        //重写取消按钮消息，点击时退回上一页
                        if (mWebView != null && mWebView.canGoBack()) {
                            mWebView.goBack();
                            if (!mWebView.canGoBack() && mTitleView.getCancelLayout() != null) { //如果web不可回退 则移除显示
                                mTitleView.getCancelLayout().setVisibility(GONE);
                            }
                        }
                    }
                }).build();
        // Hidden at first because the web view starts on the start URL, where there is nothing to
        // go back to.
        if (mTitleView.getCancelLayout() != null) {
            mTitleView.getCancelLayout().setVisibility(GONE);
        }
        mCenterLayout.addView(mTitleView);

        View mTitleBottomLine = new View(mContext);
        mTitleBottomLine.setBackgroundColor(Color.parseColor("#EAEAEA"));
        LinearLayout.LayoutParams mTitleBottomLineParams = new LinearLayout.LayoutParams(mDevicesWHPercent[0], 1);
        // A 1-pixel divider; with a height of 800 its bottom margin is (int) 35.2 = 35.
        mTitleBottomLineParams.bottomMargin = (int) (mDevicesWHPercent[1] * 0.044);
        mCenterLayout.addView(mTitleBottomLine, mTitleBottomLineParams);

        //内容区与底部菜单的宽高
        int editLayoutWidth = (int) (mDevicesWHPercent[0] * 0.826);
        // For a 600×800 size this gives a width of (int) 495.6 = 495 and a height of (int) 116.8 =
        // 116, shared by the web view width and the button row.
        int editLayoutHeight = (int) (mDevicesWHPercent[1] * 0.146);

        //显示内容
        if (mWebView == null) {
            // A web view is created only when none was supplied through setWebView or kept from an
            // earlier build, so a rebuild reuses it along with its history.
            mWebView = new BaseWebView(mContext);
        }
        LinearLayout.LayoutParams mWebViewParams = new LinearLayout.LayoutParams(editLayoutWidth, 0);
        // A zero height with weight 1 makes the web view take whatever height the fixed-size rows
        // leave over.
        mWebViewParams.weight = 1;
        //webview相关设置
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.initDefaultUrl(mUrl);
        mWebView.loadUrl(mUrl);
        //监听当前网址，在首页时隐藏返回按钮
        mWebView.addWebCurrentUrlListener(new HCWebCurrentUrlCallback() {
            @Override
            public void onCurrentUrl(String url) {
                if (mTitleView != null && mTitleView.getCancelLayout() != null) {
                    // The match is exact text equality, so any URL that differs from mUrl, even by
                    // only a trailing slash, shows the back control.
                    if (url.equals(mUrl)) { //设置为首页地址，则不显示返回逻辑
                        mTitleView.getCancelLayout().setVisibility(GONE);
                    } else {
                        mTitleView.getCancelLayout().setVisibility(VISIBLE);
                    }
                }
            }
        });
        if (mWebView.getParent() != null) { //再次build或传入的web已在别的布局中时，先从原布局移除
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mCenterLayout.addView(mWebView, mWebViewParams);

        LinearLayout mBottomMenu = new LinearLayout(mContext);
        mBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
        //底部菜单栏
        LinearLayout.LayoutParams mBottomMenuParams = new LinearLayout.LayoutParams(editLayoutWidth, editLayoutHeight);
        mBottomMenuParams.topMargin = (int) (mDevicesWHPercent[1] * 0.044);
        // With a height of 800 the row gets 35 px above and (int) 67.2 = 67 px below.
        mBottomMenuParams.bottomMargin = (int) (mDevicesWHPercent[1] * 0.084);
        mCenterLayout.addView(mBottomMenu, mBottomMenuParams);

        // 不同意
        mNo = new TextView(mContext);
        mNo.setPadding(0, 0, 0, 0);
        mNo.setIncludeFontPadding(false);
        mNo.setGravity(Gravity.CENTER);
        mNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read when the button is clicked, so setCallback may come before
                // or after build; with no callback the click does nothing.
                if (mPrivacyPolicyCallback != null) {
                    mPrivacyPolicyCallback.onCancel(v);
                }
            }
        });
        mNo.setText(mContext.getString(SOCommonUtil.getRes4Str(mContext, "hc_rule_no_agree")));
        // Text size is in pixels from the width, e.g. (int) 25.2 = 25 for a width of 600.
        mNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mDevicesWHPercent[0] * 0.042));
        mNo.setTextColor(Color.parseColor("#df3435"));
        mNo.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_policy_bg_no"));
        LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(0, editLayoutHeight);
        noParams.weight = 1;
        mBottomMenu.addView(mNo, noParams);

        // 同意
        mYes = new TextView(mContext);
        mYes.setPadding(0, 0, 0, 0);
        mYes.setIncludeFontPadding(false);
        mYes.setGravity(Gravity.CENTER);
        mYes.setText(mContext.getString(SOCommonUtil.getRes4Str(mContext, "hc_rule_agree")));
        mYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mDevicesWHPercent[0] * 0.042));
        mYes.setTextColor(Color.parseColor("#FFFFFF"));
        mYes.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_policy_bg_yes"));
        LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(0, editLayoutHeight);
        yesParams.weight = 1;
        // For a width of 600 the gap is (int) 46.68 = 46, and both weight-1 buttons split the rest
        // of the 495-px row, about 224 px each.
        yesParams.leftMargin = (int) (mDevicesWHPercent[0] * 0.0778);
        mYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPrivacyPolicyCallback != null) {
                    mPrivacyPolicyCallback.onConfirm(v);
                }
            }
        });
        mBottomMenu.addView(mYes, yesParams);

        // Because build() cleared this view first, the card ends up as its only child.
        addView(mCenterLayout, mCenterLayoutParams);
        return this;
    }

    public PrivacyPolicyView setCallback(PrivacyPolicyCallback callback) {
        // Can be set at any time, since the click listeners look it up at click time.
        mPrivacyPolicyCallback = callback;
        return this;
    }

    public PrivacyPolicyView setWebView(BaseWebView webView) {
        // Only a web view set before build() is used by that build; init() otherwise keeps
        // whatever instance it already holds.
        mWebView = webView;
        return this;
    }
}
