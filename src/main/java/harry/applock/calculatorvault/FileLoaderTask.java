/*
 * Loads the entries of the current vault folder on a background thread and shows them in a grid or
 * a list. onPreExecute shows a loading status and, when the current path is missing or too short,
 * falls back to the default folder under the app's files directory. doInBackground fills the
 * shared static allItems and copies it into the activity's displayedItems. onPostExecute binds an
 * adapter to the view that isGridView picks and shows or hides the empty-folder message. The
 * reverseOrder and foldersFirst flags are read from the activity during loading.
 */
package harry.applock.calculatorvault;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import gallery.adapter.ItemAdapter;
import harry.common.config.AppConfig;
import harrycalculator.applock.AppUtils;

class FileLoaderTask extends AsyncTask {
	final CalcMainActivity activity;

	FileLoaderTask(CalcMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scans the listed entries twice, folders first and then non-folders, so each group keeps
	 * listing order. Each group is reversed on its own when reverseOrder is set, and foldersFirst
	 * picks which group leads. For example, entries listed as a/, b.jpg, c/ with both flags set
	 * give c/, a/, b.jpg.
	 */
	private ArrayList loadFiles(String path) {
		ArrayList items = new ArrayList();
		ArrayList folderItems = new ArrayList();
		File[] flist = new File(path).listFiles();
		String file_path;
		for (File file : flist) {
			if (file.isDirectory()) {
				file_path = file.getAbsolutePath();
				// The display name is the text after the last slash of the absolute path, and the
				// item is marked as neither a file nor media.
				folderItems.add(new GalleryItem(file_path, false,
						file_path.substring(file_path.lastIndexOf("/") + 1, file_path.length()), false,
						AppConfig.typeFolder));
			}
		}

		if (activity.reverseOrder && !folderItems.isEmpty()) {
			Collections.reverse(folderItems);
		}

		ArrayList fileItems = new ArrayList();
		for (File file : flist) {
			if (!file.isDirectory()) {
				file_path = file.getAbsolutePath();
				String name = file.getName();
				boolean isMedia = false;
				// files of unknown type keep the image type id
				int type = AppConfig.typeImage;
				// Suffixes are matched on the whole path, with no dot and case-sensitively, so
				// "x.Jpg" matches nothing and stays image-typed with isMedia false, while "x.mp4"
				// becomes a media video item.
				if (file_path.endsWith("jpg") || file_path.endsWith("jpeg") || file_path.endsWith("JPG")
						|| file_path.endsWith("JPEG") || file_path.endsWith("PNG") || file_path.endsWith("png") || file_path.endsWith("gif")) {
					isMedia = true;
					type = AppConfig.typeImage;
				} else if (file_path.endsWith("mp4") || file_path.endsWith("3gp") || file_path.endsWith("avi") || file_path.endsWith("wmv") || file_path.endsWith("mkv")) {
					isMedia = true;
					type = AppConfig.typeVideo;
				} else if (file_path.endsWith("txt")) {
					type = AppConfig.typeText;
				}

				fileItems.add(new GalleryItem(file_path, true, name, isMedia, type));
			}
		}

		if (activity.reverseOrder && !fileItems.isEmpty()) {
			Collections.reverse(fileItems);
		}

		if (activity.foldersFirst) {
			items.addAll(folderItems);
			items.addAll(fileItems);
		} else {
			items.addAll(fileItems);
			items.addAll(folderItems);
		}

		return items;
	}

	/**
	 * Runs off the main thread: it replaces the static allItems, then rebuilds displayedItems as a
	 * copy of the same items in the same order.
	 */
	protected Void populateFileList(Void... params) {
		CalcMainActivity.allItems = this.loadFiles(AppConfig.currentPath);
		this.activity.displayedItems.clear();
		Iterator iterator = CalcMainActivity.allItems.iterator();

		while (iterator.hasNext()) {
			GalleryItem item = (GalleryItem) iterator.next();
			this.activity.displayedItems.add(item);
		}

		return null;
	}

	/**
	 * Each branch sets the static ItemAdapter.layoutResId before it builds the adapter over
	 * allItems, and it registers the activity as the click and long-click listener of the chosen
	 * view.
	 */
	protected void showFileList(Void list) {
		if (this.activity.isGridView) {
			ItemAdapter.layoutResId = R.layout.raw_item_grid;
			this.activity.adapter = new ItemAdapter(this.activity, CalcMainActivity.allItems, false);
			this.activity.gridView.setVisibility(View.VISIBLE);
			this.activity.gridView.setAdapter(this.activity.adapter);
			this.activity.gridView.setOnItemClickListener(this.activity);
			this.activity.gridView.setOnItemLongClickListener(this.activity);
			if (this.activity.animateList) {
				this.activity.gridView.startAnimation(AnimationUtils.loadAnimation(CalcMainActivity.appContext, R.anim.activitychange));
			}
		} else {
			ItemAdapter.layoutResId = R.layout.raw_item_list;
			this.activity.adapter = new ItemAdapter(this.activity, CalcMainActivity.allItems, false);
			this.activity.listView.setVisibility(View.VISIBLE);
			this.activity.listView.setAdapter(this.activity.adapter);
			this.activity.listView.setOnItemClickListener(this.activity);
			this.activity.listView.setOnItemLongClickListener(this.activity);
			if (this.activity.animateList) {
				this.activity.listView.startAnimation(AnimationUtils.loadAnimation(CalcMainActivity.appContext, R.anim.activitychange));
			}
		}

		// This replaces the "Loading data..." text from onPreExecute: it is hidden when items
		// exist and changed to the add-files prompt when the folder is empty.
		if (CalcMainActivity.allItems.size() > 0) {
			this.activity.statusText.setVisibility(View.GONE);
		} else {
			this.activity.statusText.setVisibility(View.VISIBLE);
			this.activity.statusText.setText(this.activity.getResources().getString(R.string.add_files_string));
		}

		super.onPostExecute(list);
	}

	/**
	 * Bridges the untyped AsyncTask callbacks to the typed helpers by casting the params and the
	 * result to Void.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return populateFileList((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showFileList((Void)result);
	}

	@Override
	protected void onPreExecute() {
		this.activity.statusText.setVisibility(View.VISIBLE);
		this.activity.statusText.setText("Loading data...");
		this.activity.statusText.setTypeface(AppUtils.typeface);
		// A null path or one shorter than five characters is replaced by the default folder under
		// getFilesDir().
		if (AppConfig.currentPath == null || AppConfig.currentPath.length() < 5) {
			AppConfig.currentPath = this.activity.getFilesDir() + "/locker1762";
		}

		// The root-folder view is shown only when the current folder's name equals the default
		// folder's name.
		if ((new File(AppConfig.currentPath)).getName().equals("locker1762")) {
			this.activity.rootFolderView.setVisibility(View.VISIBLE);
		} else {
			this.activity.rootFolderView.setVisibility(View.GONE);
		}

		super.onPreExecute();
	}
}
