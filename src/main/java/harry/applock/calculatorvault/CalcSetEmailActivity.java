/*
 * Edits the recovery email that CalcResetActivity checks. The field starts with the saved
 * "regEmail", or empty when there is none. Back and Save are handled by separate listener classes
 * that get this activity, with its editor and isValidEmail.
 */
package harry.applock.calculatorvault;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.widget.EditText;

public class CalcSetEmailActivity extends Activity {
	EditText emailInput;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_email);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		emailInput = (EditText) findViewById(R.id.emailInput);
		emailInput.setText(prefs.getString("regEmail", ""));
		findViewById(R.id.btnBack).setOnClickListener(new SetEmailBackClickListener(this));
		findViewById(R.id.btnSave).setOnClickListener(new SetEmailSaveClickListener(this));
	}

	/**
	 * Matches the platform email pattern against the whole string, so surrounding spaces make it
	 * fail.
	 */
	boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
