/*
 * Keeps one shared keyword and a list of image file names, and moves them to and from a JSON file
 * shaped as {"Keyword": ..., "Records": [{"FileName": ...}, ...], "Version": 1}. The single
 * instance starts with a path from GIMGPathConfig. readFromFile replaces that path with its
 * argument, so a later saveToFile writes back to whichever file was last read. Callers edit the
 * public keyWord and recordList fields directly between the two calls.
 */
package com.gardevik.photoexplorer.topnewgrid;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TagRecordsStorage {
    //单例
    private static final TagRecordsStorage storage = new TagRecordsStorage();
    private TagRecordsStorage() {
        fileName = GIMGPathConfig.instance().getIMGLableRecordsFileName();
        recordList = new ArrayList<String>();
    }

    public static TagRecordsStorage instance() {
        return storage;
    }

    private final String VERSION_TAG = "Version";
    private final String KEYWORD_TAG = "Keyword";
    private final String RECORDS_TAG = "Records";
    private final String FILENAME_TAG = "FileName";
    private final int Version = 1;

    private String fileName;

    public String keyWord;
    public List<String> recordList;

    /**
     * Clears recordList first, so a missing or empty file leaves it empty and returns false. The
     * whole file is read into one string, 1024 chars at a time, before any parsing starts.
     */
    public boolean readFromFile(String file) {
        recordList.clear();
        fileName = file;
        File mfile = new File(fileName);
        if (!mfile.exists()) {
            return false;
        }
        BufferedReader bufferIn = null;
        char[] buffer = new char[1024];
        String data = "";
        try {
            bufferIn = new BufferedReader(new FileReader(fileName));
            while (bufferIn.read(buffer) != -1) {
                data += new String(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferIn != null) {
                try {
                    bufferIn.close();
                } catch (IOException e) {
                }
            }
        }

        if (data.length() < 1)
            return false;

        // A JSON error is printed and not rethrown, and the method still returns true. Records
        // added before the failing item stay in recordList. A missing Keyword stops parsing before
        // any record is added and leaves keyWord unchanged.
        try {
            JSONObject wholeObj = (JSONObject) new JSONTokener(data).nextValue();
            keyWord = wholeObj.getString(KEYWORD_TAG);
            JSONArray recordListObj = wholeObj.getJSONArray(RECORDS_TAG);
            for(int i =0;i<recordListObj.length();i++){
                JSONObject item = recordListObj.getJSONObject(i);
                String fname = item.getString(FILENAME_TAG);
                recordList.add(fname);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Writes only when the parent directory already exists. The path must contain File.separator,
     * because lastIndexOf would otherwise return -1 and substring would throw.
     */
    public void saveToFile() {

        String dirName = fileName.substring(0,fileName.lastIndexOf(File.separator));
        File dir = new File(dirName);
        if(!dir.exists()){
            return;
        }

        File saveFile = new File(fileName);
        BufferedWriter writer = null;
        try {
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }

            // FileWriter truncates the file, so the new JSON replaces earlier content. Any
            // exception from here on ends the method without a report.
            writer = new BufferedWriter(new FileWriter(saveFile));
            JSONObject wholeObj = new JSONObject();
            wholeObj.put(KEYWORD_TAG,keyWord);
            JSONArray arr = new JSONArray();
            for(int i =0;i<recordList.size();i++){
                JSONObject item = new JSONObject();
                String fileName = recordList.get(i);
                item.put(FILENAME_TAG,fileName);
                arr.put(item);
            }
            wholeObj.put(RECORDS_TAG,arr);
            // Version is written here, but readFromFile never reads it back.
            wholeObj.put(VERSION_TAG,Version);
            writer.write(wholeObj.toString());

        } catch (Exception e) {

        } finally {
            try {
                if (writer != null)
                writer.close();
            } catch (Exception e2) {
            }

        }
    }

}
