/*
 * Fluent builder contract: set a request and a module, then build AdComponents.
 */
package app.ads;

import com.google.android.gms.internal.ads.v01;

public interface AdRequestBuilder {
    AdRequestBuilder setRequest(v01 request);
    AdRequestBuilder setModule(AdModule module);
    AdComponents build();
}
