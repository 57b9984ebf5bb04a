/*
 * Drives one launch through AppHost and then the steps named in the steps system property. After
 * launch and after each step, it prints the top dialog, the activity's visible views and the last
 * page JavaScript. A shutdown hook and the volatile sDone flag separate a normal end from the app
 * calling System.exit mid-run.
 */
package com.lanvifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the manifest's launcher activity under Robolectric as a phone would, with the
 * framework's server stand-in and the vivo stand-in running, and prints what the screen shows once
 * it settles. Run it with {@code mvn -q test -Dtest=AppStart}; {@code -Dsteps="tap:同意;js:hcLogin;back"}
 * acts as the player would (tap a text, call the page's bridge, press back) and prints the screen
 * after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Volatile because the shutdown hook reads it on another thread.
     */
    private static volatile boolean sDone;

    @Test
    public void start() throws Exception {
        // Registered before launch so it runs even if the app ends the JVM. sDone is set only in
        // the finally block, which System.exit skips, so the message prints only in that case.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!sDone) {
                System.out.println("the app ended the process (System.exit)");
            }
        }));
        AppHost host = new AppHost();
        try {
            host.launch();
            System.out.println("launched " + host.activity.getComponentName().flattenToShortString());
            print(host);
            // With no property, split gives one empty string, which is skipped. For example,
            // "tap:同意;js:hcLogin;back" gives three steps.
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.isEmpty()) {
                    continue;
                }
                // The limit of 3 keeps any further colons in the argument: js:hcPay:{"a":"b:c"}
                // splits into js, hcPay and {"a":"b:c"}.
                String[] part = step.split(":", 3);
                if (part[0].equals("tap")) {
                    host.click(part[1]);
                } else if (part[0].equals("js")) {
                    // At most one argument can be passed; a bare js:hcLogin calls the method with
                    // no arguments.
                    host.js(part[1], part.length > 2 ? new String[]{part[2]} : new String[0]);
                } else if (part[0].equals("back")) {
                    host.activity.onBackPressed();
                    host.settle();
                }
                // A step with an unknown kind does nothing but is still printed.
                System.out.println("== after " + step);
                print(host);
            }
        } finally {
            host.close();
            sDone = true;
        }
    }

    private static void print(AppHost host) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top:");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
        System.out.println("screen:");
        dump(host.activity.getWindow().getDecorView(), "  ");
        if (host.activity.isFinishing()) {
            System.out.println("activity finishing");
        }
        System.out.println("last JavaScript: " + host.lastJs());
    }

    private static void dump(View view, String indent) {
        // Returning here also skips the whole subtree of a hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A WebView is also a ViewGroup; it is printed by its loaded URL, and its children are not
        // walked.
        if (view instanceof WebView) {
            System.out.println(indent + "web view: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup) && view.getId() > 0) {
            System.out.println(indent + "view: " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
