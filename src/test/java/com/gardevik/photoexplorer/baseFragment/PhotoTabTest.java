/*
 * Tests the 照片 tab of the main screen against three records that setUp makes in fresh storage: 一楼,
 * made three days back and overdue since two days back, holding one photo moved into the app's own
 * root folder; 二楼, made two days back with two photos and an end time of 0; and 三楼, made one day
 * back, due early today and holding no photos. Each test starts the main screen, then drives the
 * time list, the due-date list, the row menus and the bar buttons they bring up, the filter
 * drawer, the 全部图片 grid and 添加. menu() and bar() idle the main looper after each click, so that
 * work the click posts is done before the next assertion.
 */
package com.gardevik.photoexplorer.baseFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gardevik.photoexplorer.MainActivityTab;
import com.gardevik.photoexplorer.MainScreen;
import com.gardevik.photoexplorer.PhotosInfoActivity;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.StickyHeaderAdapter;
import com.gardevik.photoexplorer.TestDevice;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.expand.Child;
import com.gardevik.photoexplorer.gson.ImgGson;
import com.gardevik.photoexplorer.image.ImagePagerActivity;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.topnewgrid.LableListStorage;
import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ImageItem;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.JieYaUn;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;
import com.gardevik.photoexplorer.util.ZipRecordsStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The 照片 tab in the main screen: both record lists, batch operations, the filter, all photos and 添加. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.RealTabHost.class, TestDevice.RealTabSpec.class})
public class PhotoTabTest {
    // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
    private static final long DAY = 24L * 3600 * 1000;
    // Paths of the three test photos; after setUp, entry 0 is in the app's root folder and entries
    // 1 and 2 are in DCIM.
    private List<String> photos;
    // The oldest record, which is overdue; it is the last row of the time list.
    private ImgsFolder first;
    // The newest record, due today; it is the first row of the time list.
    private ImgsFolder dueToday;

    @Before
    public void setUp() throws Exception {
        TestDevice.freshStorage();
        // ImgListStorage is reached through a static instance, so it is set up again here and does
        // not carry state over from an earlier test.
        ImgListStorage.instance().datainit();
        photos = TestDevice.putImages("a.jpg", "b.jpg", "c.jpg");
        File own = new File(GIMGPathConfig.instance().getRootDir(), "own.jpg");
        // The first photo moves into the app's root folder, so it counts as the app's own file;
        // the batch delete test expects only such a file to be removed.
        new File(photos.get(0)).renameTo(own);
        photos.set(0, own.getPath());
        long now = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        // Midnight plus one second keeps the end time within today but, at nearly any run time,
        // before now, which places 三楼 under the due-today header.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 1);
        first = MainScreen.record("一楼", "整改", now - 3 * DAY, now - 2 * DAY, photos.get(0));
        // An end time of 0 gives 二楼 no due date, so it is missing from the due list, which counts
        // 2 rows.
        MainScreen.record("二楼", "计划", now - 2 * DAY, 0, photos.get(1), photos.get(2));
        dueToday = MainScreen.record("三楼", "整改", now - DAY, today.getTimeInMillis());
    }

    private static String header(StickyHeaderAdapter adapter, int position) {
        return ((TextView) adapter.getHeaderView(position, null, null)).getText().toString();
    }

    // The click goes to the plain list inside the sticky-header wrapper, with the position also
    // passed as the row id.
    private static void tapRow(Fragment list, int position) {
        ((StickyListHeadersListView) list.getView().findViewById(R.id.list)).getWrappedList().performItemClick(null, position, position);
    }

