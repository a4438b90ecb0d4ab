package com.prinero.commonlib.widget.expandable_recyclerview;

import java.util.List;

/**
 * 可展开列表的一组：组本身和它的子项。
 *
 * @param <C> type of the children
 */
public interface Parent<C> {
    List<C> getChildList();

    /**
     * Whether the group is expanded when first shown (and when expansion is not preserved on a
     * data reset).
     */
    boolean isInitiallyExpanded();
}
