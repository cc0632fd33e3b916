/*
 * Robolectric tests for the vault screen, CalcMainActivity, over files in locker1762. They cover
 * listing and reload on resume, importing from the picker, folders and Back, the menu and recovery
 * email, long-press delete, opening items by type, the email screen, viewer callbacks and the
 * list-view preference. Folder navigation is kept in the static AppConfig.currentPath, so each
 * test resets it.
 */
package harry.applock.calculatorvault;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import harry.common.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class CalcMainActivityTest {
	File root;
	ActivityController<CalcMainActivity> ctl;
	CalcMainActivity a;

	@Before
	public void setUp() {
		// Runs the vault's background loading on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clearing the static path makes the vault start at its root instead of a folder left open
		// by an earlier test.
		AppConfig.currentPath = null;
		root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1762");
		root.mkdirs();
	}

	void start(String... files) throws Exception {
		for (String f : files) {
			FileUtils.touch(new File(root, f));
		}
		// Building and then idling for a second lets posted list updates reach the adapter before
		// the asserts.
		a = (ctl = Robolectric.buildActivity(CalcMainActivity.class).setup()).get();
		idle();
	}

	String read(String f) throws Exception {
		return FileUtils.readFileToString(new File(root, f), "UTF-8");
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	void longPress(int i) {
		// Calls the listener directly with no item view, passing the position as the id as well.
		a.gridView.getOnItemLongClickListener().onItemLongClick(a.gridView, null, i, i);
	}

	@Test
	public void listsAndReloadsOnReturn() throws Exception {
		start();
		assertEquals(VISIBLE, a.statusText.getVisibility());
		// An empty folder shows the "add files" hint instead of items.
		assertEquals(a.getString(R.string.add_files_string), a.statusText.getText().toString());
		FileUtils.touch(new File(root, "a.jpg"));
		new File(root, "Trips").mkdir();
		// The listing is read again on resume, so files added while paused appear.
		ctl.pause().resume();
		idle();
		assertEquals(GONE, a.statusText.getVisibility());
		assertEquals(2, a.adapter.getCount());
		// The folder comes before a.jpg, so folders are listed first.
		assertEquals("Trips", ((GalleryItem) a.adapter.getItem(0)).name);
	}

	@Test
	public void addFilesFromPicker() throws Exception {
		start();
		click(R.id.btnAddFiles);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The picker accepts any type and allows multiple choices.
		assertEquals("*/*", pick.getType());
		assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		Uri doc = Uri.parse("content://docs/document/7");
		ShadowContentResolver cr = shadowOf(a.getContentResolver());
		cr.registerInputStream(doc, new ByteArrayInputStream("pic".getBytes()));
		// The cursor answers every column with "photo.jpg", so that becomes the imported name of
		// the content item.
		cr.setCursor(doc, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return "photo.jpg"; }
			public void close() {}
		});
		File txt = new File(a.getCacheDir(), "b.txt");
		FileUtils.write(txt, "note", "UTF-8");
		ClipData clip = ClipData.newRawUri("", doc);
		// The second item is a plain file URI, imported under its own file name.
		clip.addItem(new ClipData.Item(Uri.fromFile(txt)));
		Intent result = new Intent();
		result.setClipData(clip);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
		ctl.pause().resume();
		idle();
		assertEquals("pic", read("photo.jpg"));
		assertEquals("note", read("b.txt"));
		// After copying, the imported content document is deleted through the resolver.
		assertTrue(cr.getDeletedUris().contains(doc));
		assertEquals(2, a.adapter.getCount());
	}

	@Test
	public void folders() throws Exception {
		start();
		assertEquals(VISIBLE, a.rootFolderView.getVisibility());
		// The blank name " " is rejected with a toast, so whitespace alone is not a name. "Trips"
		// is then created, leaving exactly one entry.
		for (String name : new String[]{" ", "Trips"}) {
			click(R.id.rootFolderView);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(name);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertEquals("Please enter a folder name", ShadowToast.getTextOfLatestToast());
		assertEquals(1, root.list().length);
		a.gridView.performItemClick(null, 0, 0);
		idle();
		// Opening a folder makes it the current path and hides the new-folder button, which only
		// shows at the root.
		assertEquals(new File(root, "Trips").getPath(), AppConfig.currentPath);
		assertEquals(GONE, a.rootFolderView.getVisibility());
		// Inside a folder, Back goes up to the root. Only a second Back at the root closes the
		// screen.
		a.onBackPressed();
		idle();
		assertEquals(root.getPath(), AppConfig.currentPath);
		assertEquals(VISIBLE, a.rootFolderView.getVisibility());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuAndRecoveryEmail() throws Exception {
		start();
		click(R.id.btnMenu);
		// The menu and its overlay are shown together, and tapping the overlay hides both.
		assertEquals(VISIBLE, a.menuOverlay.getVisibility());
		assertEquals(VISIBLE, a.menuLayout.getVisibility());
		click(R.id.menuOverlay);
		assertEquals(GONE, a.menuOverlay.getVisibility());
		assertEquals(GONE, a.menuLayout.getVisibility());
		click(R.id.btnEmail);
		Intent set = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CalcSetEmailActivity.class.getName(), set.getComponent().getClassName());
		// An OK result from the email screen is confirmed with a toast.
		shadowOf(a).receiveResult(set, Activity.RESULT_OK, null);
		assertEquals("Recovery email saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressDelete() throws Exception {
		new File(root, "Trips").mkdir();
		start("Trips/x.jpg", "a.jpg");
		// Folders sort first, so index 0 is Trips and index 1 is a.jpg.
		longPress(1);
		assertEquals(VISIBLE, a.actionLayout.getVisibility());
		click(R.id.btnCancel);
		assertEquals(GONE, a.actionLayout.getVisibility());
		longPress(0);
		click(R.id.btnDelete);
		assertEquals(GONE, a.actionLayout.getVisibility());
		// Deleting a folder removes it together with the file inside it.
		assertFalse(new File(root, "Trips").exists());
		assertEquals(1, a.adapter.getCount());
	}

	@Test
	public void openItems() throws Exception {
		start("a.mp4", "b.jpg", "c.txt");
		for (int i = 0; i < 3; i++) {
			a.gridView.performItemClick(null, i, i);
			Intent next = shadowOf(a).getNextStartedActivity();
			GalleryItem item = (GalleryItem) a.adapter.getItem(i);
			if (item.type == AppConfig.typeImage) {
				assertEquals(CalcViewImageActivity.class.getName(), next.getComponent().getClassName());
				assertEquals("b.jpg", next.getStringExtra("name"));
				// The viewer gets its list, position and type through statics. The list holds all
				// three items, not only images.
				assertEquals(3, CalcMainActivity.galleryItems.size());
				assertEquals(i, CalcMainActivity.selectedPosition);
				assertEquals(AppConfig.typeImage, AppConfig.currentType);
			} else {
				assertEquals(Intent.ACTION_VIEW, next.getAction());
				assertEquals(Uri.fromFile(new File(item.path)), next.getData());
				// Items that aren't images go to an outside viewer as a file URI, with the MIME
				// type taken from the extension.
				assertEquals(item.name.endsWith("mp4") ? "video/*" : "text/plain", next.getType());
			}
		}
	}

	@Test
	public void setEmailScreen() {
		prefs().edit().putString("regEmail", "old@mail.com").commit();
		CalcSetEmailActivity e = Robolectric.setupActivity(CalcSetEmailActivity.class);
		// The screen starts with the stored email.
		assertEquals("old@mail.com", e.emailInput.getText().toString());
		e.emailInput.setText("not an email");
		e.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter valid mail address", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		// Surrounding spaces are trimmed before the address is checked and saved.
		e.emailInput.setText(" me@example.org ");
		e.findViewById(R.id.btnSave).performClick();
		assertTrue(e.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertEquals("me@example.org", prefs().getString("regEmail", null));
	}

	@Test
	public void viewerDeleteAndExport() throws Exception {
		start("a.jpg", "b.jpg");
		a.gridView.performItemClick(null, 0, 0);
		GalleryItem first = (GalleryItem) a.adapter.getItem(0), second = (GalleryItem) a.adapter.getItem(1);
		// The viewer's callbacks take the item out of both the shown list and the static gallery
		// list. The hint returns once both are empty.
		a.onItemDeleted(first);
		assertEquals(1, a.gridView.getCount());
		assertEquals(GONE, a.statusText.getVisibility());
		a.onItemExported(second);
		assertTrue(a.displayedItems.isEmpty() && CalcMainActivity.galleryItems.isEmpty());
		assertEquals(0, a.gridView.getCount());
		assertEquals(VISIBLE, a.statusText.getVisibility());
	}

	@Test
	public void listViewPreference() throws Exception {
		// With isGridView false, the vault shows the list instead of the grid.
		prefs().edit().putBoolean("isGridView", false).commit();
		start("a.jpg");
		assertEquals(VISIBLE, a.listView.getVisibility());
		assertEquals(GONE, a.gridView.getVisibility());
	}
}
