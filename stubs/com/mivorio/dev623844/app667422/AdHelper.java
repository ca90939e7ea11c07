/*
 * Stand-in for the ad network, which this build does not have. It serves no ad: loadAd, loadAds
 * and refreshAds leave the screens as they are, and the interstitial it hands out never loads, so
 * an action shown through it runs at once.
 */
package com.mivorio.dev623844.app667422;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
    private AdHelper() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
    }

    public static void refreshAds() {
    }

    public static InterstitialHelperBase getInterstitial(Activity activity) {
        return new InterstitialHelperBase() {
            @Override
            protected boolean canShow() {
                return false;
            }

            @Override
            protected boolean isLoaded() {
                return false;
            }

            @Override
            protected int getState() {
                return ActionTiming.AFTER_SHOW;
            }

            @Override
            protected boolean isShowing() {
                return false;
            }

            @Override
            protected void load() {
            }

            @Override
            protected boolean showAd(Activity activity) {
                return false;
            }
        };
    }
}
