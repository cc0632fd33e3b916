/*
 * The vault's file browser. It lists the folder in AppConfig.currentPath through FileLoaderTask on
 * every resume and opens folders by changing that shared path. It hands images to the image viewer
 * through the static galleryItems and selectedPosition, and sends videos and other files to
 * outside apps. A menu adds files (copied in, then the source deleted), creates folders or sets
 * the recovery email, and a long press opens a bar that deletes the chosen item. Static fields let
 * other classes reach the lists and this instance.
 */
package harry.applock.calculatorvault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import gallery.adapter.ItemAdapter;
import harry.common.config.AppConfig;

public class CalcMainActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * Request codes that onActivityResult tells apart.
	 */
	static final int PICK_FILES = 1;
	static final int SET_EMAIL = 2;
	/**
	 * Static lists shared with other classes; onItemDeleted keeps allItems, galleryItems and
	 * displayedItems in step.
	 */
	public static ArrayList allItems = new ArrayList();
	public static ArrayList galleryItems = new ArrayList();
	/**
	 * Index into galleryItems of the image the viewer opens first.
	 */
	public static int selectedPosition;
	/**
	 * Set in every onCreate, so it refers to the latest created instance.
	 */
	public static CalcMainActivity instance;
	public static Context appContext;
	ArrayList displayedItems = new ArrayList();
	/**
	 * Display options read once from default preferences in onCreate, each with its own default.
	 */
	boolean reverseOrder, foldersFirst, isGridView, animateList;
	ItemAdapter adapter;
	GridView gridView;
	ListView listView;
	TextView statusText;
	View rootFolderView, menuOverlay, menuLayout, actionLayout;
	GalleryItem selectedItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		appContext = getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		reverseOrder = prefs.getBoolean("reverseOrder", false);
		foldersFirst = prefs.getBoolean("foldersFirst", true);
		isGridView = prefs.getBoolean("isGridView", true);
		animateList = prefs.getBoolean("animateList", true);
		gridView = (GridView) findViewById(R.id.gridView);
		listView = (ListView) findViewById(R.id.listView);
		statusText = (TextView) findViewById(R.id.statusText);
		rootFolderView = findViewById(R.id.rootFolderView);
		menuOverlay = findViewById(R.id.menuOverlay);
		menuLayout = findViewById(R.id.menuLayout);
		actionLayout = findViewById(R.id.actionLayout);
		// One listener, this activity, serves every button; onClick tells them apart by view id.
		for (int id : new int[]{R.id.btnMenu, R.id.menuOverlay, R.id.btnAddFiles, R.id.rootFolderView,
				R.id.btnEmail, R.id.btnDelete, R.id.btnCancel}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	// lists the current folder on start and whenever the screen comes back
	@Override
	protected void onResume() {
		super.onResume();
		loadFiles();
	}

	void loadFiles() {
		new FileLoaderTask(this).execute(new Void[0]);
	}

	@Override
	public void onClick(View v) {
		// Menu, Delete and Cancel return from inside the switch. Every other id is a menu entry,
		// so the menu fades out before that entry's action runs.
		switch (v.getId()) {
			case R.id.btnMenu:
				menuOverlay.setVisibility(View.VISIBLE);
				menuLayout.setVisibility(View.VISIBLE);
				return;
			case R.id.btnDelete:
				// Acts on selectedItem from the last long press; deleteQuietly removes a folder
				// with its contents and reports no failure.
				FileUtils.deleteQuietly(new File(selectedItem.path));
				loadFiles();
				// falls through: Delete and Cancel both hide the bar
			case R.id.btnCancel:
				Animation hideBar = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				hideBar.setAnimationListener(new HideViewAnimListener(this));
				actionLayout.startAnimation(hideBar);
				return;
		}
		// Reached by btnAddFiles, menuOverlay, rootFolderView and btnEmail; a tap on the overlay
		// only closes the menu.
		Animation hideMenu = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		hideMenu.setAnimationListener(new HideTwoViewsAnimListener(this));
		menuLayout.startAnimation(hideMenu);
		if (v.getId() == R.id.btnAddFiles) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			// Any type, several at once; the picks come back in onActivityResult as ClipData or a
			// single Uri.
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			startActivityForResult(intent, PICK_FILES);
		} else if (v.getId() == R.id.rootFolderView) {
			showNewFolderDialog();
		} else if (v.getId() == R.id.btnEmail) {
			startActivityForResult(new Intent(this, CalcSetEmailActivity.class), SET_EMAIL);
		}
	}

	private void showNewFolderDialog() {
		final EditText nameInput = new EditText(this);
		new AlertDialog.Builder(this).setTitle("New folder").setView(nameInput)
				.setPositiveButton("Create", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name = nameInput.getText().toString().trim();
						// The name is trimmed, and an empty one only shows a toast, since the
						// dialog closes on the button anyway.
						if (name.length() == 0) {
							Toast.makeText(CalcMainActivity.this, "Please enter a folder name", Toast.LENGTH_SHORT).show();
							return;
						}
						// mkdirs also makes missing parents, so "a/b" creates two levels, and an
						// existing name changes nothing.
						new File(AppConfig.currentPath, name).mkdirs();
						loadFiles();
					}
				})
				.setNegativeButton("Cancel", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for both request codes.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == SET_EMAIL) {
			Toast.makeText(this, "Recovery email saved", Toast.LENGTH_SHORT).show();
		} else if (requestCode == PICK_FILES) {
			// Several picks arrive as ClipData; a single pick may come only through getData.
			ClipData clip = data.getClipData();
			if (clip == null) {
				importFile(data.getData());
			} else {
				for (int i = 0; i < clip.getItemCount(); i++) {
					importFile(clip.getItemAt(i).getUri());
				}
			}
			// onResume, which follows, reloads the list
		}
	}

	/**
	 * Copies the content into the current folder under its display name, replacing a file of that
	 * name. On a copy failure it returns before the delete, so the source is kept.
	 */
	private void importFile(Uri uri) {
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			FileUtils.copyInputStreamToFile(in, new File(AppConfig.currentPath, displayName(uri)));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		try {
			// Asks the provider to remove the source; a provider that refuses throws, and that is
			// ignored.
			getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
		}
	}

	private String displayName(Uri uri) {
		// Takes the name from OpenableColumns; when the provider has no row, it falls back to the
		// Uri's last path segment.
		try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		}
		return uri.getLastPathSegment();
	}

	@Override
	public void onBackPressed() {
		File current = new File(AppConfig.currentPath);
		// The folder named locker1762 counts as the top: back there closes the activity, and
		// elsewhere it moves to the parent folder and relists.
		if (current.getName().equals("locker1762")) {
			finish();
		} else {
			AppConfig.currentPath = current.getParent();
			loadFiles();
		}
	}

	/**
	 * List removal uses equals, which GalleryItem does not override, so item must be the same
	 * object the lists hold. When allItems empties, the add-files hint appears.
	 */
	void onItemDeleted(GalleryItem item) {
		allItems.remove(item);
		displayedItems.remove(item);
		galleryItems.remove(item);
		adapter.notifyDataSetChanged();
		if (allItems.isEmpty()) {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(R.string.add_files_string);
		}
	}

	/**
	 * An exported item leaves the lists the same way as a deleted one.
	 */
	void onItemExported(GalleryItem item) {
		onItemDeleted(item);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes displayedItems, the list the adapter shows.
		GalleryItem item = (GalleryItem) displayedItems.get(position);
		if (item.type == AppConfig.typeFolder) {
			AppConfig.currentPath = item.path;
			loadFiles();
		} else if (item.type == AppConfig.typeImage) {
			// Copies the whole displayed list, folders and other types included, so
			// selectedPosition matches the position in the copy.
			galleryItems = new ArrayList(displayedItems);
			selectedPosition = position;
			AppConfig.currentType = item.type;
			startActivity(new Intent(this, CalcViewImageActivity.class).putExtra("name", item.name));
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(item.path)),
					item.type == AppConfig.typeVideo ? "video/*" : "text/plain");
			startActivity(intent);
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Remembered for btnDelete; returning true keeps the short click from also firing.
		selectedItem = (GalleryItem) displayedItems.get(position);
		actionLayout.setVisibility(View.VISIBLE);
		return true;
	}
}
