/*
 * Shows the privacy policy page named by a string resource in a WebView, with a progress dialog up
 * before loading starts. The dialog field is public, and the activity is handed to
 * PrivacyWebViewClient; the back button has its own listener class.
 */
package harry.applock.calculatorvault;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

public class CalcPrivacyPolicyActivity extends Activity {
	public ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		findViewById(R.id.btnBack).setOnClickListener(new PrivacyBackClickListener(this));
		progressDialog = ProgressDialog.show(this, null, "Loading...");
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new PrivacyWebViewClient(this, this));
		webView.loadUrl(getString(R.string.privacy_policy_url));
	}
}
