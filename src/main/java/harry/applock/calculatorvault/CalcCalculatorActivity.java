/*
 * Runs a working four-function calculator that is also the unlock screen of a locker. The display
 * text is compared with a stored four-digit code: a match opens CalcMainActivity, and the code
 * reversed opens CalcListApplicationActivity. Digit handlers append to currentInput. Operator
 * handlers fold the display into result, lastResult and accumulator. onClickListenerEqual replays
 * the pending operator before it checks the display against the codes. onCreate loads preferences,
 * sets shared storage paths, starts first-run password setup and, when enabled, fingerprint
 * authentication backed by a keystore cipher; onResume and onPause restart and stop that listener.
 */
package harry.applock.calculatorvault;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import harry.common.config.AppConfig;

import harry.material.widget.PaperButton;

import harrycalculator.applock.AppUtils;
import harrycalculator.applock.CalcListApplicationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Every handler reads and writes the same instance fields, and handlers call each other: an
 * operator key first calls onClickListenerEqual, which calls the pending operator's handler. The
 * order of field updates inside each handler therefore matters.
 */
public class CalcCalculatorActivity extends Activity {
	TextView operatorDisplay;
	PopupWindow popupWindow;
	EditText display;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Running total for plus, minus and square root. onClickListenerMinus and
	 * onClickListenerSquareRoot read 0 as "no total yet", so a real total of 0 behaves like a
	 * fresh start.
	 */
	Float result = 0f;
	/**
	 * Starts at 1 so the first multiplication keeps the typed number: pressing 6 then × gives 1 *
	 * 6 = 6.
	 */
	Float lastResult = 1f;
	/**
	 * Division reads the value 1 as "no dividend yet". After a reset, typing 8 and pressing ÷
	 * gives 8 / 1 = 8.
	 */
	Float accumulator = 1f;
	/**
	 * Characters typed since the last operator key. The empty string means nothing new has been
	 * typed, and every operator clears it.
	 */
	String currentInput = "";
	String inputText;
	String tempInput = "";
	String tempDisplay = "";
	String tempOutput = "";
	PaperButton digit0Button;
	PaperButton digit00Button;
	PaperButton digit1Button;
	PaperButton digit2Button;
	PaperButton digit3Button;
	PaperButton digit4Button;
	PaperButton digit5Button;
	PaperButton digit6Button;
	PaperButton digit7Button;
	PaperButton digit8Button;
	PaperButton digit9Button;
	PaperButton plusButton;
	PaperButton minusButton;
	PaperButton multiplyButton;
	PaperButton divideButton;
	PaperButton deleteButton;
	PaperButton resetButton;
	PaperButton squareRootButton;
	PaperButton equalButton;
	Vibrator vibrator;
	String spareText1 = "";
	String spareText2 = "";
	String spareText3 = "";
	String spareText4 = "";
	String spareText5 = "";
	int spareIndex = 1;
	int spareCounter = 0;
	Integer resetCount = 0;
	/**
	 * When true, typing the code alone does not unlock; equals must be pressed first. It is read
	 * once in onCreate.
	 */
	boolean needEqual;
	String password;
	String reversedPassword;
	/**
	 * Tags the first-run setup request so onActivityResult acts only on that result.
	 */
	int requestCode = 143;
	/**
	 * Stays 0 until the first division folds its operand into accumulator; later divisions compute
	 * accumulator / operand.
	 */
	int opCount;
	/**
	 * Pending operator: '+', '-', '*', '/', '=' after equals, ' ' after reset and '^' after square
	 * root. It starts as the zero char before any key is pressed.
	 */
	char operator;

	/**
	 * Display value parsed by the last operator key, or 0 if parsing failed.
	 */
	float operand;
	String digit0Text;
	String digit1Text;
	String digit2Text;
	String digit3Text;
	String digit4Text;
	String digit5Text;
	String digit6Text;
	String digit7Text;
	String digit8Text;
	String digit9Text;

