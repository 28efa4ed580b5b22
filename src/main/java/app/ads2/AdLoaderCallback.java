package app.ads2;

import adload.LoadCallback;

/**
 * What AdLoader.loadAd reports to: the loaded ad (an adload.LoadedAd) or the load error.
 */
public abstract class AdLoaderCallback extends LoadCallback
{
}
