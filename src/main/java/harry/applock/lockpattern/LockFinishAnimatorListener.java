/*
 * Finishes the lock activity after its closing animation, whether the animation ends or is
 * cancelled. In both cases it hides the lock layout, removes the locked package from the list of
 * the service in use, and finishes with no transition animation.
 */
package harry.applock.lockpattern;

import android.animation.Animator;
import android.view.View;

import harrycalculator.applock.MyAppLockService;
import harrycalculator.applock.WindowChangeDetectingService;

class LockFinishAnimatorListener implements Animator.AnimatorListener {
	final CalcLockPatternActivity activity;

	LockFinishAnimatorListener(CalcLockPatternActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animator animation) {
	}

	public void onAnimationRepeat(Animator animation) {
	}

	public void onAnimationEnd(Animator animation) {
		this.activity.lockLayout.setVisibility(View.GONE);
		// Removal happens only for another app's lock outside setup mode. It uses
		// WindowChangeDetectingService when useAccessibility is set, otherwise MyAppLockService if
		// both its instance and its list exist.
		if (!this.activity.isOwnApp && !this.activity.isSetupMode) {
			if (this.activity.useAccessibility) {
				WindowChangeDetectingService.lockedPackages.remove(this.activity.lockedPackage);
			} else if (MyAppLockService.instance != null && MyAppLockService.lockedPackages != null) {
				MyAppLockService.lockedPackages.remove(this.activity.lockedPackage);
			}
		}

		this.activity.finish();
		// Both transition animations are zero because the lock layout has already been hidden by
		// this point.
		this.activity.overridePendingTransition(0, 0);
	}

	public void onAnimationCancel(Animator animation) {
		this.activity.lockLayout.setVisibility(View.GONE);
		// Here the accessibility branch removes the package without the isOwnApp and isSetupMode
		// checks that onAnimationEnd applies; only the MyAppLockService branch checks them.
		if (this.activity.useAccessibility) {
			WindowChangeDetectingService.lockedPackages.remove(this.activity.lockedPackage);
		} else if (MyAppLockService.instance != null && MyAppLockService.lockedPackages != null && !this.activity.isOwnApp && !this.activity.isSetupMode) {
			MyAppLockService.lockedPackages.remove(this.activity.lockedPackage);
		}

		this.activity.finish();
		this.activity.overridePendingTransition(0, 0);
	}
}
