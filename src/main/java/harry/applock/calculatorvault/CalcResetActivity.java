package harry.applock.calculatorvault;

import android.app.Activity;

// SKELETON: to be written
public class CalcResetActivity extends Activity {
}
