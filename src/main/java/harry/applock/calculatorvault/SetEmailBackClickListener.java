/*
 * Forwards the back button's click to the set-email activity's onBackPressed.
 */
package harry.applock.calculatorvault;

import android.view.View;

class SetEmailBackClickListener implements View.OnClickListener {
	final CalcSetEmailActivity activity;

	SetEmailBackClickListener(CalcSetEmailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.onBackPressed();
	}
}
