/*
 * Covers unbind in two states of a bind that no service answers, since the shadow application has
 * none registered for it. The first test unbinds right after bindService, before the main looper
 * runs; the second unbinds after the looper has run the bind. Either way, no service connection
 * may stay bound.
 */
package com.meizu.gamesdk.gamecenter.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.IInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServiceBindHelperTest {
    @Test
    public void unbindWhileTheBindIsPendingReleasesTheConnection() {
        Application app = RuntimeEnvironment.getApplication();
        // The binder factory returns null; these tests only look at how long the connection stays
        // bound.
        ServiceBindHelper<IInterface> helper = new ServiceBindHelper<IInterface>(app, binder -> null,
                "com.meizu.account.auth.service", "com.meizu.gamecenter.service", app.getPackageName());
        assertTrue(helper.bindService());
        helper.unbind();
        assertEquals(Collections.emptyList(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void unbindOfABindThatReachedNoServiceEndsCleanly() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceBindHelper<IInterface> helper = new ServiceBindHelper<IInterface>(app, binder -> null,
                "com.meizu.account.auth.service", "com.meizu.gamecenter.service", app.getPackageName());
        assertTrue(helper.bindService());
        // Lets the bind run before unbinding; the second idle runs whatever is still queued before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        helper.unbind();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), shadowOf(app).getBoundServiceConnections());
    }
}
