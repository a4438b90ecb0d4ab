/*
 * Binds invitation records to rows showing an avatar, name, masked phone number and two
 * timestamps. updataRecords swaps the whole list reference. The context used for image loading is
 * taken from the parent in onCreateViewHolder, so binding depends on a holder having been created
 * first.
 */
package com.prinero.single_coach_module.ui.main.mine.invitation2share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.util.ImageLoader;
import com.prinero.commonlib.widget.ImageOrTxtCircleView;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.InvitationCoachInfo;

import java.util.List;

public class InvitationRecordsAdapter extends RecyclerView.Adapter<InvitationRecordsAdapter.Holder> {
    /**
     * Replaced, not copied, by updataRecords, so the caller's list becomes the data source.
     */
    private List<InvitationCoachInfo> list;
    private Context context;

    public InvitationRecordsAdapter(List<InvitationCoachInfo> list) {
        this.list = list;
    }

    public void updataRecords(List<InvitationCoachInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_invitation_records,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        InvitationCoachInfo info = list.get(position);
        ImageLoader.loadCircleOrTxt(context, info.getHeadPath(), holder.avatar, info.getName());
        holder.tvName.setText(""+info.getName());
        String phone = info.getMobile();
        if (!TextUtils.isEmpty(phone)) {
            // Masks the middle four digits of an 11-digit run, e.g. 13812345678 becomes
            // 138****5678; strings without such a run are shown unchanged. When the phone is
            // empty, tvPhone is not written.
            phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            holder.tvPhone.setText(""+phone);
        }

        String invitationTime = info.getCreateTime();
        String firstRegisterTime = info.getFirtime();
        try {
            if (!TextUtils.isEmpty(invitationTime)) {
                // Splits on spaces and shows the first two parts on separate lines; any further
                // parts are dropped.
                String[] strings = invitationTime.split(" ");
                // A value without a space makes strings[1] throw; the catch below logs it and
                // skips the remaining time fields for this row.
                invitationTime = strings[0] + "\n" + strings[1];
                holder.tvInvitationTime.setText(invitationTime);
            }
            if (!TextUtils.isEmpty(firstRegisterTime)) {
                String[] strings = firstRegisterTime.split(" ");
                firstRegisterTime = strings[0] + "\n" + strings[1];
                holder.tvFirstTime.setText(firstRegisterTime);
            } else {
                // An empty first-registration time is shown as "-".
                holder.tvFirstTime.setText("-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageOrTxtCircleView avatar;
        TextView tvName;
        TextView tvPhone;
        TextView tvInvitationTime;
        TextView tvFirstTime;

        public Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvInvitationTime = itemView.findViewById(R.id.tv_invitation_time);
            tvFirstTime = itemView.findViewById(R.id.tv_first_time);
        }
    }
}
