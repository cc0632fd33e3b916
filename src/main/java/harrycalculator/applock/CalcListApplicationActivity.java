package harrycalculator.applock;

import android.app.Activity;

// SKELETON: to be written
public class CalcListApplicationActivity extends Activity {
}
