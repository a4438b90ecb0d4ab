/*
 * Binds EditUserBean rows to a vertical list. Each row shows a label, a value text and an optional
 * arrow. Taps pass the row's adapter position to one IUserInfo listener, and UserInfoActivity uses
 * that position to index its own row list.
 */
package com.prinero.lotto_module.ui.main.mine.userinfo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.EditUserBean;

import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.Holder> {
    private List<EditUserBean> list;

    public UserInfoAdapter(List<EditUserBean> list) {
        this.list = list;
    }

    /**
     * Swaps in a new backing list and redraws every row.
     */
    public void updata(List<EditUserBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.lt_item_userinfo, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        EditUserBean editUserBean = list.get(position);
        holder.tvName.setText(editUserBean.getName());
        // Example: the 从业年限 row with text "3" is shown as "3年". Every other row shows its text
        // unchanged.
        if (TextUtils.equals(editUserBean.getName(),"从业年限")){
            holder.tvValue.setText(editUserBean.getText()+"年");
        }else {
            holder.tvValue.setText(editUserBean.getText());
        }
        // INVISIBLE rather than GONE, so the arrow's space is kept and the values line up across
        // rows.
        holder.ivArraw.setVisibility(editUserBean.isHasArraw() ? View.VISIBLE : View.INVISIBLE);
        // The last row hides its divider. Since views are recycled, every other row must set it
        // back to visible.
        if (position == list.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvValue;
        ImageView ivArraw;
        View divider;

        public Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvValue = itemView.findViewById(R.id.tv_value);
            ivArraw = itemView.findViewById(R.id.iv_arrow);
            divider = itemView.findViewById(R.id.v_v);
            // One click listener per holder. It reports the holder's current adapter position, and
            // taps are ignored while no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfoListener != null) {
                        userInfoListener.itemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    private IUserInfo userInfoListener;

    public void setUserInfoListener(IUserInfo userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public interface IUserInfo {
        void itemClick(View v, int position);
    }
}
