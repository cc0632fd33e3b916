package harry.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import harry.applock.calculatorvault.CalcCalculatorActivity;

// SKELETON: to be written
public class PaperButton extends Button {
	public PaperButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLongTouchListener(CalcCalculatorActivity.LongTouchListener listener) {
	}

	public void refresh() {
	}
}
