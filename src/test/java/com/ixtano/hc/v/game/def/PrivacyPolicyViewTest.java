/*
 * Tests PrivacyPolicyView with its own BaseWebView placed in a plain Dialog. The app is launched
 * first because the view shows the policy title and URL that HCUtils holds after start-up. The
 * ShadowWebView lets tests push history entries by hand and count goBack calls, and the callback
 * records cancel and confirm in calls, in click order.
 */
package com.ixtano.hc.v.game.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.ixtano.hc.a.BaseWebView;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.game.callback.PrivacyPolicyCallback;
import com.lanvifen.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyViewTest {
    private final List<String> calls = new ArrayList<>();
    private AppHost host;
    private BaseWebView web;
    private ShadowWebView page;

    /** The app has started (its policy settings are read); a policy view is built and shown in a dialog. */
    @Before
    public void showPolicy() throws Exception {
        host = new AppHost().launch();
        web = new BaseWebView(host.activity);
        page = shadowOf(web);
        page.performSuccessfulPageLoadClientCallbacks();
        Dialog dialog = new Dialog(host.activity);
        dialog.setContentView(new PrivacyPolicyView(host.activity).setWebView(web).setCallback(new PrivacyPolicyCallback() {
            @Override
            public void onCancel(View view) {
                calls.add("cancel");
            }

            @Override
            public void onConfirm(View view) {
                calls.add("confirm");
            }
        }).build());
        dialog.show();
        // Settling runs the posted work so the dialog and page load are in place before each test
        // reads them.
        host.settle();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void showsTitlePageAndButtonsThatReachCallback() {
        assertTrue(AppHost.findInLatestDialog(HCUtils.getPolicyModel().getTitle()).isShown());
        assertEquals(HCUtils.getPolicyModel().getUrl(), page.getLastLoadedUrl());

        // AppHost's lookup compares the whole text, so searching for 同意 does not match 不同意.
        // Clicking cancel and then confirm shows that each button reaches its own callback.
        AppHost.findInLatestDialog("不同意").performClick();
        AppHost.findInLatestDialog("同意").performClick();
        assertEquals("[cancel, confirm]", calls.toString());
    }

    @Test
    public void backAreaShowsAwayFromPolicyPageAndGoesBack() {
        View back = AppHost.findInLatestDialog("返回");
        assertFalse(back.isShown());

        // The back area should appear only once history holds the policy URL followed by another
        // page, so both entries are pushed onto the shadow's history explicitly.
        page.pushEntryToHistory(HCUtils.getPolicyModel().getUrl());
        String next = "http://127.0.0.1:18080/game.html";
        web.loadUrl(next);
        page.pushEntryToHistory(next);
        host.settle();
        assertTrue(back.isShown());

        back.performClick();
        // A single goBack returns to the policy page, and the back area hides again.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(back.isShown());
    }

    @Test
    public void buildTakesTheWebViewOverFromItsLayoutAndCanBeRepeated() {
        PrivacyPolicyView view = new PrivacyPolicyView(host.activity).setWebView(web);
        // build is called twice to show that repeating it neither fails nor leaves the web view in
        // its earlier layout. The web view ends with this view as its grandparent.
        view.build();
        view.build();
        assertSame(view, web.getParent().getParent());
    }
}
