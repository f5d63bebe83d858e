/*
 * A lazily created, process-wide singleton holds a string-to-string record map that callers
 * replace, read or clear.
 */
package com.gardevik.photoexplorer.util;

import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class WaterMarkView {
    private static WaterMarkView instance = null;
    private LinearLayout waterMarkView;
    private Map<String, String> hashMapRecord = new HashMap<String, String>();

    private WaterMarkView() {
    }

    public static WaterMarkView getInstance() {
        if (instance == null)
            instance = new WaterMarkView();
        return instance;
    }

    public void setHashMapRecord(Map<String, String> hashMapRecord){
        // Copies the argument into a new map, so later changes to the argument are not seen and
        // maps taken earlier from getHashMapRecord go stale. A null argument makes putAll throw.
        this.hashMapRecord = new HashMap<String, String>();
        this.hashMapRecord.putAll(hashMapRecord);
    }
    public Map<String, String> getHashMapRecord(){
        // Returns the live map, so caller edits change the singleton's record.
        return this.hashMapRecord;
    }
    public void removeAllRecord(){
        if(this.hashMapRecord != null){
            this.hashMapRecord.clear();
        }
    }


}
