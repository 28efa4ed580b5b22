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

import w1.g_2;
import w1.h_2;
import w1.l_2;

/**
 * Keeps one static banner; pause, resume and destroy act on the most recently loaded one.
 */
public abstract class BannerAds
{
	private static h_2 banner;

	public static void initAds(MainActivity activity) {
		MobileAds.a(activity, new c2.c_2() {
			@Override
			public void a(c2.b_2 status) {
				// ads are muted when game sounds are disabled
				MobileAds.b(!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_bool_b", true));
			}
		});
		MobileAds.c(0.5f);
	}

	// ad size for the container width in dp, falling back to the screen width
	private static g_2 createAdSize(FragmentActivity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;
		float adWidthPixels = ((FrameLayout) activity.findViewById(R.id.adcontainer)).getWidth();
		// The container reports 0 width before layout, so the screen width stands in.
		if (adWidthPixels == 0)
			adWidthPixels = outMetrics.widthPixels;

		// Pixels divided by density give dp, e.g. 1080 px at density 3.0 gives 360.
		return g_2.a(activity, (int) (adWidthPixels / density));
	}

	private static void loadBanner(FragmentActivity activity) {
		try {
			FrameLayout adContainer = activity.findViewById(R.id.adcontainer);
			// Skips loading when the activity is going away or the container cannot show a banner.
			if (activity.isDestroyed() || activity.isFinishing() || activity.S().N0() || adContainer == null || !adContainer.isAttachedToWindow())
				return;

			banner = new h_2(activity);
			banner.setAdUnitId(activity.getString(R.string.gads_bannerid));

			g_2 adSize = createAdSize(activity);
			banner.setAdSize(adSize);

			// Clearing first keeps exactly one banner in the container.
			adContainer.removeAllViews();
			adContainer.addView(banner);

			banner.setAdListener(new w1.c_2() {
				@Override
				public void e(l_2 error) {
					super.e(error);
				}

				@Override
				public void h() {
					super.h();
				}
			});

			w1.f_2 adRequest = (new w1.f_2.a_2()).c();
			banner.b(adRequest);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void pauseBanner() {
		// Does nothing before a banner has been loaded.
		if (banner != null) {
			try {
				banner.a();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void resumeBanner() {
		if (banner != null) {
			try {
				banner.c();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void destroyBanner() {
		if (banner != null) {
			try {
				banner.d();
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
			// Posting runs the load later on the UI thread, giving the container a chance to be
			// laid out so its width is nonzero.
			adContainer.post(() -> loadBannerDeferred(activity));
		}
	}

	private static void loadBannerDeferred(FragmentActivity activity) {
		loadBanner(activity);
	}
}
