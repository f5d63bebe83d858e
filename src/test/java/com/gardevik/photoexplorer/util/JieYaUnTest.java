/*
 * Checks the app's archive extractor against zips built here with zip4j, and the record-file round
 * trip of ZipRecordsStorage. Each run of JieYaZIP posts its outcome to a handler on the main
 * looper, which appends msg.what to results. The tests idle the looper before reading results,
 * since nothing arrives until the queue runs. A good archive posts 1. A broken archive, or an
 * entry that would land outside the target folder, makes JieYaZIP return false and post 0.
 */
package com.gardevik.photoexplorer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Unzipping a shared record and reading its zip_records.txt back. */
@RunWith(RobolectricTestRunner.class)
public class JieYaUnTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Integer> results = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(msg.what);
        }
    };

    /**
     * Builds shared.zip in the temporary folder from the given files. With a root folder, each
     * entry is stored under that prefix, so "../" yields entries that climb out of the target
     * folder.
     */
    private File zipOf(String rootFolder, File... files) throws Exception {
        File zip = new File(tmp.getRoot(), "shared.zip");
        ZipFile zipFile = new ZipFile(zip);
        // Entry names are written in GBK, so the Chinese folder name in the first test goes
        // through that charset.
        zipFile.setFileNameCharset("GBK");
        ZipParameters parameters = new ZipParameters();
        if (rootFolder != null) {
            parameters.setRootFolderInZip(rootFolder);
        }
        ArrayList<File> list = new ArrayList<>();
        for (File f : files) {
            list.add(f);
        }
        zipFile.addFiles(list, parameters);
        return zip;
    }

    @Test
    public void unzipsRecordAndReadsItBack() throws Exception {
        File records = tmp.newFile("zip_records.txt");
        ZipRecordsStorage.instance().record = "{\"imgs_extra\":\"备注一\"}";
        ZipRecordsStorage.instance().saveToFile(records.getAbsolutePath());
        File photo = tmp.newFile("a.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        File zip = zipOf("部位-内容3/", records, photo);
        File dest = new File(tmp.getRoot(), "out");

        assertTrue(new JieYaUn(zip.getPath(), dest.getPath(), null, handler).JieYaZIP(zip.getPath(), dest.getPath(), null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, (int) results.get(0));
        File unzipped = new File(dest, "部位-内容3/zip_records.txt");
        assertTrue(new File(dest, "部位-内容3/a.jpg").exists());
        // The singleton keeps record between calls, so clearing it first shows that the value
        // asserted below came from the unzipped file.
        ZipRecordsStorage.instance().record = null;
        assertTrue(ZipRecordsStorage.instance().readFromFile(unzipped.getPath()));
        assertEquals("{\"imgs_extra\":\"备注一\"}", ZipRecordsStorage.instance().record);
    }

    @Test
    public void brokenArchiveAndMissingRecordFail() throws Exception {
        File bad = tmp.newFile("bad.zip");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a zip".getBytes());
        }
        File dest = new File(tmp.getRoot(), "out");
        assertFalse(new JieYaUn(bad.getPath(), dest.getPath(), null, handler).JieYaZIP(bad.getPath(), dest.getPath(), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) results.get(0));

        // A path that was never written fails to read, and the assertion expects record to be null
        // afterwards.
        assertFalse(ZipRecordsStorage.instance().readFromFile(new File(dest, "zip_records.txt").getPath()));
        assertEquals(null, ZipRecordsStorage.instance().record);
    }

    @Test
    public void entryOutsideTheFolderIsRefused() throws Exception {
        File photo = tmp.newFile("evil.jpg");
        File zip = zipOf("../", photo);
        // dest is two levels deep, so an entry under "../" would resolve to deep/evil.jpg, the
        // file the last assertion expects not to exist.
        File dest = new File(tmp.getRoot(), "deep/out");
        assertFalse(new JieYaUn(zip.getPath(), dest.getPath(), null, handler).JieYaZIP(zip.getPath(), dest.getPath(), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) results.get(0));
        assertFalse(new File(tmp.getRoot(), "deep/evil.jpg").exists());
    }
}
