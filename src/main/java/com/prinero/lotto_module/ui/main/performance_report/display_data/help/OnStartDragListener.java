package com.prinero.lotto_module.ui.main.performance_report.display_data.help;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 当用户长按 {@link RecyclerView.ViewHolder} 后，它需要开始进行拖动
 */

public interface OnStartDragListener {
    /**
     * 当用户长按视图时调用，它需要开始进行拖动
     * @param viewHolder 被长按的 Item
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
