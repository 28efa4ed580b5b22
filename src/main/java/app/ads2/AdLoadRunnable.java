/*
 * Bundles a context, request, configuration and callback so a load can run later as a Runnable:
 * run constructs an o70 from the first three, with the configuration converted or null, and passes
 * the callback to its b.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.internal.ads.o70;

import ads.AdLoaderConfiguration;
import ads.AdRequestInfo;

public final class AdLoadRunnable implements Runnable
{
	public final Context context;
	public final AdRequestInfo adRequest;
	public final AdLoaderConfiguration config;
	public final AdLoaderCallback listener;
	
	public AdLoadRunnable(Context context, AdRequestInfo adRequest, AdLoaderConfiguration config, AdLoaderCallback listener)
	{
		this.context = context;
		this.adRequest = adRequest;
		this.config = config;
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		new o70(context, adRequest, config == null ? null : config.convert()).b(listener);
	}
}
