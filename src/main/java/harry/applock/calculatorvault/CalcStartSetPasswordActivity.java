/*
 * Sets the calculator password. After two checks it stores the password as "mpass" and returns it
 * to the caller in the extra "pass" with RESULT_OK.
 */
package harry.applock.calculatorvault;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class CalcStartSetPasswordActivity extends Activity {
	EditText passwordInput;
	EditText confirmInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		passwordInput = (EditText) findViewById(R.id.etPassword);
		confirmInput = (EditText) findViewById(R.id.etConfirm);
	}

	public void onClickSave(View v) {
		String pass = passwordInput.getText().toString();
		// Only the length is tested, and first, so "123" is refused as too short even when both
		// fields match, and "1234" passes when the confirm field matches.
		if (pass.length() != 4) {
			Toast.makeText(this, "The password needs 4 digits", Toast.LENGTH_SHORT).show();
		} else if (!pass.equals(confirmInput.getText().toString())) {
			Toast.makeText(this, "The passwords do not match", Toast.LENGTH_SHORT).show();
		} else {
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
					.putString("mpass", pass).commit();
			setResult(RESULT_OK, new Intent().putExtra("pass", pass));
			finish();
		}
	}
}
