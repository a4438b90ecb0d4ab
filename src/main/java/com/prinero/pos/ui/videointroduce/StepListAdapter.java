/*
 * Shows a list of step strings in a RecyclerView, each row either a numbered text step or a
 * picture looked up by resource name. onCreateViewHolder inflates the item_step row and keeps the
 * parent's context, which bind later needs to resolve picture names. Each holder reads its string
 * from the shared list by position when it is bound.
 */
package com.prinero.pos.ui.videointroduce;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.pos.R;

import java.util.ArrayList;
import java.util.List;

public class StepListAdapter extends RecyclerView.Adapter<StepListAdapter.ItemViewHolder> {

    private List<String> list = new ArrayList<>();
    private Context mContext;
    public StepListAdapter(List<String> list) {
        this.list = list;

    }

    @Override
    public StepListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for bind, which uses it for the resource lookup and the package name.
        mContext=parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_step, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StepListAdapter.ItemViewHolder holder, int position) {
        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bind is never reached with a null list.
        return list == null ? 0 : list.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_serial,tv_step;
        private ImageView iv_description;
        private RelativeLayout lin_text_description;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_serial = itemView.findViewById(R.id.tv_serial);
            tv_step = itemView.findViewById(R.id.tv_step);
            iv_description = itemView.findViewById(R.id.iv_description);
            lin_text_description = itemView.findViewById(R.id.lin_text_description);

        }

        public void bind(int position) {
            // The list is read at bind time, so edits to the list passed in show up once the
            // adapter is notified.
            String str=list.get(position);

            // 以 png / jpg 开头的条目按 mipmap 资源名显示图片，其余显示为文字步骤
            if (!TextUtils.isEmpty(str)&&(str.startsWith("png")||str.startsWith("jpg"))){
                // Both views are set on every bind because holders are recycled, and an earlier
                // row may have left the other view showing.
                lin_text_description.setVisibility(View.GONE);
                iv_description.setVisibility(View.VISIBLE);
                // getIdentifier returns 0 when no mipmap resource has this exact name.
                int id = mContext.getResources().getIdentifier(str,"mipmap",mContext.getPackageName());
                iv_description.setImageResource(id);

            }else{
                lin_text_description.setVisibility(View.VISIBLE);
                iv_description.setVisibility(View.GONE);
                // The number is position plus one in full-width brackets, so position 0 shows
                // "（1）".
                tv_serial.setText("（"+(position+1)+"）");
                tv_step.setText(str);
            }
        }
    }
}
