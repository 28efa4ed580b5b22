// Stand-in for the Google Mobile Ads SDK: a loaded ad: its ad unit and the request it was loaded
// with (null when none was given).
package adload;

import ads.AdRequestParcel;

public final class LoadedAd {
    public final String adUnitId;
    public final AdRequestParcel request;

    public LoadedAd(String adUnitId, AdRequestParcel request) {
        this.adUnitId = adUnitId;
        this.request = request;
    }
}
