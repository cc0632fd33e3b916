package harrycalculator.applock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

// SKELETON: to be written
public class MyAppLockService extends Service {
	public static MyAppLockService instance;
	public static ArrayList<String> lockedPackages = new ArrayList<>();

	public IBinder onBind(Intent intent) {
		return null;
	}
}
