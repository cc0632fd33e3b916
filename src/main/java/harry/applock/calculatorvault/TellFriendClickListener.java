package harry.applock.calculatorvault;

import android.view.View;

// SKELETON: to be written
class TellFriendClickListener implements View.OnClickListener {
	final CalcCalculatorActivity activity;

	TellFriendClickListener(CalcCalculatorActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
	}
}
