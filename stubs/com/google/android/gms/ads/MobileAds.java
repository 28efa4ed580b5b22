// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds): no network; it keeps
// the initialised, muted and volume state and calls the completion listener at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static final InitializationStatus STATUS = new InitializationStatus() {};

    private static volatile boolean initialized;
    private static volatile boolean appMuted;
    private static volatile float appVolume = 1.0f;

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        // The listener is called before initialize returns; the SDK calls it later, once
        // initialization completes.
        if (listener != null)
            listener.onInitializationComplete(STATUS);
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setAppVolume(float volume) {
        if (volume < 0.0f || volume > 1.0f)
            throw new IllegalArgumentException("The app volume must be a value between 0 and 1 inclusive.");
        appVolume = volume;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isAppMuted() {
        return appMuted;
    }

    public static float getAppVolume() {
        return appVolume;
    }

    /** For tests: back to the state before initialize. */
    public static void reset() {
        initialized = false;
        appMuted = false;
        appVolume = 1.0f;
    }
}
