/*
 * Only pinch gestures are handled: every touch goes to the scale detector, so a single-finger drag
 * or tap does nothing here.
 */
package harry.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// An ImageView zoomed with a pinch: each scale step scales the image matrix around the fingers
public class PhotoView extends ImageView {
	ScaleGestureDetector scaleDetector;

	public PhotoView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Starts from the current matrix, so steps compound: factors of 1.1 and then 1.1
				// give 1.21.
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				// The MATRIX scale type makes the view draw with the set matrix instead of fitting
				// the image itself.
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scaleDetector.onTouchEvent(event);
	}
}
