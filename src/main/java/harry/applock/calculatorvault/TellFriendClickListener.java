/*
 * Closes the calculator's popup menu first, then calls the activity's shareApp.
 */
package harry.applock.calculatorvault;

import android.view.View;

class TellFriendClickListener implements View.OnClickListener {
	final CalcCalculatorActivity activity;

	TellFriendClickListener(CalcCalculatorActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.popupWindow.dismiss();
		this.activity.shareApp();
	}
}
