/*
 * Callback that receives a screen orientation reported as an int.
 */
package com.prinero.pos.widget;

/**
 * 屏幕方向改变监听
 */
public interface IScreenOrientation {
    void returnOrientaion(int orientaion);
}
