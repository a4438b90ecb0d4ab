package com.prinero.commonlib.widget.sidebar;

/**
 * 分组名称提供者，供 {@link SectionDecoration} 画分组头
 */
public interface GroupListener {
    /**
     * The group of the row at position, or null when the row belongs to no group.
     */
    String getGroupName(int position);
}
