/*
 * Lets the user choose which launchable apps are locked. The screen lists every app with a
 * launcher activity except this one, with a check box for each, and marks the ones already saved
 * under "lockedApps". Each tap saves the whole checked set again. Opening the screen also starts
 * the polling lock service. If no "pattern" is stored, it first opens pattern setup, and it closes
 * when setup does not succeed.
 */
package harrycalculator.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import harry.applock.calculatorvault.R;
import harry.applock.lockpattern.CalcLockPatternActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CalcListApplicationActivity extends Activity {
	SharedPreferences prefs;
	ListView appList;
	/**
	 * These entries line up with the adapter's labels, so list position i is the package
	 * packages.get(i).
	 */
	final ArrayList<String> packages = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setContentView(R.layout.activity_app_list);
		appList = findViewById(R.id.appList);

		PackageManager packageManager = getPackageManager();
		ArrayList<String> labels = new ArrayList<>();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
			String packageName = info.activityInfo.packageName;
			// An app with several launcher activities shows up once per activity in the query. The
			// contains check keeps only its first entry, so positions stay aligned with the
			// labels.
			if (!packageName.equals(getPackageName()) && !packages.contains(packageName)) {
				packages.add(packageName);
				labels.add(info.loadLabel(packageManager).toString());
			}
		}
		appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
		appList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		Set<String> checked = prefs.getStringSet("lockedApps", new HashSet<>());
		for (int i = 0; i < packages.size(); i++) {
			// Restores the saved choices by position. A saved package that is no longer installed
			// simply matches no row.
			appList.setItemChecked(i, checked.contains(packages.get(i)));
		}
		appList.setOnItemClickListener(new AppClickListener());

		startService(new Intent(this, MyAppLockService.class));
		if (prefs.getString("pattern", null) == null) {
			// Request code 1 is not checked in onActivityResult; any result that comes back goes
			// through the same test.
			startActivityForResult(new Intent(this, CalcLockPatternActivity.class).putExtra("isSetupMode", true), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, including Back on the setup screen, closes the list, so apps
		// can't be chosen before a pattern exists.
		if (resultCode != RESULT_OK) {
			finish();
		}
	}

	class AppClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Builds the set again from every row instead of toggling the tapped one. This way the
			// saved set always matches what is on screen.
			HashSet<String> checked = new HashSet<>();
			for (int i = 0; i < packages.size(); i++) {
				if (appList.isItemChecked(i)) {
					checked.add(packages.get(i));
				}
			}
			// commit writes at once, so the services see the new set on their next check after the
			// refill.
			prefs.edit().putStringSet("lockedApps", checked).commit();
		}
	}
}
