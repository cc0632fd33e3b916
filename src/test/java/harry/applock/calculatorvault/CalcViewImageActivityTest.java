/*
 * Robolectric tests for the full-screen viewer, CalcViewImageActivity. They cover paging and
 * swiping, the slideshow and shuffle, rotation, share with delayed cleanup, delete and export back
 * to the vault, face-down actions, closing on stop and night mode. setUp writes four 40x20 PNGs,
 * one named as a video, into locker1762 and fills the static gallery list. open() uses that list
 * directly, while fromVault() goes through a real vault, so its order and selection come from the
 * vault.
 */
package harry.applock.calculatorvault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.usage.*;
import android.content.*;
import android.hardware.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import harry.common.config.AppConfig;
import harrycalculator.applock.AppUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CalcViewImageActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	File dir = new File(app.getFilesDir(), "locker1762");
	ActivityController<CalcViewImageActivity> ctl;
	CalcViewImageActivity v;
	CalcMainActivity vault;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clearing the static paths and night mode keeps each test from inheriting another test's
		// folders or overlay.
		AppConfig.exportPath = AppConfig.lockerPath = AppConfig.currentPath = null;
		AppUtils.applyNightMode(app, false);
		dir.mkdirs();
		CalcMainActivity.galleryItems = new ArrayList();
		for (String n : new String[]{"holiday_photo.jpg", "clip.mp4", "b.png", "c.png"}) {
			File f = new File(dir, n);
			ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", f);
			// Names ending in "4" are typed as video. The viewer pages only the images:
			// holiday_photo.jpg, b.png and c.png.
			CalcMainActivity.galleryItems.add(new GalleryItem(f.getPath(), true, n, true, n.endsWith("4") ? AppConfig.typeVideo : AppConfig.typeImage));
		}
	}

	// as the vault opens it, in a known order
	void open(String name) {
		AppConfig.currentType = AppConfig.typeImage;
		v = (ctl = Robolectric.buildActivity(CalcViewImageActivity.class, new Intent().putExtra("name", name)).setup()).get();
	}

	// b.png tapped in the real vault
	void fromVault() {
		vault = Robolectric.buildActivity(CalcMainActivity.class).setup().get();
		idle();
		for (int i = 0; i < vault.displayedItems.size(); i++) {
			if (((GalleryItem) vault.displayedItems.get(i)).name.equals("b.png")) {
				vault.gridView.performItemClick(null, i, i);
			}
		}
		v = (ctl = Robolectric.buildActivity(CalcViewImageActivity.class, shadowOf(vault).getNextStartedActivity()).setup()).get();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		v.findViewById(id).performClick();
		idle();
	}

	String title() {
		return v.imageNameView.getText().toString();
	}

	SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	void swipe(float to) {
		for (int a = 0; a < 3; a++) {
			// Sends down (0), move (2) and up (1) from x=150 to the given x. Moving to 10 pages
			// forward and moving to 300 pages back.
			v.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, a == 1 ? 2 : a == 2 ? 1 : 0, a == 0 ? 150 : to, 100, 0));
		}
		idle();
	}

	@Test
	public void paging() {
		open("b.png");
		assertEquals("b.png", title());
		click(R.id.btnNext);
		// The second Next stays on c.png, the last image; two Previous presses then reach
		// holiday_photo.jpg.
		click(R.id.btnNext);
		assertEquals("c.png", title());
		click(R.id.btnPrevious);
		click(R.id.btnPrevious);
		// Long names are cut to ten characters followed by "..".
		assertEquals("holiday_ph..", title());
		swipe(10);
		assertEquals("b.png", title());
		swipe(300);
		// Pages are tagged "iv" plus their position, so this checks that page 0 is showing again.
		assertNotNull(v.viewPager.findViewWithTag("iv0"));
	}

	@Test
	public void slideshow() throws Exception {
		// An interval of 1 makes the slideshow advance about once a second.
		prefs().putInt("interval", 1).commit();
		open("b.png");
		click(R.id.btn_slideshow);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, v.topBar.getVisibility());
		// Waits up to five seconds of real time for the slideshow to end at the last image, when
		// the start button comes back.
		for (int i = 0; i < 50 && v.slideshowButton.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals("c.png", title());
		assertEquals(View.GONE, v.pauseButton.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The top bar, hidden during the show, returns a second later.
		assertEquals(View.VISIBLE, v.topBar.getVisibility());

		click(R.id.btnPrevious);
		click(R.id.btn_slideshow);
		click(R.id.btn_pause);
		Thread.sleep(1000);
		idle();
		// Pausing right after starting keeps the show on b.png.
		assertEquals("b.png", title());

		click(R.id.flShuffle);
		assertEquals("Shuffle Images ON", ShadowToast.getTextOfLatestToast());
		// shuffled, Next reaches the last image too
		for (int i = 0; i < 50 && !title().equals("c.png"); i++) {
			click(R.id.btnNext);
		}
		assertEquals("c.png", title());
		click(R.id.flShuffle);
		assertEquals("Shuffle Images OFF", ShadowToast.getTextOfLatestToast());
		click(R.id.btn_slideshow);
		ctl.destroy();
		// Destroying the viewer cancels its timer, and a cancelled java.util.Timer refuses new
		// tasks.
		assertThrows(IllegalStateException.class, () -> v.slideTimer.schedule(v.new SlideshowTask(), 9000));
	}

	String shown() throws Exception {
		// Each page image view is tagged "iv" plus its index.
		ImageView page = v.viewPager.findViewWithTag("iv" + v.currentPosition);
		// the image loader decodes on its own threads
		for (int i = 0; i < 50 && page.getDrawable() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		// Robolectric's bitmap description records how the bitmap was made, including the rotation
		// applied.
		return shadowOf(((GlideBitmapDrawable) page.getDrawable()).getBitmap()).getDescription();
	}

	@Test
	public void rotate() throws Exception {
		fromVault();
		click(R.id.flRLeft);
		// The angle is a running total: -90 after Left, then 0, then 90 after two presses of
		// Right.
		assertTrue(shown().contains("rotate -90.0"));
		click(R.id.flRRight);
		click(R.id.flRRight);
		assertTrue(shown().contains("rotate 90.0"));
	}

	@Test
	public void share() {
		fromVault();
		click(R.id.flShare);
		// The shared file is a copy in the app's external data folder under .noMedia.
		File copy = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/.noMedia/b.png");
		assertTrue(copy.exists());
		Intent chooser = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Firing the scheduled alarm starts the cleanup service, which deletes the copy and stops
		// itself.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Service s = Robolectric.buildService(CalcClearCacheService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		assertFalse(copy.exists());
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void delete() {
		fromVault();
		click(R.id.rlDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.rlCancel).performClick();
		// Cancel in the confirm dialog keeps the file.
		assertTrue(new File(dir, "b.png").exists());
		click(R.id.rlDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.rlConfirm).performClick();
		idle();
		assertFalse(new File(dir, "b.png").exists());
		// Confirming deletes the file, removes it from the vault and closes the viewer.
		assertEquals(3, vault.gridView.getAdapter().getCount());
		assertTrue(v.isFinishing());
	}

	@Test
	public void export() {
		AppConfig.exportPath = new File(dir, "c.png").getPath(); // a file, not a folder: the move fails
		fromVault();
		click(R.id.rlExport);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs)).performItemClick(null, 0, 0);
		idle();
		// Because the move fails, the vault still lists all four items.
		assertEquals(4, vault.gridView.getAdapter().getCount());
		AppConfig.exportPath = null;
		fromVault();
		click(R.id.rlExport);
		ListView dirs = ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
		// With no export path set, the dialog offers one folder, and picking it moves the file to
		// Calculator/ on external storage.
		assertEquals(1, dirs.getCount());
		dirs.performItemClick(null, 0, 0);
		idle();
		File out = new File(Environment.getExternalStorageDirectory(), "Calculator/b.png");
		assertTrue(out.exists());
		assertFalse(new File(dir, "b.png").exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
		assertEquals(3, vault.gridView.getAdapter().getCount());
		assertTrue(v.isFinishing());
	}

	@Test
	public void faceDown() {
		SensorManager sm = app.getSystemService(SensorManager.class);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(sensor);
		prefs().putBoolean("faceDown", true).putString("Package_Name", app.getPackageName()).putString("URL_Name", "http://a.b").commit();
		String[] expected = {Intent.CATEGORY_HOME, CalcCalculatorActivity.class.getName(), "http://a.b"};
		for (int pos = 0; pos < 3; pos++) {
			prefs().putInt("selectedPos", pos).commit();
			fromVault();
			// Readings of z = 9.8 and then -9.8 mean the phone turned from face up to face down.
			// The second face-down reading must not start anything again.
			for (float z : new float[]{9.8f, -9.8f, -9.8f}) {
				shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0, 0, z}).build());
			}
			Intent started = shadowOf(app).getNextStartedActivity();
			// selectedPos picks the action: 0 goes to the home screen, 1 launches the stored
			// package (here this app, whose launcher is the calculator) and 2 opens the stored
			// URL.
			assertEquals(expected[pos], pos == 0 ? started.getCategories().iterator().next()
					: pos == 1 ? started.getComponent().getClassName() : started.getDataString());
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}

	@Test
	public void securityCheckOnStop() throws Exception {
		// 0: screen off with no usage event known, 1: this app still in front, 2: a call, 3: another app in front
		for (int c = 0; c < 4; c++) {
			fromVault();
			if (c > 0) {
				shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(c == 3 ? "x.y" : app.getPackageName(), System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
			}
			shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(c == 2 ? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.CALL_STATE_IDLE);
			// Case 0 leaves the screen off. Without an event, the app in front falls back to this
			// app's own package, so only the screen state triggers the lock.
			shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(c != 0);
			ctl.pause().stop();
			// The check on stop runs after a delay, so real time has to pass.
			Thread.sleep(1500);
			// In every case except 1, both the viewer and the vault close; case 0 also returns to
			// the calculator.
			assertEquals(c != 1, v.isFinishing());
			assertEquals(c != 1, vault.isFinishing());
			if (c == 0) {
				assertEquals(CalcCalculatorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void nightMode() {
		AppUtils.applyNightMode(app, true);
		fromVault();
		// The night-mode flag turns on the viewer's dimming overlay.
		assertEquals(View.VISIBLE, v.findViewById(R.id.viewNightMode).getVisibility());
	}
}
