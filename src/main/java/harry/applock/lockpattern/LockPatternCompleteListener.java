/*
 * Fingerprint callback that unlocks the lock activity on success and does nothing on an error.
 */
package harry.applock.lockpattern;

import harry.applock.calculatorvault.FingerprintHelper.FingerprintAuthCallback;

class LockPatternCompleteListener implements FingerprintAuthCallback {
	final CalcLockPatternActivity activity;

	LockPatternCompleteListener(CalcLockPatternActivity activity) {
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
