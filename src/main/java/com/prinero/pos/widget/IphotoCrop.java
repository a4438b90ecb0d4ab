/*
 * Callback for a crop touch at x, y and a tap on an indexed circle.
 */
package com.prinero.pos.widget;

public interface IphotoCrop {
    void onTouchCrop(float x,float y);
    void onClickCircle(int index);
}
