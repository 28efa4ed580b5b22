package app.ads;

/**
 * The module an AdRequestBuilder is given with setModule before build.
 */
public final class AdModule {
}
