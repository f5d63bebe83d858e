/*
 * Drives PhotosInfoActivity under Robolectric against real files and the real database. Each test
 * seeds ImgListStorage with what the editor should open on and builds the editor with its
 * paperItem and MODIFYSTATE extras. It then works the views and child screens and reads the
 * folders back through ManagerDB. Child screens are real activities built from the intent the
 * editor started, and their results go back through receiveResult, so the editor's result handling
 * runs as it would on a device.
 */
package com.gardevik.photoexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.gson.ImgGson;
import com.gardevik.photoexplorer.image.ImagePagerActivity;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The record editor: new, edit and merge, its photo grid and its information tab. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Paths of the three images written in setUp, in the order a, b, c.
     */
    private List<String> photos;

    @Before
    public void setUp() throws Exception {
        // Storage and the shared ImgListStorage are reset before the images are added, so each
        // test starts from the same state.
        TestDevice.freshStorage();
        ImgListStorage.instance().datainit();
        photos = TestDevice.putImages("a.jpg", "b.jpg", "c.jpg");
    }

    /**
     * Builds unsaved ImgsInfo entries with a fixed capture time, one per path and in the same
     * order.
     */
    public static List<ImgsInfo> infos(String... paths) {
        List<ImgsInfo> list = new ArrayList<>();
        for (String path : paths) {
            ImgsInfo info = new ImgsInfo();
            info.setImg_url(path);
            info.setImg_curtime("2024-03-05 10:00:00");
            list.add(info);
        }
        return list;
    }

    static ImgsFolder saved(String address, String... paths) {
        ImgsFolder folder = new ImgsFolder();
        // The address is stored as a JSON array string; ImgGson.getAddress reads it back, e.g. as
        // "一楼".
        folder.setImgs_address("[{\"img_address\":\"" + address + "\"}]");
        // A fixed creation time lets the edit test check that it survives a save.
        folder.setImgs_create_m_s(12345L);
        List<ImgsInfo> list = infos(paths);
        folder.setImgsInfoList(list);
        ManagerDB.getInstance().saveImgInfo(list, folder);
        // The record is read back from the database, matched by the folder's id after saving, so
        // the caller holds the stored copy.
        for (ImgsFolder read : ManagerDB.getInstance().findFolderInfo()) {
            if (read.getId() == folder.getId()) {
                return read;
            }
        }
        // Reached only when the saved folder cannot be found again.
        throw new AssertionError();
    }

    /**
     * paperItem and MODIFYSTATE pick the editor's mode; these tests use (1, 1) for a new record,
     * (0, 0) for an edit and (1, 2) for a merge.
     */
    public static PhotosInfoActivity editor(int paperItem, int modifyState) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosInfoActivity.class);
        intent.putExtra("paperItem", paperItem);
        intent.putExtra("MODIFYSTATE", modifyState);
        return Robolectric.buildActivity(PhotosInfoActivity.class, intent).setup().get();
    }

    /**
     * Returns the first attached fragment of the given type and fails the test when none is
     * attached.
     */
    public static <T extends Fragment> T fragment(PhotosInfoActivity editor, Class<T> type) {
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static View page(PhotosInfoActivity editor, Class<? extends Fragment> type) {
        return fragment(editor, type).getView();
    }

    /** Presses the row, lets the screen it opens answer, and hands the answer back. */
    private static Activity answer(PhotosInfoActivity editor, View row, Class<? extends Activity> screen) {
        row.performClick();
        // The click must have started an activity for result, and that activity must be the
        // expected screen.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), request.getComponent().getClassName());
        // The child is built from the very intent the editor sent, so it sees the same extras.
        return Robolectric.buildActivity(screen, request).setup().get();
    }

    private static void handBack(PhotosInfoActivity editor, Activity child) {
        // Feeds the child's result code and result intent to the editor, as onActivityResult would
        // receive them.
        shadowOf(editor).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Chooses the first list entry in the picker that the given row opens and confirms with the
     * oks button.
     */
    private static void pickFirst(PhotosInfoActivity editor, View info, int row) {
        Activity picker = answer(editor, info.findViewById(row), ImgBaseInfoCommonActivity.class);
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.oks).performClick();
        handBack(editor, picker);
    }

    /**
     * Types text into the details screen and confirms it.
     */
    private static void remark(PhotosInfoActivity editor, View info, String text) {
        Activity edit = answer(editor, info.findViewById(R.id.rel_img_details), EditActivity.class);
        ((EditText) edit.findViewById(R.id.et_details)).setText(text);
        edit.findViewById(R.id.oks).performClick();
        handBack(editor, edit);
    }

    private static void save(final PhotosInfoActivity editor) throws Exception {
        editor.findViewById(R.id.save).performClick();
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Saving ends by finishing the editor, so the wait looks for that.
                return editor.isFinishing();
            }
        });
        // The success toast is checked last, so a save that finishes without showing it still
        // fails.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newRecordSavesEveryField() throws Exception {
        // The two queued photos are what the new record should contain.
        ImgListStorage.instance().addrecentImg(infos(photos.get(0), photos.get(1)));
        PhotosInfoActivity editor = editor(1, 1);
        View info = page(editor, ImageSettingFrament.class);
        // Each pick takes row 0 of the picker list, and the asserts below expect that row to be
        // the first stored address, task and type.
        pickFirst(editor, info, R.id.rel_img_address);
        pickFirst(editor, info, R.id.rel_img_task);
        pickFirst(editor, info, R.id.rel_img_type);
        remark(editor, info, "墙面开裂");
        // Months are zero-based as in DatePickerDialog, so month 2 is March, which the
        // "2024年03月05日" check below matches.
        fragment(editor, ImageSettingFrament.class).onDateSet(null, 2024, 2, 5);
        Activity drawing = answer(editor, info.findViewById(R.id.img_location), PhotoLocationActivity.class);
        // The drawing screen's result is faked with code 10010 and the third image as its result
        // path.
        shadowOf(editor).receiveResult(drawing.getIntent(), 10010, new Intent().putExtra("result", photos.get(2)));
        save(editor);

        ImgsFolder folder = ManagerDB.getInstance().findFolderInfo().get(0);
        assertEquals(ManagerDB.getInstance().findImgsAddresses().get(0).getImg_address(), ImgGson.getAddress(folder.getImgs_address()));
        assertEquals(ManagerDB.getInstance().findImgsTask().get(0).getImgs_task(), ImgGson.getTask(folder.getImgs_task_gson()));
        assertEquals(ManagerDB.getInstance().findImgsType().get(0).getImg_type(), ImgGson.getType(folder.getImgs_type_gson()));
        assertEquals("墙面开裂", folder.getImgs_extra());
        assertEquals(TimeUtil.stringToLong("2024年03月05日"), folder.getEnd_time());
        assertEquals(photos.get(2), folder.getDwgpath());
        assertEquals(2, folder.getImgsInfoList().size());
    }

    @Test
    public void editChangesOnlyWhatWasEdited() throws Exception {
        ImgsFolder record = saved("一楼", photos.get(0));
        ImgListStorage.instance().addAlreadyExistImg(record);
        PhotosInfoActivity editor = editor(0, 0);
        View info = page(editor, ImageSettingFrament.class);
        Activity edit = answer(editor, info.findViewById(R.id.rel_img_details), EditActivity.class);
        // Leaving the details screen with back sets no result, and the editor must ignore that.
        edit.onBackPressed();
        assertNull(shadowOf(edit).getResultIntent());
        remark(editor, info, "已整改");
        save(editor);

        ImgsFolder read = ManagerDB.getInstance().findFolderInfo().get(0);
        assertEquals("已整改", read.getImgs_extra());
        assertEquals("一楼", ImgGson.getAddress(read.getImgs_address()));
        // The creation time of 12345, set when the record was saved, must survive the edit.
        assertEquals(12345L, read.getImgs_create_m_s());
        assertEquals(1, read.getImgsInfoList().size());
    }

    @Test
    public void mergeLeavesOneRecordWithBothRecordsPhotos() throws Exception {
        ImgsFolder first = saved("一楼", photos.get(0));
        ImgsFolder second = saved("二楼", photos.get(1), photos.get(2));
        // The first record is opened with both records' photos, while the second is passed to
        // hebingData as the one to merge in.
        List<ImgsInfo> all = new ArrayList<>(first.getImgsInfoList());
        all.addAll(second.getImgsInfoList());
        first.setImgsInfoList(all);
        ImgListStorage.instance().addAlreadyExistImg(first);
        ImgListStorage.instance().hebingData(Arrays.asList(second));
        save(editor(1, 2));

        List<ImgsFolder> folders = ManagerDB.getInstance().findFolderInfo();
        // Only one folder may remain, and it must hold all three photos.
        assertEquals(1, folders.size());
        assertEquals(3, folders.get(0).getImgsInfoList().size());
    }

    @Test
    public void photoGridAddsFromTheSelectorAndRemovesInDeleteMode() throws Exception {
        // One photo is moved under the GIMGPathConfig root directory before the record is saved.
        File own = new File(GIMGPathConfig.instance().getRootDir(), "own.jpg");
        new File(photos.get(0)).renameTo(own);
        ImgsFolder record = saved("一楼", own.getPath(), photos.get(1));
        ImgListStorage.instance().addAlreadyExistImg(record);
        PhotosInfoActivity editor = editor(0, 0);
        View grid = page(editor, ImageInfoFragment.class);
        GridView gridView = (GridView) grid.findViewById(R.id.grid);
        assertEquals(2, gridView.getAdapter().getCount());

        grid.findViewById(R.id.add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        Intent selector = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The selector is started with the record's current photo paths as its data list.
        assertEquals(Arrays.asList(own.getPath(), photos.get(1)), selector.getStringArrayListExtra("data"));
        // Answering with those paths plus a third one adds one photo to the grid and to the stored
        // record.
        shadowOf(editor).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data",
                new ArrayList<>(Arrays.asList(own.getPath(), photos.get(1), photos.get(2)))));
        assertEquals(3, gridView.getAdapter().getCount());
        assertEquals(3, ManagerDB.getInstance().findFolderInfo().get(0).getImgsInfoList().size());

        // Outside delete mode a tap opens the pager, with the record passed as JSON under
        // folderInfo.
        gridView.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("一楼", ImgGson.getAddress(ImgGson.getImgsFolder(viewer.getStringExtra("folderInfo")).getImgs_address()));

        // The delete button is taken as the second child of the add button's parent, and its label
        // changing to un_delete shows that delete mode is on.
        Button delete = (Button) ((ViewGroup) grid.findViewById(R.id.add).getParent()).getChildAt(1);
        delete.performClick();
        assertEquals(editor.getString(R.string.un_delete), delete.getText().toString());
        // The test does not fix the adapter's order, so it looks up the moved photo's position.
        int position = ((ImgsInfo) gridView.getAdapter().getItem(0)).getImg_url().equals(own.getPath()) ? 0 : 1;
        gridView.performItemClick(null, position, position);
        assertEquals(2, gridView.getAdapter().getCount());
        // Deleting the tapped photo removes its file and its row, leaving two rows, and the other
        // photo's file is untouched.
        assertFalse(own.exists());
        assertTrue(new File(photos.get(1)).exists());
        assertEquals(2, ManagerDB.getInstance().findImgInfo().size());
    }

    @Test
    public void aTurnedEditorSavesTheRecordWithItsPhotosEvenWhenTurnedWhileSaving() throws Exception {
        ImgListStorage.instance().addrecentImg(infos(photos.get(0), photos.get(1)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosInfoActivity.class);
        intent.putExtra("paperItem", 1);
        intent.putExtra("MODIFYSTATE", 1);
        // recreate after setup rebuilds the editor, as a rotation would, before anything is saved.
        ActivityController<PhotosInfoActivity> editor = Robolectric.buildActivity(PhotosInfoActivity.class, intent).setup().recreate();
        editor.get().findViewById(R.id.save).performClick();
        // A second recreate right after pressing save checks that the save still completes across
        // the restart.
        editor.recreate();
        // Runs all pending main-looper tasks before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ManagerDB.getInstance().findFolderInfo().get(0).getImgsInfoList().size());
    }

    @Test
    public void saveWithNoPhotosStillEndsInItsToast() throws Exception {
        // An empty recent list must still give one saved folder and the toast.
        ImgListStorage.instance().addrecentImg(new ArrayList<ImgsInfo>());
        save(editor(1, 1));
        assertEquals(1, ManagerDB.getInstance().findFolderInfo().size());
    }
}
