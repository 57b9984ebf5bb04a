/*
 * Exercises HCCommonDialogUtils' exit, upgrade and upgrade-check dialogs on a launched
 * H5MainActivity, using a main-looper Handler that records each message's what code. Because the
 * utils cache dialogs in static fields, clearCachedDialogs empties them before and after each
 * test. The tests check which button sends which code, that the upgrade dialog opens a browser and
 * stays open, and when a cached dialog is reused or rebuilt.
 */
package com.ixtano.hc.u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtano.hc.m.UpgradeModel;
import com.lanvifen.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HCCommonDialogUtilsTest {
    /**
     * Filled on the main looper, so a message appears here only after the looper runs, as it does
     * in AppHost.click's settle.
     */
    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };
    private AppHost host;

    /** The dialogs are cached in static fields, which outlive a test (and its activity): start and end empty. */
    @Before
    @After
    public void clearCachedDialogs() {
        // These names must match HCCommonDialogUtils' static fields. ReflectionHelpers throws on a
        // field that does not exist, so renaming a field there breaks this cleanup.
        for (String field : new String[]{"checkUpgradeDialog", "upgradeDialog", "exitDialog", "exitWithImageDialog"}) {
            ReflectionHelpers.setStaticField(HCCommonDialogUtils.class, field, null);
        }
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void exitDialogShowsConfigPictureAndQuitSends4004() throws Exception {
        host = new AppHost().launch().agreePrivacy();
        Dialog dialog = HCCommonDialogUtils.createExitDialog(host.activity, handler);
        dialog.show();
        // Settling lets the exit picture load before its size is read.
        host.settle();
        // The assertion depends on child order: the content frame's first child is the dialog's
        // layout root, and that root's first child is the picture's ImageView. Reordering the
        // layout breaks this cast chain.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable();
        assertEquals(200, picture.getBitmap().getWidth());

        host.click("退出游戏");
        assertEquals("[4004]", messages.toString());
        host.click("继续游戏");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upgradeDialogOpensDownloadInBrowserAndStays() throws Exception {
        host = new AppHost().launch();
        // Port 18080 is AppHost.PORT, where the test server listens.
        String url = "http://127.0.0.1:18080/download/game-2.apk";
        Dialog dialog = HCCommonDialogUtils.createUpgradeDialog(host.activity, new UpgradeModel("发现新版本", "请更新", url));
        dialog.show();
        assertTrue(AppHost.findInLatestDialog("请更新").isShown());

        host.click("确定");
        Intent browser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        // After 确定 starts the ACTION_VIEW intent for the URL, the dialog is still showing.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void checkUpgradeFailedDialogRetriesUpgradeCheck() throws Exception {
        host = new AppHost().launch();
        Dialog dialog = HCCommonDialogUtils.createCheckUpgradeDialog(host.activity, handler);
        dialog.show();

        host.click("重试");
        assertFalse(dialog.isShowing());
        // the server has no newer version: the check ran again and answered 4001
        assertEquals("[4001]", messages.toString());
    }

    @Test
    public void dialogsAreBuiltAgainForANewActivityOrUpgradeModel() throws Exception {
        host = new AppHost().launch();
        String url = "http://127.0.0.1:18080/download/game-";
        UpgradeModel first = new UpgradeModel("发现新版本", "请更新", url + "2.apk");
        Dialog upgrade = HCCommonDialogUtils.createUpgradeDialog(host.activity, first);
        // The same activity and the same model return the cached dialog. A model with a different
        // message builds a new dialog, whose text is then the one shown.
        assertSame(upgrade, HCCommonDialogUtils.createUpgradeDialog(host.activity, first));
        HCCommonDialogUtils.createUpgradeDialog(host.activity, new UpgradeModel("发现新版本", "请更新到3", url + "3.apk")).show();
        assertTrue(AppHost.findInLatestDialog("请更新到3").isShown());

        HCCommonDialogUtils.createExitDialog(host.activity, handler);
        HCCommonDialogUtils.createCheckUpgradeDialog(host.activity, handler);
        // e.g. the activity was recreated after a rotation
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // The exit and check dialogs were cached for host.activity; asking with another activity
        // must rebuild them, owned by the new one.
        assertSame(next, HCCommonDialogUtils.createExitDialog(next, handler).getOwnerActivity());
        assertSame(next, HCCommonDialogUtils.createCheckUpgradeDialog(next, handler).getOwnerActivity());
    }
}
