/*
 * Fingerprint callback that calls the activity's unlock on success and ignores errors.
 */
package harry.applock.lockpattern;

import harry.applock.calculatorvault.FingerprintHelper.FingerprintAuthCallback;

class LockPatternStateListener implements FingerprintAuthCallback {
	final CalcLockPatternActivity activity;

	LockPatternStateListener(CalcLockPatternActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAuthSuccess() {
		this.activity.unlock();
	}

	@Override
	public void onAuthError() {
	}
}
