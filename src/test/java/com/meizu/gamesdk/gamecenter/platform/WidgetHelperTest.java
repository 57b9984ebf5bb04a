/*
 * Checks that both the plain and the HTML OK/cancel dialogs of WidgetHelper pass the dismiss
 * listener they are given on to the dialog.
 */
package com.meizu.gamesdk.gamecenter.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetHelperTest {
    /**
     * Each listener appends its name, so the result shows that both ran and in which order; "plain
     * " carries the space that makes "plain html".
     */
    private String mDismissed = "";

    @Test
    public void dismissListenersHearTheDismiss() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WidgetHelper.showOKAndCancelDialog(activity, "t", "m", "ok", "cancel", null, null, null, dismissed("plain "), 0).dismiss();
        WidgetHelper.showOKAndCancelHtmlDialog(activity, "t", "m", "ok", "cancel", null, null, null, dismissed("html"), 0).dismiss();
        // Dialog dismiss listeners run from a message posted to the main looper, so the looper is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("plain html", mDismissed);
    }

    private DialogInterface.OnDismissListener dismissed(final String name) {
        return dialog -> mDismissed += name;
    }
}
