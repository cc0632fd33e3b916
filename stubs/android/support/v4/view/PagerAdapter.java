package android.support.v4.view;

import android.os.Parcelable;
import android.view.View;

// Stands in for the support library's PagerAdapter
public abstract class PagerAdapter {
	// the number of pages
	public abstract int getCount();

	// is the view the page of this object
	public abstract boolean isViewFromObject(View view, Object object);

	// builds the page, adds it to the container, returns its key
	public abstract Object instantiateItem(View container, int position);

	// removes the page of this key
	public abstract void destroyItem(View container, int position, Object object);

	/**
	 * Abstract here; the library's default returns null.
	 */
	public abstract Parcelable saveState();
}
