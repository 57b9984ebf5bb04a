/*
 * Builds an exit dialog whose content is an image, loaded from a QuitModel URL, above the same
 * button row HCDialog uses. The layout, width and button handling come from an embedded
 * HCDialog.Builder. Only the button settings are forwarded, so no title or message appears. The
 * image is fetched on a new thread after the dialog is assembled and is set on the main thread
 * once decoded.
 */
package com.ixtano.hc.d;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtano.hc.m.QuitModel;
import com.ixtano.util.log.SOLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 带图片的退出对话框：退出配置的图片在上，取消与确认按钮在下
 */
public class HCWithImageDialog extends Dialog {

    private HCWithImageDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    public static class Builder {
        private final Activity mActivity;
        //按钮部分与普通对话框相同
        private final HCDialog.Builder mBuilder;

        public Builder(Activity activity) {
            mActivity = activity;
            mBuilder = new HCDialog.Builder(activity);
        }

        public Builder setCancel(String cancel) {
            mBuilder.setCancel(cancel);
            return this;
        }

        public Builder setConfirm(String confirm) {
            mBuilder.setConfirm(confirm);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(listener);
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(listener);
            return this;
        }

        /**
         * The image is 0.6 of the shared width in height, e.g. 800 × 480 px, and is cropped to
         * fill that box.
         */
        public HCWithImageDialog create(QuitModel model) {
            HCWithImageDialog dialog = new HCWithImageDialog(mActivity);
            LinearLayout content = new LinearLayout(mActivity);
            ImageView image = new ImageView(mActivity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int width = mBuilder.getWidth();
            content.addView(image, new LinearLayout.LayoutParams(width, (int) (width * 0.6)));
            mBuilder.apply(dialog, content);
            // Loading starts before the dialog is shown, so the dialog may first appear with an
            // empty image.
            loadImage(image, model.getImageUrl());
            return dialog;
        }

        /**
         * 在子线程下载图片，取到后在主线程显示
         */
        private void loadImage(final ImageView image, final String url) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // try-with-resources closes the stream however the decode ends.
                    try (InputStream in = new URL(url).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // Views may only be changed on the main thread, so the bitmap is posted
                        // there; a stream that cannot be decoded yields a null bitmap, which
                        // leaves the view empty.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                image.setImageBitmap(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        // A failed download is only logged; the dialog stays usable without its
                        // image.
                        SOLogUtil.e("HCWithImageDialog loadImage() Exception: " + e.getMessage());
                    }
                }
            }).start();
        }
    }
}
