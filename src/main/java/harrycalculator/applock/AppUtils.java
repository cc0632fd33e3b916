/*
 * Static helpers shared by the lock and vault screens. Night mode is a default-preference flag:
 * one overload writes it and the other reads it to show or hide a dimming overlay. The rest wrap
 * system services: launching an app, media scanning, call and screen state, and finding the
 * foreground app from usage events.
 */
package harrycalculator.applock;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AppUtils {
	/**
	 * Shared process-wide; nothing here sets it.
	 */
	public static Typeface typeface;

	public static void applyNightMode(Context context, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isNightMode", on).apply();
	}

	/**
	 * Reads the flag that the other overload writes, with false when it was never set; the view is
	 * GONE rather than INVISIBLE, so it takes no layout space.
	 */
	public static void applyNightMode(View overlay) {
		boolean on = PreferenceManager.getDefaultSharedPreferences(overlay.getContext())
				.getBoolean("isNightMode", false);
		overlay.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	/**
	 * Decodes the asset and scales it to exactly width by height without keeping the aspect ratio.
	 * It returns null when the asset can't be opened, so callers get no bitmap for a missing name.
	 */
	public static Bitmap loadAssetBitmap(Context context, String name, int width, int height) {
		try (InputStream in = context.getAssets().open(name)) {
			return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), width, height, true);
		} catch (IOException e) {
			return null;
		}
	}

	public static void launchApp(Context context, PackageManager packageManager, String packageName) {
		// Null when the package has no launcher activity; in that case nothing is started.
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// Needed because the caller may pass a non-activity context, such as a service.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void scanMediaFile(Context context, File file, String mimeType) {
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
				new String[]{mimeType}, null);
	}

	public static boolean isCallActive(TelephonyManager telephonyManager) {
		// Ringing and off-hook both count as active; only idle returns false.
		return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	public static boolean isScreenOn(PowerManager powerManager) {
		return powerManager.isInteractive();
	}

	// the package of the last app moved to the front within the last hour, this app's own package when none is known
	public static String getForegroundPackage(Context context) {
		UsageStatsManager usageStatsManager = (UsageStatsManager) context
				.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		// The window is the last hour, in milliseconds: 60 * 60 * 1000 = 3,600,000.
		UsageEvents events = usageStatsManager.queryEvents(now - 60 * 60 * 1000, now);
		// A single Event is refilled on each step instead of allocating one per event.
		UsageEvents.Event event = new UsageEvents.Event();
		String packageName = context.getPackageName();
		while (events.hasNextEvent()) {
			events.getNextEvent(event);
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				// Later events overwrite earlier ones, so the last move to the front in the window
				// wins.
				packageName = event.getPackageName();
			}
		}
		return packageName;
	}
}
