/*
 * Wraps one image-path string that the constructor sets and the accessors read or replace.
 */
package com.prinero.pos.ui.perfect;

public class PerfectPhotoEvent {
    private String imgPaht = "";

    public PerfectPhotoEvent(String imgPaht) {
        this.imgPaht = imgPaht;
    }

    public String getImgPaht() {
        return imgPaht;
    }

    public void setImgPaht(String imgPaht) {
        this.imgPaht = imgPaht;
    }
}
