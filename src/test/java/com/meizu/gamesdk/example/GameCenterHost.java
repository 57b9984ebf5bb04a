package com.meizu.gamesdk.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.meizu.account.login.TransferActivity;
import com.meizu.gamecenter.server.GameCenterServer;
import com.meizu.gamecenter.service.AccountAuthService;
import com.meizu.gamecenter.service.GameBarService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The phone's part for the game-center stand-ins under Robolectric: starts the HTTPS server
 * stand-in, installs and removes the service app stand-in in the package manager, hands its two
 * binders to bindService, and launches what the SDK starts on the phone: the service app's
 * TransferActivity, and the package installer for a downloaded service app.
 */
public class GameCenterHost {
    private final Application mApp = RuntimeEnvironment.getApplication();
    public final GameCenterServer server;
    public final AccountAuthService accounts = Robolectric.setupService(AccountAuthService.class);
    public final GameBarService gameBar = Robolectric.setupService(GameBarService.class);

    /** A phone with an SD card and without the service app, its player signed in to the service app's account, and the servers up. */
    public GameCenterHost() throws Exception {
        server = new GameCenterServer(443);
        server.start();
        accounts.signIn(server.addAccount("魅族玩家", "2012-06-01", "110101201206010011", 2));
        shadowOf(mApp.getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Installs the service app stand-in with this version code, as the system does (PACKAGE_ADDED). */
    public void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = AccountAuthService.PACKAGE_NAME;
        info.versionCode = versionCode;
        info.versionName = versionCode / 1000000 + "." + versionCode / 1000 % 1000 + "." + versionCode % 1000;
        shadowOf(mApp.getPackageManager()).installPackage(info);
        bind("com.meizu.account.auth.service", accounts);
        bind("com.meizu.gamecenter.gamebar.service", gameBar);
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
    }

    public void remove() {
        shadowOf(mApp.getPackageManager()).removePackage(AccountAuthService.PACKAGE_NAME);
    }

    private void bind(String action, Service service) {
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(AccountAuthService.PACKAGE_NAME),
                new ComponentName(AccountAuthService.PACKAGE_NAME, service.getClass().getName()), service.onBind(null));
    }

    /** Runs the main looper and launches what is started until done holds (20 s at most). */
    public void until(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(mApp).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && TransferActivity.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildActivity(TransferActivity.class, started).setup();
            } else if (started != null && "application/vnd.android.package-archive".equals(started.getType())) {
                // the package installer reads the file through the game's FileProvider (not closed:
                // closing a provider stream needs java.io opened to Robolectric on this JDK)
                Properties apk = new Properties();
                apk.load(mApp.getContentResolver().openInputStream(started.getData()));
                install(Integer.parseInt(apk.getProperty("versionCode")));
            }
            Thread.sleep(10);
        }
    }
}
