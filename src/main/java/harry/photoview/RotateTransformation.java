/*
 * Wraps a fixed angle as a Glide bitmap transformation, so an image can be drawn turned by that
 * many degrees.
 */
package harry.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransformation extends BitmapTransformation {
	float degrees;

	public RotateTransformation(Context context, float degrees) {
		super(context);
		this.degrees = degrees;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		Matrix matrix = new Matrix();
		// The matrix only rotates, so a 90-degree turn swaps the width and height of the result;
		// filtering is on to smooth the resampled pixels.
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	@Override
	public String getId() {
		return "rotate" + degrees;
	}
}
