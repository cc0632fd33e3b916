/*
 * Robolectric tests that drive the app's lock flow: listing and checking apps, the two services
 * that notice a locked app coming to the front, the pattern screen with its wrong-try photo, fake
 * cover, fingerprint and setup modes, and the pattern helpers. Tests set their state in the
 * default preferences through prefs before building activities. Unlocking is checked through the
 * services' static lockedPackages lists. idle advances the paused main looper so delayed steps
 * run.
 */
package harry.applock.lockpattern;

import static org.junit.Assert.*;
import static harry.applock.lockpattern.LockPatternUtils.*;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.usage.*;
import android.content.*;
import android.content.pm.*;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.*;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import harry.applock.calculatorvault.R;
import harry.applock.lockpattern.LockPatternView.Cell;
import harrycalculator.applock.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CalcLockPatternActivityTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	// finger down on the first dot, over the others, up on the last
	static void draw(CalcLockPatternActivity activity, int... indexes) {
		LockPatternView view = activity.patternView;
		// Runs one step past the last index: DOWN on the first cell, a MOVE on each later one,
		// then an extra UP repeating the last, so 0,1,2 sends DOWN 0, MOVE 1, MOVE 2, UP 2; an
		// empty list throws at indexes[-1].
		for (int i = 0; i <= indexes.length; i++) {
			Cell cell = Cell.fromIndex(indexes[Math.min(i, indexes.length - 1)]);
			int action = i == 0 ? ACTION_DOWN : i < indexes.length ? ACTION_MOVE : ACTION_UP;
			view.dispatchTouchEvent(obtain(0, 0, action, view.centerX(cell), view.centerY(cell), 0));
		}
	}

	static void idle(int millis) {
		// Runs main-looper work that falls due within millis, such as the one-second steps after a
		// try.
		ShadowLooper.idleMainLooper(millis);
	}

	// pattern 0-1-2-5 saved; setup mode for no package
	CalcLockPatternActivity lock(String packageName, boolean accessibility) {
		// Cells are encoded one char each by index, so "\0\1\2\5" is cells 0, 1, 2 and 5, and only
		// the hash is stored.
		prefs.edit().putString("pattern", hashPattern(patternFromString("\0\1\2\5"))).commit();
		Intent intent = new Intent(app, CalcLockPatternActivity.class).putExtra("lockedPackage", packageName)
				.putExtra("useAccessibility", accessibility).putExtra("isSetupMode", packageName == null);
		return Robolectric.buildActivity(CalcLockPatternActivity.class, intent).setup().get();
	}

	ListView appList() {
		return Robolectric.buildActivity(CalcListApplicationActivity.class).setup().get().findViewById(R.id.appList);
	}

	@Test
	public void choosingAppsSavedFirstVisitSetsPattern() {
		var info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.other";
		info.nonLocalizedLabel = "Other";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
		// With no pattern saved, opening the list starts the lock screen in setup mode and starts
		// MyAppLockService.
		var first = Robolectric.buildActivity(CalcListApplicationActivity.class).setup().get();
		var setup = shadowOf(first).getNextStartedActivity();
		assertTrue(setup.getBooleanExtra("isSetupMode", false));
		assertEquals(MyAppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Cancelling setup finishes the list, so it is unusable until a pattern exists.
		shadowOf(first).receiveResult(setup, Activity.RESULT_CANCELED, null);
		assertTrue(first.isFinishing());

		// Any stored value counts as a saved pattern; the list then shows the registered launcher
		// entry by its label.
		prefs.edit().putString("pattern", "x").commit();
		ListView list = appList();
		assertEquals("Other", list.getItemAtPosition(0));
		// Clicking row 0 stores its package in lockedApps, and a newly built list shows that row
		// checked.
		list.performItemClick(null, 0, 0);
		assertEquals(Set.of("com.other"), prefs.getStringSet("lockedApps", null));
		assertTrue(appList().isItemChecked(0));
	}

	void assertLockStarted(boolean accessibility) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(CalcLockPatternActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("com.other", intent.getStringExtra("lockedPackage"));
		assertEquals(accessibility, intent.getBooleanExtra("useAccessibility", !accessibility));
	}

	@Test
	public void lockedAppInFrontShowsLockScreen() {
		// The polling service reads usage events; a move to the front one second ago by a locked
		// package makes it start the lock screen with useAccessibility false once the looper
		// idles.
		MyAppLockService.lockedPackages.add("com.other");
		shadowOf(app.getSystemService(UsageStatsManager.class))
				.addEvent("com.other", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
		Robolectric.buildService(MyAppLockService.class).create();
		idle(0);
		assertLockStarted(false);

		// The accessibility route: a window-state change from a locked package starts the lock
		// screen with useAccessibility true.
		var service = Robolectric.buildService(WindowChangeDetectingService.class).create().get();
		WindowChangeDetectingService.lockedPackages.add("com.other");
		var event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName("com.other");
		service.onAccessibilityEvent(event);
		assertLockStarted(true);

		// another app in front locks all checked apps but itself
		prefs.edit().putStringSet("lockedApps", Set.of("com.other", "com.mail")).commit();
		event.setPackageName("com.mail");
		service.onAccessibilityEvent(event);
		// The list is refilled from lockedApps without the app now in front, so com.mail drops out
		// and com.other stays.
		assertEquals(List.of("com.other"), WindowChangeDetectingService.lockedPackages);
	}

	@Test
	public void wrongPatternRefusedRightOneUnlocks() {
		// A front camera is registered so that a wrong try can take the photo.
		var front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		Robolectric.buildService(MyAppLockService.class).create();
		MyAppLockService.lockedPackages.add("com.bank");
		var activity = lock("com.bank", false);
		// 0-1-2 differs from the saved 0-1-2-5, so it is refused and the view is marked wrong.
		draw(activity, 0, 1, 2);
		assertTrue(activity.patternView.wrong);
		idle(0);
		// the stream muted for the photo is unmuted once it is taken
		assertFalse(app.getSystemService(AudioManager.class).isStreamMute(AudioManager.STREAM_SYSTEM));
		// The photo is written into the app's files folder under a photo_ prefix.
		assertTrue(app.getFilesDir().list()[0].startsWith("photo_"));
		// A second later the wrong drawing is cleared from the view.
		idle(1000);
		assertTrue(activity.patternView.pattern.isEmpty());

		// The right pattern removes com.bank from the service's list and finishes the screen after
		// the delay.
		draw(activity, 0, 1, 2, 5);
		idle(1000);
		assertFalse(MyAppLockService.lockedPackages.contains("com.bank"));
		assertTrue(activity.isFinishing());

		// with sound allowed the stream is left as it is
		prefs.edit().putBoolean("allowSound", true).commit();
		// The stream is muted beforehand, so if it is still muted after a wrong try, the screen
		// left it alone.
		app.getSystemService(AudioManager.class).setStreamMute(AudioManager.STREAM_SYSTEM, true);
		draw(lock("com.bank", false), 0, 1, 2);
		idle(0);
		assertTrue(app.getSystemService(AudioManager.class).isStreamMute(AudioManager.STREAM_SYSTEM));
	}

	@Test
	public void fakeCoverHintLeaveAndSwipe() {
		var activity = lock("com.chat", true);
		View button = activity.findViewById(R.id.fakeButton);
		View cover = activity.findViewById(R.id.fakeLayout);
		assertTrue(cover.isShown());
		button.performClick();
		assertEquals("Swipe from left to right on button.", ShadowToast.getTextOfLatestToast());
		// A swipe from x=1 to the button's full width, left to right, lifts the cover.
		button.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 1, 5, 0));
		button.dispatchTouchEvent(obtain(0, 0, ACTION_UP, button.getWidth(), 5, 0));
		assertFalse(cover.isShown());
		// Once the cover is gone, the same button starts the home screen and finishes the lock.
		button.performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fingerprintUnlocks() {
		// Fingerprint unlock needs the isFinger preference, detected hardware and at least one
		// enrolled print.
		prefs.edit().putBoolean("isFinger", true).commit();
		ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
		finger.setIsHardwareDetected(true);
		finger.setDefaultFingerprints(1);
		WindowChangeDetectingService.lockedPackages.add("com.photos");
		var activity = lock("com.photos", true);
		// Success goes to the activity's callback; after the delay the package leaves the
		// accessibility service's list.
		finger.authenticationSucceeds();
		idle(1000);
		assertFalse(WindowChangeDetectingService.lockedPackages.contains("com.photos"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setupModeBackgroundAndPattern() {
		var activity = lock(null, false);
		assertNull(activity.background.getDrawable());
		activity.findViewById(R.id.backgroundsButton).performClick();
		var request = shadowOf(activity).getNextStartedActivityForResult();
		var chooser = Robolectric.buildActivity(BackGroundsActivity.class, request.intent).setup().get();
		((ViewGroup) chooser.findViewById(R.id.backgroundList)).getChildAt(1).performClick();
		assertTrue(new File(app.getFilesDir(), "lock_bg.jpg").length() > 0);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertNotNull(activity.background.getDrawable());

		// Setup asks for the pattern twice; a second drawing that differs shows a message
		// containing "differ", and the next pair starts over.
		draw(activity, 0, 4, 8);
		draw(activity, 0, 4, 7);
		assertTrue(activity.message.getText().toString().contains("differ"));
		draw(activity, 0, 4, 8);
		draw(activity, 0, 4, 8);
		// "\10" is the octal escape for 8, so this is the hash of 0-4-8, the pattern drawn twice.
		assertEquals(hashPattern(patternFromString("\0\4\10")), prefs.getString("pattern", null));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/**
	 * The ring of b around a is the larger of the row and column gaps: (0,0) to (2,1) gives 2.
	 */
	static int ring(Cell a, Cell b) {
		return Math.max(Math.abs(a.row - b.row), Math.abs(a.column - b.column));
	}

	@Test
	public void patternUtilsRules() {
		var pattern = List.of(Cell.of(2, 0), Cell.of(1, 1), Cell.of(0, 2), Cell.of(1, 2));
		// Each cell becomes the char of row*3+column, so (2,0),(1,1),(0,2),(1,2) give 6,4,2,5.
		assertEquals("\6\4\2\5", encodePattern(pattern));
		assertEquals(pattern, patternFromString("\6\4\2\5"));
		// Pins the hash of this pattern to a fixed value.
		assertEquals("a4f54cd17451bdcfe25a439af97f7166df13122c", hashPattern(pattern));
		for (int size = 1; size <= 9; size++) {
			// Every size from 1 to 9 yields that many distinct cells.
			assertEquals(size, new HashSet<>(randomPattern(size)).size());
		}
		for (int run = 0; run < 50; run++) {
			List<Cell> random = randomPattern(9);
			// the next cell is on the nearest ring around the last with a free cell
			for (int i = 1; i < 9; i++) {
				for (int j = i + 1; j < 9; j++) {
					// Step i must be no farther from cell i-1 than any cell still unused after it.
					assertTrue(ring(random.get(i - 1), random.get(i)) <= ring(random.get(i - 1), random.get(j)));
				}
			}
		}
		// Sizes outside 1 to 9 throw IndexOutOfBoundsException.
		assertThrows(IndexOutOfBoundsException.class, () -> randomPattern(0));
		assertThrows(IndexOutOfBoundsException.class, () -> randomPattern(10));
	}
}
