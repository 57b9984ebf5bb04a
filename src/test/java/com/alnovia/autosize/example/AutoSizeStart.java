/*
 * Contains no assertions: it starts the example activity under Robolectric and prints the
 * resulting display metrics, the width of the first content child and the latest dialog's width
 * for reading by hand.
 */
package com.alnovia.autosize.example;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the density SDK's example on a 1080 x 1920 px phone and prints the adapted density and
 * the resized dialog's width: mvn -q test -Dtest=AutoSizeStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
public class AutoSizeStart {

    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, so its layout and dialog
        // exist before anything is read.
        AutoSizeExampleActivity activity = Robolectric.buildActivity(AutoSizeExampleActivity.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        System.out.println("screen " + metrics.widthPixels + " x " + metrics.heightPixels + " px, density "
                + metrics.density + ", densityDpi " + metrics.densityDpi + ", scaledDensity " + metrics.scaledDensity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // At the 3.0 density the other tests expect, a 360 dp width prints as 1080 px.
        System.out.println("360 dp text width " + content.getChildAt(0).getLayoutParams().width + " px");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the 320 dp minor dialog width, this prints 960 px, the value AutoSizeSdkTest
        // asserts.
        System.out.println("dialog width " + dialog.getWindow().getAttributes().width + " px");
    }
}
