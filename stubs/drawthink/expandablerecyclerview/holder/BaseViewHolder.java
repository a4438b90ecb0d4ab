package drawthink.expandablerecyclerview.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for ExpandableRecyclerView's BaseViewHolder (drawthink.expandablerecyclerview, not
 * served by any registry): one holder type for group and child rows; the subclass names the
 * container view of each row type.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public final Context context;
    public final int viewType;

    public BaseViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
        this.context = context;
        this.viewType = viewType;
    }

    /** Id of the group row's container view. */
    public abstract int getGroupViewResId();

    /** Id of the child row's container view. */
    public abstract int getChildViewResId();
}
