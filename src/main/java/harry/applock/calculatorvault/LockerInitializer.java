/*
 * AppConfig.lockerDir must be set first, since new File(null) throws; mkdirs changes nothing when
 * the folder exists.
 */
package harry.applock.calculatorvault;

import android.app.Activity;

import java.io.File;

import harry.common.config.AppConfig;

class LockerInitializer {
	// creates the vault's root folder, which the vault lists
	static void initialize(Activity activity) {
		new File(AppConfig.lockerDir).mkdirs();
	}
}
