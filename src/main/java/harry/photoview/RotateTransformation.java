package harry.photoview;

import android.content.Context;

import com.a.a.d.d.a.d_2;

// SKELETON: to be written
public class RotateTransformation extends d_2 {
	public RotateTransformation(Context context, float degrees) {
	}
}
