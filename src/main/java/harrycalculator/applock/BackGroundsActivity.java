package harrycalculator.applock;

import android.app.Activity;

// SKELETON: to be written
public class BackGroundsActivity extends Activity {
}
