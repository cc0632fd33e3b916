package harry.applock.calculatorvault;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON: to be written
public class CalcClearCacheService extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}
}
