/*
 * Forwards to the platform with none of the library's older-API fallbacks.
 */
package android.support.v4.content;

import android.content.Context;

import java.io.File;

// stands in for the support library's ContextCompat: hands the permission check and the external files folders on to the platform
public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	public static File[] getExternalFilesDirs(Context context, String type) {
		return context.getExternalFilesDirs(type);
	}
}
