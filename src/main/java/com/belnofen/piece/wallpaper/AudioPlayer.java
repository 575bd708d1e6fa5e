/*
 * Holds only the nested State enum; the private constructor keeps the class from being
 * instantiated.
 */
package com.belnofen.piece.wallpaper;

/**
 * The audio player's states, as its service broadcasts them.
 */
public final class AudioPlayer {
    public enum State {
        Playing, Paused
    }

    private AudioPlayer() {
    }
}
