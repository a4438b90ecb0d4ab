/*
 * Shows the under-review screen. It builds the same three-column grid and presenter as the failure
 * screen, and loads the submitted pictures into the list it shares with the adapter. Tapping a
 * picture opens PinchImageActivity. The revoke button calls presenter.revokeCertification. On
 * success, revokeCertifite asks SingleCoachEventUtils to refresh the mine fragment, opens
 * QualificationActivity and finishes. The back arrow and the activity's back press both go to
 * SingleReceipOrderActivity if the application still holds it, and to SingleCoachMainActivity
 * otherwise. Only the arrow first posts a RefreshCertificationEvent.
 */
package com.prinero.single_coach_module.ui.main.mine.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.application.BaseApplication;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.CertificationStateBean;
import com.prinero.single_coach_module.bean.CertifiteListBean;
import com.prinero.single_coach_module.event.RefreshCertificationEvent;
import com.prinero.single_coach_module.event.SingleCoachEventUtils;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.single_coach_module.ui.main.receiptorder.SingleReceipOrderActivity;
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核
 */
public class CertificationStateReviewFragment extends Fragment implements CertificationStateConstract.View, View.OnClickListener {

    private ImageView ivBack;
    private TextView tvRevoke;
    private RecyclerView recyclerView;

    private CertificationStateAdapter adapter;
    private CertificationStatePresenter presenter;
    /**
     * The same instance is held by the adapter and read by the click listener, so appends in
     * showCertifiteList reach both.
     */
    private List<CertificationStateBean> list;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_certification_state_review, container, false);

        inflate.findViewById(R.id.rl_head);
        ivBack = inflate.findViewById(R.id.iv_back);
        tvRevoke = inflate.findViewById(R.id.tv_revoke);

        recyclerView = inflate.findViewById(R.id.recyclerView);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        list = new ArrayList<>();
        adapter = new CertificationStateAdapter(list);
        recyclerView.setAdapter(adapter);

        //设置item之间的间距
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        // 10 dp converted to pixels, for spacing in the three-column grid.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, true));


        presenter = new CertificationStatePresenter(this);

        // The response arrives asynchronously and fills the list through showCertifiteList.
        presenter.getUploadCertificateList();

        //点击（放大图片）
        adapter.setItemClickListener(new CertificationStateAdapter.ItemClickListener() {
            @Override
            public void itemClick(View v, int position) {
                // Rebuilt on each tap so the tapped position indexes the same order the grid
                // shows.
                ArrayList<String> imageUrlList = new ArrayList<>();
                for (CertificationStateBean certificationStateBean : list) {
                    imageUrlList.add(certificationStateBean.getImgUrl());
                }
                PinchImageActivity.toPinchImageActivity(getActivity(), imageUrlList, position);
            }
        });

        ivBack.setOnClickListener(this);
        tvRevoke.setOnClickListener(this);
        return inflate;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Looks up the activity by its class name among those the application tracks.
            boolean b = BaseApplication.Companion.getInstance().containsActivity(SingleReceipOrderActivity.class.getName());
            if (b) {
                // An event with value 1 is posted on the RxBus before the existing order screen is
                // started. The back-press path below posts nothing.
                RxBus.getDefault().post(new RefreshCertificationEvent(1));
                // Neither branch finishes this activity or fragment.
                startActivity(new Intent(getContext(), SingleReceipOrderActivity.class));
            } else {
                startActivity(new Intent(getContext(), SingleCoachMainActivity.class));
            }
        } else if (v.getId() == R.id.tv_revoke) {
            presenter.revokeCertification();
        }
    }

    /**
     * Called by CertificationStateActivity in place of the default back, so back never finishes
     * the activity itself. It navigates like the back arrow, minus the event.
     */
    public void onBackPressed() {
        boolean b = BaseApplication.Companion.getInstance().containsActivity(SingleReceipOrderActivity.class.getName());
        if (b) {
            startActivity(new Intent(getContext(), SingleReceipOrderActivity.class));
        } else {
            startActivity(new Intent(getContext(), SingleCoachMainActivity.class));
        }
    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }

    @Override
    public void showCertifiteList(CertifiteListBean bean) {

        List<String> picList = bean.getPicList();
        bean.getRemark();
        bean.getStatus();

        // Appends without clearing, so each response adds its pictures after any already in the
        // list.
        for (String s : picList) {
            CertificationStateBean certificationStateBean = new CertificationStateBean();
            certificationStateBean.setImgUrl(s);
            list.add(certificationStateBean);
        }
        adapter.updata(list);
    }

    /**
     * Runs after a successful revoke, in this order: refresh the mine fragment, open the
     * qualification form, finish this screen.
     */
    @Override
    public void revokeCertifite() {
        SingleCoachEventUtils.getInstance().refreshSingleMineFregmnent();
        QualificationActivity.Companion.toQualificationActivity(requireContext(), false);
        // Finishing after starting the form leaves this review screen off the back stack.
        getActivity().finish();
    }

    /**
     * Supplies the fragment's context through the contract.
     */
    @Override
    public Context getMContext() {
        return getContext();
    }
}
