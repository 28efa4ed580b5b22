package app.ads;

import com.google.android.gms.internal.ads.c33;

import java.util.List;

import org.json.JSONObject;

public final class NasParser implements c33 {
    /**
     * The constructor is private, so this shared instance is the only one.
     */
    public static final NasParser INSTANCE = new NasParser();

    @Override
    public final Object apply(Object obj) {
        JSONObject json = (JSONObject) obj;
        List list = AdRequestHandler.ENTRIES;
        // optString returns an empty string, never null, when "nas" is absent.
        return json.optString("nas");
    }

    private NasParser() {}
}
