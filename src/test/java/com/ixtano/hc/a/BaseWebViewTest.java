/*
 * Tests the app screen through an AppHost that launches the activity and is closed after each
 * test. One test checks that the splash view covers the game WebView until privacy is agreed. The
 * other sends the page's file-chooser requests through the WebView's chrome client and checks what
 * reaches the page's callback.
 */
package com.ixtano.hc.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixtano.util.common.SOCommonUtil;
import com.lanvifen.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {
    private AppHost host;

    /**
     * JUnit runs this even when a test fails, so each launched host is closed.
     */
    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void appScreenShowsGameWebViewUnderSplashUntilGameLoads() throws Exception {
        host = new AppHost().launch();
        WebView web = host.webView();
        View splash = host.activity.findViewById(SOCommonUtil.getRes4Id(host.activity, "hc_splash"));
        ViewGroup parent = (ViewGroup) web.getParent();
        // A later child index draws on top, so the splash covers the WebView within the same
        // parent.
        assertTrue(parent.indexOfChild(splash) > parent.indexOfChild(web));
        // isShown requires the view and all of its ancestors to be visible, so both views are
        // really on screen.
        assertTrue(web.isShown() && splash.isShown());

        host.agreePrivacy();
        assertFalse(splash.isShown());
    }

    @Test
    public void fileChosenForPageInputReachesPageAndCancelGivesNothing() throws Exception {
        host = new AppHost().launch();
        BaseWebView web = (BaseWebView) host.webView();
        final List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received.add(value);
            }
        };
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ShadowActivity activity = shadowOf(host.activity);

        // Returning true means the app keeps the page callback and must answer it later.
        assertTrue(chrome.onShowFileChooser(web, page, null));
        Intent chooser = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A cancelled chooser must answer the page with null, which is the first recorded value.
        activity.receiveResult(chooser, Activity.RESULT_CANCELED, null);

        chrome.onShowFileChooser(web, page, null);
        Uri file = Uri.parse("content://com.lanvifen.fileprovider/files/avatar.png");
        // a result for another request leaves the page waiting
        web.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/other")));
        // Delivered for the chooser's own request, so the page receives an array holding just that
        // file.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file));

        // The cancel and the matching result added one entry each, and the unrelated result added
        // none.
        assertEquals(2, received.size());
        assertNull(received.get(0));
        assertArrayEquals(new Uri[]{file}, received.get(1));
    }
}
