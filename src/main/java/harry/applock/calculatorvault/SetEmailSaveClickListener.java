/*
 * Checks and stores the recovery email address when the save button is tapped.
 */
package harry.applock.calculatorvault;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

class SetEmailSaveClickListener implements View.OnClickListener {
	final CalcSetEmailActivity activity;

	SetEmailSaveClickListener(CalcSetEmailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String mail = this.activity.emailInput.getText().toString().trim();
		// The trimmed input must be non-empty and pass isValidEmail. It is then committed under
		// "regEmail", RESULT_OK is returned and the activity closes. Otherwise a toast is shown
		// and the screen stays open.
		if (mail.length() >= 1 && this.activity.isValidEmail(mail)) {
			this.activity.editor.putString("regEmail", mail);
			this.activity.editor.commit();
			this.activity.setResult(Activity.RESULT_OK);
			this.activity.finish();
		} else {
			Toast.makeText(this.activity.getApplicationContext(), "Please enter valid mail address", Toast.LENGTH_LONG).show();
		}

	}
}
