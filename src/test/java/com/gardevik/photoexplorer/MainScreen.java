/*
 * Test helpers that open the tabbed main screen with write-storage permission already granted and
 * reach into its photos tab. start grants the permission, builds the activity and passes it to
 * ready, which polls with TestDevice.idleUntil until the "tab1" fragment and both of its record
 * lists have adapters. photos and byTime do no null checks along their chains, so they assume
 * ready has already returned. record writes a folder and its photo entries through ManagerDB so
 * the lists show it when they load, and window finds popups and dialogs that the activity's own
 * view tree does not contain.
 */
package com.gardevik.photoexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.gardevik.photoexplorer.baseFragment.PhotoFragmentNew;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ManagerDB;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the main tabs with storage granted, and records to show in them. */
public class MainScreen {

    public static MainActivityTab start() throws Exception {
        // The grant comes before buildActivity so that setup already sees storage as allowed;
        // StartTest shows that an activity built without the grant asks for the permission
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return ready(Robolectric.buildActivity(MainActivityTab.class).setup().get());
    }

    /** Waits until the 照片 tab's lists have loaded. */
    public static MainActivityTab ready(final MainActivityTab main) throws Exception {
        // Each poll walks fragment, record view and both list adapters, and any null along that
        // chain keeps the wait going.
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                PhotoFragmentNew photos = photos(main);
                return photos != null && photos.getPhotoRecordView() != null
                        && photos.getPhotoRecordView().getfolderView().getAdapter() != null
                        && photos.getPhotoRecordView().getEndTimeView().getAdapter() != null;
            }
        });
        return main;
    }

    public static PhotoFragmentNew photos(MainActivityTab main) {
        // findFragmentByTag returns null until the fragment tagged "tab1" has been added, which is
        // why ready checks this result for null.
        return (PhotoFragmentNew) main.getSupportFragmentManager().findFragmentByTag("tab1");
    }

    public static StickyHeaderAdapter byTime(MainActivityTab main) {
        // No step here is null-checked, so calling this before ready has returned can throw
        // NullPointerException.
        return photos(main).getPhotoRecordView().getfolderView().getAdapter();
    }

    /** A record with the given address, type and creation and end times, holding the given photos. */
    public static ImgsFolder record(String address, String type, long created, long end, String... photos) {
        List<ImgsInfo> infos = new ArrayList<>();
        for (String photo : photos) {
            ImgsInfo info = new ImgsInfo();
            info.setImg_url(photo);
            // Every photo gets the same fixed capture time; only its path comes from the caller.
            info.setImg_curtime("2024-03-05 10:00:00");
            infos.add(info);
        }
        ImgsFolder folder = new ImgsFolder();
        // Address, type and task are each written as a one-element JSON array, the form that
        // ImgGson.getAddress reads back in StartTest (for example "一楼" in and "一楼" out).
        folder.setImgs_address("[{\"img_address\":\"" + address + "\"}]");
        folder.setImgs_type_gson("[{\"img_type\":\"" + type + "\"}]");
        folder.setImgs_task_gson("[{\"imgs_task\":\"混凝土\"}]");
        folder.setImgs_creatime_y_m("2024年03月05日");
        // Both times are passed through unchanged; StartTest passes created 1 and end 0.
        folder.setImgs_create_m_s(created);
        folder.setEnd_time(end);
        folder.setImgsInfoList(infos);
        // Folder and photo entries go to the database in one call, so the record exists before the
        // caller starts or reloads the tabs.
        ManagerDB.getInstance().saveImgInfo(infos, folder);
        return folder;
    }

    /** The newest window (activity, popup or dialog) that holds a view with this id. */
    public static View window(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // The scan runs from the last root to the first, so the most recently added window wins
        // when two contain the id. isShown skips hidden or dismissed roots, and the method returns
        // null when no shown root holds the id.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown() && roots.get(i).findViewById(id) != null) {
                return roots.get(i);
            }
        }
        return null;
    }
}
