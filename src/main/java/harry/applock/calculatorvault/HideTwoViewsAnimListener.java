/*
 * When the hide animation ends, sets both the menu overlay and the menu layout to GONE so neither
 * takes up layout space; the start and repeat events are ignored.
 */
package harry.applock.calculatorvault;

import android.view.View;
import android.view.animation.Animation;

class HideTwoViewsAnimListener implements Animation.AnimationListener {
	final CalcMainActivity activity;

	HideTwoViewsAnimListener(CalcMainActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		this.activity.menuOverlay.setVisibility(View.GONE);
		this.activity.menuLayout.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
