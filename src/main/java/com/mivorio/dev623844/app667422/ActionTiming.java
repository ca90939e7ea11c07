/*
 * Integer constants that tell an interstitial helper when to run the action handed to show: at
 * show time, or once the activity stops or is destroyed.
 */
package com.mivorio.dev623844.app667422;

/**
 * When an interstitial runs its pending action: see InterstitialHelperBase.show.
 */
public final class ActionTiming {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_STOP = 2;
    public static final int ON_STOP_OR_DESTROY = 3;

    private ActionTiming() {
    }
}
