/*
 * Runs the app's launcher activity under Robolectric with native graphics and dumps its screen.
 * start installs the in-memory keystore provider before anything runs, so app code asking for
 * "AndroidKeyStore" finds one. It removes the provider in a finally block, which also empties the
 * provider's shared key map so later tests start without keys.
 */
package harry.applock.calculatorvault;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

// The host's part: starts the launcher activity as the device would, prints its texts, saves a screenshot.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		keystore.AndroidKeyStoreProvider.install();
		try {
			show();
		} finally {
			keystore.AndroidKeyStoreProvider.remove();
		}
	}

	private void show() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// Takes the first activity that answers the launcher intent; if none does, the empty list
		// throws IndexOutOfBoundsException here.
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		View decor = activity.getWindow().getDecorView();
		printTexts(decor);
		// The size comes from the decor view once setup has laid it out; a zero width or height
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist
		// or the stream throws.
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view) {
		// Visible TextViews print and hidden ones are skipped; groups are walked depth-first in
		// child order.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
