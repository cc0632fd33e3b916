package harry.applock.calculatorvault;

import android.view.View;

// SKELETON: to be written
class RateUsClickListener implements View.OnClickListener {
	final CalcCalculatorActivity activity;

	RateUsClickListener(CalcCalculatorActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
	}
}
