/*
 * Namespace for the Placement enum, whose only value is CONTENT.
 */
package com.mivorio.dev623844.app667422;

public final class AdSettings {
    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
