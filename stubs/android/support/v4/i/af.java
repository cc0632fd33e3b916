package android.support.v4.i;

import android.os.Parcelable;
import android.view.View;

// Stands in for the support library's PagerAdapter (shrunk name)
public abstract class af {
	// the number of pages
	public abstract int a();

	// is the view the page of this object
	public abstract boolean a(View view, Object object);

	// builds the page, adds it to the container, returns its key
	public abstract Object a(View container, int position);

	// removes the page of this key
	public abstract void a(View container, int position, Object object);

	public abstract Parcelable b();
}
