/*
 * Button that applies AppUtils.typeface when one is loaded, at construction and on each refresh,
 * and passes a long press to the given LongTouchListener.
 */
package harry.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import harry.applock.calculatorvault.CalcCalculatorActivity;

import harrycalculator.applock.AppUtils;

public class PaperButton extends Button {
	public PaperButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		refresh();
	}

	public void setOnLongTouchListener(final CalcCalculatorActivity.LongTouchListener listener) {
		setOnLongClickListener(v -> {
			listener.onLongTouch();
			// Returning true consumes the long press, so no click follows it.
			return true;
		});
	}

	public void refresh() {
		// the typeface is loaded only after the first layout is inflated
		if (AppUtils.typeface != null) {
			setTypeface(AppUtils.typeface);
		}
		invalidate();
	}
}
