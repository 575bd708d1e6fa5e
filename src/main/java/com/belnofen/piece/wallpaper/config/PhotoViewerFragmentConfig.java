/*
 * An enum with the single value CONTENT, the kind that AdLoader's three-argument loadAd takes.
 */
package com.belnofen.piece.wallpaper.config;

/**
 * Which kind of ad a photo screen asks for.
 */
public enum PhotoViewerFragmentConfig {
    CONTENT
}
