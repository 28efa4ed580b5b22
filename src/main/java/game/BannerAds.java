/*
 * Shows one adaptive banner ad at a time in the view with id adcontainer, and keeps the live
 * AdView in a static field that every caller shares. attachBanner posts the load onto the
 * container's message queue. loadBanner then checks that the activity and container can still take
 * a view, destroys any earlier banner, sizes a new one from the container width and requests an
 * ad. The pause, resume and destroy methods pass the hosting screen's lifecycle on to that same
 * banner, and initAds sets up the ads SDK.
 */
package game;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public abstract class BannerAds
{
	private static AdView banner;

	public static void initAds(MainActivity activity) {
		// The mute flag is applied inside the completion callback and uses the same preference key
		// that SoundPlayer reads and writes.
		MobileAds.initialize(activity, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
				// ads are muted when game sounds are disabled
				MobileAds.setAppMuted(!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_bool_b", true));
			}
		});
		// The volume is set right away, without waiting for initialization to finish.
		MobileAds.setAppVolume(0.5f);
	}

	// ad size for the container width in dp, falling back to the screen width
	private static AdSize createAdSize(FragmentActivity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;
		// The width is in pixels and is zero when the container has not been laid out yet.
		float adWidthPixels = ((FrameLayout) activity.findViewById(R.id.adcontainer)).getWidth();
		if (adWidthPixels == 0)
			adWidthPixels = outMetrics.widthPixels;

		// Pixels become dp by dividing by density and truncating, so a 1080 px container at
		// density 2.75 gives 392 dp.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (adWidthPixels / density));
	}

	private static void loadBanner(FragmentActivity activity) {
		try {
			FrameLayout adContainer = activity.findViewById(R.id.adcontainer);
			// If any of these conditions holds, the load is skipped and whatever banner exists is
			// left as it is.
			if (activity.isDestroyed() || activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved() || adContainer == null || !adContainer.isAttachedToWindow())
				return;

			// The banner of an earlier view is released before it is replaced.
			destroyBanner();
			banner = new AdView(activity);
			banner.setAdUnitId(activity.getString(R.string.gads_bannerid));

			AdSize adSize = createAdSize(activity);
			banner.setAdSize(adSize);

			// Clearing the container first leaves the new banner as its only child.
			adContainer.removeAllViews();
			adContainer.addView(banner);

			banner.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdFailedToLoad(LoadAdError error) {
					super.onAdFailedToLoad(error);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}
			});

			com.google.android.gms.ads.AdRequest adRequest = (new com.google.android.gms.ads.AdRequest.Builder()).build();
			banner.loadAd(adRequest);
		} catch (Exception ex) {
			// Failures are only logged, and the screen carries on without a banner.
			ex.printStackTrace();
		}
	}

	public static void pauseBanner() {
		if (banner != null) {
			try {
				banner.pause();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void resumeBanner() {
		if (banner != null) {
			try {
				banner.resume();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void destroyBanner() {
		if (banner != null) {
			try {
				banner.destroy();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	static void attachBanner(FragmentActivity activity, View fragmentView) {
		if (activity == null) {
			return;
		}
		
		FrameLayout adContainer = fragmentView.findViewById(R.id.adcontainer);
		if (adContainer != null) {
			// Posting delays the load until queued layout work has run, so the container has
			// usually been measured by then. loadBanner looks the container up again through the
			// activity, not through fragmentView.
			adContainer.post(() -> loadBannerDeferred(activity));
		}
	}

	private static void loadBannerDeferred(FragmentActivity activity) {
		loadBanner(activity);
	}
}
