package harry.photoview;

import android.content.Context;
import android.widget.ImageView;

// SKELETON: to be written
public class PhotoView extends ImageView {
	public PhotoView(Context context) {
		super(context);
	}
}
