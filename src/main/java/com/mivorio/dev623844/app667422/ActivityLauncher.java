/*
 * Starts another activity either directly or by handing the start to the activity's interstitial
 * helper. The helper then decides when the launch runs, using the ActionTiming rules that
 * InterstitialTest checks.
 */
package com.mivorio.dev623844.app667422;

import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    /**
     * Starts the intent from the activity, through the interstitial when the activity asks for one.
     */
    public static void start(final MivorioActivity activity, final Intent intent) {
        // Wrapping the start in a Runnable lets the interstitial delay it until the ad's timing
        // allows, without this class knowing that timing.
        Runnable launch = new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        };
        if (activity.shouldShowInterstitial()) {
            // The helper runs launch once, either at show or at a later stop or destroy, and at
            // once when the ad fails to show.
            AdHelper.getInterstitial(activity).show(launch);
        } else {
            launch.run();
        }
    }
}
