package harry.applock.calculatorvault;

import android.view.View;

// SKELETON: to be written
class PrivacyPolicyClickListener implements View.OnClickListener {
	final CalcCalculatorActivity activity;

	PrivacyPolicyClickListener(CalcCalculatorActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
	}
}
