/*
 * Drives GameCenterExampleActivity against a GameCenterHost that each test builds anew. A test may
 * install a service app version, then launches the activity and clicks a button. It then pumps the
 * main looper through mHost.until until the output view gains a line or a dialog with the expected
 * title shows. The output view works as a log: tap remembers how many lines it held and returns
 * the one added after the click. Expected uids come from the account the host signed in.
 */
package com.meizu.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.meizu.gamecenter.server.GameCenterServer;
import com.meizu.gamesdk.online.common.event.role.RoleInfoSP;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The example run with the game-center stand-ins, one job a test. The SDK keeps process-wide
 * state (SdkInstallHelper remembers that the service was once there; the forced-exit check stops
 * for good once it fired), so the fresh phone runs first and the forced exit last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameCenterExampleTest {
    private GameCenterHost mHost;
    private GameCenterServer.Account mAccount;
    private GameCenterExampleActivity mActivity;
    private TextView mOutput;

    @Before
    public void setUp() throws Exception {
        mHost = new GameCenterHost();
        // The account the host signed in; expected login lines end with its uid.
        mAccount = mHost.accounts.getAccount();
    }

    @After
    public void tearDown() {
        // Each host starts its server on port 443 in its constructor, so each test stops its own
        // before the next setUp starts another.
        mHost.server.stop();
    }

    /**
     * A version of 0 or less leaves the service app uninstalled. Otherwise it is installed before
     * the activity is built, so it is already there when the activity is created.
     */
    private void start(int serviceVersion) {
        if (serviceVersion > 0) {
            mHost.install(serviceVersion);
        }
        // setup() takes the activity through create, start, resume and visible.
        mActivity = Robolectric.buildActivity(GameCenterExampleActivity.class).setup().get();
        mOutput = mActivity.findViewById(GameCenterExampleActivity.OUTPUT);
    }

    /** Taps the button and returns the line the example prints for it. */
    private String tap(int button) throws Exception {
        // Counted before the click, so the line at that index is the first one added. With output
        // "a\nb\n", lines is 2; after "c\n" is added, split gives [a, b, c] and index 2 is "c".
        final int lines = lines();
        mActivity.findViewById(button).performClick();
        mHost.until(() -> lines() > lines);
        return mOutput.getText().toString().split("\n")[lines];
    }

    private int lines() {
        String text = mOutput.getText().toString();
        // Number of '\n' characters, taken as the drop in length when they are removed: "a\nb\n"
        // gives 2 and an empty view 0.
        return text.length() - text.replace("\n", "").length();
    }

    private AlertDialog awaitDialog(final String title) throws Exception {
        // Matches the title, not just any dialog, because the latest dialog may still be one shown
        // earlier.
        mHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void absentServiceIsPromptedDownloadedAndInstalledThenLoginGoesOn() throws Exception {
        // Makes the server offer a service app for download; the next test leaves this out, and
        // the same prompt then ends in code=2.
        mHost.server.setNewestVersion(4008005);
        start(0);
        mActivity.findViewById(GameCenterExampleActivity.LOGIN).performClick();
        awaitDialog("魅族游戏框架安装").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download ends in an installer intent. The until loop handles it by installing the
        // versionCode read from the file, and then the login goes on.
        mHost.until(() -> lines() > 0);
        assertEquals("登录 code=0 uid=" + mAccount.uid, mOutput.getText().toString().trim());
    }

    @Test
    public void absentServiceNotOfferedAndNotBundledEndsTheLogin() throws Exception {
        // No setNewestVersion here, so nothing is offered for download.
        start(0);
        mActivity.findViewById(GameCenterExampleActivity.LOGIN).performClick();
        awaitDialog("魅族游戏框架安装").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.until(() -> lines() > 0);
        assertEquals("登录 code=2 用户取消", mOutput.getText().toString().trim());
    }

    @Test
    public void assetNewerThanTheServiceButNotCopiedStillLogsIn() throws Exception {
        start(4008005);
        // the game's package names a newer bundled service app that its assets do not hold
        File apk = new File(mActivity.getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/MzGameCenterService_4.9.0.apk"));
        }
        // The zip's only entry has a name and no bytes; sourceDir now points at this zip instead
        // of the app's own package.
        mActivity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("登录 code=0 uid=" + mAccount.uid, tap(GameCenterExampleActivity.LOGIN));
    }

    @Test
    public void authInfoOfVerifyStatus2IsCode1() throws Exception {
        start(4008005);
        // Logs in first. The host's account was added with 2 as its last argument, which the
        // verify_status=2 ending matches.
        tap(GameCenterExampleActivity.LOGIN);
        String line = tap(GameCenterExampleActivity.AUTH_INFO);
        // The line is passed as the failure message, so a mismatch shows what was printed.
        assertTrue(line, line.startsWith("认证信息 code=1 ") && line.endsWith(" verify_status=2"));
    }

    @Test
    public void exitConfirmedIsCode1AndBroadcastsExit() throws Exception {
        start(4008005);
        mActivity.findViewById(GameCenterExampleActivity.EXIT).performClick();
        awaitDialog("退出游戏").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.until(() -> lines() > 0);
        assertEquals("退出 code=1 退出游戏", mOutput.getText().toString().trim());
        Intent last = null;
        // Keeps only the last broadcast with this action, so earlier running-state broadcasts do
        // not decide the check.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.alnovia.auto.gameservice.intent.GAME_RUNNING_STATE".equals(intent.getAction())) {
                last = intent;
            }
        }
        assertEquals("exit", last.getStringExtra("state"));
    }

    @Test
    public void gameBarExitRequestFinishesTheGame() throws Exception {
        start(4008005);
        // Waits until the game bar service has logged a resume call before asking it to exit the
        // game.
        mHost.until(() -> mHost.gameBar.calls.contains("resume"));
        mHost.gameBar.exitGame();
        mHost.until(mActivity::isFinishing);
    }

    @Test
    public void loginGivesTheServiceAccount() throws Exception {
        start(4008005);
        assertEquals("登录 code=0 uid=" + mAccount.uid, tap(GameCenterExampleActivity.LOGIN));
    }

    @Test
    public void loginOnTheOldServiceWithoutABundledUpdateGoesOn() throws Exception {
        // The host's install turns 4001002 into version name 4.1.2, older than the 4.8.5 that
        // 4008005 gives in the other tests.
        start(4001002);
        assertEquals("登录 code=0 uid=" + mAccount.uid, tap(GameCenterExampleActivity.LOGIN));
    }

    @Test
    public void loginPayGameGivesTheServiceAccount() throws Exception {
        start(4008005);
        assertEquals("联网增强版登录 code=0 uid=" + mAccount.uid, tap(GameCenterExampleActivity.LOGIN_PAY_GAME));
    }

    @Test
    public void logoutIsMinus1() throws Exception {
        start(4008005);
        assertEquals("登出 code=-1 登出成功", tap(GameCenterExampleActivity.LOGOUT));
        // the logout goes on to the service app in the background: done here, not in the next test
        mHost.until(() -> !mHost.accounts.logouts.isEmpty());
    }

    @Test
    public void payIsUnpaidUntilTheServiceIsSetToPay() throws Exception {
        start(4008005);
        // The first PAY must reply code=2 with 未支付 at the end; after setPay(true) the same button
        // must reply code=0.
        String unpaid = tap(GameCenterExampleActivity.PAY);
        assertTrue(unpaid, unpaid.startsWith("支付 code=2 ") && unpaid.endsWith(" 未支付"));
        mHost.accounts.setPay(true);
        String paid = tap(GameCenterExampleActivity.PAY);
        assertTrue(paid, paid.startsWith("支付 code=0 "));
    }

    @Test
    public void realNameComesBack() throws Exception {
        start(4008005);
        assertEquals("实名认证 code=0 实名认证成功", tap(GameCenterExampleActivity.AUTHENTICATE));
    }

    @Test
    public void roleInfoGoesToTheService() throws Exception {
        // 4008000 here and 4007999 in the next test sit on either side of a switch these two tests
        // show: role info goes to the service app as an event, or is posted to the server.
        start(4008000);
        tap(GameCenterExampleActivity.SUBMIT_ROLE);
        mHost.until(() -> !mHost.accounts.events.isEmpty());
        Bundle event = mHost.accounts.events.get(0);
        // The event's type must be 3002, and the role sits in a nested bundle under its own key.
        assertEquals(3002, event.getInt("type"));
        assertEquals("r1001", event.getBundle("key_bundle_submit_role_info").getString("roleId"));
    }

    @Test
    public void roleInfoOverHttpsIsKeptWhenThePostFailsAndResentAtLogin() throws Exception {
        start(4007999);
        tap(GameCenterExampleActivity.LOGIN);
        // With the server down the post fails, so the role stays in RoleInfoSP and the server
        // holds no role for this uid.
        mHost.server.stop();
        tap(GameCenterExampleActivity.SUBMIT_ROLE);
        mHost.until(() -> RoleInfoSP.contains(mActivity));
        assertEquals(null, mHost.server.getRole(mAccount.uid));
        // With the server back up, the next login resends the kept role and then clears
        // RoleInfoSP.
        mHost.server.start();
        tap(GameCenterExampleActivity.LOGIN);
        mHost.until(() -> !RoleInfoSP.contains(mActivity));
        assertEquals("r1001", mHost.server.getRole(mAccount.uid).get("roleId"));
    }

    @Test
    public void serviceRemovedWhileTheGameRunsForcesExit() throws Exception {
        start(4008005);
        mActivity.findViewById(GameCenterExampleActivity.LOGIN).performClick();
        // Only runs the main looper. The login page the click started is launched later by
        // awaitDialog's until loop, after the package is gone.
        shadowOf(Looper.getMainLooper()).idle();
        // the service app's login page is open: the player uninstalls the app, the page answers
        mHost.remove();
        assertTrue(awaitDialog("游戏框架被卸载").isShowing());
    }
}
