// Stand-in for the Google Mobile Ads SDK: holds the ad unit id app.ads2.AdLoader reports.
package adclient;

public final class AdUnitHolder {
    private final String adUnitId;

    public AdUnitHolder(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
