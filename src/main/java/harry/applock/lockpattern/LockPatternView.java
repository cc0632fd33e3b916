/*
 * A 3×3 pattern pad drawn on its own canvas. Touches add any dot within reach to the ordered
 * pattern, and lifting the finger hands a copy to the listener. onDraw draws lines between picked
 * dots, a line to the finger while drawing, then all nine dots. The colour is cyan, and red from
 * showWrong until clearPattern; a dot never appears twice.
 */
package harry.applock.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {
	final ArrayList<Cell> pattern = new ArrayList<>();
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * One Runnable instance, so removeCallbacks in clearPattern cancels the clear that showWrong
	 * queued.
	 */
	final Runnable clearRunnable = this::clearPattern;
	OnPatternListener listener;
	boolean wrong, drawing;
	float touchX, touchY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	// shows the drawn pattern in red, cleared a second later
	void showWrong() {
		wrong = true;
		invalidate();
		postDelayed(clearRunnable, 1000);
	}

	void clearPattern() {
		removeCallbacks(clearRunnable);
		pattern.clear();
		wrong = false;
		invalidate();
	}

	float centerX(Cell cell) {
		// Centers split the view into thirds: a width of 300 puts columns at x 50, 150 and 250.
		return (cell.column + 0.5f) * getWidth() / 3;
	}

	float centerY(Cell cell) {
		return (cell.row + 0.5f) * getHeight() / 3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new touch drops the old pattern and any pending red clear.
			clearPattern();
		}
		drawing = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		touchX = event.getX();
		touchY = event.getY();
		for (int i = 0; i < 9; i++) {
			Cell cell = Cell.fromIndex(i);
			// A dot joins when the touch is within an eighth of the view width of its center, 37.5
			// px on a 300 px view. Only each event's point is tested, so a fast move can pass a
			// dot without adding it.
			if (!pattern.contains(cell) && Math.hypot(touchX - centerX(cell), touchY - centerY(cell)) < getWidth() / 8f) {
				pattern.add(cell);
			}
		}
		// The listener gets a copy, so later clears don't change it; a lift with no dots reports
		// nothing, and the listener must be set before.
		if (action == MotionEvent.ACTION_UP && !pattern.isEmpty()) {
			listener.onPatternDetected(new ArrayList<>(pattern));
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = wrong ? Color.RED : Color.CYAN;
		paint.setColor(color);
		for (int i = 1; i < pattern.size(); i++) {
			Cell from = pattern.get(i - 1), to = pattern.get(i);
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
		}
		if (drawing && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
		for (int i = 0; i < 9; i++) {
			Cell cell = Cell.fromIndex(i);
			boolean on = pattern.contains(cell);
			paint.setColor(on ? color : Color.WHITE);
			// Picked dots use a radius of width/18, others width/30: about 16.7 and 10 px on a 300
			// px view.
			canvas.drawCircle(centerX(cell), centerY(cell), getWidth() / (on ? 18f : 30f), paint);
		}
	}

	interface OnPatternListener {
		void onPatternDetected(List<Cell> pattern);
	}

	public static class Cell {
		static final Cell[] cells = new Cell[9];
		public final int row;
		public final int column;

		static {
			for (int i = 0; i < 9; i++) {
				// Index i maps to row i/3 and column i%3, so 5 is row 1, column 2. Sharing these
				// nine instances lets pattern.contains compare the same objects.
				cells[i] = new Cell(i / 3, i % 3);
			}
		}

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			// No range check: (0, 3) gives index 3, the cell at row 1, column 0, and larger values
			// throw.
			return cells[row * 3 + column];
		}

		public static Cell fromIndex(int index) {
			return cells[index];
		}
	}
}
