package harry.photoview;

import android.content.Context;
import android.support.v4.i.ax;
import android.util.AttributeSet;

// SKELETON: to be written
public class TrickyViewPager extends ax {
	public TrickyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocked(boolean locked) {
	}
}
