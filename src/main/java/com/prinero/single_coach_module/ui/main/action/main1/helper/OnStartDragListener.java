package com.prinero.single_coach_module.ui.main.action.main1.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项拖动监听者
 */
public interface OnStartDragListener {
    /**
     * 调用开始拖动
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
