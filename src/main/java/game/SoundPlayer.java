/*
 * Plays short card and applause effects through a SoundPool. One enabled flag is stored in the
 * "pref_bool_b" preference and also mutes or unmutes the ads SDK. load must be called before any
 * sound plays; it replaces any earlier pool, loads twelve clips into fixed slots, then turns
 * playback on. Each play method picks a slot, some at random among variants, and playSound plays
 * it only while enabled and a pool exists. release turns playback off and frees the pool.
 */
package game;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.ixteto.scopa.R;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

public final class SoundPlayer {
	private boolean enabled = false;
	private SoundPool soundPool = null;
	/**
	 * Slot layout: 0 applause, 1 to 4 card place, 5 to 8 card shove, 9 and 10 card takeout, 11
	 * card open.
	 */
	private final int[] soundIds = new int[12];
	private static final Random random = new Random();
	/**
	 * The lock is static, so every instance guards its pool field with one monitor, and play
	 * cannot interleave with release or replacement.
	 */
	private static final Object lock = new Object();

	SoundPlayer() {}

	private void playSound(Context context, int slot) {
		if (enabled && context != null) {
			AudioManager am = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
			if (am == null)
				return;

			// Effects follow the music stream at 80 percent, so at volume 10 of 15 the value is
			// 0.8 times 10 divided by 15, about 0.53.
			float vol = 0.8f * am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			try {
				synchronized (lock) {
					// The pool is checked again under the lock because release may have cleared it
					// after the enabled test.
					if (soundPool != null)
						soundPool.play(soundIds[slot], vol, vol, 1, 0, 1.0f);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	final void release() {
		// Playback is switched off first so that new calls stop before the pool is freed. The
		// field is cleared before release() so it never holds a released pool.
		enabled = false;
		synchronized (lock) {
			if (soundPool != null) {
				SoundPool sp = soundPool;
				soundPool = null;
				sp.release();
			}
		}
	}

	final void load(FragmentActivity activity) {
		enabled = false;
		synchronized (lock) {
			if (soundPool != null) {
				SoundPool sp = soundPool;
				soundPool = null;
				sp.release();
			}
		}

		SoundPool sp;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes attributes = (new AudioAttributes.Builder())
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			// At most two effects can sound at the same time.
			sp = (new android.media.SoundPool.Builder())
					.setMaxStreams(2)
					.setAudioAttributes(attributes)
					.build();
		} else {
			//noinspection deprecation
			sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}

		soundIds[0] = sp.load(activity, R.raw.applause, 1);
		soundIds[1] = sp.load(activity, R.raw.cardplace1, 1);
		soundIds[2] = sp.load(activity, R.raw.cardplace2, 1);
		soundIds[3] = sp.load(activity, R.raw.cardplace3, 1);
		soundIds[4] = sp.load(activity, R.raw.cardplace4, 1);
		soundIds[5] = sp.load(activity, R.raw.cardshove1, 1);
		soundIds[6] = sp.load(activity, R.raw.cardshove2, 1);
		soundIds[7] = sp.load(activity, R.raw.cardshove3, 1);
		soundIds[8] = sp.load(activity, R.raw.cardshove4, 1);
		soundIds[9] = sp.load(activity, R.raw.cardtakeout1, 1);
		soundIds[10] = sp.load(activity, R.raw.cardtakeout2, 1);
		soundIds[11] = sp.load(activity, R.raw.cardopen, 1);

		// The hardware volume keys then adjust the music stream that playSound reads.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		synchronized (lock) {
			soundPool = sp;
		}

		// enabled turns true only after this call has published its pool.
		enabled = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_bool_b", true);
		try {
			MobileAds.setAppMuted(!enabled);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void setEnabled(Context context, boolean value) {
		if (context == null)
			return;

		enabled = value;
		// commit writes the preference synchronously before the method returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_bool_b", value).commit();
		try {
			MobileAds.setAppMuted(!value);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void playCardPlace(Context context) {
		// nextInt(4) yields 0 to 3, so slots 1 to 4 are chosen with equal odds.
		playSound(context, 1 + random.nextInt(4));
	}

	public final void playCardShove(Context context) {
		playSound(context, 5 + random.nextInt(4));
	}

	public final void playCardTakeout(Context context) {
		// Picks slot 9 or slot 10 with equal odds.
		playSound(context, 9 + random.nextInt(2));
	}

	final void playCardOpen(Context context) {
		playSound(context, 11);
	}

	final void playApplause(Context context) {
		playSound(context, 0);
	}
}
