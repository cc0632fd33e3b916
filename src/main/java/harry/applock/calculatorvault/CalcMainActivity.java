package harry.applock.calculatorvault;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import gallery.adapter.ItemAdapter;

// SKELETON: to be written
public class CalcMainActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public static ArrayList allItems = new ArrayList();
	public static ArrayList galleryItems = new ArrayList();
	public static int selectedPosition;
	public static CalcMainActivity instance;
	public static Context appContext;
	ArrayList displayedItems = new ArrayList();
	boolean reverseOrder, foldersFirst, isGridView, animateList;
	ItemAdapter adapter;
	GridView gridView;
	ListView listView;
	TextView statusText;
	View rootFolderView, menuOverlay, menuLayout, actionLayout;

	void onItemDeleted(GalleryItem item) {
	}

	void onItemExported(GalleryItem item) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
