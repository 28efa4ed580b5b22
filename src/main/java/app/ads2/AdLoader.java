/*
 * loadAd first calls yq.c with the context. When both rs.k and the FlagStore entry for yq.w9 are
 * true, it hands an AdLoadRunnable to je0.b's execute; otherwise it does the same o70 construction
 * and b call directly on the calling thread. An instance only wraps an AdUnitHolder and forwards
 * its ad unit id.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.internal.ads.je0;
import com.google.android.gms.internal.ads.o70;
import com.google.android.gms.internal.ads.rs;
import com.google.android.gms.internal.ads.yq;

import adclient.AdUnitHolder;
import adclient.FlagStore;

import ads.AdLoaderConfiguration;
import ads.AdRequestInfo;

public class AdLoader
{
	private final AdUnitHolder adUnitHolder;

	public static void loadAd( final Context context, final AdRequestInfo adRequest, final AdLoaderConfiguration adLoaderConfiguration, final AdLoaderCallback adLoaderCallback)
	{
		yq.c(context);
		
		if( ((Boolean) rs.k.e()).booleanValue())
		{
			if( ((Boolean) FlagStore.getInstance().get( yq.w9)).booleanValue())
			{
				je0.b.execute(new AdLoadRunnable( context, adRequest, adLoaderConfiguration, adLoaderCallback));
				// Returning here keeps the load from also running inline below.
				return;
			}
		}
		
		new o70(context, adRequest, adLoaderConfiguration == null ? null : adLoaderConfiguration.convert()).b(adLoaderCallback);
	}

	public AdLoader( AdUnitHolder adUnitHolder)
	{
		this.adUnitHolder = adUnitHolder;
	}

	public String getAdUnitId()
	{
		return this.adUnitHolder.getAdUnitId();
	}
}
