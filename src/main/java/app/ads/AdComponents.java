/*
 * Abstract holder whose subclasses supply three ad-library objects through getters named loader,
 * request and callback.
 */
package app.ads;

import com.google.android.gms.internal.ads.hu2;
import com.google.android.gms.internal.ads.ib3;
import com.google.android.gms.internal.ads.wm1;

public abstract class AdComponents {
    public abstract wm1 getLoader();

    public abstract hu2 getRequest();

    public abstract ib3 getCallback();
}
