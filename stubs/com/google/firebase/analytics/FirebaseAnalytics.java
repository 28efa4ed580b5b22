// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): nothing is
// sent anywhere. Every logged event is kept in order, under the name the app gave it (unchecked),
// with a copy of its parameters, so tests can read what was logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    /** One logged event; params is null when the app passed none. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<Event> events = new ArrayList<>();

    private FirebaseAnalytics() {}

    /**
     * The context is ignored, unlike the real getInstance, which uses it to create its singleton.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Event(name, params == null ? null : new Bundle(params)));
        }
    }

    // ---- for tests ----------------------------------------------------------------------------

    public static List<Event> getLoggedEvents() {
        // Neither this nor the helpers below exist in the real class.
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static List<String> getLoggedEventNames() {
        List<String> names = new ArrayList<>();
        for (Event e : getLoggedEvents()) {
            names.add(e.name);
        }
        return names;
    }

    public static void clearLoggedEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
