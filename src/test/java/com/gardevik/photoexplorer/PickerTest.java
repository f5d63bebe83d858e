/*
 * Robolectric tests for the list picker that the record editor opens for address, type and task,
 * and for the drawing picker. The list picker is started with an empty "details" extra and a "ret"
 * request code that selects which table it lists. Each test runs on storage wiped by setUp. row
 * reads the adapter's current state, typeAndConfirm drives the add and rename dialogs, and touch
 * feeds raw motion events while pumping the main looper. Results are read from the activity's
 * result code and its "result" extra, then decoded with ImgGson where needed.
 */
package com.gardevik.photoexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardevik.photoexplorer.common.ImgInfoRetCode;
import com.gardevik.photoexplorer.db.ImgsAddress;
import com.gardevik.photoexplorer.db.ImgsTask;
import com.gardevik.photoexplorer.db.ImgsType;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.gson.ImgGson;
import com.gardevik.photoexplorer.util.DwgListStorage;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The 部位 / 内容 / 类型 picker and the drawing picker, started as the record editor starts them. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Before
    public void setUp() {
        // Each test starts from the app's seeded entries only; the address test depends on there
        // being exactly two of them.
        TestDevice.freshStorage();
    }

    private static Activity picker(int ret) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgBaseInfoCommonActivity.class);
        // With an empty "details" extra nothing starts checked, which is why the type test gets an
        // empty result when nothing is clicked.
        intent.putExtra("details", "");
        // The request code picks the table and decides the result code: RC_ADDRESS gives 10011 and
        // RC_TYPE gives 10013 in the tests below.
        intent.putExtra("ret", ret);
        return Robolectric.buildActivity(ImgBaseInfoCommonActivity.class, intent).setup().get();
    }

    private static View row(ListView list, int position) {
        // A fresh row comes from the adapter with a null convertView, so its checkbox shows the
        // adapter's current state rather than whatever the list last laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits for the dialog's keyboard, types the text and confirms. */
    private static void typeAndConfirm(String text, int editId, int okId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        InputMethodManager keyboard = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard appears only after main-looper time has passed, so the clock is moved on
        // 200 ms before asserting that it is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        keyboard.hideSoftInputFromWindow(dialog.findViewById(editId).getWindowToken(), 0);
        ((EditText) dialog.findViewById(editId)).setText(text);
        dialog.findViewById(okId).performClick();
        // Running the posted work lets the list refresh before the caller checks counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickerAddsRenamesDeletesAndReturnsTheCheckedEntries() {
        Activity activity = picker(ImgInfoRetCode.RC_ADDRESS);
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        // Add opens the confirm dialog, and the typed name then appears at row 0, already checked,
        // and is stored as a third database row.
        activity.findViewById(R.id.add).performClick();
        typeAndConfirm("3号楼", R.id.confirm_edittext, R.id.confirm_dialog_ok_btn);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_item)).isChecked());
        assertEquals(3, DataSupport.order("id").find(ImgsAddress.class).size());

        row(list, 1).findViewById(R.id.update).performClick();
        // Rename uses a different dialog with its own edit and OK ids. The space is removed on
        // save, so "1号楼 地下室" is stored as "1号楼地下室", and the row stays at position 1.
        typeAndConfirm("1号楼 地下室", R.id.ed_watermater_custom_text, R.id.img_sure);
        // The id is taken from the adapter item so that the database row can be read back by id
        // rather than by position.
        int renamed = ((ImgsAddress) list.getAdapter().getItem(1)).getId();
        assertEquals("1号楼地下室", DataSupport.where("id = ?", "" + renamed).find(ImgsAddress.class).get(0).getImg_address());

        // Delete asks for confirmation first, and after it the list and the table both drop from 3
        // rows to 2.
        row(list, 2).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok_btn).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, DataSupport.order("id").find(ImgsAddress.class).size());

        // Row 0 is already checked from the add. Checking row 1 as well gives a result that joins
        // both names with a comma in list order: "3号楼,1号楼地下室".
        list.performItemClick(row(list, 1), 1, 1);
        activity.findViewById(R.id.oks).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(10011, shadowOf(activity).getResultCode());
        String result = shadowOf(activity).getResultIntent().getStringExtra("result");
        assertEquals("3号楼,1号楼地下室", ImgGson.getAddress(result));
    }

    @Test
    public void pickerWithNothingCheckedReturnsAnEmptyResult() {
        Activity activity = picker(ImgInfoRetCode.RC_TYPE);
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The list mirrors findImgsType in both size and order; only the first item is compared.
        assertEquals(ManagerDB.getInstance().findImgsType().size(), list.getAdapter().getCount());
        assertEquals(ManagerDB.getInstance().findImgsType().get(0).getImg_type(), ((ImgsType) list.getAdapter().getItem(0)).getImg_type());
        activity.findViewById(R.id.oks).performClick();
        assertEquals(10013, shadowOf(activity).getResultCode());
        // With nothing checked the result extra is an empty string, not null.
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    private static void touch(View view, int action, float x, float y) {
        // Events go to the decor view, so the list receives them through normal dispatch in screen
        // coordinates. Each event uses a down time and event time of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // the list's drag scroller and drop animation post themselves until time has passed
        for (int task = 0; task < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
            // Under Robolectric's paused looper, SystemClock.sleep moves the simulated clock
            // forward, so delayed posts come due. The cap of 200 tasks limits each call to about 1
            // s of simulated time.
            SystemClock.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void draggingACheckedRowByItsHandleMovesItsCheckWithIt() {
        Activity activity = picker(ImgInfoRetCode.RC_TASK);
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The name of the first seeded task is kept so that it can be found again after the drag.
        String dragged = ManagerDB.getInstance().findImgsTask().get(0).getImgs_task();
        list.performItemClick(row(list, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The handle must come from the laid-out child, not from row(), because only an attached
        // view has a real screen position.
        View handle = list.getChildAt(0).findViewById(R.id.drag_handle);
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        View screen = activity.getWindow().getDecorView();
        // These are the handle's centre in screen coordinates, the space the decor view dispatches
        // in.
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        int rowHeight = list.getChildAt(0).getHeight();
        touch(screen, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves spread 2.2 row heights of travel; with a 100 px row that is steps of 22 px,
        // ending 220 px down. That is enough to drop the row at position 2.
        for (int step = 1; step <= 10; step++) {
            touch(screen, MotionEvent.ACTION_MOVE, x, y + step * rowHeight * 2.2f / 10);
        }
        touch(screen, MotionEvent.ACTION_UP, x, y + rowHeight * 2.2f);

        // The entry and its check move together: position 2 now holds the dragged task and is
        // checked, and position 0 is unchecked.
        assertEquals(dragged, ((ImgsTask) list.getAdapter().getItem(2)).getImgs_task());
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.cb_item)).isChecked());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.cb_item)).isChecked());
        activity.findViewById(R.id.oks).performClick();
        // The result holds only the dragged task, because it is the only checked entry.
        assertEquals(dragged, ImgGson.getTask(shadowOf(activity).getResultIntent().getStringExtra("result")));
    }

    private static View guideOf(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // The guide overlay is found by the simple class name "MaskView" among the decor's
            // direct children; the method returns null when no such child exists.
            if (decor.getChildAt(i).getClass().getSimpleName().equals("MaskView")) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void drawingPickerShowsRecentTakesAGalleryImageAndReturnsItsPath() throws Exception {
        List<String> drawings = TestDevice.putImages("a.jpg", "b.jpg", "c.jpg");
        String current = drawings.get(0);
        // Only a.jpg and b.jpg become recent, and a.jpg is also the drawing passed in "details".
        // c.jpg is left for the gallery pick.
        DwgListStorage.instance().addrecentDwgOpened(drawings.get(1));
        DwgListStorage.instance().addrecentDwgOpened(current);
        DwgListStorage.instance().saveRecentDwg();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoLocationActivity.class);
        intent.putExtra("details", current);
        Activity activity = Robolectric.buildActivity(PhotoLocationActivity.class, intent).setup().get();
        final ImageView drawing = (ImageView) activity.findViewById(R.id.iv_photo);
        // The drawing loads asynchronously, so the test waits for the ImageView to get a drawable.
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return drawing.getDrawable() != null;
            }
        });
        assertNotNull(drawing.getDrawable());
        // The grid lists the two recent drawings.
        assertEquals(2, ((GridView) activity.findViewById(R.id.grid)).getAdapter().getCount());

        View guide = guideOf(activity);
        assertNotNull(guide);
        // A tap anywhere on the overlay dismisses it and sets the drawing-guide flag in shared
        // preferences.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(SharedPreferencesUtil.getGuideSp(SharedPreferencesUtil.GUIDE_IMAGEINFO_DWG));

        activity.findViewById(R.id.img_add_dwg).performClick();
        // The add button starts a chooser for a result. receiveResult then answers it as if the
        // gallery returned the third image as a file Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String picked = drawings.get(2);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        List<String> recent = DwgListStorage.instance().getRecentDwgList();
        // The picked image moves to the front of the recent list.
        assertEquals(picked, recent.get(0));

        activity.findViewById(R.id.oks).performClick();
        assertEquals(picked, shadowOf(activity).getResultIntent().getStringExtra("result"));

        // The same intent is used again. The guide flag is now set, so no overlay is added, and
        // the activity stays open.
        Activity again = Robolectric.buildActivity(PhotoLocationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, guideOf(again));
        assertFalse(again.isFinishing());
    }
}
