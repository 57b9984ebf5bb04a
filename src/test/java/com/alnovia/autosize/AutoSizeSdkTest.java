/*
 * Drives the density SDK on a 1080 px wide screen and checks the metrics it produces: init from
 * meta-data or from a broken asset, activities created after init, the example's dialog sizes, the
 * adapt listener's before and after calls, and adaptation on fragment creation. Each test writes
 * the meta-data it needs before init runs. The listener is cleared after every test because the
 * singletons outlive it. Most expected densities are 1080 px divided by the design width in dp.
 */
package com.alnovia.autosize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.alnovia.autosize.example.AutoSizeExampleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Screen 1080 x 1920 px at density 2; the manifest gives the design size 360 x 640 dp, width-based,
 * and a minor dialog width of 320 dp. Robolectric keeps one sandbox, and so the singletons, across
 * test classes of the same configuration: every test here runs init on its fresh application first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
public class AutoSizeSdkTest {

    /**
     * Creates the zip for the broken-asset case and deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearListener() {
        // A listener left set would keep recording adaptations in later tests that share the same
        // singleton.
        AutoSizeConfig.getInstance().setOnAdaptListener(null);
    }

    /**
     * Returns the live meta-data Bundle held by Robolectric's package manager, so a putInt before
     * init changes what init reads.
     */
    static Bundle metaData() {
        Application application = RuntimeEnvironment.getApplication();
        return shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void activityCreatedAfterInitFillsTheDesignWidth() {
        // 411 dp overrides the manifest's 360, giving 1080 / 411 ≈ 2.628 as the density.
        metaData().putInt("design_width_dp", 411);
        RuntimeEnvironment.setFontScale(1.5f);
        AutoSizeSdk.getInstance().init(RuntimeEnvironment.getApplication());

        DisplayMetrics metrics = Robolectric.setupActivity(Activity.class).getResources().getDisplayMetrics();
        assertEquals(1080f / 411, metrics.density, 1e-6f);
        // densityDpi is 160 × 1080 / 411 ≈ 420.4, kept as the int 420.
        assertEquals(420, metrics.densityDpi);
        // scaledDensity follows the font scale set above: 1.5 × 2.628 ≈ 3.94.
        assertEquals(1.5f * 1080 / 411, metrics.scaledDensity, 1e-5f);
        // The application's resources get the same density, not only the activity's.
        assertEquals(1080f / 411, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density, 1e-6f);
    }

    @Test
    public void brokenAssetFallsBackToMetaData() throws Exception {
        // The zip stands in for an APK whose only asset is the config JSON, cut off mid-key so
        // parsing it must fail.
        File apk = folder.newFile("config.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/auto_size_config.json"));
            zip.write("{\"is_base_width\": true, \"design_width_dp\": 411, \"design_he".getBytes("UTF-8"));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Application application = new Application() {
            {
                // The instance initializer attaches the sandbox application as the base, so every
                // call except getAssets goes to it.
                attachBaseContext(RuntimeEnvironment.getApplication());
            }

            @Override
            public AssetManager getAssets() {
                // Gives the SDK the truncated config when it asks for assets.
                return assets;
            }
        };

        AutoSizeSdk.getInstance().init(application);
        AutoSizeSdk.autoConvertDensityOfGlobal(application.getResources());

        // 3.0 is 1080 / 360 from the meta-data; had the broken JSON's 411 been used, the density
        // would be about 2.63.
        assertEquals(3.0f, application.getResources().getDisplayMetrics().density, 0f);
    }

    @Test
    public void exampleAdaptsItselfAndResizesItsDialog() {
        Activity activity = Robolectric.setupActivity(AutoSizeExampleActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // 1080 px / 360 dp gives 3.0.
        assertEquals(3.0f, activity.getResources().getDisplayMetrics().density, 0f);
        // The minor dialog width of 320 dp at density 3.0 gives 960 px.
        assertEquals(960, dialog.getWindow().getAttributes().width);
        AutoSizeSdk.resizeDialog(dialog, 0.8f);
        // The ratio applies to the 1080 px screen width: 0.8 × 1080 = 864.
        assertEquals(864, dialog.getWindow().getAttributes().width);
    }

    @Test
    public void wholeNumberDialogWidthInMetaDataSizesTheDialog() {
        // putInt stores an Integer, checking that the dialog width is also read when it is a whole
        // number.
        metaData().putInt("dialog_width_minor", 300);
        Robolectric.setupActivity(AutoSizeExampleActivity.class);

        // 300 dp × 3.0 = 900 px.
        assertEquals(900, ShadowDialog.getLatestDialog().getWindow().getAttributes().width);
    }

    @Test
    public void listenerSeesEachAdaptationBeforeAndAfter() {
        List<String> events = new ArrayList<>();
        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                // Records whether the target is the activity itself and the density seen at that
                // moment.
                events.add("before " + (target == activity) + " " + activity.getResources().getDisplayMetrics().density);
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {
                events.add("after " + (target == activity) + " " + activity.getResources().getDisplayMetrics().density);
            }
        });
        AutoSizeSdk.getInstance().init(RuntimeEnvironment.getApplication());

        Robolectric.setupActivity(Activity.class);

        // The listener runs once before the adaptation, still at the screen's 2.0, and once after
        // it, at 1080 / 360 = 3.0, with the activity as the target both times.
        assertEquals(Arrays.asList("before true 2.0", "after true 3.0"), events);
    }

    @Test
    public void fragmentCreationAdaptsSupportAndAndroidxActivities() {
        AutoSizeSdk.getInstance().init(RuntimeEnvironment.getApplication());
        android.support.v4.app.FragmentActivity support =
                Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
        androidx.fragment.app.FragmentActivity androidx =
                Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);

        // 1080 / 540 = 2.0 is what the next fragment creation must apply to the support activity.
        AutoSizeConfig.getInstance().setDesignWidthInDp(540);
        // commitNow runs the transaction synchronously, so the fragment is created before the
        // assertion reads the density.
        support.getSupportFragmentManager().beginTransaction()
                .add(new android.support.v4.app.Fragment(), "f").commitNow();
        assertEquals(2.0f, support.getResources().getDisplayMetrics().density, 0f);

        // A different width, 1080 / 270 = 4.0, shows that the androidx activity was adapted again
        // by its own fragment rather than keeping the earlier value.
        AutoSizeConfig.getInstance().setDesignWidthInDp(270);
        androidx.getSupportFragmentManager().beginTransaction()
                .add(new androidx.fragment.app.Fragment(), "f").commitNow();
        assertEquals(4.0f, androidx.getResources().getDisplayMetrics().density, 0f);
    }
}
