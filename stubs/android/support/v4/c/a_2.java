package android.support.v4.c;

import android.content.Context;

import java.io.File;

// Stands in for the support library's ContextCompat (shrunk name): the external files folders
public class a_2 {
	public static File[] a(Context context, String type) {
		return context.getExternalFilesDirs(type);
	}
}
