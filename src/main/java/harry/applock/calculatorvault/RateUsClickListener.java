/*
 * Closes the calculator's popup menu, then calls the activity's rateApp.
 */
package harry.applock.calculatorvault;

import android.view.View;

class RateUsClickListener implements View.OnClickListener {
	final CalcCalculatorActivity activity;

	RateUsClickListener(CalcCalculatorActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.popupWindow.dismiss();
		this.activity.rateApp();
	}
}
