// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the SDK's error reporter: it keeps each reported
// error with where it happened and logs it.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class v70 {
    private static v70 instance;

    private final List<Report> reports = new ArrayList<>();

    private v70() {}

    public static synchronized v70 c(Context context) {
        if (instance == null)
            instance = new v70();
        return instance;
    }

    public void a(Throwable error, String where) {
        synchronized (reports) {
            reports.add(new Report(error, where));
        }
        Log.w("Ads", where, error);
    }

    public List<Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static final class Report {
        public final Throwable error;
        public final String where;

        Report(Throwable error, String where) {
            this.error = error;
            this.where = where;
        }
    }
}
