package harry.applock.calculatorvault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import harry.common.config.AppConfig;
import harrycalculator.applock.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CalcViewImageActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	CalcViewImageActivity v;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppConfig.exportPath = null;
		AppConfig.lockerPath = app.getFilesDir() + "/locker1762";
		AppConfig.currentType = AppConfig.typeImage;
		AppUtils.applyNightMode(app, false);
		File dir = new File(AppConfig.lockerPath);
		dir.mkdirs();
		CalcMainActivity.galleryItems = new ArrayList();
		for (String n : new String[]{"holiday_photo.jpg", "clip.mp4", "b.png", "c.png"}) {
			File f = new File(dir, n);
			ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", f);
			CalcMainActivity.galleryItems.add(new GalleryItem(f.getPath(), true, n, true,
					n.endsWith("mp4") ? AppConfig.typeVideo : AppConfig.typeImage));
		}
	}

	void open(String name) {
		v = Robolectric.buildActivity(CalcViewImageActivity.class, new Intent().putExtra("name", name)).setup().get();
	}

	void click(int id) {
		v.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String title() {
		return ((TextView) v.findViewById(R.id.tv_imagename)).getText().toString();
	}

	void swipe(float from, float to) {
		long t = SystemClock.uptimeMillis();
		for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			v.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, a, a == MotionEvent.ACTION_DOWN ? from : to, 100, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pagesThroughTheImagesOfTheFolder() {
		open("b.png");
		assertEquals("b.png", title());
		assertNotNull(v.viewPager.findViewWithTag("iv1"));
		click(R.id.btnNext);
		click(R.id.btnNext);
		assertEquals("c.png", title());
		assertNull(v.viewPager.findViewWithTag("iv1"));
		click(R.id.btnPrevious);
		click(R.id.btnPrevious);
		assertEquals("holiday_ph..", title());
		swipe(250, 50);
		assertEquals("b.png", title());
		swipe(50, 250);
		assertEquals("holiday_ph..", title());
	}

	@Test
	public void slideshowRunsToTheEndAndPauses() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("interval", 1).commit();
		open("holiday_photo.jpg");
		click(R.id.btn_slideshow);
		assertEquals(View.VISIBLE, v.findViewById(R.id.btn_pause).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, v.topBar.getVisibility());
		for (int i = 0; i < 60 && v.slideshowButton.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("c.png", title());
		assertEquals(View.GONE, v.pauseButton.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, v.topBar.getVisibility());

		click(R.id.btnPrevious);
		click(R.id.btn_slideshow);
		click(R.id.btn_pause);
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("b.png", title());
		assertEquals(View.VISIBLE, v.slideshowButton.getVisibility());

		click(R.id.flShuffle);
		assertTrue(v.shuffle);
		assertEquals("Shuffle Images ON", ShadowToast.getTextOfLatestToast());
		click(R.id.flShuffle);
		assertEquals("Shuffle Images OFF", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rotatesTheShownImage() {
		open("c.png");
		click(R.id.flRLeft);
		String shown = shadowOf(((BitmapDrawable) ((ImageView) v.viewPager.findViewWithTag("iv2")).getDrawable()).getBitmap()).getDescription();
		assertTrue(shown, shown.contains("rotate -90.0"));
		click(R.id.flRRight);
		click(R.id.flRRight);
		shown = shadowOf(((BitmapDrawable) ((ImageView) v.viewPager.findViewWithTag("iv2")).getDrawable()).getBitmap()).getDescription();
		assertTrue(shown, shown.contains("rotate 90.0"));
	}

	@Test
	public void sharesACopyThatTheAlarmClearsLater() {
		open("b.png");
		click(R.id.flShare);
		File copy = new File(android.os.Environment.getExternalStorageDirectory(),
				"Android/data/" + app.getPackageName() + "/.noMedia/b.png");
		assertTrue(copy.exists());
		Intent chooser = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent service = shadowOf(app).getNextStartedService();
		CalcClearCacheService s = Robolectric.buildService(CalcClearCacheService.class, service).create().startCommand(0, 1).get();
		assertFalse(copy.exists());
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void faceDownRunsTheChosenAction() {
		SensorManager sm = app.getSystemService(SensorManager.class);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(sensor);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("faceDown", true)
				.putString("Package_Name", app.getPackageName()).putString("URL_Name", "http://example.com").commit();
		String[] expected = {Intent.ACTION_MAIN + true, CalcCalculatorActivity.class.getName(), "http://example.com"};
		for (int pos = 0; pos < 3; pos++) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("selectedPos", pos).commit();
			open("b.png");
			for (float z : new float[]{9.8f, -9.8f, -9.8f}) {
				shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0, 0, z}).build());
			}
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(expected[pos], pos == 0 ? started.getAction() + started.getCategories().contains(Intent.CATEGORY_HOME)
					: pos == 1 ? started.getComponent().getClassName() : started.getDataString());
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}

	@Test
	public void nightModeShowsTheOverlay() {
		AppUtils.applyNightMode(app, true);
		open("b.png");
		assertEquals(View.VISIBLE, v.findViewById(R.id.viewNightMode).getVisibility());
	}
}
