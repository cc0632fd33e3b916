/*
 * Handles taps on the fake lock screen.
 */
package harry.applock.lockpattern;

import android.view.View;
import android.widget.Toast;

class FakeHintClickListener implements View.OnClickListener {
	final CalcLockPatternActivity activity;

	FakeHintClickListener(CalcLockPatternActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The first tap ever shows the swipe hint and stores isFirstFake as false. Every later tap
		// acts as back.
		if (this.activity.prefs.getBoolean("isFirstFake", true)) {
			Toast.makeText(this.activity.getApplicationContext(), "Swipe from left to right on button.", Toast.LENGTH_SHORT).show();
			this.activity.editor.putBoolean("isFirstFake", false);
			this.activity.editor.commit();
		} else {
			this.activity.onBackPressed();
		}

	}
}
