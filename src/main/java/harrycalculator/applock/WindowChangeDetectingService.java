/*
 * Applies the same lock rule as the polling service, driven by accessibility events instead of
 * usage polling. It keeps its own static locked list and passes true so the lock screen knows the
 * request came from accessibility.
 */
package harrycalculator.applock;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.Objects;

public class WindowChangeDetectingService extends AccessibilityService {
	public static ArrayList<String> lockedPackages = new ArrayList<>();

	public void onAccessibilityEvent(AccessibilityEvent event) {
		// The event's package is a CharSequence. Converting it this way keeps null as null, so
		// onForeground ignores events that have no package.
		MyAppLockService.onForeground(this, Objects.toString(event.getPackageName(), null), lockedPackages, true);
	}

	public void onInterrupt() {
	}
}
