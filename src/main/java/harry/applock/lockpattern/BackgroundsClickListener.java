/*
 * Opens BackGroundsActivity from the lock screen, marking the launch with the extra "fromLock".
 */
package harry.applock.lockpattern;

import android.content.Intent;
import android.view.View;

import harrycalculator.applock.BackGroundsActivity;

class BackgroundsClickListener implements View.OnClickListener {
	final CalcLockPatternActivity activity;

	BackgroundsClickListener(CalcLockPatternActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(this.activity.getApplicationContext(), BackGroundsActivity.class);
		intent.putExtra("fromLock", true);
		// The chosen result comes back through the lock activity's onActivityResult under request
		// code 999.
		this.activity.startActivityForResult(intent, 999);
	}
}
