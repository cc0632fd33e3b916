package com.a.a;

import android.content.Context;
import android.widget.ImageView;

// SKELETON: to be written
public class i_2 {
	public static i_2 b(Context context) {
		return new i_2();
	}

	public i_2 a(String path) {
		return this;
	}

	public i_2 a(com.a.a.d.d.a.d_2[] transformations) {
		return this;
	}

	public i_2 k() {
		return this;
	}

	public i_2 a(com.a.a.d.b.b_2 strategy) {
		return this;
	}

	public i_2 c() {
		return this;
	}

	public void a(ImageView view) {
	}
}
