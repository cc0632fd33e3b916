/*
 * Sets the activity's action layout to GONE once its hide animation ends, so the view stays
 * visible while the animation runs.
 */
package harry.applock.calculatorvault;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimListener implements Animation.AnimationListener {
	final CalcMainActivity activity;

	HideViewAnimListener(CalcMainActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		this.activity.actionLayout.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
