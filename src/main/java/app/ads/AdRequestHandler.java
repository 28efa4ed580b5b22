/*
 * Enumerates the two ad request kinds the app handles.
 */
package app.ads;

import java.util.Collections;
import java.util.List;

/**
 * The kinds of ad request the app's ad files handle; ENTRIES lists them all, in order.
 */
public enum AdRequestHandler {
    BANNER,
    REWARDED_INTERSTITIAL;

    /**
     * Built once from values(), which returns a new array on every call; the wrapper rejects any
     * change to the list.
     */
    public static final List<AdRequestHandler> ENTRIES = Collections.unmodifiableList(java.util.Arrays.asList(values()));
}
