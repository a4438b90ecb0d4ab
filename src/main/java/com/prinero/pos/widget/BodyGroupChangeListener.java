/*
 * Callback fired when a body measurement group item is clicked.
 */
package com.prinero.pos.widget;

import android.widget.TextView;

/**
 * 会员身体指标组发生点击改变的 回调事件
 */
public interface BodyGroupChangeListener {

    void clickChange(String groupName, TextView changeView, TextView bodyPartView);

}
