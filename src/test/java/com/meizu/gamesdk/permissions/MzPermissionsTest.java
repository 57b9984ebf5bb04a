/*
 * Requests the install permission while it is off, so MzPermissions starts a screen for a result.
 * The test then turns the permission on and answers RESULT_CANCELED. The callback must still
 * report granted, since the answer follows the package manager rather than the result code.
 */
package com.meizu.gamesdk.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MzPermissionsTest {
    private String mAnswer;

    @Test
    public void installAllowedInSettingsThenBackIsGranted() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        new MzPermissions().request(activity, MzPermissionsFragment.VALUE_INPUT_INSTALL, new OnRequestPermissionsCallback() {
            public void onGranted() {
                mAnswer = "granted";
            }

            public void onDenied() {
                mAnswer = "denied";
            }

            public void rationale() {
            }
        });
        // Runs the request's posted work so that the activity for result has been started.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is kept so receiveResult can answer that exact request.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the player turns the switch on and presses back: the settings screen answers RESULT_CANCELED
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("granted", mAnswer);
    }
}
