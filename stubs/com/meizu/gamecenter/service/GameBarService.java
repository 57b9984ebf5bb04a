// Stand-in for the game bar service of the game-center service app (package
// com.meizu.gamecenter.service, bound with action com.meizu.gamecenter.gamebar.service), which
// cannot be had. It records what the game tells the bar (init, show, hide, resume, pause,
// reBinder) and, as the player's taps on the bar, asks the game through the IMzGameBarResponse of
// its last resume for a snapshot or to exit.
package com.meizu.gamecenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.meizu.gamebar.IMzGameBarResponse;
import com.meizu.gamebar.IMzGameBarService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameBarService extends Service {
    public final List<String> calls = new CopyOnWriteArrayList<>();

    private volatile IMzGameBarResponse mResponse;

    private final IMzGameBarService.Stub mBinder = new IMzGameBarService.Stub() {
        @Override
        public void init(Bundle bundle) {
            calls.add("init");
        }

        @Override
        public void showGameBar(Bundle bundle) {
            calls.add("show");
        }

        @Override
        public void hideGameBar(Bundle bundle) {
            calls.add("hide");
        }

        @Override
        public void onResume(Bundle bundle, IMzGameBarResponse response) {
            calls.add("resume");
            mResponse = response;
        }

        @Override
        public void onPause(Bundle bundle) {
            calls.add("pause");
        }

        @Override
        public void reBinder(Bundle bundle) {
            calls.add("reBinder");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** The player tapped the bar's screenshot button. */
    public void takeSnapshot() throws RemoteException {
        mResponse.onTakeSnapshot();
    }

    /** The player chose to leave the game from the bar. */
    public void exitGame() throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putInt("key_exit_game", 1);
        mResponse.onStartIntent(bundle);
    }
}
