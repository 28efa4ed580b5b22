// Stand-in for the Google Mobile Ads SDK: the callback an ad load reports to, with the loaded ad
// (an adload.LoadedAd) or the error.
package adload;

import adbase.LoadError;

public abstract class LoadCallback {
    public abstract void onLoaded(Object ad);

    public abstract void onFailed(LoadError error);
}
