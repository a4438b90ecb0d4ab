/*
 * Callback that receives a scrolling container's new and previous x and y scroll offsets.
 */
package com.prinero.commonlib.widget;

import android.view.ViewGroup;

public interface ScrollViewListener{
        void onScrollChanged(ViewGroup scrollView, int x, int y, int oldx, int oldy);
   }
