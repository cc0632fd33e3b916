package android.support.v4.i;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// SKELETON: to be written
public class ax extends ViewGroup {
	public ax(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public void setAdapter(af adapter) {
	}

	public void setCurrentItem(int item) {
	}

	public void a(int item, boolean smoothScroll) {
	}

	public void a(boolean reverseDrawingOrder, g transformer) {
	}

	public void setOnPageChangeListener(f listener) {
	}

	public interface f {
		void a(int state);

		void a(int position, float offset, int offsetPixels);

		void b(int position);
	}

	public interface g {
		void a(View page, float position);
	}
}
