/*
 * Unpacks a zip archive on a background thread and reports the outcome to a Handler as a Message
 * whose what is 1 for success and 0 for failure. run calls JieYaZIP with the constructor
 * arguments. JieYaZIP validates the archive and vets entry paths with checkEntryName. It then
 * extracts either every entry or one named entry into the destination directory, which it creates
 * if absent.
 */
package com.gardevik.photoexplorer.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class JieYaUn extends Thread {

    private String srcPath;
    private String unrarPath;
    private String jieYa;
    private Handler handler;


    public JieYaUn(String srcPath, String unrarPath, String jieYa, Handler handler) {
        this.srcPath = srcPath;
        this.unrarPath = unrarPath;
        this.jieYa = jieYa;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Exceptions other than ZipException escape JieYaZIP before it reports, so this catch is
        // what sends the failure message for them.
        try {
            JieYaZIP(srcPath, unrarPath, jieYa);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(0);
        }
    }

    public Boolean JieYaZIP(String srcPath, String dest, String jieYa) throws Exception {
        Boolean isZIP = true;
        File zipFile = new File(srcPath);
        // Entry names in the archive are decoded as GBK.
        String charset = "GBK";

        File destFilePath = new File(dest);
        if (destFilePath.exists() == false) destFilePath.mkdirs();

        ZipFile zFile = null;
        try {

            zFile = new ZipFile(zipFile);
            zFile.setFileNameCharset(charset);
            if (!zFile.isValidZipFile()) {
                isZIP = false;
                throw new ZipException("Compressed files are not illegal, may be damaged.");
            }

            // An empty or null jieYa means extract everything; otherwise it names the single entry
            // to extract. Every header is checked before extractAll, so one bad name stops the
            // whole extraction before any entry is written.
            if (TextUtils.isEmpty(jieYa)) {
                List headers = zFile.getFileHeaders();
                if (headers != null) {
                    for (Object header : headers) {
                        checkEntryName(destFilePath, ((FileHeader) header).getFileName());
                    }
                }
                zFile.extractAll(dest);
            } else {
                checkEntryName(destFilePath, jieYa);
                zFile.extractFile(jieYa, dest);
            }
        } catch (ZipException e1) {
            e1.printStackTrace();
            isZIP = false;
        }
        sendMessage(isZIP ? 1 : 0);

        return isZIP;
    }

    /**
     * Rejects a name whose canonical path falls outside destDir. For destDir /data/out, entry
     * ../x.jpg resolves to /data/x.jpg and throws. The trailing separator in prefix keeps a
     * sibling such as /data/outside from passing as a match.
     */
    private static void checkEntryName(File destDir, String name) throws ZipException {
        try {
            String base = destDir.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            String target = new File(destDir, name).getCanonicalPath();
            if (!target.equals(base) && !target.startsWith(prefix)) {
                throw new ZipException("Entry is outside of the target dir: " + name);
            }
        } catch (IOException e) {
            throw new ZipException(e.getMessage());
        }
    }

    private void sendMessage(int args) {
        Message message = Message.obtain();
        message.what = args;
        handler.sendMessage(message);
    }

}
