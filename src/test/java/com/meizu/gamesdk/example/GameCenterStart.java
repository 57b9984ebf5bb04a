/*
 * Runs the game-center example once as a demo that prints results rather than asserting them. It
 * installs the service app at the chosen version, creates the activity and waits for the service
 * to record an init before resuming it. It then clicks each button in order and prints the line
 * each one adds. Afterwards it shows and hides the game bar and prints what the services and the
 * server received. Last, it asks for a snapshot in landscape and has the game bar ask the game to
 * exit.
 */
package com.meizu.gamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Process;
import android.os.RemoteException;
import android.view.Surface;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/**
 * Starts the game-center example with the stand-ins, taps each of its buttons in turn and prints
 * what it shows: mvn -q test -Dtest=GameCenterStart (-Dgamecenter.version=N installs that version
 * of the service app stand-in instead of 4008005).
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterStart {
    private GameCenterHost mHost;
    private TextView mOutput;

    @Test
    public void start() throws Exception {
        mHost = new GameCenterHost();
        // Integer.getInteger reads the system property and falls back to 4008005 when it is
        // missing or not a number.
        final int version = Integer.getInteger("gamecenter.version", 4008005);
        mHost.install(version);
        // the SDK's init binds the service while the page is created: let the phone run before it goes on
        ActivityController<GameCenterExampleActivity> controller = Robolectric.buildActivity(GameCenterExampleActivity.class).create();
        // Below 3031000 the wait ends at once; otherwise it lasts until the account service has
        // recorded an init.
        mHost.until(() -> version < 3031000 || !mHost.accounts.inits.isEmpty());
        GameCenterExampleActivity activity = controller.start().resume().visible().get();
        mOutput = activity.findViewById(GameCenterExampleActivity.OUTPUT);
        // PAY is listed twice: the first one prints the unpaid reply, and index 2, the second PAY,
        // comes after setPay(true).
        int[] buttons = {GameCenterExampleActivity.LOGIN, GameCenterExampleActivity.PAY, GameCenterExampleActivity.PAY,
                GameCenterExampleActivity.SUBMIT_ROLE, GameCenterExampleActivity.AUTHENTICATE, GameCenterExampleActivity.AUTH_INFO,
                GameCenterExampleActivity.LOGIN_PAY_GAME, GameCenterExampleActivity.LOGOUT, GameCenterExampleActivity.EXIT};
        for (int i = 0; i < buttons.length; i++) {
            if (i == 2) {
                System.out.println("(the service app's cashier is set to pay)");
                mHost.accounts.setPay(true);
            }
            final int lines = lines();
            activity.findViewById(buttons[i]).performClick();
            // Picking the negative button keeps the game running, which the game bar steps after
            // the loop need.
            if (buttons[i] == GameCenterExampleActivity.EXIT) {
                mHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                System.out.println("(the player picks 继续游戏 in the service app's exit dialog)");
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            mHost.until(() -> lines() > lines);
            // The line at the old count is the new one.
            System.out.println(mOutput.getText().toString().split("\n")[lines]);
        }
        activity.findViewById(GameCenterExampleActivity.SHOW_BAR).performClick();
        activity.findViewById(GameCenterExampleActivity.HIDE_BAR).performClick();
        mHost.until(() -> mHost.gameBar.calls.contains("hide"));
        System.out.println("game bar service got: " + mHost.gameBar.calls);
        System.out.println("account service got: " + mHost.accounts.inits.size() + " init, " + mHost.accounts.events.size()
                + " role event(s), " + mHost.accounts.logouts.size() + " logout(s)");
        System.out.println("server has role: " + mHost.server.getRole(mHost.accounts.getAccount().uid));
        // turned to landscape, the game bar service asks (on its binder thread) for a snapshot
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        final File snapshot = new File(activity.getExternalCacheDir(), "gamebar_snapshot.png");
        // takeSnapshot runs on its own thread so that this thread stays free to pump the main
        // looper in until, which ends once the file exists. A RemoteException is rethrown
        // unchecked because a Runnable cannot throw it.
        new Thread(() -> {
            try {
                mHost.gameBar.takeSnapshot();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }).start();
        mHost.until(snapshot::exists);
        System.out.println("the game bar asked for a snapshot: " + snapshot.length() + " bytes");
        mHost.gameBar.exitGame();
        // Waits for finishing, then prints it along with whether Robolectric recorded this process
        // as killed.
        mHost.until(activity::isFinishing);
        System.out.println("the game bar asked the game to exit: finishing " + activity.isFinishing()
                + ", process killed " + ShadowProcess.wasKilled(Process.myPid()));
    }

    private int lines() {
        // Empty text gives 0, because splitting "" would give one piece. Otherwise split drops
        // trailing empty strings, so "a\nb" and "a\nb\n" both give 2.
        return mOutput.getText().length() == 0 ? 0 : mOutput.getText().toString().split("\n").length;
    }

    @After
    public void stop() {
        // Stops the server the host started, so it does not outlive the run.
        mHost.server.stop();
    }
}
