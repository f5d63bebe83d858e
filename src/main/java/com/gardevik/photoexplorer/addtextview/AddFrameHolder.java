/*
 * Pairs an AddWordFrame with its AddWordFrameState in one mutable holder; both start null and are
 * read and written only through these getters and setters.
 */
package com.gardevik.photoexplorer.addtextview;

public class AddFrameHolder {
    private AddWordFrame addWordFrame;
    private AddWordFrameState state;


    public AddWordFrame getAddWordFrame() {
        return addWordFrame;
    }

    public void setAddWordFrame(AddWordFrame addWordFrame) {
        this.addWordFrame = addWordFrame;
    }

    public void setState(AddWordFrameState state) {
        this.state = state;
    }

    public AddWordFrameState getState() {
        return state;
    }

}
