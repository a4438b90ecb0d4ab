/*
 * Shows a list of EditUserBean rows, each with a label, a value, an optional arrow and a divider.
 * Row taps go to an IUserInfo listener along with the row's adapter position. updata swaps in a
 * new list and rebinds every row.
 */
package com.prinero.single_coach_module.ui.main.mine.userinfo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.EditUserBean;

import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.Holder> {
    private List<EditUserBean> list;
    private IUserInfo userInfoListener;

    public UserInfoAdapter(List<EditUserBean> list) {
        this.list = list;
    }

    /**
     * Replaces the list reference. The list must not be null, because getItemCount calls size() on
     * it.
     */
    public void updata(List<EditUserBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_userinfo, parent, false);
        return new Holder(root);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EditUserBean editUserBean = list.get(position);
        holder.tvName.setText(editUserBean.getName());
        // Only the row with this exact name gets the "年" unit added to its value, so text "5"
        // shows as "5年".
        if (TextUtils.equals(editUserBean.getName(), "从业年限")) {
            holder.tvValue.setText(editUserBean.getText() + "年");
        } else {
            holder.tvValue.setText(editUserBean.getText());
        }
        // INVISIBLE, unlike GONE, still keeps the arrow's space in the layout.
        holder.ivArraw.setVisibility(editUserBean.isHasArraw() ? View.VISIBLE : View.INVISIBLE);
        // Hides the divider on the last row only. Both branches set visibility so a recycled
        // holder does not keep an old state.
        if (position == list.size() - 1) {
            holder.v_v.setVisibility(View.INVISIBLE);
        }else {
            holder.v_v.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvName, tvValue;
        ImageView ivArraw;
        View v_v;

        public Holder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            ivArraw = (ImageView) itemView.findViewById(R.id.iv_arrow);
            v_v = itemView.findViewById(R.id.v_v);
            // The listener field is read at click time, so a listener set after binding still gets
            // taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfoListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is
                        // being removed or laid out.
                        userInfoListener.itemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setUserInfoListener(IUserInfo userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public interface IUserInfo {
        void itemClick(View v, int position);
    }
}
