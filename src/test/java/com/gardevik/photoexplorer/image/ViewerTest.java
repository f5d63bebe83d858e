/*
 * Drives ImagePagerActivity, the photo viewer, over three single-colour 400×300 JPEGs saved as one
 * record in setUp. The viewer is opened two ways. From the grid it gets a Gson list of ImageItem
 * paths with position and paperItem 3. From a record it gets paperItem 0, the folder as a string,
 * and the pager data in ImgListStorage. The tests check the page indicator after paging and
 * deleting, removal of the file and its rows, the share chooser's content URI, the record fields
 * in the info popup, and that rectangle-tool annotations are written into the JPEG on disk.
 * changed() measures that by counting pixels that move away from the known PHOTO colour.
 */
package com.gardevik.photoexplorer.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.TestDevice;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.gson.ImgGson;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ImageItem;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The photo viewer: paging, delete, the info popup, share, and annotations saved into the photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    /**
     * The colour every test photo is filled with; changed() measures distance from it.
     */
    private static final int PHOTO = Color.rgb(40, 120, 200);
    /**
     * Paths of p0.jpg to p2.jpg in order, so an index here equals the pager position.
     */
    private final List<String> paths = new ArrayList<>();
    private ImgsFolder folder;

    @Before
    public void setUp() throws Exception {
        TestDevice.freshStorage();
        List<ImgsInfo> infos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = new File(GIMGPathConfig.instance().getRootDir(), "p" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(PHOTO);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            paths.add(file.getPath());
            ImgsInfo info = new ImgsInfo();
            info.setImg_url(file.getPath());
            // Capture times differ only in the last digit, which gives "2024-03-05 10:00:00" to
            // "10:00:02".
            info.setImg_curtime("2024-03-05 10:00:0" + i);
            infos.add(info);
        }
        folder = new ImgsFolder();
        folder.setImgs_address("[{\"img_address\":\"一楼\"}]");
        folder.setImgs_extra("墙面开裂");
        folder.setImgsInfoList(infos);
        // The photos are saved as rows so the delete test can check that their rows go away.
        ManagerDB.getInstance().saveImgInfo(infos, folder);
    }

    /**
     * The paths are sent as a Gson list of ImageItem with paperItem 3. The looper is idled before
     * returning so the pages and the indicator are set when the tests read them.
     */
    private ImagePagerActivity fromGrid(int position) {
        List<ImageItem> items = new ArrayList<>();
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.setPath(path);
            items.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("paperItem", 3);
        intent.putExtra("list", new Gson().toJson(items));
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anEmptyViewerTakesTheTextButtonAndItsCancel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        intent.putExtra("paperItem", 3);
        intent.putExtra("list", "[]");
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        activity.findViewById(R.id.bt_edit).performClick();
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        bar.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(bar.isShowing());
    }

    private static String indicator(ImagePagerActivity activity) {
        return ((TextView) activity.findViewById(R.id.indicator)).getText().toString();
    }

    @Test
    public void pagesSwipeAndDeleteRemovesFileAndRows() {
        // Position 0 shows "1/3"; moving to page 1 shows "2/3".
        ImagePagerActivity activity = fromGrid(0);
        assertEquals("1/3", indicator(activity));
        ((HackyViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/3", indicator(activity));

        // Deleting page 1 and confirming removes p1.jpg and its row and keeps one row each for p0
        // and p2. The indicator reads "2/2": two photos are left and the viewer stays on the
        // second.
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(paths.get(1)).exists());
        assertEquals(0, ManagerDB.getInstance().getImgsCounts(paths.get(1)));
        assertEquals(2, ManagerDB.getInstance().getImgsCounts(paths.get(0)) + ManagerDB.getInstance().getImgsCounts(paths.get(2)));
        assertEquals("2/2", indicator(activity));

        // Share wraps a send intent in a chooser, and its stream is a content URI from the app's
        // file provider rather than a plain file path.
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.gardevik.photoexplorer.fileprovider", stream.getAuthority());
    }

    @Test
    public void infoPopupShowsTheRecordItWasGiven() {
        // Opened from a record, the viewer takes its pages from ImgListStorage and the folder from
        // the "folderInfo" string. The popup shows the address, the note and a line starting with
        // 拍摄时间.
        ImgListStorage.instance().setPagerData(folder.getImgsInfoList());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        intent.putExtra("paperItem", 0);
        intent.putExtra("folderInfo", ImgGson.getFolderToString(folder));
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        activity.findViewById(R.id.imginfo).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((TextView) popup.findViewById(R.id.folder_address)).getText().toString().contains("一楼"));
        assertTrue(((TextView) popup.findViewById(R.id.folder_extral)).getText().toString().contains("墙面开裂"));
        assertTrue(((TextView) popup.findViewById(R.id.img_time)).getText().toString().startsWith("拍摄时间"));
    }

    /**
     * Counts pixels in [left,right) × [top,bottom) whose summed channel distance from PHOTO is
     * over 60. Re-encoding a single-colour image stays well inside that, while drawn strokes cross
     * it.
     */
    private static int changed(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(PHOTO)) + Math.abs(Color.green(p) - Color.green(PHOTO))
                        + Math.abs(Color.blue(p) - Color.blue(PHOTO)) > 60) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void annotationsAreSavedIntoThePhoto() throws Exception {
        final ImagePagerActivity activity = fromGrid(0);
        final ImageView image = (ImageView) currentPage(activity).findViewById(R.id.image);
        // Annotating starts only once the page has a drawable.
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });

        activity.findViewById(R.id.bt_rect).performClick();
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        activity.findViewById(R.id.bt_secai).performClick();
        // One click on bt_secai leaves its tag as the string "2".
        assertEquals("2", activity.findViewById(R.id.bt_secai).getTag());
        activity.findViewById(R.id.bt_jiantou).performClick();
        activity.findViewById(R.id.bt_edit).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.ed_watermater_custom_text)).setText("裂缝");
        editor.findViewById(R.id.img_sure).performClick();

        // tvOpear in the tool bar saves, after the confirmation dialog; idling lets the save
        // finish before the file is read.
        bar.getContentView().findViewById(R.id.tvOpear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap saved = BitmapFactory.decodeFile(paths.get(0));
        // The saved photo keeps its 400-pixel width. Over 500 pixels must change in the central
        // box 100..300 × 75..225, while the top-left corner 0..60 × 0..40 stays untouched.
        assertEquals(400, saved.getWidth());
        assertTrue(changed(saved, 100, 75, 300, 225) > 500);
        assertEquals(0, changed(saved, 0, 0, 60, 40));
    }

    /**
     * The fragment manager may hold neighbouring pages, and nulls, in no fixed order, so the page
     * is found by the "url" argument ending in p0.jpg.
     */
    private static View currentPage(ImagePagerActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getArguments().getString("url").endsWith("p0.jpg")) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page for the first photo");
    }
}
