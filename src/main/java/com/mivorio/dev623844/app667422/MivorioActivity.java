/*
 * Provides the skeleton every screen fills in through the abstract hooks. onCreate fixes the theme
 * first, and a subclass then calls initActivity, which runs layout, title and ads in that order.
 * ActivityHelper turns the interstitial setting string into a yes or no.
 */
package com.mivorio.dev623844.app667422;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It applies the theme from getThemeResId() before any view is made,
 * and initActivity() lays out the screen, sets its title and, where enabled, its ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Reads the app's interstitial settings: "none" turns the interstitial off.
     */
    public static class ActivityHelper {
        public boolean shouldShow(Context context, String interstitialSetting) {
            // Only the exact string "none" disables the interstitial. "content", any other text
            // and null all return true, and the context is not consulted.
            return !"none".equals(interstitialSetting);
        }
    }

    public abstract String[] getActivityClassNames();

    protected abstract String getSectionName();

    protected abstract boolean hasAdsEnabled();

    protected abstract String getTitleText();

    protected abstract boolean shouldShowInterstitial();

    protected abstract void setupLayout();

    /**
     * The theme of this activity's manifest entry, or of the application when the entry names none.
     */
    @Override
    public int getThemeResId() {
        try {
            // ViewerTest expects this to return the pinned theme declared for the viewer activity.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return super.getThemeResId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so windows and views created there already use
        // it.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    protected void initActivity() {
        // The layout comes first, so a subclass's setupAds runs after its views exist.
        setupLayout();
        setTitle(getTitleText());
        if (hasAdsEnabled()) {
            setupAds();
        }
    }

    /**
     * Subclasses load the ads of their own placement after calling this.
     */
    public void setupAds() {
    }
}
