package android.support.v4.i;

import android.os.Parcelable;
import android.view.View;

// SKELETON: to be written
public abstract class af {
	public abstract int a();

	public abstract boolean a(View view, Object object);

	public abstract Object a(View container, int position);

	public abstract void a(View container, int position, Object object);

	public abstract Parcelable b();
}
