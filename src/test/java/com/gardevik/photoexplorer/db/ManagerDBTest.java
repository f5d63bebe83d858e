/*
 * Exercises ManagerDB and the ImgsFolder and ImgsInfo records under Robolectric, on storage reset
 * by TestDevice.freshStorage before every test. record() is the shared builder: it saves one
 * folder with its photos through saveImgInfo and returns it, and later checks compare its id with
 * query results. The tests cover newest-first ordering, the sample record and base tables filled
 * on first read, filtering by end date, partial update, deleting a folder together with its
 * photos, the labels file read at application start, and the database file copied into shared
 * preferences as Base64.
 */
package com.gardevik.photoexplorer.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.TestDevice;
import com.gardevik.photoexplorer.gson.ImgGson;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.topnewgrid.LableListStorage;
import com.gardevik.photoexplorer.util.DbInfoSavePost;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

/** The records database through ManagerDB and the LitePal stand-in, and the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ManagerDBTest {
    /**
     * 86,400,000 ms, used to set creation and end times one day before or after now.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() {
        TestDevice.freshStorage();
    }

    /**
     * Each photo path must end in a 19-character "yyyy-MM-dd HH:mm:ss" stamp, which becomes its
     * capture time; "/sd/p/2024-03-05 10:00:00" gives "2024-03-05 10:00:00". The paths need not
     * exist on disk. The address is stored as a one-element JSON array, which ImgGson.getAddress
     * reads back.
     */
    static ImgsFolder record(String address, long created, long end, String... photos) {
        List<ImgsInfo> infos = new ArrayList<>();
        for (String photo : photos) {
            ImgsInfo info = new ImgsInfo();
            info.setImg_url(photo);
            info.setImg_curtime(photo.substring(photo.length() - 19));
            infos.add(info);
        }
        ImgsFolder folder = new ImgsFolder();
        folder.setImgs_address("[{\"img_address\":\"" + address + "\"}]");
        folder.setImgs_extra("备注" + address);
        folder.setImgs_create_m_s(created);
        folder.setImgs_creatime_y_m("2024年03月05日");
        folder.setEnd_time(end);
        folder.setImgsInfoList(infos);
        assertTrue(ManagerDB.getInstance().saveImgInfo(infos, folder));
        return folder;
    }

    @Test
    public void applicationStartWritesWatermarkDefaultsAndReadsLabels() throws Exception {
        // Robolectric has already created the application for this test, so these are the
        // watermark values written at start: watermark off and the selection equal to
        // WaterMarkInit().
        assertFalse(SharedPreferencesUtil.getWaterMark());
        assertEquals(SharedPreferencesUtil.WaterMarkInit(), SharedPreferencesUtil.getWaterMarkNewSelect());

        // Each of the three keys holds a JSON string inside the outer JSON, so the inner quotes
        // are escaped twice.
        File labels = new File(GIMGPathConfig.instance().getIMGLableSeletctedFileName());
        try (FileWriter out = new FileWriter(labels)) {
            out.write("{\"imgToLables\":{\"Files\":\"{\\\"/sd/a.jpg\\\":[\\\"全部图片\\\",\\\"柱\\\"]}\"},"
                    + "\"LablesToImg\":{\"Files\":\"{\\\"全部图片\\\":[\\\"/sd/a.jpg\\\"]}\"},"
                    + "\"UseLableList\":{\"Files\":\"[\\\"柱\\\"]\"}}");
        }
        // onCreate runs a second time so the application reads the labels file written after its
        // first start.
        GToolApplication.getInstance().onCreate();
        assertEquals("/sd/a.jpg", LableListStorage.instance().getlablesToImgMap().get("全部图片").get(0));
        assertEquals("柱", LableListStorage.instance().getImgToLablesMap().get("/sd/a.jpg").get(1));
        assertEquals("[柱]", LableListStorage.instance().getRecentUseLables().toString());
    }

    @Test
    public void savedRecordsComeBackNewestFirstWithTheirPhotos() {
        long now = System.currentTimeMillis();
        // The older record has two photos and the newer one has one, so the counts tell them apart
        // after the query.
        record("一楼", now - DAY, 0, "/sd/p/2024-03-05 10:00:00", "/sd/p/2024-03-05 11:00:00");
        ImgsFolder newer = record("二楼", now, 0, "/sd/q/2024-03-06 09:00:00");

        List<ImgsFolder> folders = ManagerDB.getInstance().findFolderInfo();
        assertEquals(2, folders.size());
        // The record created later comes first.
        assertEquals(newer.getId(), folders.get(0).getId());
        assertEquals("二楼", ImgGson.getAddress(folders.get(0).getImgs_address()));
        List<ImgsInfo> photos = folders.get(1).getImgsInfoList();
        assertEquals(2, photos.size());
        // Within a record, the 11:00 photo comes before the 10:00 one, so photos also read back
        // latest first.
        assertEquals("/sd/p/2024-03-05 11:00:00", photos.get(0).getImg_url());
        assertEquals(1, ManagerDB.getInstance().getImgsCounts("/sd/q/2024-03-06 09:00:00"));
        // 3 = 2 + 1: with records already saved, no sample record is added.
        assertEquals(3, ManagerDB.getInstance().findImgInfo().size());
    }

    @Test
    public void emptyDatabaseGetsTheSampleRecordOnce() {
        // On an empty database the first read adds one sample record whose three photos exist on
        // disk as non-empty files.
        List<ImgsFolder> folders = ManagerDB.getInstance().findFolderInfo();
        assertEquals(1, folders.size());
        assertEquals("新手必备", ImgGson.getAddress(folders.get(0).getImgs_address()));
        List<ImgsInfo> photos = folders.get(0).getImgsInfoList();
        assertEquals(3, photos.size());
        for (ImgsInfo photo : photos) {
            assertTrue(photo.getImg_url(), new File(photo.getImg_url()).length() > 0);
        }
        // Once the sample record is deleted, the next read returns nothing, so the sample is only
        // added once.
        folders.get(0).delete();
        assertEquals(0, ManagerDB.getInstance().findFolderInfo().size());
    }

    @Test
    public void onlyPassedEndDatesAreDue() {
        long now = System.currentTimeMillis();
        // Only a record whose end time has passed is due; a future end time or 0 for no end leaves
        // a record out.
        ImgsFolder due = record("过期", now, now - DAY);
        record("未到期", now, now + DAY);
        record("无期限", now, 0);
        List<ImgsFolder> found = ManagerDB.getInstance().findRecordEndInfo();
        assertEquals(1, found.size());
        assertEquals(due.getId(), found.get(0).getId());
    }

    @Test
    public void updateWritesOnlyTheFieldsSet() {
        ImgsFolder saved = record("一楼", 12345L, 0, "/sd/p/2024-03-05 10:00:00");
        // A fresh object with only the note set updates one row; the creation time, the address
        // and the photo link of the saved record all survive.
        ImgsFolder edit = new ImgsFolder();
        edit.setImgs_extra("新备注");
        assertEquals(1, edit.update(saved.getId()));

        ImgsFolder read = ManagerDB.getInstance().findFolderInfo().get(0);
        assertEquals("新备注", read.getImgs_extra());
        assertEquals(12345L, read.getImgs_create_m_s());
        assertEquals("一楼", ImgGson.getAddress(read.getImgs_address()));
        assertEquals(1, read.getImgsInfoList().size());
    }

    @Test
    public void deletingARecordDeletesItsPhotos() {
        ImgsFolder gone = record("一楼", 1L, 0, "/sd/p/2024-03-05 10:00:00", "/sd/p/2024-03-05 11:00:00");
        record("二楼", 2L, 0, "/sd/q/2024-03-06 09:00:00");
        // The count of 3 is the folder row plus its two photo rows.
        assertEquals(3, gone.delete());
        assertEquals(1, ManagerDB.getInstance().findImgInfo().size());
        // No ImgsInfo row still points at the deleted folder through imgsfolder_id.
        assertEquals(0, DataSupport.where("imgsfolder_id = ?", "" + gone.getId()).count(ImgsInfo.class));
    }

    @Test
    public void baseTablesAreSeededOnce() {
        // The address, task and type tables are filled from the ImgsBaseData arrays in their
        // order.
        List<ImgsAddress> addresses = ManagerDB.getInstance().findImgsAddresses();
        assertEquals(ImgsBaseData.img_address.length, addresses.size());
        assertEquals(ImgsBaseData.img_address[0], addresses.get(0).getImg_address());
        assertEquals(ImgsBaseData.img_task.length, ManagerDB.getInstance().findImgsTask().size());
        assertEquals(ImgsBaseData.img_type[0], ManagerDB.getInstance().findImgsType().get(0).getImg_type());

        // After a deleteAll the table stays empty on the next read, so it is not filled a second
        // time.
        DataSupport.deleteAll(ImgsAddress.class);
        assertEquals(0, ManagerDB.getInstance().findImgsAddresses().size());
    }

    @Test
    public void backupStoresTheDatabaseFile() throws Exception {
        record("一楼", 1L, 0, "/sd/p/2024-03-05 10:00:00");
        // Constructing DbInfoSavePost is enough to start the backup; the test waits until the
        // preference key appears.
        new DbInfoSavePost();
        final android.content.SharedPreferences prefs = GToolApplication.getInstance()
                .getSharedPreferences(SharedPreferencesUtil.DBFILERESTORE, Context.MODE_PRIVATE);
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.contains(SharedPreferencesUtil.DBFILERESTORE_LIST);
            }
        });
        byte[] file = Files.readAllBytes(new File(GIMGPathConfig.instance().getDBPath()).toPath());
        // The stored value must decode to exactly the bytes of the database file at getDBPath().
        assertArrayEquals(file, Base64.decode(prefs.getString(SharedPreferencesUtil.DBFILERESTORE_LIST, ""), Base64.DEFAULT));
    }
}
