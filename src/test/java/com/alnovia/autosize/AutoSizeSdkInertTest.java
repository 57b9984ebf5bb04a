/*
 * Checks that a design width of 0 dp switches the density SDK off: after init with that setting,
 * the global conversions, the context wrapper and both dialog resize overloads leave the metrics
 * at the screen's own density 2.0 and the dialog width untouched.
 */
package com.alnovia.autosize;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * instrumentedPackages only gives this class a sandbox of its own, where no init has run before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-xhdpi", instrumentedPackages = "com.alnovia.autosize")
public class AutoSizeSdkInertTest {

    @Test
    public void zeroDesignSizeLeavesEveryHelperInert() {
        // Edits the manifest meta-data of this sandbox's application, so init reads 0 as the
        // design width.
        AutoSizeSdkTest.metaData().putInt("design_width_dp", 0);
        Application application = RuntimeEnvironment.getApplication();
        AutoSizeSdk.getInstance().init(application);

        Activity activity = Robolectric.setupActivity(Activity.class);
        AutoSizeSdk.autoConvertDensityOfGlobal(activity);
        AutoSizeSdk.autoConvertDensityOfGlobal(application.getResources());
        Dialog dialog = new Dialog(activity);
        AutoSizeSdk.resizeDialog(dialog);
        AutoSizeSdk.resizeDialog(dialog, 0.8f);

        // The stored init density stays -1 rather than taking the screen's 2.0.
        assertEquals(-1f, AutoSizeConfig.getInstance().getInitDensity(), 0f);
        // 2.0 is the xhdpi density from the qualifiers, so neither the wrapper nor the global
        // conversion changed it.
        assertEquals(2.0f, AutoSizeSdk.wrapperContext(activity).getResources().getDisplayMetrics().density, 0f);
        assertEquals(2.0f, application.getResources().getDisplayMetrics().density, 0f);
        // -1 is MATCH_PARENT, the default width of a new window, so neither resizeDialog call set
        // a width.
        assertEquals(-1, dialog.getWindow().getAttributes().width);
    }
}
