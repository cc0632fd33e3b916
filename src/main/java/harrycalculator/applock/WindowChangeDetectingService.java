package harrycalculator.applock;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

// SKELETON: to be written
public class WindowChangeDetectingService extends AccessibilityService {
	public static ArrayList<String> lockedPackages = new ArrayList<>();

	public void onAccessibilityEvent(AccessibilityEvent event) {
	}

	public void onInterrupt() {
	}
}
