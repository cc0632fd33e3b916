package harry.applock.lockpattern;

import harry.applock.calculatorvault.FingerprintHelper.FingerprintAuthCallback;

class LockPatternStateListener implements FingerprintAuthCallback {
	final CalcLockPatternActivity activity;

	LockPatternStateListener(CalcLockPatternActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		this.activity.unlock();
	}

	@Override
	public void onFailure() {
	}
}
