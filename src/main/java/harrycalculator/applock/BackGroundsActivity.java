/*
 * Lets the user pick a lock-screen background from the images under the "bg" asset folder. Each
 * one is shown as a 180x320 thumbnail, and its asset path is kept in the view tag. A tap reloads
 * that asset at full screen size, saves it as lock_bg.jpg in the files dir, and closes the screen.
 */
package harrycalculator.applock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import harry.applock.calculatorvault.R;

import java.io.FileOutputStream;
import java.io.IOException;

public class BackGroundsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backgrounds);
		LinearLayout backgroundList = findViewById(R.id.backgroundList);
		String[] names;
		try {
			names = getAssets().list("bg");
		} catch (IOException e) {
			// If the folder can't be listed, the screen shows no choices.
			names = new String[0];
		}
		for (String name : names) {
			ImageView image = new ImageView(this);
			image.setImageBitmap(AppUtils.loadAssetBitmap(this, "bg/" + name, 180, 320));
			image.setPadding(8, 8, 8, 8);
			// The click listener reads this tag to know which asset to load at full size.
			image.setTag("bg/" + name);
			image.setOnClickListener(new BackgroundClickListener());
			backgroundList.addView(image);
		}
	}

	class BackgroundClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			Bitmap bitmap = AppUtils.loadAssetBitmap(BackGroundsActivity.this, (String) v.getTag(),
					metrics.widthPixels, metrics.heightPixels);
			// The file is overwritten on every pick. A failed write is ignored, and the screen
			// still finishes.
			try (FileOutputStream out = new FileOutputStream(getFilesDir() + "/lock_bg.jpg")) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (IOException e) {
			}
			// The OK result is set only when the caller passed fromLock; otherwise the result is
			// left as it is.
			if (getIntent().getBooleanExtra("fromLock", false)) {
				setResult(RESULT_OK);
			}
			finish();
		}
	}
}
