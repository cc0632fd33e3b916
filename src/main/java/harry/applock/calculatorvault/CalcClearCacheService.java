/*
 * All the work happens in one onStartCommand call on the main thread: list the folder, delete each
 * entry, stop. START_NOT_STICKY keeps the system from restarting it after a kill, and onBind
 * returning null refuses binding.
 */
package harry.applock.calculatorvault;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

// Started by the share alarm: deletes the shared copies in .noMedia and stops
public class CalcClearCacheService extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		File[] copies = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
				+ getPackageName() + "/.noMedia").listFiles();
		// listFiles returns null when the folder is missing or unreadable, and then nothing is
		// deleted.
		if (copies != null) {
			for (File copy : copies) {
				copy.delete();
			}
		}
		stopSelf();
		return START_NOT_STICKY;
	}
}
