/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * before that point and the app object afterwards.
 */
package com.belnofen.piece.wallpaper;

import android.app.Application;

/**
 * The application object; getInstance gives code without a context of its own the app's context.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
