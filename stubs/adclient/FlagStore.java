// Stand-in for the Google Mobile Ads SDK: its store of flag values: a value set here wins, otherwise
// the flag's own value is given.
package adclient;

import com.google.android.gms.internal.ads.rs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlagStore {
    private static final FlagStore INSTANCE = new FlagStore();

    private final Map<rs, Object> values = new ConcurrentHashMap<>();

    private FlagStore() {}

    public static FlagStore getInstance() {
        return INSTANCE;
    }

    public Object get(rs flag) {
        Object value = values.get(flag);
        return value != null ? value : flag.e();
    }

    /** Sets the flag's value here; null removes it. */
    public void set(rs flag, Object value) {
        if (value == null)
            values.remove(flag);
        else
            values.put(flag, value);
    }
}
