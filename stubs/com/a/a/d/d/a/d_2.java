package com.a.a.d.d.a;

import android.graphics.Bitmap;

// Stands in for the image loader's bitmap transformation base (shrunk name)
public abstract class d_2 {
	public abstract Bitmap a(Bitmap source);
}
