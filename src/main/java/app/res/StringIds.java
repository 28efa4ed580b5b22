package app.res;

/**
 * Constant holder only; being abstract, it is never instantiated directly.
 */
public abstract class StringIds {
    public static final int titleStringId = 2131951902;
}
