package app.ads3;

import adload.LoadCallback;

/**
 * What RewardedAdLoader reports to: the loaded ad (an adload.LoadedAd) or the load error.
 */
public abstract class AdLoadCallback extends LoadCallback {
}
