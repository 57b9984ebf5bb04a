/*
 * Demonstrates the library by initialising AutoSizeSdk, showing a TextView 360 dp wide, and
 * showing an AlertDialog whose width AutoSizeSdk.resizeDialog adjusts.
 */
package com.alnovia.autosize.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovia.autosize.AutoSizeSdk;

/**
 * 示例：设计尺寸写在清单的 meta-data（design_width_dp / design_height_dp / is_base_width / dialog_width_minor）。
 * init 放在 super.onCreate 之前，本页面创建时即被适配：360dp 宽的文字铺满屏幕，弹框宽度由 resizeDialog 按配置调整。
 */
public class AutoSizeExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AutoSizeSdk.getInstance().init(getApplication());
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("设计宽度 360dp，铺满屏幕");
        // Converted with the already adapted metrics: with a design width of 360 and a 1080 px
        // screen, 360 × 3.0 = 1080 px, the full width.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360,
                getResources().getDisplayMetrics());
        setContentView(textView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("弹框宽度由 resizeDialog 调整")
                .setPositiveButton("确定", null)
                .show();
        // Called after show(), once the dialog is displayed.
        AutoSizeSdk.resizeDialog(dialog);
    }
}
