package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

// Stands in for the support library's ViewPager: shows one page at a time, turns it on a horizontal swipe
public class ViewPager extends ViewGroup {
	PagerAdapter adapter;
	Object page;
	int current;
	PageTransformer transformer;
	OnPageChangeListener listener;
	float downX;
	final int slop;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		show(current);
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, false);
	}

	/**
	 * smoothScroll is ignored and the page changes at once, unlike the library's animated scroll.
	 */
	public void setCurrentItem(int item, boolean smoothScroll) {
		int before = current;
		final int position = show(item);
		if (position >= 0 && position != before && listener != null) {
			// posted like the real pager reports after layout: callers set the page before their views are ready
			post(new Runnable() {
				public void run() {
					listener.onPageScrolled(position, 0f, 0);
					listener.onPageSelected(position);
				}
			});
		}
	}

	/**
	 * reverseDrawingOrder is ignored here, while the library uses it to order how pages are drawn.
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		this.transformer = transformer;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	// builds the page of item (kept within the pages), drops the one shown before; -1 when there is none
	int show(int item) {
		if (adapter == null || adapter.getCount() == 0) {
			return -1;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (page == null || item != current) {
			if (page != null) {
				adapter.destroyItem(this, current, page);
			}
			current = item;
			page = adapter.instantiateItem(this, item);
		}
		drag(0);
		return item;
	}

	void drag(float dx) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (adapter.isViewFromObject(v, page)) {
				v.setTranslationX(dx);
				if (transformer != null) {
					transformer.transformPage(v, getWidth() == 0 ? 0 : -dx / getWidth());
				}
			}
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1
				&& Math.abs(ev.getX() - downX) > slop;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || page == null) {
			return false;
		}
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				drag(dx);
				break;
			case MotionEvent.ACTION_UP:
				// Any drag past touch slop turns the page; the library also weighs fling velocity
				// and distance.
				if (Math.abs(dx) > slop) {
					setCurrentItem(current + (dx < 0 ? 1 : -1), true);
				} else {
					drag(0);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				drag(0);
		}
		return true;
	}

	public interface OnPageChangeListener {
		void onPageScrollStateChanged(int state);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);
	}

	public interface PageTransformer {
		void transformPage(View page, float position);
	}
}
