/*
 * Wraps one fingerprint scan. startAuth stores the callback and starts authentication with a fresh
 * CancellationSignal, and the platform reports back through the overridden methods, which all
 * reduce to success or error. stopListening cancels the scan but keeps the signal, so a caller can
 * still see a scan was started; reset also drops it.
 */
package harry.applock.calculatorvault;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {
	public CancellationSignal cancellationSignal;
	private FingerprintAuthCallback callback;

	public FingerprintHelper(Context context) {
	}

	public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject,
			FingerprintAuthCallback callback) {
		this.callback = callback;
		cancellationSignal = new CancellationSignal();
		manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
	}

	public void stopListening() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
		}
	}

	public void reset() {
		stopListening();
		cancellationSignal = null;
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		callback.onAuthSuccess();
	}

	@Override
	public void onAuthenticationFailed() {
		// A finger that is not recognised is reported the same as a hard error.
		callback.onAuthError();
	}

	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString) {
		callback.onAuthError();
	}

	public interface FingerprintAuthCallback {
		void onAuthSuccess();

		void onAuthError();
	}
}