    // Each call taps the operation icon of one row; the batch tests rely on this turning on
    // selection mode and adding that row to the selection, since two calls make two rows go.
    private static void menu(MainActivityTab main, int position) {
        MainScreen.byTime(main).getView(position, null, null).findViewById(R.id.img_opear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The button is looked up in the window that MainScreen.window returns for its id, then
    // clicked.
    private static void bar(int id) {
        MainScreen.window(id).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsShowRecordsUnderTheirHeadersAndOpenTheEditor() throws Exception {
        MainActivityTab main = MainScreen.start();
        StickyHeaderAdapter byTime = MainScreen.byTime(main);
        // The time list is newest first: 三楼, then 二楼, then 一楼.
        assertEquals(3, byTime.getCount());
        assertEquals(dueToday.getId(), byTime.getItem(0).getId());
        assertEquals("2024年03月05日   星期二", header(byTime, 0));
        View row = byTime.getView(2, null, null);
        assertEquals("一楼", ((TextView) row.findViewById(R.id.img_address)).getText().toString());
        ViewGroup labels = (ViewGroup) row.findViewById(R.id.img_type);
        assertEquals("混凝土", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("整改", ((TextView) labels.getChildAt(1)).getText().toString());

        PhotosEndTimeViewFragment dueList = MainScreen.photos(main).getPhotoRecordView().getEndTimeView();
        // Only the two records with an end time appear: the one due today under the first header,
        // the overdue one under the second.
        assertEquals(2, dueList.getAdapter().getCount());
        assertEquals("今天到期记录", header(dueList.getAdapter(), 0));
        assertEquals("已过期记录", header(dueList.getAdapter(), 1));

        // Row 1 of the due list is 一楼; tapping it opens the editor in state 0 and makes 一楼 the
        // storage's current folder.
        tapRow(dueList, 1);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotosInfoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(0, editor.getIntExtra("MODIFYSTATE", -1));
        assertEquals(first.getId(), ImgListStorage.instance().getmImgsFolder().getId());
    }

    @Test
    public void batchDeleteRemovesRecordsAndTheirOwnFilesAndShowsTheGuideOnceNoneIsLeft() throws Exception {
        // The guide flag is set, so the guide may show once no record is left; while one remains
        // it stays hidden.
        SharedPreferencesUtil.setGuideDbSp();
        MainActivityTab main = MainScreen.start();
        // Rows 2 and 1 are 一楼 and 二楼, so only 三楼, which has no photos, survives and the image
        // table ends up empty.
        menu(main, 2);
        menu(main, 1);
        assertTrue(MainScreen.byTime(main).getCheckBoxShow());
        bar(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok_btn).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ManagerDB.getInstance().findFolderInfo().size());
        // The photo in the app's root folder is deleted along with its record, while the DCIM
        // photo of 二楼 stays on disk.
        assertFalse(new File(photos.get(0)).exists());
        assertTrue(new File(photos.get(1)).exists());
        assertEquals(0, ManagerDB.getInstance().findImgInfo().size());
        assertEquals(1, MainScreen.byTime(main).getCount());
        TextView guide = (TextView) main.findViewById(R.id.tv_user_guide);
        assertEquals(View.GONE, guide.getVisibility());

        // Idling first lets the list finish reloading, so row 0 is 三楼 when its menu is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        menu(main, 0);
        bar(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ManagerDB.getInstance().findFolderInfo().size());
        assertEquals(View.VISIBLE, guide.getVisibility());
    }

    @Test
    public void sendZipsEachRecordWithItsRecordFile() throws Exception {
        MainActivityTab main = MainScreen.start();
        menu(main, 1);
        bar(R.id.selectedAll);
        // Select-all marks every row: three flags, none false.
        assertEquals(3, MainScreen.byTime(main).mCBFlag.values().size());
        assertFalse(MainScreen.byTime(main).mCBFlag.containsValue(false));
        bar(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // The batch zip goes to a fixed name in the zip folder; the app's own unzip code opens it
        // to check its contents.
        File zip = new File(GIMGPathConfig.instance().getIMGzipPath(), "批量照片-来自【工程随手拍】APP.zip");
        File out = new File(GIMGPathConfig.instance().getRootDir(), "unzipped");
        assertTrue(new JieYaUn(zip.getPath(), out.getPath(), null, new Handler(Looper.getMainLooper())).JieYaZIP(zip.getPath(), out.getPath(), null));
        List<String> addresses = new ArrayList<>();
        // The zip holds one folder per record, each with a zip_records.txt whose record JSON
        // carries that record's address.
        for (File folder : out.listFiles()) {
            ZipRecordsStorage.instance().readFromFile(new File(folder, "zip_records.txt").getPath());
            addresses.add(ImgGson.getAddress(ImgGson.getImgsFolder(ZipRecordsStorage.instance().record).getImgs_address()));
            if (folder.getName().startsWith("二楼")) {
                // The 二楼 folder holds its two photos plus the record file, three entries in all.
                assertEquals(3, folder.list().length);
            }
        }
        assertTrue(addresses.containsAll(Arrays.asList("一楼", "二楼", "三楼")));
        assertFalse(MainScreen.byTime(main).getCheckBoxShow());
    }

    @Test
    public void cancelEndsTheSelectionAndMergeOpensTheEditorWithBothRecordsPhotos() throws Exception {
        MainActivityTab main = MainScreen.start();
        menu(main, 1);
        // Cancel ends selection mode, and MainScreen.window then returns null for the merge
        // button.
        bar(R.id.cancel);
        assertFalse(MainScreen.byTime(main).getCheckBoxShow());
        assertEquals(null, MainScreen.window(R.id.hebing));

        menu(main, 1);
        bar(R.id.hebing);
        // Merging a single selected record gives a toast asking for at least two.
        assertEquals("至少要选择两项", ShadowToast.getTextOfLatestToast());
        menu(main, 2);
        bar(R.id.hebing);
        Intent editor = shadowOf(main).getNextStartedActivity();
        // State 2 opens the editor for a merge: the existing-image list holds all three photos of
        // 二楼 and 一楼, and the merge list holds one entry.
        assertEquals(2, editor.getIntExtra("MODIFYSTATE", -1));
        assertEquals(3, ImgListStorage.instance().getAlreadyExistImg().size());
        assertEquals(1, ImgListStorage.instance().getHebingImg().size());
    }

    @Test
    public void filterNarrowsTheListNewestFirstAndResetBringsEveryRecordBack() throws Exception {
        MainActivityTab main = MainScreen.start();
        main.findViewById(R.id.tv_filter).performClick();
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer_layout);
        final View right = main.findViewById(R.id.right_drawer_layout);
        // The drawer slides open through a scroller, so each poll calls computeScroll to move it
        // on; without that, isDrawerOpen would not turn true.
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                drawer.computeScroll();
                return drawer.isDrawerOpen(right);
            }
        });
        assertTrue(drawer.isDrawerOpen(right));
        ExpandableListView groups = (ExpandableListView) main.findViewById(R.id.expanded_filterview);
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("一楼", ((Child) groups.getExpandableListAdapter().getChild(0, 2)).getChildname());
        groups.expandGroup(0);
        // With only group 0 expanded, flat position 0 is its header and positions 1 to 3 are its
        // three children, so position 3 is child 2, 一楼; after OK only 一楼 is left.
        groups.performItemClick(null, 3, 0);
        main.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MainScreen.byTime(main).getCount());
        assertEquals(first.getId(), MainScreen.byTime(main).getItem(0).getId());

