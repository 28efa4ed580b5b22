// Stand-in for the Google Mobile Ads SDK: the request configuration app.ads2.AdLoader loads with;
// convert() gives its internal form.
package ads;

import java.util.Arrays;

public final class AdLoaderConfiguration {
    private final String[] keywords;

    public AdLoaderConfiguration(String... keywords) {
        this.keywords = keywords.clone();
    }

    public AdRequestParcel convert() {
        return new AdRequestParcel(Arrays.asList(keywords.clone()));
    }
}
