/*
 * Serves the privacy-policy page's WebView: it closes the activity's progress dialog when a page
 * finishes loading and shows load errors as toasts.
 */
package harry.applock.calculatorvault;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PrivacyWebViewClient extends WebViewClient {
	final CalcPrivacyPolicyActivity policyActivity;
	private final Activity hostActivity;

	PrivacyWebViewClient(CalcPrivacyPolicyActivity policyActivity, Activity activity) {
		this.policyActivity = policyActivity;
		this.hostActivity = activity;
	}

	public void onPageFinished(WebView view, String url) {
		this.policyActivity.progressDialog.dismiss();
		super.onPageFinished(view, url);
	}

	/**
	 * The error description given by WebView is shown as a short toast on the host activity.
	 */
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(this.hostActivity, description, Toast.LENGTH_SHORT).show();
	}
}
