/*
 * Process-wide mutable limits read by ImageLoadTask.sampleSize, where zero in either field leaves
 * that side unbounded.
 */
package com.mivorio.dev623844.app667422;

/**
 * The largest bitmap a hardware-accelerated canvas can draw, recorded by MaxTextureSizeLinearLayout.
 * Zero until recorded.
 */
public final class TextureLimits {
    public static int maxBitmapWidth = 0;
    public static int maxBitmapHeight = 0;

    private TextureLimits() {
    }
}
