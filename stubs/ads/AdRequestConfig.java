// Stand-in for the Google Mobile Ads SDK: the request app.ads3.RewardedAdLoader loads with; build()
// gives its internal form.
package ads;

import java.util.Arrays;

public final class AdRequestConfig {
    private final String[] keywords;

    public AdRequestConfig(String... keywords) {
        this.keywords = keywords.clone();
    }

    public AdRequestParcel build() {
        return new AdRequestParcel(Arrays.asList(keywords.clone()));
    }
}
