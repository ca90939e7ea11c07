/*
 * Resolves the launcher activity from the manifest instead of naming a class. It builds that
 * activity and idles the looper so queued decodes land, then draws the whole window into an
 * ARGB_8888 bitmap saved as a PNG. Finally it prints the screen size, the title and each grid
 * cell's thumbnail size with the colour at its centre, and expects a R.id.recycler grid on the
 * launcher screen.
 */
package com.mivorio.dev623844.app667422;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as its host does: opens the manifest's launcher activity, draws its screen to
 * target/start.png and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Decodes run inline, so the thumbnails are ready once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity answering MAIN with LAUNCHER in this package is the one a home screen
        // would open.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The resolved class name is loaded by reflection, so the test follows whatever the
        // manifest declares.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // Runs the posted onPostExecute calls, so the thumbnails are on screen before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, so the PNG holds the full window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream fails with
        // FileNotFoundException if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
        System.out.println("Title: " + activity.getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap shown = ((android.graphics.drawable.BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // Masking drops the alpha byte and %06X pads to six hex digits, so pixel 0xFF00FF00
            // prints as #00FF00.
            System.out.printf("Cell %d: %dx%d thumbnail, colour #%06X%n", i, thumbnail.getWidth(), thumbnail.getHeight(),
                    shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xFFFFFF);
        }
        System.out.println("Written: target/start.png");
    }
}
