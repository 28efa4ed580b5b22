/*
 * Stateless singleton function that reads the "nas" field from a JSON object as a string.
 */
package app.ads;

import com.google.android.gms.internal.ads.c33;

import org.json.JSONObject;

public final class NasParser implements c33 {
    public static final NasParser INSTANCE = new NasParser();

    @Override
    public final Object apply(Object obj) {
        // Any input that is not a JSONObject throws ClassCastException here.
        JSONObject json = (JSONObject) obj;
        // optString returns a default string when the key is absent, so a missing field raises no
        // exception.
        return json.optString("nas");
    }

    private NasParser() {}
}
