package harry.applock.lockpattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import harry.applock.calculatorvault.R;
import harry.applock.lockpattern.LockPatternView.Cell;
import harrycalculator.applock.BackGroundsActivity;
import harrycalculator.applock.CalcListApplicationActivity;
import harrycalculator.applock.MyAppLockService;
import harrycalculator.applock.WindowChangeDetectingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CalcLockPatternActivityTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	static List<Cell> cells(int... indexes) {
		List<Cell> list = new ArrayList<>();
		for (int i : indexes) {
			list.add(Cell.fromIndex(i));
		}
		return list;
	}

	// a finger going down on the first dot, over the others, up on the last
	static void draw(LockPatternView view, int... indexes) {
		for (int i = 0; i <= indexes.length; i++) {
			Cell cell = Cell.fromIndex(indexes[Math.min(i, indexes.length - 1)]);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < indexes.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.centerX(cell), view.centerY(cell), 0));
		}
	}

	static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	CalcLockPatternActivity lock(String packageName, boolean accessibility) {
		prefs.edit().putString("pattern", LockPatternUtils.hashPattern(cells(0, 1, 2, 5))).commit();
		Intent intent = new Intent(app, CalcLockPatternActivity.class).putExtra("lockedPackage", packageName)
				.putExtra("useAccessibility", accessibility);
		return Robolectric.buildActivity(CalcLockPatternActivity.class, intent).setup().get();
	}

	@Test
	public void choosingAppsIsSavedAndFirstVisitSetsPattern() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.other";
		info.nonLocalizedLabel = "Other";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
		CalcListApplicationActivity first = Robolectric.buildActivity(CalcListApplicationActivity.class).setup().get();
		Intent setup = shadowOf(first).getNextStartedActivity();
		assertTrue(setup.getBooleanExtra("isSetupMode", false));
		assertEquals(MyAppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		shadowOf(first).receiveResult(setup, Activity.RESULT_CANCELED, null);
		assertTrue(first.isFinishing());

		prefs.edit().putString("pattern", "x").commit();
		ListView list = Robolectric.buildActivity(CalcListApplicationActivity.class).setup().get().findViewById(R.id.appList);
		assertEquals(1, list.getCount());
		assertEquals("Other", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		assertEquals(Set.of("com.other"), prefs.getStringSet("lockedApps", null));
		list = Robolectric.buildActivity(CalcListApplicationActivity.class).setup().get().findViewById(R.id.appList);
		assertTrue(list.isItemChecked(0));
	}

	void assertLockStarted(boolean accessibility) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(CalcLockPatternActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("com.other", intent.getStringExtra("lockedPackage"));
		assertEquals(accessibility, intent.getBooleanExtra("useAccessibility", !accessibility));
	}

	@Test
	public void lockedAppInFrontShowsLockScreenThroughBothServices() {
		MyAppLockService.lockedPackages.add("com.other");
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
				.addEvent("com.other", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
		Robolectric.buildService(MyAppLockService.class).create();
		idle(0);
		assertLockStarted(false);

		WindowChangeDetectingService service = Robolectric.buildService(WindowChangeDetectingService.class).create().get();
		WindowChangeDetectingService.lockedPackages.add("com.other");
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName("com.other");
		service.onAccessibilityEvent(event);
		assertLockStarted(true);

		// another app in front locks all checked apps but itself
		prefs.edit().putStringSet("lockedApps", Set.of("com.other", "com.mail")).commit();
		event.setPackageName("com.mail");
		service.onAccessibilityEvent(event);
		assertEquals(List.of("com.other"), WindowChangeDetectingService.lockedPackages);
	}

	@Test
	public void wrongPatternIsRefusedWithPhotoAndRightPatternUnlocks() {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		Robolectric.buildService(MyAppLockService.class).create();
		MyAppLockService.lockedPackages.add("com.bank");
		CalcLockPatternActivity activity = lock("com.bank", false);
		draw(activity.patternView, 0, 1, 2);
		assertTrue(activity.patternView.wrong);
		idle(0);
		assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(1));
		assertTrue(app.getFilesDir().list()[0].startsWith("photo_"));
		idle(1000);
		assertTrue(activity.patternView.pattern.isEmpty());

		draw(activity.patternView, 0, 1, 2, 5);
		idle(1000);
		assertFalse(MyAppLockService.lockedPackages.contains("com.bank"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fakeCoverHintsThenLeavesAndSwipeRevealsPattern() {
		CalcLockPatternActivity activity = lock("com.chat", true);
		View button = activity.findViewById(R.id.fakeButton);
		View cover = activity.findViewById(R.id.fakeLayout);
		assertTrue(cover.isShown());
		button.performClick();
		assertEquals("Swipe from left to right on button.", ShadowToast.getTextOfLatestToast());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, button.getWidth(), 5, 0));
		assertFalse(cover.isShown());
		assertFalse(activity.isFinishing());
		button.performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fingerprintUnlocks() {
		prefs.edit().putBoolean("isFinger", true).commit();
		ShadowFingerprintManager fingerprints = Shadow.extract((FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE));
		fingerprints.setIsHardwareDetected(true);
		fingerprints.setDefaultFingerprints(1);
		WindowChangeDetectingService.lockedPackages.add("com.photos");
		CalcLockPatternActivity activity = lock("com.photos", true);
		fingerprints.authenticationSucceeds();
		idle(1000);
		assertFalse(WindowChangeDetectingService.lockedPackages.contains("com.photos"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setupModeChoosesBackgroundAndConfirmsPattern() {
		Intent intent = new Intent(app, CalcLockPatternActivity.class).putExtra("isSetupMode", true);
		CalcLockPatternActivity activity = Robolectric.buildActivity(CalcLockPatternActivity.class, intent).setup().get();
		assertNull(activity.background.getDrawable());
		activity.findViewById(R.id.backgroundsButton).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(999, request.requestCode);
		BackGroundsActivity chooser = Robolectric.buildActivity(BackGroundsActivity.class, request.intent).setup().get();
		((ViewGroup) chooser.findViewById(R.id.backgroundList)).getChildAt(1).performClick();
		assertTrue(new File(app.getFilesDir(), "lock_bg.jpg").length() > 0);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertNotNull(activity.background.getDrawable());

		draw(activity.patternView, 0, 4, 8);
		draw(activity.patternView, 0, 4, 7);
		assertEquals("The patterns differ, draw a new pattern", activity.message.getText().toString());
		draw(activity.patternView, 0, 4, 8);
		draw(activity.patternView, 0, 4, 8);
		assertEquals(LockPatternUtils.hashPattern(cells(0, 4, 8)), prefs.getString("pattern", null));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	static int ring(Cell a, Cell b) {
		return Math.max(Math.abs(a.row - b.row), Math.abs(a.column - b.column));
	}

	@Test
	public void patternUtilsRules() {
		List<Cell> pattern = cells(6, 4, 2, 5);
		assertEquals("\6\4\2\5", LockPatternUtils.encodePattern(pattern));
		assertEquals(pattern, LockPatternUtils.patternFromString("\6\4\2\5"));
		assertEquals("a4f54cd17451bdcfe25a439af97f7166df13122c", LockPatternUtils.hashPattern(pattern));
		for (int size = 1; size <= 9; size++) {
			for (int run = 0; run < 30; run++) {
				List<Cell> random = LockPatternUtils.randomPattern(size);
				assertEquals(size, new HashSet<>(random).size());
				// each next cell lies on the nearest ring around the last one that still has a free cell
				for (int i = 1; i < size; i++) {
					int nearest = 9;
					for (int c = 0; c < 9; c++) {
						if (!random.subList(0, i).contains(Cell.fromIndex(c))) {
							nearest = Math.min(nearest, ring(random.get(i - 1), Cell.fromIndex(c)));
						}
					}
					assertEquals(nearest, ring(random.get(i - 1), random.get(i)));
				}
			}
		}
		assertThrows(IndexOutOfBoundsException.class, () -> LockPatternUtils.randomPattern(0));
		assertThrows(IndexOutOfBoundsException.class, () -> LockPatternUtils.randomPattern(10));
	}
}