        groups.expandGroup(1);
        assertEquals("计划", ((Child) groups.getExpandableListAdapter().getChild(1, 1)).getChildname());
        // Group 0 now takes positions 0 to 3, group 1's header is at 4 and its children at 5 and
        // 6, so position 6 is child 1, 计划; the two choices give two records, newest first, with 一楼
        // second.
        groups.performItemClick(null, 6, 0);
        main.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MainScreen.byTime(main).getCount());
        assertEquals(first.getId(), MainScreen.byTime(main).getItem(1).getId());

        // Reset clears every choice; after OK all three records are back, with 三楼 first.
        main.findViewById(R.id.btn_rest).performClick();
        main.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, MainScreen.byTime(main).getCount());
        assertEquals(dueToday.getId(), MainScreen.byTime(main).getItem(0).getId());
    }

    /** The 全部图片 grid, once it has loaded. */
    private static StickyGridHeadersGridView allPhotos(MainActivityTab main) throws Exception {
        final StickyGridHeadersGridView grid = (StickyGridHeadersGridView) main.findViewById(R.id.asset_grid);
        // The grid gets its adapter only after the photos load, so the test waits on the main
        // looper, moving the clock on, for up to 15 seconds.
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        return grid;
    }

    @Test
    public void allPhotosGroupByDayWithLegacyLabelPhotosFirst() throws Exception {
        // putImages empties the fake media store's list first, so the store now lists only
        // legacy.jpg.
        final String legacy = TestDevice.putImages("legacy.jpg").get(0);
        // legacy.jpg is stored under the 全部图片 label; the grid shows it as item 0, and all four
        // items fall under one day header.
        LableListStorage.instance().setgsonLablesToImg("{\"全部图片\":[\"" + legacy + "\"]}");
        final MainActivityTab main = MainScreen.start();
        StickyGridHeadersGridView grid = allPhotos(main);
        StickyGridHeadersBaseAdapterWrapper wrapper = (StickyGridHeadersBaseAdapterWrapper) grid.getAdapter();
        assertEquals(4, wrapper.getWrappedAdapter().getCount());
        ImageItem top = (ImageItem) wrapper.getWrappedAdapter().getItem(0);
        assertEquals(legacy, top.getPath());
        assertEquals(1, wrapper.getWrappedAdapter().getNumHeaders());

        int position = 0;
        // Wrapper positions include header and filler cells, so the loop looks for the wrapper
        // position holding wrapped item 2; the viewer then gets position 2 and all four items as
        // JSON.
        while (wrapper.getItem(position) != wrapper.getWrappedAdapter().getItem(2)) {
            position++;
        }
        grid.performItemClick(null, position, position);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("position", -1));
        List<ImageItem> list = new Gson().fromJson(viewer.getStringExtra("list"), new TypeToken<List<ImageItem>>() {}.getType());
        assertEquals(4, list.size());
    }

    @Test
    public void allPhotosShowEachDaysPhotosUnderThatDaysHeader() throws Exception {
        String legacy = TestDevice.putImages("legacy.jpg").get(0);
        // Moving two files' modified time one day back spreads the photos over two days, which
        // gives two headers.
        new File(legacy).setLastModified(System.currentTimeMillis() - DAY);
        new File(photos.get(1)).setLastModified(System.currentTimeMillis() - DAY);
        LableListStorage.instance().setgsonLablesToImg("{\"全部图片\":[\"" + legacy + "\"]}");
        StickyGridHeadersGridView grid = allPhotos(MainScreen.start());
        StickyGridHeadersBaseAdapter days = ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
        assertEquals(2, days.getNumHeaders());
        int position = 0;
        // Walking the wrapped items header by header checks that every item's day matches the
        // first item under that header.
        for (int header = 0; header < days.getNumHeaders(); header++) {
            String day = ((ImageItem) days.getItem(position)).getCurtime();
            for (int i = 0; i < days.getCountForHeader(header); i++) {
                assertEquals(day, ((ImageItem) days.getItem(position++)).getCurtime());
            }
        }
    }

    @Test
    public void aTurnedMainScreenKeepsItsListsAndLeavingItWhileTheyReloadClosesTheirDialogs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity is built directly, so its controller is at hand for recreate() and for the
        // later pause, stop and destroy.
        ActivityController<MainActivityTab> controller = Robolectric.buildActivity(MainActivityTab.class).setup();
        MainScreen.ready(controller.get());
        // recreate() gives a new activity instance, as after turning the device; the test goes on
        // with that one, and deleting a row still works on its list.
        MainActivityTab main = MainScreen.ready(controller.recreate().get());
        menu(main, 2);
        bar(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MainScreen.byTime(main).getCount());

        // Both reloads are started and the screen is torn down before they finish; every dialog
        // they showed must be closed by then.
        MainScreen.photos(main).reloadFolder(true);
        MainScreen.photos(main).reloadPhoto();
        controller.pause().stop().destroy();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Idling at the end runs the work still queued by the reloads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addMakesANewRecordFromTheChosenPhotos() throws Exception {
        MainActivityTab main = MainScreen.start();
        main.findViewById(R.id.tv_add).performClick();
        // 添加 starts a screen for a result; the result hands back one chosen path under "data",
        // which opens the editor in state 1 with that photo first in the recent-add list.
        Intent selector = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(selector, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(photos.get(1)))));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(1, editor.getIntExtra("MODIFYSTATE", -1));
        assertEquals(photos.get(1), ImgListStorage.instance().getRecentImgAdd().get(0).getImg_url());
    }

    @Test
    public void guideWithItsTwoIconsShowsWhileThereAreNoRecords() throws Exception {
        // Deleting every record from setUp leaves the database empty, so the guide shows, with two
        // image spans inside its text.
        for (ImgsFolder folder : ManagerDB.getInstance().findFolderInfo()) {
            folder.delete();
        }
        SharedPreferencesUtil.setGuideDbSp();
        MainActivityTab main = MainScreen.start();
        TextView guide = (TextView) main.findViewById(R.id.tv_user_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(2, ((Spanned) guide.getText()).getSpans(0, guide.getText().length(), ImageSpan.class).length);
    }
}
