/*
 * Host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in
 * its signatures, and android-all for SDK 35 lacks it, so WallpaperManager could not load under
 * the host. An empty class is enough for the shadow's methods to resolve; nothing calls it.
 */
package android.app.wallpaper;

/**
 * A final class with no members, so nothing in the tests can subclass it or call anything on it.
 */
public final class WallpaperDescription {
}
