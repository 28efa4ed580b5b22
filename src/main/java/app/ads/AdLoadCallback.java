/*
 * A load callback that does nothing but log, either a success message or the error code of a
 * failed load.
 */
package app.ads;

import adbase.LoadError;
import adload.LoadCallback;
import adload.LoadedAd;
import adutil.AdLogger;

final class AdLoadCallback extends LoadCallback {
    @Override
    public final void onLoaded(Object obj) {
        // The cast expects a LoadedAd, so any other result type throws ClassCastException.
        LoadedAd ad = (LoadedAd) obj;
        AdLogger.log("Ad is loaded.");
    }

    AdLoadCallback(AdRequestHandler params) {}

    @Override
    public final void onFailed(LoadError error) {
        AdLogger.log("Failed to load ad with error code: " + error.getCode());
    }
}