	/**
	 * AES/CBC cipher prepared by initCipher and wrapped in a CryptoObject for fingerprint
	 * authentication.
	 */
	private Cipher cipher;
	private KeyStore keyStore;
	private KeyGenerator keyGenerator;
	private FingerprintManager fingerprintManager;
	private KeyguardManager keyguardManager;

	FingerprintHelper fingerprintHelper;
	private FingerprintManager.CryptoObject cryptoObject;

	
	
	/**
	 * This class for Calculator Main Screen
	 */
	
	
	/*
	 * rateApp() - for opening app rating screen.
	 */

	final void rateApp() {
		// Tries the store app's scheme first. If no activity handles it, startActivity throws
		// ActivityNotFoundException and the web page for the same package is opened instead.
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());

		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		// NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
		// MULTIPLE_TASK open it as a separate task.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_DOCUMENT
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ this.getPackageName())));
		}
	}

	/*
	 * shareApp() - for sharing your app
	 */

	final void shareApp() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// The package name is appended directly after the share_message text, with no separator
		// added here.
		sendIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						getResources().getString(
								R.string.share_message)
								+ this.getPackageName());
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, "share via"));
	}

	private void openLockerList() {
		// finish() keeps the calculator off the back stack, so Back from the list does not return
		// to it.
		Intent intent = new Intent(this, CalcListApplicationActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
		finish();		
	}

	private void openMainScreen() {
		Intent intent = new Intent(this, CalcMainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
		finish();
	}

	@TargetApi(Build.VERSION_CODES.M)
	protected void createKey() {
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

			try {
				// AndroidKeyStore must be loaded with a null parameter before the key is
				// generated.
				keyStore.load(null);
				keyGenerator.init(new KeyGenParameterSpec.Builder("sample_key",
						KeyProperties.PURPOSE_ENCRYPT |
								KeyProperties.PURPOSE_DECRYPT)
						.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
						.setUserAuthenticationRequired(true)
						.setEncryptionPaddings(
								KeyProperties.ENCRYPTION_PADDING_PKCS7)
						.build());
				keyGenerator.generateKey();
			} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
				// Checked failures become unchecked, so a failure here ends onCreate instead of
				// continuing without a key.
				throw new RuntimeException(exc);
			}

		} catch (NoSuchAlgorithmException | NoSuchProviderException exc) {
			throw new RuntimeException("Failed to get KeyGenerator instance", exc);
		}
	}

	void saveWallpaper(Context mContext, Bitmap bitmap) {
		// Returns at once; the file is written later on a background thread, so lock_bg.jpg may
		// not exist yet when this returns.
		SaveWallpaperTask worker = new SaveWallpaperTask(bitmap);
		worker.execute();
	}

	public void showMenuPopup(Context mContext, View anchorView) {
		// A new popup is built on every menu tap; focus plus outside touch let a tap elsewhere
		// dismiss it.
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		final View layout = getLayoutInflater().inflate(R.layout.pop_window,
				null);
		popupWindow.setContentView(layout);
		LinearLayout btnPrivacyPolicy = (LinearLayout) layout
				.findViewById(R.id.llprivacypolicy);
		LinearLayout btnRateUs = (LinearLayout) layout
				.findViewById(R.id.llrateus);
		LinearLayout btnTellFriends = (LinearLayout) layout
				.findViewById(R.id.lltellyrfrd);
		
		btnPrivacyPolicy
				.setOnClickListener(new PrivacyPolicyClickListener(this));
		btnRateUs.setOnClickListener(new RateUsClickListener(this));
		btnTellFriends.setOnClickListener(new TellFriendClickListener(this));

		popupWindow.setFocusable(true);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// Shown under the anchor view, 0 px across and 20 px down.
		popupWindow.showAsDropDown(anchorView, 0, 20);
	}

	/**
	 * Builds an AES/CBC/PKCS7 cipher and initialises it for encryption with the key from
	 * createKey. Any failure while loading or initialising shows a toast and returns false, and
	 * onCreate then skips fingerprint authentication. A failure to obtain the cipher itself
	 * throws.
	 */
	public boolean initCipher() {
		try {
			cipher = Cipher.getInstance(
					KeyProperties.KEY_ALGORITHM_AES + "/"
							+ KeyProperties.BLOCK_MODE_CBC + "/"
							+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		} catch (NoSuchAlgorithmException |
				NoSuchPaddingException e) {
			throw new RuntimeException("Failed to get Cipher", e);
		}

		try {
			keyStore.load(null);
			// Entries in AndroidKeyStore are fetched without a password, hence null.
			SecretKey key = (SecretKey) keyStore.getKey("sample_key", null);

			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Faile to init cifer",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same prefs and prefsEditor are used for every preference access in this activity.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();

		setContentView(R.layout.activity_calc);

		// The font is stored in a static AppUtils field and is applied to the display below.
		AppUtils.typeface = Typeface.createFromAsset(
				getAssets(), "tf.ttf");

		operatorDisplay = (TextView) findViewById(R.id.tvTempText);
		// These static paths are rewritten on every launch of this screen.
		AppConfig.lockerDir = getFilesDir() + "/locker1762";
		AppConfig.activeDir = AppConfig.lockerDir;
		AppConfig.externalDir = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name);
		AppUtils.applyNightMode(getApplicationContext(),
				prefs.getBoolean("isNightMode", false));
		findViewById(R.id.rlColor).setOnClickListener(new MenuButtonClickListener());

		// Falls back to "0000" when no code has been saved yet.
		password = prefs.getString("mpass", "0000");
		// the reversed password opens the application list instead of the vault
		reversedPassword = new StringBuffer(password).reverse().toString();
		// This default "000" differs from the one above, so with no stored code the length is 3,
		// not 4. A fresh install therefore enters this block and writes the default wallpaper if
		// it is missing.
		if (prefs.getString("mpass", "000").length() != 4) {
			File f = new File(getFilesDir() + "/lock_bg.jpg");
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			if (!f.exists()) {
				Bitmap bm = AppUtils.loadAssetBitmap(this, "bg/wallpaper1.png",
						displayMetrics.widthPixels,
						displayMetrics.heightPixels);
				saveWallpaper(this, bm);
			}
		}

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		needEqual = prefs.getBoolean("needEqual", false);
		display = (EditText) findViewById(R.id.ans_edittext);
		display.setTypeface(AppUtils.typeface);
		digit0Button = (PaperButton) findViewById(R.id.char0);
		digit00Button = (PaperButton) findViewById(R.id.char00);
		digit1Button = (PaperButton) findViewById(R.id.char1);
		digit2Button = (PaperButton) findViewById(R.id.char2);
		digit3Button = (PaperButton) findViewById(R.id.char3);
		digit4Button = (PaperButton) findViewById(R.id.char4);
		digit5Button = (PaperButton) findViewById(R.id.char5);
		digit6Button = (PaperButton) findViewById(R.id.char6);
		digit7Button = (PaperButton) findViewById(R.id.char7);
		digit8Button = (PaperButton) findViewById(R.id.char8);
		digit9Button = (PaperButton) findViewById(R.id.char9);
		plusButton = (PaperButton) findViewById(R.id.plus_btn);
		minusButton = (PaperButton) findViewById(R.id.minus_btn);
		multiplyButton = (PaperButton) findViewById(R.id.multiply_btn);
		divideButton = (PaperButton) findViewById(R.id.divide_btn);
		deleteButton = (PaperButton) findViewById(R.id.del_btn);
		resetButton = (PaperButton) findViewById(R.id.reset_btn);
		squareRootButton = (PaperButton) findViewById(R.id.squareroot_btn);
		equalButton = (PaperButton) findViewById(R.id.equal_btn);
		// A long press on equals runs the same logic as an equals tap.
		equalButton.setOnLongTouchListener(new EqualLongTouchListener());
		// "#.####" shows up to four decimals without trailing zeros: 2.5 shows as "2.5" and 1/3 as
		// "0.3333".
		display.setText(new DecimalFormat("#.####").format(result));
		// The watcher also fires when an operator writes a computed result, so a calculation whose
		// result equals the code unlocks as well.
		display.addTextChangedListener(new PasswordTextWatcher());
		final boolean isFirstTime = prefs.getBoolean("isFirstTime", true);

		// Setup is launched for a result, and onActivityResult clears isFirstTime only when the
		// user actually sets a code.
		if (isFirstTime) {
			Intent intent = new Intent(getApplicationContext(),
					CalcStartSetPasswordActivity.class);
			startActivityForResult(intent, requestCode);
		}

		final boolean isFinger = prefs.getBoolean("isFinger", false);
		// Checks in order: hardware, a secure lock screen with an enrolled fingerprint, then the
		// permission. Any failure only shows a toast, and the calculator stays usable with the
		// typed code.
		if (isFinger) {
			keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

			if (!fingerprintManager.isHardwareDetected()) {
				Toast.makeText(getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
			} else if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
				Toast.makeText(this, "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
			} else {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "Fingerprint authentication permission not enabled", Toast.LENGTH_LONG).show();
				} else {
					createKey();
					if (initCipher()) {
						cryptoObject = new FingerprintManager.CryptoObject(cipher);
						fingerprintHelper = new FingerprintHelper(this);
						fingerprintHelper.startAuth(fingerprintManager, cryptoObject, new CreateFingerprintCallback());

						// The hint appears once; the flag is committed straight away so later
						// launches skip it.
						final boolean isFirstFinger = prefs.getBoolean("isFirstFinger", true);
						if (isFirstFinger) {
							prefsEditor.putBoolean("isFirstFinger", false);
							prefsEditor.commit();
							Toast.makeText(getApplicationContext(), "Hint: you can also use fingerprint",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}

	}

	@Override
	protected void onResume()
	{
		// fingerprintHelper is non-null only when onCreate got as far as starting authentication,
		// so nothing restarts when fingerprint is off or setup failed.
		if (fingerprintHelper != null && fingerprintHelper.cancellationSignal != null) {
			fingerprintHelper.reset();
			fingerprintHelper.startAuth(fingerprintManager, cryptoObject, new ResumeFingerprintCallback());
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		if (fingerprintHelper != null && fingerprintHelper.cancellationSignal != null) {
			// Listening stops while the screen is not visible and is restarted in onResume.
			fingerprintHelper.stopListening();
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success the new code arrives in the "pass" extra, and the reversed code is recomputed
		// from it. If setup was cancelled the activity finishes, because the app cannot be used
		// without a code.
		if (requestCode == this.requestCode) {
			if (resultCode == RESULT_OK) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isFirstTime", false);
				editor.commit();
				password = data.getStringExtra("pass");
				reversedPassword = new StringBuffer(password).reverse().toString();
				Toast.makeText(this, "Enter or Calculate password to open Locker", Toast.LENGTH_LONG).show();
				LockerInitializer.initialize(this);
				digit0Button.refresh();
				digit00Button.refresh();
				digit1Button.refresh();
				digit2Button.refresh();
				digit3Button.refresh();
				digit4Button.refresh();
				digit5Button.refresh();
				digit6Button.refresh();
				digit7Button.refresh();
				digit8Button.refresh();
				digit9Button.refresh();
				equalButton.refresh();
				divideButton.refresh();
				minusButton.refresh();
				multiplyButton.refresh();
				plusButton.refresh();
				resetButton.refresh();
				deleteButton.refresh();
				squareRootButton.refresh();
			} else {
				Toast.makeText(this, "You have to set password to start Application", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	public void onClickListener0(View v) {

		// After equals, a digit key first resets all state so a new calculation starts.
		if (operator == '=') {
			onClickListenerReset(resetButton);
		}
		// With nothing typed, 0 sets the input to "0" instead of appending. Any later digit is
		// then appended from the button tag, so "0" then 5 reads "05".
		if (!"".equals(currentInput)) {
			digit0Text = (String) digit0Button.getTag();
			currentInput += digit0Text;
			display.setText(currentInput);
		} else {
			currentInput = "0";
			display.setText("0");
		}

	}

	public void onClickListener00(View v) {

		if (operator == '=') {
			onClickListenerReset(resetButton);
		}
		if (!"".equals(currentInput)) {
			digit0Text = (String) digit00Button.getTag();
			currentInput += digit0Text;
			display.setText(currentInput);
		} else {
			currentInput = "00";
			display.setText("00");
		}

	}

	public void onClickListener1(View v) {

		if (operator == '=') {
			onClickListenerReset(resetButton);
		}
		// The appended text comes from the button's tag, so the layout's tag values decide what
		// each key types.
		digit1Text = (String) digit1Button.getTag();
		currentInput += digit1Text;
		display.setText(currentInput);
	}

	public void onClickListener2(View v) {

		if (operator == '=') {
			onClickListenerReset(resetButton);
		}
		if (operator == '=') {
			onClickListenerEqual(equalButton);
		}
		digit2Text = (String) digit2Button.getTag();

		currentInput += digit2Text;
		display.setText(currentInput);
	}

	public void onClickListener3(View v) {

		if (operator == '=') {
			onClickListenerReset(resetButton);
		}
		digit3Text = (String) digit3Button.getTag();
		currentInput += digit3Text;
		display.setText(currentInput);
	}

	public void onClickListener4(View v) {
		if (operator == '=') {
			onClickListenerReset(resetButton);
		}
		digit4Text = (String) digit4Button.getTag();
		currentInput += digit4Text;
		display.setText(currentInput);
	}

	public void onClickListener5(View v) {
		if (operator == '=') {
			onClickListenerReset(resetButton);
		}
		digit5Text = (String) digit5Button.getTag();
		currentInput += digit5Text;
		display.setText(currentInput);
	}

	public void onClickListener6(View v) {
		if (operator == '=') {
			onClickListenerReset(resetButton);
		}

		digit6Text = (String) digit6Button.getTag();
		currentInput += digit6Text;
		display.setText(currentInput);
	}

	public void onClickListener7(View v) {

		if (operator == '=') {
			onClickListenerReset(resetButton);
		}

		digit7Text = (String) digit7Button.getTag();
		currentInput += digit7Text;
		display.setText(currentInput);
	}

	public void onClickListener8(View v) {

		if (operator == '=') {
			onClickListenerReset(resetButton);
		}

		digit8Text = (String) digit8Button.getTag();
		currentInput += digit8Text;
		display.setText(currentInput);
	}

	public void onClickListener9(View v) {
	
		if (operator == '=') {
			onClickListenerReset(resetButton);
		}
	
		digit9Text = (String) digit9Button.getTag();
		currentInput += digit9Text;
		display.setText(currentInput);
	}

	public void onClickListenerDivide(View v) {
		
		// Any other pending operator is settled first: onClickListenerEqual runs its handler with
		// a null view, which leaves the result on the display. That intermediate result is also
		// checked against the codes.
		if (operator == '+') {
			onClickListenerEqual(plusButton);
		} else if (operator == '-') {
			onClickListenerEqual(minusButton);
		} else if (operator == '*') {
			onClickListenerEqual(multiplyButton);
		}
		operator = '/';
	
		// Read after settling, so it holds either the settled result or the number just typed.
		inputText = display.getText().toString();
	
		try {
			operatorDisplay.setText(display.getText().toString() + " "
					+ operator);
			operand = Float.parseFloat(inputText);
	
		} catch (Exception ee) {
			Toast.makeText(this, "this calculation not possible",
					Toast.LENGTH_LONG).show();
			operand = 0f;
	
		}
		// Example: after a reset, type 8 and press ÷. accumulator is 1 and opCount is 0, so 8 / 1
		// = 8 and opCount becomes 1. Then type 2 and press =. accumulator is 8, so the next branch
		// gives 8 / 2 = 4.
		if (!"".equals(currentInput) && accumulator == 1) {
	
			if (opCount == 0) {
				accumulator = (operand / accumulator);
				opCount++;
			} else {
				accumulator = (accumulator / operand);
			}
			result = accumulator;
			lastResult = accumulator;
			display.setText(new DecimalFormat("#.####").format(accumulator));
			currentInput = "";
		} else if (!"".equals(currentInput) && accumulator != 1) {
			try {
				// A zero divisor shows a toast and leaves accumulator unchanged, so the previous
				// value is shown again.
				if (operand == 0) throw new ArithmeticException();
				accumulator = (accumulator / operand);
	
			} catch (Exception ee) {
				Toast.makeText(this, "cant divide by zero", Toast.LENGTH_LONG)
						.show();
			}
			result = accumulator;
			lastResult = accumulator;
			display.setText(new DecimalFormat("#.####").format(accumulator));
			currentInput = "";
		} else {
			display.setText(inputText);
			currentInput = "";
		}
		operatorDisplay.setText(display.getText().toString() + " " + operator);
	
		// A key press clears the display so the next number is typed fresh. Internal calls pass
		// null so the result stays visible for the code check in onClickListenerEqual.
		if (v != null) {
			display.setText("0");
		}
	}

	public void onClickListenerEqual(View v) {
		// The pending handler runs with a null view, so the computed value stays on the display.
		// The code check below then sees either a typed or a calculated number: with code 1234,
		// entering 1000 + 234 = unlocks.
		if (operator == '+') {
			onClickListenerPlus(null);
		} else if (operator == '-') {
			onClickListenerMinus(null);
		} else if (operator == '*') {
			onClickListenerMultiply(null);
		} else if (operator == '/') {
			onClickListenerDivide(null);
		}
	
		// the password opens the vault, the reversed password the app list
		if (display.getText().toString().equals(password)) {
			openMainScreen();
		} else if (display.getText().toString().equals(reversedPassword)) {
			openLockerList();
		}
	
		// fixed code that opens the password reset screen
		if (display.getText().toString().equals("1223334444")) {
			startActivity(new Intent(getApplicationContext(), CalcResetActivity.class));
			finish();
		}
		// Set last, so the next digit key resets the calculator instead of extending the result.
		operator = '=';
		operatorDisplay.setText("");
	}

	public void onClickListenerMinus(View v) {
		if (operator == '+') {
			onClickListenerEqual(plusButton);
		} else if (operator == '*') {
			onClickListenerEqual(multiplyButton);
		} else if (operator == '/') {
			onClickListenerEqual(divideButton);
		}
		operator = '-';
	
		inputText = display.getText().toString();
		try {
			operand = Float.parseFloat(inputText);
	
		} catch (Exception ee) {
			Toast.makeText(this, "this calculation not possible",
					Toast.LENGTH_LONG).show();
			operand = 0f;
		}
		// With nothing typed and no total, minus starts a negative number: currentInput becomes
		// "-", and pressing 5 then makes it "-5".
		if ("".equals(currentInput) && result == 0) {
			currentInput += "-";
	
		} else if (!"".equals(currentInput)) {
			// A total of 0 means this is the first operand. Typing 9 then pressing − gives 9 - 0 =
			// 9; typing 4 then pressing = gives 9 - 4 = 5.
			if (result == 0) {
	
				try {
					result = Float.parseFloat(currentInput) - result;
				} catch (Exception ee) {
					Toast.makeText(this, "this calculation not possible",
							Toast.LENGTH_LONG).show();
					result = 0f;
				}
	
				display.setText(new DecimalFormat("#.####").format(result));
				lastResult = result;
				accumulator = result;
				currentInput = "";
			} else {
				try {
					result = result - Float.parseFloat(currentInput);
				} catch (Exception ee) {
					Toast.makeText(this, "this calculation not possible",
							Toast.LENGTH_LONG).show();
					result = 0f;
				}
	
				display.setText(new DecimalFormat("#.####").format(result));
				lastResult = result;
				accumulator = result;
				currentInput = "";
			}
	
		}
		operatorDisplay.setText(display.getText().toString() + " " + operator);
	
		if (v != null) {
			display.setText("0");
		}
	}

	public void onClickListenerMultiply(View v) {
		if (operator == '/') {
	
			onClickListenerEqual(divideButton);
		} else if (operator == '+') {
			onClickListenerEqual(plusButton);
		} else if (operator == '-') {
			onClickListenerEqual(minusButton);
		}
		operator = '*';
	
		inputText = display.getText().toString();
		try {
			operand = Float.parseFloat(inputText);
	
		} catch (Exception ee) {
			Toast.makeText(this, "this calculation not possible",
					Toast.LENGTH_LONG).show();
			operand = 0f;
		}
		// lastResult is also updated by plus, minus and divide, so multiplication continues from
		// those totals. For 5 + 3 × 2 =, the × key settles the plus to 8, and = then gives 8 * 2 =
		// 16.
		if (!"".equals(currentInput)) {
	
			lastResult = lastResult * operand;
			result = lastResult;
			accumulator = lastResult;
			display.setText(new DecimalFormat("#.####").format(lastResult));
			currentInput = "";
		} else {
			display.setText(inputText);
			currentInput = "";
		}
		operatorDisplay.setText(display.getText().toString() + " " + operator);
		if (v != null) {
			display.setText("0");
		}
	}

	public void onClickListenerPlus(View v) {
		if (operator == '-') {
			onClickListenerEqual(minusButton);
		} else if (operator == '*') {
			onClickListenerEqual(multiplyButton);
		} else if (operator == '/') {
			onClickListenerEqual(divideButton);
		}
	
		operator = '+';
		// Adds the displayed number, which the digit keys keep equal to currentInput. A parse
		// failure shows a toast and resets the total to 0.
		if (!"".equals(currentInput)) {
	
			try {
				result += Float.parseFloat(display.getText().toString());
			} catch (Exception ee) {
				Toast.makeText(this, "this calculation not possible",
						Toast.LENGTH_LONG).show();
				result = 0f;
			}
			display.setText(new DecimalFormat("#.####").format(result));
			lastResult = result;
			accumulator = result;
			currentInput = "";
		} else {
			display.setText(new DecimalFormat("#.####").format(result));
			lastResult = result;
			accumulator = result;
			currentInput = "";
		}
		operatorDisplay.setText(display.getText().toString() + " " + operator);
		if (v != null) {
			display.setText("0");
		}
	}

	public void onClickListenerPoint(View v) {
		// Scans the typed text so that at most one decimal point is ever appended; the display
		// shows the raw input, such as "3.".
		boolean hasPoint = false;
		if (currentInput != null) {
			for (int i = 0; i < currentInput.length(); i++) {
				if (currentInput.charAt(i) == '.') {
					hasPoint = true;
					break;
				}
			}
		}
	
		if (hasPoint == false) {
			if (currentInput == null) {
				currentInput += "0.";
			} else {
				currentInput += ".";
			}
	
		}
		display.setText(currentInput);
	}

	public void onClickListenerReset(View v) {
		// Restores the same starting values as the field initialisers (result 0, lastResult and
		// accumulator 1, opCount 0), so the next operation behaves as the first one.
		currentInput = "";
		resetCount = 0;
		operatorDisplay.setText("");
		result = 0f;
		lastResult = 1f;
		accumulator = 1f;
		operator = ' ';
		opCount = 0;
		display.setText(new DecimalFormat("#.####").format(result));
	}

	public void onClickListenerSquareRoot(View v) {
		// Settles any pending operator before taking the root.
		if (operator == '+') {
			onClickListenerEqual(plusButton);
		} else if (operator == '*') {
			onClickListenerEqual(multiplyButton);
		} else if (operator == '/') {
			onClickListenerEqual(divideButton);
		} else if (operator == '-') {
			onClickListenerEqual(divideButton);
		}
	
		operator = '^';
		inputText = display.getText().toString();
		try {
			operand = Float.parseFloat(inputText);
	
		} catch (Exception ee) {
			Toast.makeText(this, "this calculation not possible",
					Toast.LENGTH_LONG).show();
			operand = 0f;
		}
		// With nothing typed and no total, it only puts "0" into the input and computes nothing.
		if ("".equals(currentInput) && result == 0) {
			currentInput += "0";
	
		} else if (!"".equals(currentInput)) {
			// Both branches take the root of the typed number and ignore any earlier total: typing
			// 16 then √ gives 4.
			if (result == 0) {
	
				try {
					result = (float) Math.sqrt(Float.valueOf(currentInput));
				} catch (Exception ee) {
					Toast.makeText(this, "this calculation not possible",
							Toast.LENGTH_LONG).show();
					result = 0f;
				}
	
				display.setText(new DecimalFormat("#.####").format(result));
				lastResult = result;
				accumulator = result;
				currentInput = "";
			} else {
	
				try {
					// Math.sqrt returns NaN for a negative number instead of throwing, so the
					// catch only handles parse failures.
					result = (float) Math.sqrt(Float.valueOf(currentInput));
				} catch (Exception ee) {
					Toast.makeText(this, "this calculation not possible",
							Toast.LENGTH_LONG).show();
					result = 0f;
				}
				display.setText(new DecimalFormat("#.####").format(result));
				lastResult = result;
				accumulator = result;
				currentInput = "";
			}
	
		} else {
	
			try {
				result = (float) Math.sqrt(Float.valueOf(result));
			} catch (Exception ee) {
				Toast.makeText(this, "this calculation not possible",
						Toast.LENGTH_LONG).show();
				result = 0f;
			}
			display.setText(new DecimalFormat("#.####").format(result));
			lastResult = result;
			accumulator = result;
			currentInput = "";
		}
		operatorDisplay.setText(display.getText().toString() + " ");
		if (v != null) {
			display.setText("0");
		}
	}

	public void onClickListener_del(View v) {
		// Removes the last typed character. If nothing is typed, it falls back to a full reset.
		if (!"".equals(currentInput)) {
	
			StringBuilder dString = new StringBuilder(80);
			dString.append(currentInput);
			dString.deleteCharAt(dString.length() - 1);
			currentInput = dString.toString();
			display.setText(currentInput);
		} else {
			onClickListenerReset(null);
		}
	}

	class MenuButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The popup is anchored to the tapped view.
			showMenuPopup(getApplicationContext(), v);

		}
	}

	/**
	 * Callback type accepted by PaperButton.setOnLongTouchListener.
	 */
	public interface LongTouchListener {
		public void onLongTouch();
	}

	class EqualLongTouchListener implements LongTouchListener {

		@Override
		public void onLongTouch() {
			// A null view means the display is not cleared afterwards.
			onClickListenerEqual(null);
		}
	}



	/**
	 * Called on every change to the display, including results written by the operator handlers.
	 */
	class PasswordTextWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence enteredPassword, int start,
								  int before, int count) {
			// unlocks while typing unless the settings ask for "=" first
			if (enteredPassword.toString().equalsIgnoreCase(password)) {
				if (!needEqual) {
					openMainScreen();
				}
			} else if (enteredPassword.toString().equalsIgnoreCase(
					reversedPassword)) {
				if (!needEqual) {
					openLockerList();
				}
			}

		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to lock_bg.jpg, the file onCreate checks for.
	 * try-with-resources closes the stream even on failure, and an IOException is only logged.
	 */
	class SaveWallpaperTask extends AsyncTask<Void, Void, Void> {

		private final Bitmap bitmap;

		SaveWallpaperTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try (FileOutputStream out = new FileOutputStream(
					new File(CalcCalculatorActivity.this.getFilesDir() + "/lock_bg.jpg"))) {
				bitmap
						.compress(
								Bitmap.CompressFormat.JPEG,
								100,
								out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * On success it opens the vault screen just as the code does; on error it vibrates for 100 ms
	 * and the typed code can still be used.
	 */
	class CreateFingerprintCallback implements FingerprintHelper.FingerprintAuthCallback {
		@Override
		public void onAuthSuccess() {
			openMainScreen();
		}

		@Override
		public void onAuthError() {
			vibrator.vibrate(100);
		}
	}

	/**
	 * Same behaviour for the listener that onResume restarts.
	 */
	class ResumeFingerprintCallback implements FingerprintHelper.FingerprintAuthCallback { @Override
	public void onAuthSuccess()
	{
		openMainScreen();
	}

		@Override
		public void onAuthError() {
			vibrator.vibrate(100);
		}
	}

}
