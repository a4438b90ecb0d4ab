package com.prinero.commonlib.widget.expandable_recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder of a group row in an {@link ExpandableRecyclerAdapter}. By default a tap on the row
 * expands or collapses the group; subclasses can turn that off and call {@link #expandView()} /
 * {@link #collapseView()} from their own controls.
 *
 * @param <P> type of the group
 * @param <C> type of the group's children
 */
public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder {
    private boolean expanded;
    private ExpandCollapseListener expandCollapseListener;

    public ParentViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Set by the adapter when the holder is created.
     */
    void setExpandCollapseListener(ExpandCollapseListener listener) {
        this.expandCollapseListener = listener;
        if (shouldItemViewClickToggleExpansion()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        collapseView();
                    } else {
                        expandView();
                    }
                }
            });
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets the state without animation; the adapter calls this on every bind.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Called after a tap or {@link #expandView()} / {@link #collapseView()} changed the state;
     * expanded is the new state. Override to animate.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    /**
     * Whether a tap on the whole row toggles the group.
     */
    public boolean shouldItemViewClickToggleExpansion() {
        return true;
    }

    /**
     * Shows the group's children.
     */
    protected void expandView() {
        setExpanded(true);
        onExpansionToggled(true);
        if (expandCollapseListener != null) {
            expandCollapseListener.onParentExpanded(getAdapterPosition());
        }
    }

    /**
     * Hides the group's children.
     */
    protected void collapseView() {
        setExpanded(false);
        onExpansionToggled(false);
        if (expandCollapseListener != null) {
            expandCollapseListener.onParentCollapsed(getAdapterPosition());
        }
    }

    interface ExpandCollapseListener {
        void onParentExpanded(int flatPosition);

        void onParentCollapsed(int flatPosition);
    }
}
