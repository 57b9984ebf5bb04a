package com.meizu.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ScreenUtils {
    private static final String TAG = "ScreenUtils";
    private static final String SNAPSHOT_FILE = "gamebar_snapshot.png";

    /** The display rotation, one of Surface.ROTATION_0/90/180/270. */
    public static int getRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Draws the activity's window into a PNG named gamebar_snapshot.png in the external cache
     * directory, for the game bar to show. Must run on the main thread; a window not laid out yet
     * is skipped.
     */
    public static void saveScreenSnapShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(activity.getExternalCacheDir(), SNAPSHOT_FILE))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            bitmap.recycle();
        }
    }
}
