/*
 * Backs a list of export folders from two parallel lists, names and paths, which must hold Strings
 * and share one length and order. The row count comes from names, the item for a position is its
 * path, and each row is a reused or freshly inflated two-line system layout with the name above
 * the path.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// The export folders: a row each with the name and the path
public class DirectoryListAdapter extends BaseAdapter {
	ArrayList names, paths;
	Context context;

	public DirectoryListAdapter(ArrayList names, ArrayList paths, Context context) {
		this.names = names;
		this.paths = paths;
		this.context = context;
	}

	public int getCount() { return names.size(); }
	/**
	 * Returns the path, not the name, so a click handler that reads getItem gets the folder to
	 * use.
	 */
	public Object getItem(int position) { return paths.get(position); }
	public long getItemId(int position) { return position; }

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText((String) names.get(position));
		((TextView) convertView.findViewById(android.R.id.text2)).setText((String) paths.get(position));
		return convertView;
	}
}
