/*
 * Recovers a forgotten password. If the typed email matches the saved "regEmail", it marks the app
 * as first-run again, opens the calculator and closes itself. onClickReset is public and takes a
 * View, the form a layout's onClick attribute calls.
 */
package harry.applock.calculatorvault;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class CalcResetActivity extends Activity {
	EditText emailInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		emailInput = (EditText) findViewById(R.id.etEmail);
	}

	public void onClickReset(View v) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String regEmail = prefs.getString("regEmail", null);
		// The comparison ignores case and spaces around the input; with no saved email, every
		// input fails.
		if (regEmail != null && regEmail.equalsIgnoreCase(emailInput.getText().toString().trim())) {
			// the calculator then asks for a new password as on the first start
			prefs.edit().putBoolean("isFirstTime", true).commit();
			startActivity(new Intent(this, CalcCalculatorActivity.class));
			finish();
		} else {
			Toast.makeText(this, regEmail == null ? "No recovery email was set"
					: "This is not the recovery email", Toast.LENGTH_LONG).show();
		}
	}
}
