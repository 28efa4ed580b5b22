// Stand-in for the Google Mobile Ads SDK: the internal form of an ad request that its loaders take
// (what AdLoaderConfiguration.convert and AdRequestConfig.build give): the request's keywords.
package ads;

import java.util.Collections;
import java.util.List;

public final class AdRequestParcel {
    public final List<String> keywords;

    public AdRequestParcel(List<String> keywords) {
        this.keywords = Collections.unmodifiableList(keywords);
    }
}
