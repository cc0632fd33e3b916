package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.a.a.d.d.a.d_2;

// Stands in for the image loader's request builder (shrunk name): decodes the file, applies the transformations, shows the bitmap (synchronously)
public class i_2 {
	String path;
	d_2[] transformations = {};

	public static i_2 b(Context context) {
		return new i_2();
	}

	public i_2 a(String path) {
		this.path = path;
		return this;
	}

	public i_2 a(d_2[] transformations) {
		this.transformations = transformations;
		return this;
	}

	public i_2 k() {
		return this;
	}

	public i_2 a(b_2 strategy) {
		return this;
	}

	public i_2 c() {
		return this;
	}

	public void a(ImageView view) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		for (d_2 t : transformations) {
			if (bitmap != null) {
				bitmap = t.a(bitmap);
			}
		}
		view.setImageBitmap(bitmap);
	}
}
