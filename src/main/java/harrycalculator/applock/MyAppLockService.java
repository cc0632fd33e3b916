/*
 * Polls every 500 ms for the app in front, using usage stats, and applies the shared lock rule in
 * onForeground. The static lockedPackages list is the state: a package in it still needs
 * unlocking. The list is filled again from preferences each time some other app comes to the
 * front. The accessibility service applies the same rule to its own list.
 */
package harrycalculator.applock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import harry.applock.lockpattern.CalcLockPatternActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class MyAppLockService extends Service {
	/**
	 * Set while the service exists and cleared in onDestroy.
	 */
	public static MyAppLockService instance;
	public static ArrayList<String> lockedPackages = new ArrayList<>();
	/**
	 * Created when the service is constructed, so the checks run on the thread that created it.
	 */
	final Handler handler = new Handler();
	final Runnable checkRunnable = new ForegroundCheckRunnable();

	// the rule of both services: a locked app in front gets the lock screen,
	// any other app in front (not this one) locks all checked apps but itself again
	static void onForeground(Context context, String foreground, ArrayList<String> locked, boolean accessibility) {
		// A null package, for example from an event without one, leaves both the list and the
		// screen unchanged.
		if (foreground == null) {
			return;
		}
		if (locked.contains(foreground)) {
			// NEW_TASK is required to start an activity from a service context. Because this
			// branch leaves the list unchanged, every later check with the same app in front
			// repeats the start.
			context.startActivity(new Intent(context, CalcLockPatternActivity.class)
					.putExtra("lockedPackage", foreground).putExtra("useAccessibility", accessibility)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
		} else if (!foreground.equals(context.getPackageName())) {
			locked.clear();
			locked.addAll(PreferenceManager.getDefaultSharedPreferences(context)
					.getStringSet("lockedApps", new HashSet<>()));
			// This branch runs only when the app in front is not in the list. If that app is a
			// checked one, for example one that was already unlocked, the refill would put it
			// back, and the next check would lock it while it is still in use.
			locked.remove(foreground);
		}
	}

	@Override
	public void onCreate() {
		instance = this;
		// Starts the loop right away. Each run queues the next one.
		handler.post(checkRunnable);
	}

	@Override
	public void onDestroy() {
		// Stops the loop. Without this, the runnable would keep queuing itself after the service
		// is gone.
		handler.removeCallbacks(checkRunnable);
		instance = null;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	class ForegroundCheckRunnable implements Runnable {
		@Override
		public void run() {
			onForeground(MyAppLockService.this, AppUtils.getForegroundPackage(MyAppLockService.this), lockedPackages, false);
			// Queuing again only after the check finishes keeps at most one check pending at a
			// time.
			handler.postDelayed(this, 500);
		}
	}
}
