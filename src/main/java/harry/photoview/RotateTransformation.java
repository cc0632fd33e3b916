package harry.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.a.a.d.d.a.d_2;

public class RotateTransformation extends d_2 {
	float degrees;

	public RotateTransformation(Context context, float degrees) {
		this.degrees = degrees;
	}

	@Override
	public Bitmap a(Bitmap source) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
}
