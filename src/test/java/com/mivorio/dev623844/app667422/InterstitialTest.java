/*
 * Checks InterstitialHelperBase's action timing through a stub whose ad is always loadable and
 * whose timing and show result are fixed per case. It also checks that the "none" setting disables
 * the interstitial, and that Glide decodes an asset in ARGB_8888.
 */
package com.mivorio.dev623844.app667422;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The interstitial's timing rules, the Glide module. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Fixes every input show reads: the ad can show and is loaded, state picks the ActionTiming,
     * and showing decides whether showAd succeeds.
     */
    static final class Interstitial extends InterstitialHelperBase {
        final int state;
        final boolean showing;

        Interstitial(int state, boolean showing) {
            this.state = state;
            this.showing = showing;
        }

        /**
         * Forcing canShow and isLoaded true leaves timing and the show result as the only
         * variables.
         */
        @Override protected boolean canShow() { return true; }
        @Override protected boolean isLoaded() { return true; }
        @Override protected int getState() { return state; }
        @Override protected boolean isShowing() { return showing; }
        @Override protected void load() { }
        /**
         * A false showAd stands for an ad that failed to appear, which the last case in the timing
         * table uses.
         */
        @Override protected boolean showAd(Activity activity) { return showing; }
    }

    /** How many times the action has run after show, after onActivityStopped, after onActivityDestroyed. */
    private static List<Integer> runs(int state, boolean showing) {
        final int[] count = {0};
        Interstitial interstitial = new Interstitial(state, showing);
        List<Integer> runs = new ArrayList<>();
        // show returns whether the ad appeared, which for this stub equals showing.
        assertEquals(showing, interstitial.show(() -> count[0]++));
        runs.add(count[0]);
        interstitial.onActivityStopped();
        runs.add(count[0]);
        interstitial.onActivityDestroyed();
        runs.add(count[0]);
        return runs;
    }

    @Test
    public void showRunsTheActionOnceAtItsTiming() {
        // Before and after timings both run the action during show, and the later lifecycle events
        // do not run it again.
        assertEquals(List.of(1, 1, 1), runs(ActionTiming.BEFORE_SHOW, true));
        assertEquals(List.of(1, 1, 1), runs(ActionTiming.AFTER_SHOW, true));
        // Stop timings hold the action until onActivityStopped, then run it exactly once, even
        // though a destroy follows.
        assertEquals(List.of(0, 1, 1), runs(ActionTiming.ON_STOP, true));
        assertEquals(List.of(0, 1, 1), runs(ActionTiming.ON_STOP_OR_DESTROY, true));
        // When the ad does not appear, a stop timing runs the action during show instead of
        // waiting for a stop that may not come.
        assertEquals(List.of(1, 1, 1), runs(ActionTiming.ON_STOP, false));

        final int[] count = {0};
        Interstitial destroyOnly = new Interstitial(ActionTiming.ON_STOP_OR_DESTROY, true);
        destroyOnly.show(() -> count[0]++);
        // ON_STOP_OR_DESTROY also fires on destroy alone, for an activity destroyed without a
        // recorded stop.
        destroyOnly.onActivityDestroyed();
        assertEquals(1, count[0]);
    }

    @Test
    public void interstitialSettingNoneMeansNone() {
        MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
        // Only the exact string "none" returns false.
        assertFalse(helper.shouldShow(RuntimeEnvironment.getApplication(), "none"));
        assertTrue(helper.shouldShow(RuntimeEnvironment.getApplication(), "content"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void glideDecodesWithTheModulesArgb8888() throws Exception {
        final Bitmap[] loaded = {null};
        Glide.with(RuntimeEnvironment.getApplication())
                .load("file:///android_asset/Gallery103016/gallery_0/photo_1.jpg").asBitmap()
                .into(new SimpleTarget<Bitmap>(64, 48) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        loaded[0] = bitmap;
                    }
                });
        // Polls up to 500 times, 10 ms apart, about five seconds in all, idling the looper each
        // round so Glide's callback can deliver.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing arrived in time, loaded[0] is still null and this line fails with a
        // NullPointerException rather than an assertion message.
        assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
    }
}
