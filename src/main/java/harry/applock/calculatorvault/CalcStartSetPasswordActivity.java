package harry.applock.calculatorvault;

import android.app.Activity;

// SKELETON: to be written
public class CalcStartSetPasswordActivity extends Activity {
}
