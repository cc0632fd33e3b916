/*
 * Shows vault entries (GalleryItem objects) in a grid or list whose row layout comes from the
 * static layoutResId. Each row gets the item's name and an icon. Images get a small thumbnail
 * decoded from their file. Folders and videos get a fixed drawable. Everything else gets a generic
 * file icon, which also covers an image whose file cannot be decoded.
 */
package gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import harry.applock.calculatorvault.GalleryItem;
import harry.applock.calculatorvault.R;
import harry.common.config.AppConfig;

public class ItemAdapter extends BaseAdapter {
	/**
	 * Static, so one value serves every ItemAdapter; it must be set before the first getView,
	 * since its default is 0 and inflate cannot resolve that.
	 */
	public static int layoutResId;
	final Context context;
	final ArrayList items;
	final boolean selectable;

	public ItemAdapter(Context context, ArrayList items, boolean selectable) {
		this.context = context;
		this.items = items;
		this.selectable = selectable;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
		}
		GalleryItem item = (GalleryItem) items.get(position);
		((TextView) convertView.findViewById(R.id.itemName)).setText(item.name);
		ImageView icon = (ImageView) convertView.findViewById(R.id.itemIcon);
		// Only images are decoded; a null result from an unreadable file falls through to the icon
		// branches below.
		Bitmap thumb = item.type == AppConfig.typeImage ? decodeSmall(item.path) : null;
		if (thumb != null) {
			icon.setImageBitmap(thumb);
		} else if (item.type == AppConfig.typeFolder) {
			icon.setImageResource(R.drawable.ic_folder);
		} else if (item.type == AppConfig.typeVideo) {
			icon.setImageResource(R.drawable.ic_video);
		} else {
			// text files, and files of unknown type that FileLoaderTask lists as images
			icon.setImageResource(R.drawable.ic_file);
		}
		return convertView;
	}

	// decodes the image at about 128 px on its longer side
	private static Bitmap decodeSmall(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height into options, without pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Divides the longer side by 128 and floors it. A 4000×3000 photo gives 31, which the
		// decoder rounds down to a power of two, 16, for about 250×187. Images up to 255 px, or a
		// failed first pass with sizes of -1, give 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 128);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
