/*
 * Holds a watermark's name and whether its checkbox is on; SharedPreferencesUtil saves lists of it
 * as Gson JSON, so renaming either field breaks reading saved lists.
 */
package com.gardevik.photoexplorer.util;

public class WaterMarkBean {
    private String waterMarkName;
    private boolean checkBoxState;

    public String getWaterMarkName() {
        return waterMarkName;
    }

    public void setWaterMarkName(String waterMarkName) {
        this.waterMarkName = waterMarkName;
    }

    public boolean getCheckBoxState() {
        return checkBoxState;
    }

    public void setCheckBoxState(boolean checkBoxState) {
        this.checkBoxState = checkBoxState;
    }
}
