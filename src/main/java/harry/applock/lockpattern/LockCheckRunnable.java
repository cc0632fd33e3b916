/*
 * Closes the lock screen by calling the activity's fade-out-and-finish.
 */
package harry.applock.lockpattern;

import harry.applock.calculatorvault.R;

import harrycalculator.applock.MyAppLockService;
import harrycalculator.applock.WindowChangeDetectingService;

class LockCheckRunnable implements Runnable {
	final CalcLockPatternActivity activity;

	LockCheckRunnable(CalcLockPatternActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			CalcLockPatternActivity.fadeOutAndFinish(this.activity, this.activity.lockLayout);
		} catch (Exception e) {
			if (!this.activity.isOwnApp && !this.activity.isSetupMode) {
				if (this.activity.useAccessibility) {
					WindowChangeDetectingService.lockedPackages.remove(this.activity.lockedPackage);
				} else if (MyAppLockService.instance != null && MyAppLockService.lockedPackages != null) {
					MyAppLockService.lockedPackages.remove(this.activity.lockedPackage);
				}
			}

			this.activity.finish();
			this.activity.overridePendingTransition(0, R.anim.lock_fade_out);
		}

	}
}
