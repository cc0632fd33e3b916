package android.support.v4.c;

import android.content.Context;

import java.io.File;

// SKELETON: to be written
public class a_2 {
	public static File[] a(Context context, String type) {
		return null;
	}
}
