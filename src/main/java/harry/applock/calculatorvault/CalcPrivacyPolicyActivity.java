package harry.applock.calculatorvault;

import android.app.Activity;

// SKELETON: to be written
public class CalcPrivacyPolicyActivity extends Activity {
	public android.app.ProgressDialog progressDialog;
}
