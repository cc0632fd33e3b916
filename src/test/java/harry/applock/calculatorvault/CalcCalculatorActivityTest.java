/*
 * Robolectric tests for the calculator that hides the vault. Keys are pressed by their view tags.
 * Typing the stored password opens CalcMainActivity, typing it reversed opens the app-lock list,
 * and with needEqual set the "=" key is needed too. The tests also cover the first-start password
 * setup, the reset code and recovery email, the popup menu, the privacy page and fingerprint
 * unlock. Most checks read the next intent an activity started.
 */
package harry.applock.calculatorvault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class CalcCalculatorActivityTest {
	/**
	 * These are the default preferences the activities read. Writing them before an activity is
	 * built sets its starting state.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void inlineBackgroundWork() {
		// Runs AsyncTask work on the calling thread, so its results are ready as soon as setup()
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	CalcCalculatorActivity calc(boolean needEqual) {
		// Marks first start as done, with password "1234". commit is synchronous, so the activity
		// sees these values in onCreate.
		prefs.edit().putBoolean("isFirstTime", false).putString("mpass", "1234").putBoolean("needEqual", needEqual).commit();
		return Robolectric.buildActivity(CalcCalculatorActivity.class).setup().get();
	}

	static <T extends Activity> T press(T a, String... keys) {
		for (String k : keys) {
			// Each key string must equal the tag of a view in the layout. A missing tag gives null
			// here, and the test fails with an exception.
			a.getWindow().getDecorView().findViewWithTag(k).performClick();
		}
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String started(Activity a) {
		// Takes the next recorded start out of the queue, so repeated calls move through the
		// starts in order; null means nothing more was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void keysCalculate() {
		CalcCalculatorActivity a = press(calc(false), "1", "2", "+");
		// After an operator, the pending expression moves to the upper line and the display resets
		// to "0".
		assertEquals("12 +", text(a, R.id.tvTempText));
		assertEquals("0", text(a, R.id.ans_edittext));
		// In each run, every string but the last is a key and the last is the expected display.
		// For example, continuing "12 +", pressing "3" and "=" shows 15. ".", "5", "00" and "DEL"
		// leave ".50", and then "+ 2 =" gives 2.5.
		String[][] runs = { { "3", "=", "15" }, { "9", "-", "4", "=", "5" }, { "3", "*", "4", "=", "12" },
				{ "8", "/", "2", "=", "4" }, { "C", ".", "5", "00", "DEL", ".50" }, { "+", "2", "=", "2.5" } };
		for (String[] run : runs) {
			press(a, java.util.Arrays.copyOf(run, run.length - 1));
			assertEquals(run[run.length - 1], text(a, R.id.ans_edittext));
		}
		press(a, "C", "1", "6", "√");
		// The square root of 16 goes to the upper line as "4 ", with a trailing space.
		assertEquals("4 ", text(a, R.id.tvTempText));
	}

	@Test
	public void firstStartSetsPasswordAndBackground() {
		// With no preferences set, this is the first start: the background file is written and
		// password setup is opened for a result.
		CalcCalculatorActivity calc = Robolectric.buildActivity(CalcCalculatorActivity.class).setup().get();
		assertTrue(new File(calc.getFilesDir(), "lock_bg.jpg").length() > 0);
		Intent ask = shadowOf(calc).getNextStartedActivityForResult().intent;
		CalcStartSetPasswordActivity set = Robolectric.buildActivity(CalcStartSetPasswordActivity.class, ask).setup().get();
		TextView pass = set.findViewById(R.id.etPassword), again = set.findViewById(R.id.etConfirm);
		pass.setText("12");
		set.findViewById(R.id.btnSave).performClick();
		// A two-digit password is rejected before the two entries are compared.
		assertEquals("The password needs 4 digits", ShadowToast.getTextOfLatestToast());
		pass.setText("1234");
		again.setText("1243");
		set.findViewById(R.id.btnSave).performClick();
		assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
		// A mismatch keeps the setup screen open so the user can retry.
		assertFalse(set.isFinishing());
		again.setText("1234");
		set.findViewById(R.id.btnSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertEquals("1234", prefs.getString("mpass", null));
		// Passing the result back to the calculator completes first start: the flag is cleared and
		// the locker1762 folder is created.
		shadowOf(calc).receiveResult(ask, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		assertFalse(prefs.getBoolean("isFirstTime", true));
		assertTrue(new File(calc.getFilesDir(), "locker1762").isDirectory());
		assertEquals(CalcMainActivity.class.getName(), started(press(calc, "1", "2", "3", "4")));
		// The app-lock list is named as a string because it lives in another package.
		assertEquals("harrycalculator.applock.CalcListApplicationActivity", started(press(calc, "C", "4", "3", "2", "1")));
	}

	@Test
	public void passwordOpensVaultReversedOpensAppList() {
		assertEquals(CalcMainActivity.class.getName(), started(press(calc(false), "1", "2", "3", "4")));
		assertEquals("harrycalculator.applock.CalcListApplicationActivity",
				started(press(calc(false), "4", "3", "2", "1")));
		// With needEqual, the digits alone start nothing; either "=" or a long press on the equal
		// key is needed.
		CalcCalculatorActivity a = press(calc(true), "1", "2", "3", "4");
		assertNull(started(a));
		assertEquals(CalcMainActivity.class.getName(), started(press(a, "=")));
		a = press(calc(true), "1", "2", "3", "4");
		a.findViewById(R.id.equal_btn).performLongClick();
		assertEquals(CalcMainActivity.class.getName(), started(a));
		// Other digits, cleared and then evaluated, open nothing.
		assertNull(started(press(calc(false), "7", "7", "6", "6", "7", "7", "6", "6", "C", "7", "7", "5", "5", "7", "7", "5", "5", "=")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void vaultShowsThumbnailsUnderNativeGraphics() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1762");
		dir.mkdirs();
		for (String name : new String[] { "a.png", "b.png" }) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		Intent open = shadowOf(press(calc(false), "1", "2", "3", "4")).getNextStartedActivity();
		CalcMainActivity vault = Robolectric.buildActivity(CalcMainActivity.class, open).setup().get();
		// Lets the vault's thumbnail loading finish before the grid cells are read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		for (int i = 0; i < 2; i++) {
			ImageView icon = vault.gridView.getChildAt(i).findViewById(R.id.itemIcon);
			assertEquals(40, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void resetCodeOpensResetWhichNeedsTheRecoveryEmail() {
		// This key sequence followed by "=" opens the reset screen instead of computing.
		CalcCalculatorActivity calc = press(calc(false), "1", "2", "2", "3", "3", "3", "4", "4", "4", "4", "=");
		Intent i = shadowOf(calc).getNextStartedActivity();
		assertEquals(CalcResetActivity.class.getName(), i.getComponent().getClassName());
		CalcResetActivity r = Robolectric.buildActivity(CalcResetActivity.class, i).setup().get();
		TextView email = r.findViewById(R.id.etEmail);
		email.setText("me@mail.com");
		r.findViewById(R.id.btnReset).performClick();
		// Without a stored recovery email, reset is refused whatever is typed.
		assertEquals("No recovery email was set", ShadowToast.getTextOfLatestToast());
		prefs.edit().putString("regEmail", "Me@Mail.com").commit();
		email.setText("you@mail.com");
		r.findViewById(R.id.btnReset).performClick();
		assertEquals("This is not the recovery email", ShadowToast.getTextOfLatestToast());
		// A wrong email leaves first start cleared and the screen open.
		assertFalse(prefs.getBoolean("isFirstTime", true) || r.isFinishing());
		email.setText("me@MAIL.com");
		r.findViewById(R.id.btnReset).performClick();
		assertTrue(prefs.getBoolean("isFirstTime", false));
		assertEquals(CalcCalculatorActivity.class.getName(), started(r));
	}

	@Test
	public void menuItemsDismissPopupAndAct() {
		CalcCalculatorActivity a = calc(false);
		int[] items = { R.id.llprivacypolicy, R.id.llrateus, R.id.lltellyrfrd };
		Intent[] got = new Intent[3];
		for (int n = 0; n < 3; n++) {
			// The popup is reopened for each item, because choosing an item must dismiss it.
			a.findViewById(R.id.rlColor).performClick();
			PopupWindow popup = a.popupWindow;
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(items[n]).performClick();
			assertFalse(popup.isShowing());
			got[n] = shadowOf(a).getNextStartedActivity();
		}
		assertEquals(CalcPrivacyPolicyActivity.class.getName(), got[0].getComponent().getClassName());
		// Rate-us opens the store page for this app's own package.
		assertEquals("market://details?id=" + a.getPackageName(), got[1].getDataString());
		// Share is started as a chooser wrapping the send intent, and the shared text ends with
		// the package name.
		Intent share = got[2].getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(a.getPackageName()));
	}

	@Test
	public void privacyPageLoadsAssetWithProgressAndBack() throws Exception {
		CalcPrivacyPolicyActivity p = Robolectric.buildActivity(CalcPrivacyPolicyActivity.class).setup().get();
		WebView view = p.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(view);
		assertTrue(web.getWebViewClient() instanceof PrivacyWebViewClient);
		assertTrue(web.getLastLoadedUrl().startsWith("file:///android_asset/"));
		p.getAssets().open(web.getLastLoadedUrl().substring(22)).close();
		assertTrue(p.progressDialog.isShowing());
		// The progress dialog stays up until the client reports that the page has finished.
		web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
		assertFalse(p.progressDialog.isShowing());
		shadowOf(p).setIsTaskRoot(false); // opened from the calculator
		p.findViewById(R.id.btnBack).performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void fingerprintOpensVault() {
		// Installs a test keystore provider for the fingerprint key. It is removed in finally so
		// other tests don't see it.
		AndroidKeyStoreProvider.install();
		try {
			ShadowFingerprintManager finger = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
			finger.setIsHardwareDetected(true);
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
			prefs.edit().putBoolean("isFinger", true).commit();
			// Hardware, a secure keyguard, the permission and the pref are all present, but no
			// fingerprint is enrolled yet, so the calculator only warns.
			calc(false);
			assertEquals("Register at least one fingerprint in Settings", ShadowToast.getTextOfLatestToast());
			finger.setDefaultFingerprints(1);
			CalcCalculatorActivity a = calc(false);
			assertEquals("Hint: you can also use fingerprint", ShadowToast.getTextOfLatestToast());
			finger.authenticationFails();
			// A failed match vibrates for 100 ms and does not open the vault.
			assertEquals(100, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
			assertNull(started(a));
			finger.authenticationSucceeds();
			assertEquals(CalcMainActivity.class.getName(), started(a));
		} finally {
			AndroidKeyStoreProvider.remove();
		}
	}
}
