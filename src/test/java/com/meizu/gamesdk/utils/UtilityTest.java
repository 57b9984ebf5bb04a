package com.meizu.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private static final String SERVICE = "com.meizu.gamecenter.service";

    @Test
    public void versionLookupsWithTheServiceAbsentThenPresent() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, Utility.getAppVersionCode(SERVICE, context));
        assertEquals("", Utility.getAppVersionString(SERVICE, context));
        assertFalse(Utility.isLocalInstall(context, SERVICE));

        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE;
        info.versionCode = 4008005;
        info.versionName = "4.8.5";
        shadowOf(context.getPackageManager()).installPackage(info);

        assertEquals(4008005, Utility.getAppVersionCode(SERVICE, context));
        assertEquals("4.8.5", Utility.getAppVersionString(SERVICE, context));
        assertTrue(Utility.isLocalInstall(context, SERVICE));
    }
}
