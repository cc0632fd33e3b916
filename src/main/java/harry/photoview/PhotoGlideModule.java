package harry.photoview;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import harry.applock.calculatorvault.R;

// Glide's setup, read from the manifest: it keeps its request under its own tag id, as the viewer tags each page "iv" + position
public class PhotoGlideModule implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// Must run before Glide's first request; Glide then keeps its own request under this id
		// and leaves plain setTag free for the viewer.
		ViewTarget.setTagId(R.id.glide_tag);
	}

	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
