package harry.applock.calculatorvault;

import android.view.animation.Animation;

// SKELETON: to be written
class ShowControlsListener implements Animation.AnimationListener {
	final CalcViewImageActivity activity;

	ShowControlsListener(CalcViewImageActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
