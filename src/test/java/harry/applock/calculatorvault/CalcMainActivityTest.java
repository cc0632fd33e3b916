package harry.applock.calculatorvault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import harry.common.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class CalcMainActivityTest {
	File root;
	ActivityController<CalcMainActivity> ctl;
	CalcMainActivity a;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppConfig.currentPath = null;
		root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1762");
		root.mkdirs();
	}

	void start() {
		a = (ctl = Robolectric.buildActivity(CalcMainActivity.class).setup()).get();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void smoke() throws Exception {
		new File(root, "Trips").mkdir();
		new File(root, "a.jpg").createNewFile();
		start();
		assertEquals(2, a.gridView.getAdapter().getCount());
		assertEquals(View.GONE, a.statusText.getVisibility());
		a.findViewById(R.id.btnMenu).performClick();
		assertEquals(View.VISIBLE, a.menuLayout.getVisibility());
		a.menuOverlay.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, a.menuLayout.getVisibility());
	}
}
