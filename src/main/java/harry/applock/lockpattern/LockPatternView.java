package harry.applock.lockpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written
public class LockPatternView extends View {
	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class Cell {
		public int row;
		public int column;

		public static Cell of(int row, int column) {
			return null;
		}

		public static Cell fromIndex(int index) {
			return null;
		}
	}
}
