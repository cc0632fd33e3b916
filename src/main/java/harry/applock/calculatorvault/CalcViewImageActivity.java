/*
 * Shows a swipeable full-screen pager over the vault items of type AppConfig.currentType, copied
 * from CalcMainActivity.galleryItems and opened at the tapped item. Every button goes through one
 * onClick switch. The currentPosition index, shared by swiping, the buttons and the slideshow,
 * picks the item each action works on. Export and delete change the file in a background
 * AsyncTask, remove the item from the list, report to CalcMainActivity.instance and close this
 * screen. A Timer-driven slideshow posts each advance to the UI thread. An optional face-down
 * sensor action, and a check scheduled in onStop, can close both screens.
 */
package harry.applock.calculatorvault;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.DirectoryListAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import harry.common.config.AppConfig;
import harry.photoview.PhotoView;
import harry.photoview.RotateTransformation;
import harry.photoview.TrickyViewPager;

import harrycalculator.applock.AppUtils;
import harrycalculator.applock.ToastUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CalcViewImageActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Starts from CalcMainActivity.selectedPosition when the object is built. onCreate may replace
     * it on a name match, and swiping, the Next and Previous buttons and the slideshow all write
     * it afterwards.
     */
    int currentPosition = CalcMainActivity.selectedPosition;
    int screenWidth, screenHeight;
    ImagePagerAdapter pagerAdapter;
    TextView imageNameView;
    /**
     * Holds GalleryItem objects, filtered in onCreate. The pager's page count is read live from
     * this list.
     */
    ArrayList items;
    RelativeLayout topBar, bottomBar;
    TrickyViewPager viewPager;

    PowerManager powerManager;
    TelephonyManager telephonyManager;

    CheckBox shuffleCheckBox;
    /**
     * faceDownTriggered latches to true inside the sensor listener, so the face-down action runs
     * at most once for this activity instance. shuffle mirrors the shuffle checkbox.
     */
    boolean faceDownTriggered, shuffle;

    /**
     * slideInterval is in milliseconds (the stored "interval" setting times 500). shuffleDelay is
     * 2000 while shuffle is on and 0 otherwise, and it is added to the slideshow period when a
     * show starts.
     */
    int slideInterval , shuffleDelay = 0;
    TimerTask slideTask;
    FrameLayout slideshowButton, pauseButton, shuffleButton;
    /**
     * Built here so that onDestroy always has a timer to cancel. Each slideshow start makes a new
     * Timer, because a Timer that has been cancelled cannot schedule again.
     */
    Timer slideTimer = new Timer();
    /**
     * Read from the "selectedPos" setting. 0 goes to the home screen, 1 launches the package in
     * "Package_Name", and 2 opens "URL_Name" with ACTION_VIEW. Any other value does nothing.
     */
    public int faceDownAction;
    SensorManager sensorManager;
    Sensor faceSensor;
    SharedPreferences prefs;
    /**
     * Holds the export destination, or null after a failed move. ExportImageTask.onPostExecute
     * reads it to decide whether the item left the vault.
     */
    File movedFile;
    int imageCount;
    String url;
    Random random;
    /**
     * One Float of rotation in degrees per item index. onCreate rebuilds it, the pager reads it
     * when it creates a page, and the rotate buttons update it.
     */
    ArrayList rotations = new ArrayList<>();
    // Reacts once when the device lies face down (z acceleration close to -g)
    private SensorEventListener faceDownListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Any exception from the preference lookups, the URI or startActivity is swallowed
            // here, so a bad setting simply does nothing.
            try {
                // values[2] is the z-axis acceleration in m/s². About +9.8 means the screen faces
                // up and about -9.8 means it faces down. For example, -9.8 falls in the second
                // range and triggers the action.
                float acceleration = event.values[2];
                // Face-up readings match this branch and are ignored. Readings outside both
                // ranges, such as a tilted phone at -5, match neither branch.
                if (acceleration > 9 && acceleration < 10) {
                } else if (acceleration > -10 && acceleration < -9) {
                    if (!faceDownTriggered) {
                        faceDownTriggered = true;
                        // These three checks are independent, but faceDownAction holds one value,
                        // so at most one of them runs.
                        if (faceDownAction == 1) {
                            AppUtils.launchApp(
                                    getApplicationContext(),
                                    getPackageManager(),
                                    prefs.getString(
                                            "Package_Name", null));
                        }
                        if (faceDownAction == 2) {
                            url = prefs.getString(
                                    "URL_Name", null);
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, Uri
                                    .parse(url));
                            startActivity(intent);
                        }
                        if (faceDownAction == 0) {
                            // An ACTION_MAIN intent with CATEGORY_HOME brings up the launcher.
                            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                            Intent startMain = new Intent(
                                    Intent.ACTION_MAIN);
                            startMain
                                    .addCategory(Intent.CATEGORY_HOME);
                            startMain
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                        }

                    }
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * Fades neighbouring pages while swiping. See FadePageTransformer.
     */
    ViewPager.PageTransformer pageTransformer = new FadePageTransformer();
    /**
     * Set in onCreate. toggleControls uses it as the Context for loading its animations, and other
     * screens reach this activity through it.
     */
    public static CalcViewImageActivity instance;

    /**
     * Runs on the AsyncTask worker thread from ExportImageTask. The destination is the source path
     * with the locker root replaced by the export root. For example, <locker>/pics/a.jpg becomes
     * <export>/pics/a.jpg. If the path does not contain lockerPath, replace changes nothing and
     * dest equals the source path.
     */
    private void moveToExportFolder(File imageFile) {
        // Falls back to a folder named after the app at the root of external storage. onClick and
        // DirectoryClickListener use the same default.
        if (AppConfig.exportPath == null) {
            AppConfig.exportPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        }

        File exportDir = new File(AppConfig.exportPath);
        if (!(exportDir.exists())) {
            exportDir.mkdirs();
        }

        if (AppConfig.lockerPath == null) {
            AppConfig.lockerPath = getFilesDir().getAbsolutePath() + "/locker1762";
        }

        // String.replace swaps every occurrence of lockerPath in the path, not only the leading
        // one.
        File dest = new File(imageFile.getAbsolutePath().replace(AppConfig.lockerPath, AppConfig.exportPath));
        // Assigned before the move is tried, so a success leaves it non-null and only the failure
        // path below clears it.
        movedFile = dest;
        // File.renameTo can fail, for example when the source and destination are on different
        // mounts. The FileUtils.moveFile fallback copies the file and then deletes the source.
        boolean moved = imageFile.renameTo(dest);

        if (!moved) {
            try {
                FileUtils.moveFile(imageFile, dest);
            } catch (IOException e) {
                movedFile = null;
            }
        }

        // The scan runs whether or not the move succeeded.
        AppUtils.scanMediaFile(getApplicationContext(), dest, "image/*");
    }

    class ExportImageTask extends AsyncTask<Void, Void, Void> {
        GalleryItem item;

        public ExportImageTask(GalleryItem item) {
            this.item = item;
        }

        protected Void doInBackground(Void... params) {
            moveToExportFolder(new File(item.path));
            return null;
        }

        /**
         * Runs on the UI thread after the move. The item is removed from the list only when
         * movedFile is still set.
         */
        protected void onPostExecute(Void result) {
            // Once moved, the item is removed here before the main screen is told; this viewer
            // closes either way.
            if (movedFile != null) {
                items.remove(item);
                CalcMainActivity.instance.onItemExported(item);
            }
            finish();
            super.onPostExecute(result);
        }
    }


    /**
     * Deletes the current item's file behind a modal progress dialog. The item is then removed
     * from this list, CalcMainActivity is told, and the viewer closes.
     */
    public class DeleteImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        GalleryItem item;

        public DeleteImageTask(GalleryItem item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CalcViewImageActivity.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("It takes a while, depending on file size");
            // The dialog cannot be cancelled, so the user cannot act on the screen until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            // The boolean result of delete is not checked. The steps in onPostExecute run whether
            // or not the file is gone.
            new File(item.path).delete();
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                // Guarded, and any exception is swallowed, so a dialog whose window has already
                // gone cannot stop the list update and finish below.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }

            items.remove(item);
            CalcMainActivity.instance.onItemDeleted(item);
            finish();
            super.onPostExecute(result);
        }
    }

    /**
     * Copies the image into a ".noMedia" folder under Android/data/<package> on external storage,
     * keeping its file name, and shares that copy instead of the vault file. For example,
     * .../locker/a.jpg is copied to <storage>/Android/data/<package>/.noMedia/a.jpg.
     */
    private void shareImage(String imgPath) {

        String mediaPathDir = Environment.getExternalStorageDirectory()
                + "/Android/data/" + getPackageName() + "/" + ".noMedia";
        File dirs = new File(mediaPathDir);

        if (!dirs.exists()) {
            dirs.mkdirs();
        }

        new ShareImageTask(imgPath, dirs.getAbsolutePath() + "/"
                + new File(imgPath).getName()).execute();
    }

    class ShareImageTask extends AsyncTask<Void, Void, Void> {
        private final String sourcePath;
        private final String destPath;
        ProgressDialog progressDialog;

        ShareImageTask(String sourcePath, String destPath) {
            this.sourcePath = sourcePath;
            this.destPath = destPath;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CalcViewImageActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("preparing...");
            progressDialog.show();
        }

        protected Void doInBackground(Void... params) {
            try {
                // A failed copy is only logged. onPostExecute then finds no file and shows no
                // chooser.
                FileUtils.copyFile(new File(sourcePath), new File(destPath));

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                // Schedule removal of the shared copy after five minutes
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // 5 × 60 × 1000 = 300000 ms from now, with RTC_WAKEUP. The PendingIntent always
                // uses request code 520 with FLAG_UPDATE_CURRENT, so a later share replaces the
                // earlier alarm rather than adding another. The alarm is set even when the copy
                // failed.
                alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + (5 * 60 * 1000),
                        PendingIntent.getService(getApplicationContext(), 520,
                                new Intent(getApplicationContext(),CalcClearCacheService.class),
                                PendingIntent.FLAG_UPDATE_CURRENT));

                progressDialog.dismiss();
                // The chooser opens only if the copy exists.
                if (!new File(destPath).exists()) {
                    return;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(destPath)));
                startActivity(Intent.createChooser(shareIntent, "Share image using"));

            } catch (Exception e) {
            }
        }
    }

    /**
     * The direction depends only on whether topBar is visible. Both bars share one animation
     * object. Hiding sets both bars to GONE when the fade-out ends and turns the status bar black.
     * Showing restores the theme status-bar colour and hands the end of the fade-in to
     * ShowControlsListener.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void toggleControls() {
        // setFillAfter keeps each end state after the animation finishes.
        final Animation hideAnim = AnimationUtils.loadAnimation(instance, android.R.anim.fade_out);
        Animation showAnim = AnimationUtils.loadAnimation(instance, android.R.anim.fade_in);
        hideAnim.setFillAfter(true);
        showAnim.setFillAfter(true);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
        });
        showAnim.setAnimationListener(new ShowControlsListener(this));
        if (topBar.getVisibility() == View.VISIBLE) {
            // @TargetApi only suppresses the lint warning. This runtime check is what keeps
            // setStatusBarColor off devices older than Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
            topBar.startAnimation(hideAnim);
            bottomBar.startAnimation(hideAnim);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            }
            topBar.startAnimation(showAnim);
            bottomBar.startAnimation(showAnim);
        }
    }

    /**
     * Reloads the file from disk through Glide with the absolute angle, rather than turning the
     * bitmap already on screen. So a degree of 180 always means 180 from the original.
     */
    private void loadRotatedImage(String filepath, float degree,
                                  ImageView imageView) {
        Glide.with(getApplicationContext())
                .load(filepath)
                .transform(new RotateTransformation(getApplicationContext(),
                        degree)).into(imageView);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * This callback, not onPageSelected, keeps currentPosition in step with swipes. Names longer
     * than 10 characters are cut to 10 plus "..": "holiday_photo.jpg" is 17 characters and becomes
     * "holiday_ph..".
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        try {
            String name = ((GalleryItem) items.get(currentPosition)).name;
            if (name.length() > 10) {
                name = name.substring(0, 10) + "..";
            }
            imageNameView.setText(name);
        } catch (Exception e) {
            imageNameView.setText("");
        }

    }

    @Override
    public void onPageSelected(int position) {

    }

    class ConfirmDeleteListener implements View.OnClickListener {
        private final Dialog dialog;

        ConfirmDeleteListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Uses the item at currentPosition at the moment Confirm is tapped, not when the
            // dialog opened.
            new DeleteImageTask((GalleryItem) items.get(currentPosition)).execute();
            dialog.dismiss();
        }
    }

    class CancelClickListener implements View.OnClickListener {
        private final Dialog dialog;

        CancelClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                onBackPressed();
                break;

            case R.id.rlDelete:
                Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
                View deleteConfirm = getLayoutInflater().inflate(R.layout.delete_dialog,
                        null);
                dialog.setContentView(deleteConfirm);
                View view = deleteConfirm.findViewById(R.id.rlConfirm);
                view.setOnClickListener(new ConfirmDeleteListener(dialog));
                deleteConfirm.findViewById(R.id.rlCancel)
                        .setOnClickListener(new CancelClickListener(dialog));
                dialog.show();
                break;

            case R.id.btnNext:
                // Next acts only below the last index, for example only at indices 0 to 3 when
                // there are 5 images.
                if (currentPosition < imageCount - 1) {
                    if (shuffle) {
                        // Picks from 0..imageCount-1. The bound check above uses the current
                        // index, so at the last page Next does nothing even with shuffle on.
                        currentPosition = random.nextInt(imageCount);
                    } else {
                        currentPosition += 1;
                    }
                    // Passes true for an animated scroll to the new page.
                    viewPager.setCurrentItem(currentPosition, true);
                }
                break;

            case R.id.btnPrevious:
                // The mirror rule: at index 0 Previous does nothing, even with shuffle on.
                if (currentPosition > 0) {
                    if (shuffle) {
                        // Like Next, shuffle may land on any index, including a later one or the
                        // same one.
                        currentPosition = random.nextInt(imageCount);
                    } else {
                        currentPosition -= 1;
                    }
                    viewPager.setCurrentItem(currentPosition);

                }
                break;

            case R.id.rlExport:
                if (AppConfig.exportPath == null) {
                    AppConfig.exportPath = Environment.getExternalStorageDirectory() + "/"
                            + getResources().getString(R.string.app_name);
                }

                // dirNames and dirPaths are parallel lists. The row tapped in the dialog indexes
                // dirPaths through DirectoryClickListener.
                ArrayList dirNames = new ArrayList<>();
                ArrayList dirPaths = new ArrayList<>();

                dirNames.add("Calculator folder (internal memory)");
                dirPaths.add(AppConfig.exportPath);

                // Returns one app-specific directory per storage volume, and index 0 is the
                // primary one. Only a second entry is looked at here.
                File[] files = ContextCompat
                        .getExternalFilesDirs(getApplicationContext(), "Calculator");

                // A second storage root means a removable sdcard is available
                if (files != null && files.length > 1) {
                    File file = new File(files[1], "");
                    // Strips the app-specific part to reach the card's root. For example,
                    // /storage/sdcard1/Android/data/<package>/files/Calculator becomes
                    // /storage/sdcard1/Calculator.
                    String path = file.getAbsolutePath().replace(
                            "/Android/data/" + getPackageName() + "/files",
                            "");
                    // If the path had a different layout and the strip did not happen, the package
                    // name is still present and no sdcard option is offered.
                    if (!path.contains(getPackageName())) {
                        dirNames.add("Calculator folder (external sdcard)");
                        dirPaths.add(path);
                    }
                }

                Dialog exportDialog = new Dialog(this, R.style.CustomDialogTheme);

                View dialogView = getLayoutInflater().inflate(
                        R.layout.dialog_restore_chooser, null);
                TextView title = (TextView) dialogView
                        .findViewById(R.id.textView1);
                title.setTypeface(AppUtils.typeface);

                ListView listView = (ListView) dialogView
                        .findViewById(R.id.lvDirs);
                DirectoryListAdapter adapter = new DirectoryListAdapter(
                        dirNames, dirPaths, getApplicationContext());

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new DirectoryClickListener(
                        exportDialog, dirPaths));
                exportDialog.setContentView(dialogView);
                exportDialog.show();

                break;
            case R.id.flRLeft:
                // The pager tags each page's view "iv" plus its index when it creates it, so this
                // finds the view of the page now on screen.
                ImageView leftImageView = (ImageView) viewPager.findViewWithTag("iv" + currentPosition);
                String leftFilePath = ((GalleryItem) items.get(currentPosition)).path;
                // The degree accumulates without wrapping. For example, four left turns give -360,
                // which shows the same as 0.
                float leftDegree = (float) rotations.get(currentPosition);
                leftDegree -= 90f;
                rotations.set(currentPosition, leftDegree);
                loadRotatedImage(leftFilePath, leftDegree, leftImageView);
                break;

            case R.id.flRRight:
                ImageView rightImageView = (ImageView) viewPager.findViewWithTag("iv" + currentPosition);
                String rightFilePath = ((GalleryItem) items.get(currentPosition)).path;
                float rightDegree = (float) rotations.get(currentPosition);
                rightDegree += 90f;
                rotations.set(currentPosition, rightDegree);
                loadRotatedImage(rightFilePath, rightDegree, rightImageView);
                break;

            case R.id.flShare:
                String filePath = ((GalleryItem) items.get(currentPosition)).path;
                shareImage(filePath);
                break;

            case R.id.btn_slideshow:
                // Hides the bars first, so the show runs without controls.
                if (topBar.getVisibility() == View.VISIBLE){
                    toggleControls();
                }
                viewPager.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.fade_in));
                // A new Timer and task for every start, because Pause cancels both and a cancelled
                // Timer cannot be reused.
                slideTimer = new Timer();
                slideTask = new SlideshowTask();
                // The first tick comes after slideInterval ms, then one every slideInterval +
                // shuffleDelay ms. For example, with interval setting 2 and shuffle on, the first
                // tick is at 1000 ms and then every 3000 ms. The period is fixed at start, so
                // toggling shuffle during a show changes the order but not the timing.
                slideTimer.scheduleAtFixedRate(slideTask, slideInterval, slideInterval + shuffleDelay);
                slideshowButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_pause:
                // Cancels both the task and its timer. The next Play builds fresh ones.
                slideTask.cancel();
                slideTimer.cancel();
                slideshowButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                break;


            case R.id.flShuffle:
                // Flipping the checkbox fires ShuffleCheckListener, which shows the toast and
                // updates shuffle and shuffleDelay.
                shuffleCheckBox.setChecked(!shuffleCheckBox.isChecked());
                break;

        }

    }

    /**
     * Handles the pick in the export dialog. The chosen folder is stored in the static
     * AppConfig.exportPath, so it stays the default for later exports in the same process, and
     * then ExportImageTask runs for the current item.
     */
    class DirectoryClickListener implements AdapterView.OnItemClickListener {
        private final Dialog dialog;
        private final ArrayList directories;

        DirectoryClickListener(Dialog dialog, ArrayList directories) {
            this.dialog = dialog;
            this.directories = directories;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                                long id) {

            dialog.dismiss();

            AppConfig.exportPath = (String) directories.get(position);

            if (AppConfig.exportPath == null) {
                AppConfig.exportPath = Environment.getExternalStorageDirectory() + "/"
                        + getResources().getString(R.string.app_name);
            }

            // Creates the chosen folder up front. moveToExportFolder creates the same folder again
            // only if it is missing.
            File dir = new File(AppConfig.exportPath);
            if (!(dir.exists())) {
                dir.mkdirs();
            }

            try {
                // Any exception while starting the task is swallowed, and the viewer then stays
                // open.
                new ExportImageTask((GalleryItem) items.get(currentPosition)).execute();
            } catch (Exception e) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while images are shown. onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pager);

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            ((AdView) findViewById(R.id.adView)).loadAd(adRequest);
        } catch (Exception e) {
        }

        // Set before anything that reads instance, such as toggleControls.
        instance = this;
        random = new Random();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The setting counts half-seconds: the default 2 gives 1000 ms, and 4 gives 2000 ms.
        slideInterval = prefs.getInt("interval", 2) * 500;
        View nightModeView = findViewById(R.id.viewNightMode);
        AppUtils.applyNightMode(nightModeView);

        shuffleCheckBox = (CheckBox) findViewById(R.id.btnShuffle);
        shuffleCheckBox.setOnCheckedChangeListener(new ShuffleCheckListener());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Matched against item names below to find the starting page.
        String clickedItemName = getIntent().getStringExtra("name");

        findViewById(R.id.rlBack).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnPrevious).setOnClickListener(this);
        findViewById(R.id.rlExport).setOnClickListener(this);
        findViewById(R.id.rlDelete).setOnClickListener(this);

        slideshowButton = (FrameLayout) findViewById(R.id.btn_slideshow);
        slideshowButton.setOnClickListener(this);

        pauseButton = (FrameLayout) findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);

        // Must be filled before the adapter is attached, since getCount and instantiateItem read
        // it.
        items = new ArrayList<>();
        // Only items of AppConfig.currentType are kept. On a name match among them,
        // currentPosition becomes that item's index. With duplicate names the last match wins, and
        // with no match the value from CalcMainActivity.selectedPosition stays.
        for (GalleryItem item : (ArrayList<GalleryItem>) CalcMainActivity.galleryItems) {
            if (item.type == AppConfig.currentType) {
                items.add(item);

                if (item.name.equals(clickedItemName)) {
                    currentPosition = items.size() - 1;
                }
            }
        }
        // The loop runs items.size() + 1 times, so every item index has a 0° entry. For example, 3
        // items give 4 entries.
        rotations = new ArrayList<>();
        for (int i = 0; i <= items.size(); i++) {
            rotations.add(0f);
        }

        // A snapshot of the count, used by the navigation buttons and the slideshow. Items removed
        // later are not reflected in it.
        imageCount = items.size();
        viewPager = (TrickyViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setPageTransformer(true, pageTransformer);
        pagerAdapter = new ImagePagerAdapter(this);

        viewPager.setAdapter(pagerAdapter);
        // Restores the pager's locked flag only when the activity is recreated with saved state.
        if (savedInstanceState != null) {
            viewPager.setLocked(savedInstanceState.getBoolean("isLocked", false));
        }
        // Opens on the matched or inherited page.
        viewPager.setCurrentItem(currentPosition);

        imageNameView = (TextView) findViewById(R.id.tv_imagename);
        topBar = (RelativeLayout) findViewById(R.id.rlTop);
        bottomBar = (RelativeLayout) findViewById(R.id.rlBottom);
        // Sets the label directly, since nothing else has set it for the first page yet. The
        // truncation rule is the same as in onPageScrolled.
        try {
            String name = ((GalleryItem) items.get(currentPosition)).name;
            if (name.length() > 10) {
                name = name.substring(0, 10) + "..";
            }
            imageNameView.setText(name);
        } catch (Exception e) {
            imageNameView.setText("");
        }

        try {
            // Runs only when the face-down option is on. Otherwise sensorManager stays null, and
            // onResume and onStop skip the listener.
            if (prefs.getBoolean("faceDown", false)) {
                faceDownAction = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                // On a device without an accelerometer, get(0) throws. The catch then skips
                // registration.
                faceSensor = sensorManager.getSensorList(
                        Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(faceDownListener, faceSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);

            }

        } catch (Exception e) {
        }
        findViewById(R.id.flRLeft).setOnClickListener(this);
        findViewById(R.id.flRRight).setOnClickListener(this);
        findViewById(R.id.flShare).setOnClickListener(this);
        shuffleButton = (FrameLayout) findViewById(R.id.flShuffle);
        shuffleButton.setOnClickListener(this);
    }

    /**
     * Keeps shuffle and shuffleDelay in step with the checkbox, and shows "Shuffle Images ON" or
     * "OFF".
     */
    class ShuffleCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean checked) {

            String prefix = "Shuffle Images ";
            String suffix = "";
            if (!checked) {
                suffix = "OFF";
            } else {
                suffix =  "ON";
            }

            ToastUtils.show(CalcViewImageActivity.this, prefix + suffix);
            shuffle = checked;
            if (checked){
                shuffleDelay = 2000;
            }else{
                shuffleDelay = 0;
            }
        }
    }

    /**
     * For a page within one width of centre, alpha = 0.3 + 0.7 × (1 − |position|). Position 0
     * gives 1.0, ±0.5 gives 0.65 and ±1 gives 0.3. Pages further away are fully transparent.
     */
    class FadePageTransformer implements ViewPager.PageTransformer {

        private float dimAlpha = 0.3f;

        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                float alpha = dimAlpha + (1 - dimAlpha)
                        * (1 - Math.abs(position));
                page.setAlpha(alpha);
            }
        }
    }

    /**
     * Runs on the Timer's thread. Each tick only posts a SlideAdvanceRunnable to the UI thread.
     */
    class SlideshowTask extends TimerTask {
        // Advances the pager on the UI thread; stops once past the last image
        class SlideAdvanceRunnable implements Runnable {
            @Override
            public void run() {
                // The show stops when the index has run past the end. It steps back to the last
                // valid index, cancels the timer, shows the bars again and swaps Pause back to
                // Play.
                if (currentPosition >= imageCount) {
                    currentPosition -= 1;
                    slideTask.cancel();
                    slideTimer.cancel();
                    if (topBar.getVisibility() != View.VISIBLE){
                        toggleControls();
                    }
                    slideshowButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                } else {
                    // nextInt(imageCount) is always below imageCount, so in shuffle mode this
                    // branch never ends the show. It runs until Pause, onDestroy or the close
                    // check stops it.
                    if (shuffle){
                        try {
                            // nextInt(imageCount) returns 0..imageCount-1, the last image too.
                            currentPosition = random.nextInt(imageCount);
                            viewPager.setCurrentItem(currentPosition, true);
                        }catch (Exception e){
                        }
                    }else{
                        // Post-increment: the pager moves to the current index, and then the index
                        // moves ahead. For example, with 5 images starting at 3, ticks show 3 and
                        // then 4. The next tick sees 5 ≥ 5, so the index goes back to 4 and the
                        // show stops.
                        viewPager.setCurrentItem(currentPosition++, true);
                    }
                }
            }
        }

        @Override
        public void run() {
            // Timer threads must not touch views, so the work runs on the UI thread.
            runOnUiThread(new SlideAdvanceRunnable());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so none posts to this activity after it is gone.
        slideTimer.cancel();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        // Replaces the transition animation, using the exit animation as this screen leaves.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Registers the listener again after onStop removed it. When the option is off,
            // sensorManager is null and this step is skipped.
            if (sensorManager != null) {
                sensorManager.registerListener(faceDownListener, faceSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            if (sensorManager != null) {
                // Stops sensor events while the activity is not visible.
                sensorManager.unregisterListener(faceDownListener);
            }
        } catch (Exception e) {
        }

        if (telephonyManager != null) {
            // The check runs once, one second later, on a new Timer's thread.
            new Timer().schedule(new SecurityCheckTask(), 1000);
        }

        super.onStop();
    }

    // Closes the vault when a call comes in, another app is in front, or the screen goes off
    class SecurityCheckTask extends TimerTask {

        @Override
        public void run() {
            // Both checks run independently, so both may call finish. Exceptions, such as a null
            // package from getForegroundPackage, are printed and otherwise ignored.
            try {
                if (AppUtils.isCallActive(telephonyManager)
                        || !AppUtils
                        .getForegroundPackage(getApplicationContext()).equals(
                                getPackageName())) {
                    // Closes the gallery screen and this viewer when a call is active or another
                    // package is in the foreground.
                    CalcMainActivity.instance.finish();
                    finish();
                }

                // When the screen is off, the calculator screen is started before both vault
                // screens are closed.
                if (!AppUtils.isScreenOn(powerManager)) {
                    startActivity(new Intent(getApplicationContext(),
                            CalcCalculatorActivity.class));
                    CalcMainActivity.instance.finish();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pager reads the list directly: getCount reflects items at each call. Views are created
     * on demand and dropped in destroyItem.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * The context argument is not used.
         */
        public ImagePagerAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView photoView;
            String filePath = ((GalleryItem) items.get(position)).path;

            // The check is case-sensitive, so "a.gif" takes the GIF branch and "A.GIF" takes the
            // photo branch.
            if (filePath.endsWith("gif")) {
                photoView = new ImageView(getApplicationContext());
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Animated GIFs get a plain ImageView with no rotation transform. Their source
                // data is kept in Glide's disk cache.
                Glide.with(getApplicationContext()).load(filePath)
                        .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade().into(photoView);
                ((ViewPager) container).addView(photoView);
                // The tag lets the rotate buttons find this page's view with findViewWithTag.
                photoView.setTag("iv" + position);
            } else {
                // Still images get a zoomable PhotoView, loaded with the rotation stored for this
                // index. So a rotated image keeps its angle when its page is created again.
                photoView = new PhotoView(CalcViewImageActivity.this);
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                float degree = (float) rotations.get(position);
                Glide.with(getApplicationContext())
                        .load(filePath)
                        .transform(new RotateTransformation(
                                getApplicationContext(), degree))
                        .into(photoView);
                ((ViewPager) container).addView(photoView);
                photoView.setTag("iv" + position);
            }

            return photoView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is saved with the pager.
            return null;
        }
    }

}
