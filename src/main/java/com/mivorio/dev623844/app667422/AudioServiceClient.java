/*
 * Namespace for the PlaybackState enum, whose only constant is Paused.
 */
package com.mivorio.dev623844.app667422;

public final class AudioServiceClient {
    private AudioServiceClient() {
    }

    public enum PlaybackState {
        Paused
    }
}
