/*
 * Shows a list of messages in a RecyclerView, each row inflated from one layout and filled by its
 * ViewHolder. The item_type given to the constructor applies to every row: 1 hides the title and
 * link lines, 2 shows and fills them. Tapping a row routes by the message's linkType: 1 opens an
 * in-app page by tag through ArouterUtils, passing the message's data and the adapter's lifecycle,
 * and 2 opens the link url in a web page. Any other linkType does nothing on tap.
 */
package com.prinero.single_coach_module.ui.main.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.commonlib.util.DateUtil;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.SingleMessageBean;
import com.prinero.single_coach_module.util.ArouterUtils;

import java.util.List;

public class SingleMessageListAdapter extends RecyclerView.Adapter<SingleMessageListAdapter.ViewHolder> {

    /**
     * The code compares item_type with the literals 1 and 2 rather than with these constants, so
     * both must keep these values.
     */
    public static final int ITEM_TYPE_SYSTEM = 1;
    public static final int ITEM_TYPE_OPERATE = 2;
    public int item_type = 1;
    public Lifecycle lifecycle;
    public Context context;

    /**
     * Keeps a reference to the caller's list, so rows reflect later changes to it once the adapter
     * is notified.
     */
    public SingleMessageListAdapter(Context context, int itemtype, List<SingleMessageBean> systemMessageBeans, Lifecycle lifecycle) {
        super();
        this.item_type = itemtype;
        this.lifecycle = lifecycle;
        this.context = context;
        this.messageBeans = systemMessageBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View itemView = null;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_message, parent, false);
        // The holder is built with the adapter's context, which the tap handlers use to start
        // pages.
        return new ViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.bind(messageBeans.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return messageBeans == null ? 0 : messageBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tiltle;
        TextView tv_content;
        TextView tv_linkurl;
        TextView tv_create_time;
        LinearLayout lin_item;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            lin_item = itemView.findViewById(R.id.lin_item);
            tv_tiltle = itemView.findViewById(R.id.tv_tiltle);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_linkurl = itemView.findViewById(R.id.tv_linkurl);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            // Visibility is set once per holder from item_type as it is when the holder is
            // created.
            tv_tiltle.setVisibility(item_type == 1 ? View.GONE : View.VISIBLE);
            tv_linkurl.setVisibility(item_type == 1 ? View.GONE : View.VISIBLE);
        }

        public void bind(final SingleMessageBean messageBean) {
            tv_content.setText(messageBean.getContent());
            tv_create_time.setText(DateUtil.parseLongDateToTimeString(messageBean.getCreateTime()));
            if (item_type == 2) {
                tv_tiltle.setText(messageBean.getTitle());
                // For linkType 1 the row shows a fixed prompt instead of the raw url. The next
                // line then hides the link line whenever the url is empty, whatever the linkType.
                tv_linkurl.setText(messageBean.getLinkType() == 1 ? "点击前往" : messageBean.getLinkUrl());
                tv_linkurl.setVisibility(TextUtils.isEmpty(messageBean.getLinkUrl()) ? View.GONE : View.VISIBLE);
            }
            lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (messageBean.getLinkType() == 1) {
                        //跳转modelTag
                        ArouterUtils arouterUtils = new ArouterUtils();
                        // A null or empty url is passed on as "" instead of null.
                        arouterUtils.arouterToModelByTag(context,
                                TextUtils.isEmpty(messageBean.getLinkUrl()) ? "" : messageBean.getLinkUrl(),
                                messageBean.getData(), lifecycle, null);
                    } else if (messageBean.getLinkType() == 2) {
                        //跳转 H5 intent
                        AcceptH5Activity.Companion.startToAccepH5Activity(context, TextUtils.isEmpty(messageBean.getLinkUrl()) ? "" : messageBean.getLinkUrl());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so all holders share one layout and one recycle
        // pool.
        return item_type;
    }

    private List<SingleMessageBean> messageBeans;

}
