/*
 * Forwards the back button's click to the privacy-policy activity's onBackPressed.
 */
package harry.applock.calculatorvault;

import android.view.View;

class PrivacyBackClickListener implements View.OnClickListener {
	final CalcPrivacyPolicyActivity activity;

	PrivacyBackClickListener(CalcPrivacyPolicyActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.onBackPressed();
	}
}
