/*
 * Base for interstitial ad helpers. Subclasses report load state, showing state and a timing code
 * through getState, and show(Runnable) uses that code to decide when the caller's follow-up action
 * runs relative to the ad. The action waits in pendingAction and runs at most once, because
 * runPendingAction clears it afterwards. Depending on the timing code, it runs before the ad,
 * immediately when no ad is showing, or later from onActivityStopped or onActivityDestroyed, each
 * of which also refreshes ads.
 */
package com.mivorio.dev623844.app667422;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean enabled = true;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static Context appContext;
    static boolean audioPaused;
    static AudioItem currentAudio;
    static AudioServiceReceiver audioReceiver;

    protected abstract boolean canShow();

    protected abstract boolean isLoaded();

    protected abstract int getState();

    protected abstract boolean isShowing();

    protected abstract void load();

    protected abstract boolean showAd(Activity activity);

    public String getHelperId() {
        return "developer_forgot_about_this_one";
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            if (intent != null && "".equals(intent.getAction())) {
                action = intent.getStringExtra("");
                switch (AudioServiceClient.PlaybackState.valueOf(action)) {
                    case Paused:
                        if (audioPaused) {
                            currentAudio = intent.getParcelableExtra("");
                            audioPaused = false;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Holds the follow-up action from show until a timing point runs it; show overwrites any
     * action still waiting.
     */
    private Runnable pendingAction;

    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * With BEFORE_SHOW, the action runs first, and the later runPendingAction does nothing because
     * the action was already cleared. With an ad showing under AFTER_SHOW, the action still runs
     * now and true is returned. Under ON_STOP, a showing ad returns true early and the action
     * waits for onActivityStopped.
     */
    public final boolean show(Runnable action)
    {
        pendingAction = action;
        if (getState() == ActionTiming.BEFORE_SHOW)
        {
            runPendingAction();
            AdHelper.refreshAds();
        }
        boolean isShowing = isShowing();
        if (isShowing && getState() != ActionTiming.AFTER_SHOW)
        {
            return isShowing;
        }
        runPendingAction();
        AdHelper.refreshAds();
        return isShowing;
    }

    protected final void onActivityStopped()
    {
        if (getState() == ActionTiming.ON_STOP || getState() == ActionTiming.ON_STOP_OR_DESTROY)
        {
            runPendingAction();
        }
        AdHelper.refreshAds();
    }

    protected final void onActivityDestroyed()
    {
        if (getState() == ActionTiming.ON_STOP_OR_DESTROY)
        {
            runPendingAction();
        }
        AdHelper.refreshAds();
    }
}
