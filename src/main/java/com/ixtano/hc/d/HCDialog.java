/*
 * Builds prompt dialogs in code: a vertical panel with an optional title and message above a row
 * of optional cancel and confirm buttons. All text sizes, paddings and the panel width are pixel
 * values scaled from one width computed in the Builder, so the look follows screen size rather
 * than density. apply and getWidth are package-private so that HCWithImageDialog can reuse the
 * button row and the width with its own content.
 */
package com.ixtano.hc.d;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * 通用提示对话框：标题、内容、取消与确认按钮（有文字才显示）
 */
public class HCDialog extends Dialog {

    /**
     * Only the Builder creates instances; the owner Activity is recorded for getOwnerActivity.
     */
    private HCDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    public static class Builder {
        private final Activity mActivity;
        //内容宽度：屏幕宽高中较短一边的80%
        private final int mWidth;
        private String mTitle, mMessage, mCancel, mConfirm;
        private boolean mCancelable = true;
        private DialogInterface.OnClickListener mNegativeListener, mPositiveListener;

        public Builder(Activity activity) {
            mActivity = activity;
            // Taking the smaller of the two values gives one width for portrait and landscape; for
            // example, 864 and 1872 give 864.
            int[] wh = SODensityUtil.getDevicesWHPercent(activity, 0.8, 0.8);
            mWidth = Math.min(wh[0], wh[1]);
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setCancel(String cancel) {
            mCancel = cancel;
            return this;
        }

        public Builder setConfirm(String confirm) {
            mConfirm = confirm;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            return this;
        }

        /**
         * An empty or null title or message is skipped. With mWidth 800, the title is 40 px bold
         * and the message is 33.6 px.
         */
        public HCDialog create() {
            HCDialog dialog = new HCDialog(mActivity);
            LinearLayout content = new LinearLayout(mActivity);
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = newText(mTitle, mWidth * 0.05f, Color.parseColor("#333333"));
                title.getPaint().setFakeBoldText(true);
                content.addView(title);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                content.addView(newText(mMessage, mWidth * 0.042f, Color.parseColor("#666666")));
            }
            apply(dialog, content);
            return dialog;
        }

        int getWidth() {
            return mWidth;
        }

        /**
         * 在内容下方加上按钮栏，设为对话框的视图。按钮点击只回调监听，是否关闭由监听决定
         */
        void apply(Dialog dialog, LinearLayout content) {
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            content.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "hc_round_bg_white"));

            LinearLayout buttons = new LinearLayout(mActivity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Sets the padding around the button row and the gap between buttons: mWidth 800 gives
            // 40 px.
            int gap = (int) (mWidth * 0.05);
            buttons.setPadding(gap, gap, gap, gap);
            // The negative button is added first, so cancel sits on the left and confirm on the
            // right; with neither text set, the row stays empty but keeps its padding.
            addButton(dialog, buttons, mCancel, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, mConfirm, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Window features must be requested before content is set, otherwise Dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content, new ViewGroup.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A transparent window background leaves only the panel's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(mCancelable);
        }

        /**
         * 有文字的按钮才加入按钮栏，点击时以 which 回调其监听
         */
        private void addButton(final Dialog dialog, LinearLayout buttons, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A button with no text is left out, so its listener is never used.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            boolean negative = which == DialogInterface.BUTTON_NEGATIVE;
            TextView button = newText(text, mWidth * 0.045f, negative ? Color.parseColor("#df3435") : Color.WHITE);
            button.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, negative ? "hc_policy_bg_no" : "hc_policy_bg_yes"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener must be set for every button that has text, because it is called
                    // without a null check.
                    listener.onClick(dialog, which);
                }
            });
            // Zero width with weight 1 splits the row equally between one or two buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // Only the second button gets a left margin, equal to the row padding, so the gap
            // between the buttons matches the outer padding.
            if (buttons.getChildCount() > 0) {
                params.leftMargin = buttons.getPaddingLeft();
            }
            buttons.addView(button, params);
        }

        /**
         * sizePx is in pixels, so the text ignores the font scale; padding is 0.6 × size, so 40 px
         * text gets 24 px of padding.
         */
        private TextView newText(String text, float sizePx, int color) {
            TextView textView = new TextView(mActivity);
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            textView.setTextColor(color);
            int padding = (int) (sizePx * 0.6f);
            textView.setPadding(padding, padding, padding, padding);
            return textView;
        }
    }
}
