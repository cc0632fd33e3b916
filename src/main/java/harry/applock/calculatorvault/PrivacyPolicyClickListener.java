/*
 * Popup menu handler for the calculator: it closes the activity's popupWindow, then opens the
 * privacy policy screen.
 */
package harry.applock.calculatorvault;

import android.content.Intent;
import android.view.View;

class PrivacyPolicyClickListener implements View.OnClickListener {
	final CalcCalculatorActivity activity;

	PrivacyPolicyClickListener(CalcCalculatorActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.popupWindow.dismiss();
		this.activity.startActivity(new Intent(this.activity, CalcPrivacyPolicyActivity.class));
	}
}
