/*
 * Checks that a game bar service handed a response binder in onResume can call back into the game
 * over it, and that the calls arrive in the order they were made: onStartIntent with key_exit_game
 * set to 1, then onTakeSnapshot. Both stubs go through remote before asInterface. The game's stub
 * records each callback in one shared log, which the test then compares.
 */
package com.meizu.gamebar;

import static com.meizu.account.IAccountAuthServiceTest.remote;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMzGameBarResponseTest {

    @Test
    public void serviceAsksTheGameThroughTheResponseItGotOnResume() throws RemoteException {
        // Final so the anonymous game stub can append to it; the assertion below reads it as soon
        // as onResume returns, with no wait in between.
        final List<String> log = new ArrayList<String>();
        IMzGameBarService.Stub service = new IMzGameBarService.Stub() {
            public void init(Bundle b) { }

            public void showGameBar(Bundle b) { }

            public void hideGameBar(Bundle b) { }

            public void onResume(Bundle b, IMzGameBarResponse response) throws RemoteException {
                Bundle exit = new Bundle();
                exit.putInt("key_exit_game", 1);
                response.onStartIntent(exit);
                response.onTakeSnapshot();
            }

            public void onPause(Bundle b) { }

            public void reBinder(Bundle b) { }
        };
        IMzGameBarResponse.Stub game = new IMzGameBarResponse.Stub() {
            // The int is appended to the text, so key_exit_game 1 is logged as "intent 1".
            public void onStartIntent(Bundle bundle) { log.add("intent " + bundle.getInt("key_exit_game")); }

            public void onTakeSnapshot() { log.add("snapshot"); }
        };

        IMzGameBarService.Stub.asInterface(remote(service))
                .onResume(new Bundle(), IMzGameBarResponse.Stub.asInterface(remote(game)));

        assertEquals(Arrays.asList("intent 1", "snapshot"), log);
    }
}
