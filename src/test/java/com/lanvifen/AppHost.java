package com.lanvifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtano.server.HCServer;
import com.ixtano.util.common.SOCommonUtil;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * Test host: the framework's server stand-in on the manifest's port and H5MainActivity launched as
 * a phone would, with settle() waiting for the background HTTP work and the main looper.
 */
public class AppHost {
    public static final int PORT = 18080;

    public final HCServer server;
    private final Set<Thread> baseline = Thread.getAllStackTraces().keySet();
    public ActivityController<H5MainActivity> controller;
    public H5MainActivity activity;

    /** Starts the server stand-in (launch() starts the app); the vivo stand-in answers unpaid. */
    public AppHost() throws IOException {
        server = new HCServer(PORT).start();
        VivoUnionSDK.setPay(false);
    }

    /** Launches H5MainActivity (create, start, resume, visible) and settles. */
    public AppHost launch() {
        controller = Robolectric.buildActivity(H5MainActivity.class).setup();
        activity = controller.get();
        settle();
        return this;
    }

    /** Taps "agree" in the privacy policy shown at start and settles (the game URL is then loaded). */
    public AppHost agreePrivacy() {
        return click(SOCommonUtil.getRes4LocaleStr(activity, "hc_rule_agree"));
    }

    /** Clicks the view showing this text in the latest dialog, then settles. */
    public AppHost click(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        settle();
        return this;
    }

    /** The view showing this text in the latest dialog, or null. */
    public static View findInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public WebView webView() {
        return activity.findViewById(SOCommonUtil.getRes4Id(activity, "hc_webView"));
    }

    /** Calls the page's bridge (window.hch5sdk) as the page would, e.g. js("hcLogin"), then settles. */
    public AppHost js(String method, String... args) {
        Object bridge = shadowOf(webView()).getJavascriptInterface("hch5sdk");
        try {
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            Method m = bridge.getClass().getMethod(method, types);
            m.setAccessible(true);
            m.invoke(bridge, (Object[]) args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        settle();
        return this;
    }

    /** The last JavaScript the app evaluated in the game page. */
    public String lastJs() {
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    /**
     * Runs the main looper until nothing is left to do: no thread is busy in the app's or the
     * stand-ins' code (HTTP requests, vivo's pay, picture loading) and no message is due.
     */
    public void settle() {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = busyThread();
            shadowOf(Looper.getMainLooper()).idle();
            if (!busy && !busyThread() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("app did not settle in 10 s");
    }

    private boolean busyThread() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) {
                continue;
            }
            // a thread started after the host whose stack is still empty has not begun its work yet
            if (t.getValue().length == 0 && !baseline.contains(t.getKey())) {
                return true;
            }
            for (StackTraceElement frame : t.getValue()) {
                String c = frame.getClassName();
                if (c.startsWith("com.ixtano.") || c.startsWith("com.vivo.") || c.startsWith("com.lanvifen.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Destroys the activity (if it is still there) and stops the server. */
    public void close() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }
}
