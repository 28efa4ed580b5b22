package app.res;

/**
 * Constant holder only; being abstract, it is never instantiated directly.
 */
public abstract class DimenIds {
    public static final int pileHeightDimen = 2131165272;
}
