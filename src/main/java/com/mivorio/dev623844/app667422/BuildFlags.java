/*
 * Holds build-wide feature switches, each a static method returning a constant.
 */
package com.mivorio.dev623844.app667422;

public final class BuildFlags {
    private BuildFlags() {
    }

    /**
     * Restricted builds turn wallpaper off; this build has it on.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
