package android.support.v4.app;

import android.app.Activity;

// Stands in for the support library's FragmentActivity: the image loader names it in an overload of Glide.with, nothing here uses it
public class FragmentActivity extends Activity {
}
