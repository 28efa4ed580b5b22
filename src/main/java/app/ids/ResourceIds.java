package app.ids;

public abstract class ResourceIds {
    /**
     * Assigned in a static block, so not a compile-time constant; readers fetch it at run time.
     */
    public final static int resourceId;
    static {
        resourceId = 2131296825;
    }
}
