package com.prinero.commonlib.widget.expandable_recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的两级列表：每组一行，展开后组下面依次显示子项。
 * <p>
 * Subclasses create and bind the group and child holders; positions passed to them are the
 * group's index in the parent list and the child's index in that group's child list.
 *
 * @param <P>   type of the groups
 * @param <C>   type of the children
 * @param <PVH> holder of group rows
 * @param <CVH> holder of child rows
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder<P, C>,
        CVH extends ChildViewHolder<C>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    protected List<P> parentList;
    /** Rows as shown: every group, followed by its children when it is expanded. */
    private final List<Row> rows = new ArrayList<>();
    /** Expansion state per group, same order as parentList. */
    private final List<Boolean> expandedStates = new ArrayList<>();

    private final ParentViewHolder.ExpandCollapseListener expandCollapseListener =
            new ParentViewHolder.ExpandCollapseListener() {
                @Override
                public void onParentExpanded(int flatPosition) {
                    expandParentAt(flatPosition);
                }

                @Override
                public void onParentCollapsed(int flatPosition) {
                    collapseParentAt(flatPosition);
                }
            };

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        this.parentList = parentList;
        resetStates();
        buildRows();
    }

    @NonNull
    public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType);

    @NonNull
    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(@NonNull PVH parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull CVH childViewHolder, int parentPosition, int childPosition,
                                               @NonNull C child);

    /**
     * View type of a group row; must be a type for which {@link #isParentViewType(int)} is true.
     */
    public int getParentViewType(int parentPosition) {
        return TYPE_PARENT;
    }

    /**
     * View type of a child row; must be a type for which {@link #isParentViewType(int)} is false.
     */
    public int getChildViewType(int parentPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == TYPE_PARENT;
    }

    /**
     * Replaces the groups. With preserveExpansionState, a group equal to one shown before keeps
     * its expanded state; other groups start as {@link Parent#isInitiallyExpanded()} says.
     */
    public void setParentList(@NonNull List<P> parentList, boolean preserveExpansionState) {
        List<P> oldParents = this.parentList;
        List<Boolean> oldStates = new ArrayList<>(expandedStates);
        this.parentList = parentList;
        resetStates();
        if (preserveExpansionState) {
            restoreStates(oldParents, oldStates);
        }
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Redraws everything after the groups or their children changed in place.
     */
    public void notifyParentDataSetChanged(boolean preserveExpansionState) {
        List<Boolean> oldStates = new ArrayList<>(expandedStates);
        resetStates();
        if (preserveExpansionState) {
            // 按位置保留：第 i 组沿用原来第 i 组的状态
            for (int i = 0; i < expandedStates.size() && i < oldStates.size(); i++) {
                expandedStates.set(i, oldStates.get(i));
            }
        }
        buildRows();
        notifyDataSetChanged();
    }

    private void resetStates() {
        expandedStates.clear();
        for (P parent : parentList) {
            expandedStates.add(parent.isInitiallyExpanded());
        }
    }

    private void restoreStates(List<P> oldParents, List<Boolean> oldStates) {
        for (int i = 0; i < parentList.size(); i++) {
            int old = oldParents == null ? -1 : oldParents.indexOf(parentList.get(i));
            if (old >= 0 && old < oldStates.size()) {
                expandedStates.set(i, oldStates.get(old));
            }
        }
    }

    private void buildRows() {
        rows.clear();
        for (int i = 0; i < parentList.size(); i++) {
            rows.add(new Row(i, -1));
            if (expandedStates.get(i)) {
                addChildRows(i, rows.size());
            }
        }
    }

    /**
     * Inserts the child rows of the group at parentIndex at row index at; returns how many.
     */
    private int addChildRows(int parentIndex, int at) {
        List<C> children = parentList.get(parentIndex).getChildList();
        int count = children == null ? 0 : children.size();
        for (int c = 0; c < count; c++) {
            rows.add(at + c, new Row(parentIndex, c));
        }
        return count;
    }

    private void expandParentAt(int flatPosition) {
        if (flatPosition < 0 || flatPosition >= rows.size() || !rows.get(flatPosition).isParent()) {
            return;
        }
        int parentIndex = rows.get(flatPosition).parentIndex;
        if (expandedStates.get(parentIndex)) {
            return;
        }
        expandedStates.set(parentIndex, true);
        int count = addChildRows(parentIndex, flatPosition + 1);
        if (count > 0) {
            notifyItemRangeInserted(flatPosition + 1, count);
        }
    }

    private void collapseParentAt(int flatPosition) {
        if (flatPosition < 0 || flatPosition >= rows.size() || !rows.get(flatPosition).isParent()) {
            return;
        }
        int parentIndex = rows.get(flatPosition).parentIndex;
        if (!expandedStates.get(parentIndex)) {
            return;
        }
        expandedStates.set(parentIndex, false);
        int count = 0;
        while (flatPosition + 1 < rows.size() && !rows.get(flatPosition + 1).isParent()) {
            rows.remove(flatPosition + 1);
            count++;
        }
        if (count > 0) {
            notifyItemRangeRemoved(flatPosition + 1, count);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Row row = rows.get(position);
        return row.isParent() ? getParentViewType(row.parentIndex)
                : getChildViewType(row.parentIndex, row.childIndex);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (isParentViewType(viewType)) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.setExpandCollapseListener(expandCollapseListener);
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        P parent = parentList.get(row.parentIndex);
        if (row.isParent()) {
            PVH parentHolder = (PVH) holder;
            parentHolder.setExpanded(expandedStates.get(row.parentIndex));
            onBindParentViewHolder(parentHolder, row.parentIndex, parent);
        } else {
            onBindChildViewHolder((CVH) holder, row.parentIndex, row.childIndex,
                    parent.getChildList().get(row.childIndex));
        }
    }

    /** One shown row: a group (childIndex -1) or one of its children. */
    private static class Row {
        final int parentIndex;
        final int childIndex;

        Row(int parentIndex, int childIndex) {
            this.parentIndex = parentIndex;
            this.childIndex = childIndex;
        }

        boolean isParent() {
            return childIndex < 0;
        }
    }
}
