package harry.applock.calculatorvault;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

// SKELETON: to be written
public class CalcSetEmailActivity extends Activity {
	EditText emailInput;
	SharedPreferences.Editor editor;

	boolean isValidEmail(String email) {
		return false;
	}
}
