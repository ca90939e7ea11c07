/*
 * Gates wallpaper features on the running API level, and opens the system wallpaper action as a
 * fallback.
 */
package com.mivorio.dev623844.app667422;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the device offers for setting a wallpaper, from its API level.
 */
public final class WallpaperUtils {
    private WallpaperUtils() {
    }

    /**
     * Whether "Set as" handlers for ACTION_ATTACH_DATA can set a wallpaper: WallpaperManager came
     * with Eclair.
     */
    public static boolean hasAttachDataSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Whether the system's own wallpaper picker can be offered: it lists live wallpapers from
     * Eclair MR1.
     */
    public static boolean isFallbackAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static void showFallback(Activity activity) {
        // Starts ACTION_SET_WALLPAPER with no data, so the system decides which wallpaper choices
        // to list.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
