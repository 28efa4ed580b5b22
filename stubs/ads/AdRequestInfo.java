// Stand-in for the Google Mobile Ads SDK: what app.ads2.AdLoader is asked to load: the ad unit.
package ads;

public final class AdRequestInfo {
    public final String adUnitId;

    public AdRequestInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
