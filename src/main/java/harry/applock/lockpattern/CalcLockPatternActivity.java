package harry.applock.lockpattern;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

// SKELETON: to be written
public class CalcLockPatternActivity extends Activity {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	View lockLayout;
	boolean isOwnApp, isSetupMode, useAccessibility, allowSound;
	String lockedPackage;

	static void access$200(CalcLockPatternActivity activity, View view) {
	}

	void unlock() {
	}

	void capturePhoto() {
	}
}
