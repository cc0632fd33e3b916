/*
 * Mutes the system sound stream when sound is not allowed, then asks the lock activity to capture
 * a photo.
 */
package harry.applock.lockpattern;

import android.content.Context;
import android.media.AudioManager;

class LockMuteRunnable implements Runnable {
	final CalcLockPatternActivity activity;

	LockMuteRunnable(CalcLockPatternActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Each step has its own try block, so a failure to mute does not stop the photo capture,
		// and errors from either step are dropped.
		try {
			if (!this.activity.allowSound) {
				AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			}
		} catch (Exception e) {
		}

		try {
			this.activity.capturePhoto();
		} catch (Exception e) {
		}

	}
}
