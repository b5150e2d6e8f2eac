package com.unity3d.player;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import ads.AppOpenManager;
import ads.AppOpenManagerResume;
import ads.AppOpenManagerResume2;

/**
 * The application named in the manifest. It starts the app-open ad managers and keeps them for the
 * game, which calls loadAd() and showAdIfAvailable() on them.
 */
public class App extends Application {
    /**
     * Set when the player leaves the game from an exit dialog or panel.
     */
    public static boolean onResumeFlag = false;

    public AppOpenManagerResume appOpenManagerResume;
    public AppOpenManagerResume2 appOpenManagerResume2;

    @Override
    public void onCreate() {
        super.onCreate();

        AppOpenManager appOpenManager = new AppOpenManager();
        registerActivityLifecycleCallbacks(appOpenManager);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);

        // Both register themselves for activity callbacks and the process lifecycle.
        appOpenManagerResume = new AppOpenManagerResume(this);
        appOpenManagerResume2 = new AppOpenManagerResume2(this);
    }
}
