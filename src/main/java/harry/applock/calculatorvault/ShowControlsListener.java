/*
 * Showing the bars in onAnimationStart, not onAnimationEnd, makes the fade play on views that are
 * already visible; end and repeat do nothing.
 */
package harry.applock.calculatorvault;

import android.view.View;
import android.view.animation.Animation;

// The fade-in of the bars: they show again as it starts
class ShowControlsListener implements Animation.AnimationListener {
	final CalcViewImageActivity activity;

	ShowControlsListener(CalcViewImageActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		activity.topBar.setVisibility(View.VISIBLE);
		activity.bottomBar.setVisibility(View.VISIBLE);
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
