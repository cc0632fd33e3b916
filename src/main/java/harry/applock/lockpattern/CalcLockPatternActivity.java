/*
 * The pattern lock screen, in two modes chosen by intent extras. Setup mode asks for a pattern
 * twice and saves its hash as "pattern". Lock mode compares a drawn pattern's hash with that and
 * unlocks on a match, or by fingerprint when enabled. For packages other than this app, a fake
 * crash screen covers the lock first. A wrong pattern posts LockMuteRunnable, and capturePhoto
 * stores a front-camera picture in the app's files folder.
 */
package harry.applock.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import harry.applock.calculatorvault.FingerprintHelper;
import harry.applock.calculatorvault.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CalcLockPatternActivity extends Activity {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	View lockLayout;
	/**
	 * isOwnApp is true only when the locked package is this app; then the fake screen is skipped.
	 */
	boolean isOwnApp, isSetupMode, useAccessibility, allowSound;
	String lockedPackage;
	/**
	 * Hash of the first setup drawing; null until it is drawn and again after a mismatch.
	 */
	String firstPattern;
	ImageView background;
	TextView message;
	LockPatternView patternView;
	FingerprintManager fingerprintManager;
	FingerprintHelper fingerprintHelper;

	static void fadeOutAndFinish(CalcLockPatternActivity activity, View view) {
		// Fades the view out over 300 ms; LockFinishAnimatorListener gets the animation's events.
		view.animate().alpha(0).setDuration(300).setListener(new LockFinishAnimatorListener(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();
		lockedPackage = getIntent().getStringExtra("lockedPackage");
		useAccessibility = getIntent().getBooleanExtra("useAccessibility", false);
		isSetupMode = getIntent().getBooleanExtra("isSetupMode", false);
		// With no "lockedPackage" extra, equals(null) is false, so isOwnApp is false.
		isOwnApp = getPackageName().equals(lockedPackage);
		allowSound = prefs.getBoolean("allowSound", false);
		setContentView(R.layout.activity_lock_pattern);
		lockLayout = findViewById(R.id.lockLayout);
		background = findViewById(R.id.lockBackground);
		message = findViewById(R.id.lockMessage);
		patternView = findViewById(R.id.patternView);
		patternView.setOnPatternListener(new PatternListener());
		loadBackground();

		if (isSetupMode) {
			message.setText("Draw a new pattern");
			View backgroundsButton = findViewById(R.id.backgroundsButton);
			backgroundsButton.setVisibility(View.VISIBLE);
			backgroundsButton.setOnClickListener(new BackgroundsClickListener(this));
		} else if (!isOwnApp) {
			// a fake crash message covers the lock: a tap leaves, a swipe over the button shows the pattern
			findViewById(R.id.fakeLayout).setVisibility(View.VISIBLE);
			View fakeButton = findViewById(R.id.fakeButton);
			fakeButton.setOnClickListener(new FakeHintClickListener(this));
			fakeButton.setOnTouchListener(new FakeSwipeListener());
		}

		// Fingerprint runs only outside setup and with "isFinger" on. Without a sensor or an
		// enrolled finger, fingerprintHelper stays null, and onResume and onPause skip it.
		if (!isSetupMode && prefs.getBoolean("isFinger", false)) {
			fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
			if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
				fingerprintHelper = new FingerprintHelper(this);
				fingerprintHelper.startAuth(fingerprintManager, null, new LockPatternCompleteListener(this));
			}
		}
	}

	@Override
	protected void onResume() {
		// onResume follows onCreate, so the scan started there is replaced at once. From then on,
		// results go to a LockPatternStateListener.
		if (fingerprintHelper != null && fingerprintHelper.cancellationSignal != null) {
			fingerprintHelper.reset();
			fingerprintHelper.startAuth(fingerprintManager, null, new LockPatternStateListener(this));
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops the scan while paused but keeps the signal, which is what tells onResume to
		// restart it.
		if (fingerprintHelper != null && fingerprintHelper.cancellationSignal != null) {
			fingerprintHelper.stopListening();
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 999 reloads the background whatever the result code.
		if (requestCode == 999) {
			loadBackground();
		}
	}

	@Override
	public void onBackPressed() {
		if (isSetupMode) {
			// In setup mode back returns to the caller without RESULT_OK, so no pattern is saved.
			super.onBackPressed();
			return;
		}
		// In lock mode back goes to the home screen and closes the lock, instead of returning to
		// the locked app.
		startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		finish();
	}

	void loadBackground() {
		// With no decodable file, createFromPath gives null and the image is cleared.
		background.setImageDrawable(Drawable.createFromPath(getFilesDir() + "/lock_bg.jpg"));
	}

	void unlock() {
		// Posted to lockLayout's queue, so LockCheckRunnable runs after the touch handling that
		// called this has returned.
		lockLayout.post(new LockCheckRunnable(this));
	}

	void capturePhoto() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int id = 0;
		// Stops at the first front camera; with none, id ends equal to the camera count.
		for (; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				break;
			}
		}
		// without a front camera open() throws, LockMuteRunnable catches it
		Camera camera = Camera.open(id);
		try {
			// A dummy SurfaceTexture gives the preview a target, since takePicture needs a running
			// preview.
			camera.setPreviewTexture(new SurfaceTexture(0));
		} catch (IOException e) {
		}
		camera.startPreview();
		camera.takePicture(null, null, new PhotoCallback());
	}

	class PatternListener implements LockPatternView.OnPatternListener {
		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// Only hashes from LockPatternUtils are stored and compared. With no saved pattern,
			// getString gives null and every drawing counts as wrong.
			String hash = LockPatternUtils.hashPattern(pattern);
			if (!isSetupMode) {
				if (hash.equals(prefs.getString("pattern", null))) {
					unlock();
				} else {
					patternView.showWrong();
					lockLayout.post(new LockMuteRunnable(CalcLockPatternActivity.this));
				}
			} else if (firstPattern == null) {
				firstPattern = hash;
				message.setText("Draw the pattern again to confirm");
				patternView.clearPattern();
			} else if (firstPattern.equals(hash)) {
				editor.putString("pattern", hash);
				editor.commit();
				setResult(RESULT_OK);
				finish();
			} else {
				firstPattern = null;
				message.setText("The patterns differ, draw a new pattern");
				// showWrong clears the pad after a second, and the null firstPattern makes the
				// next drawing a new first one.
				patternView.showWrong();
			}
		}
	}

	class FakeSwipeListener implements View.OnTouchListener {
		float downX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() - downX > v.getWidth() / 2) {
				findViewById(R.id.fakeLayout).setVisibility(View.GONE);
				return true;
			}
			return false;
		}
	}

	class PhotoCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The camera is released first. When allowSound is false, STREAM_SYSTEM is unmuted
			// here.
			camera.release();
			if (!allowSound) {
				((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
			}
			// The file name uses the current milliseconds, so each picture gets its own file;
			// write errors are dropped.
			try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg"))) {
				out.write(data);
			} catch (IOException e) {
			}
		}
	}
}
