/*
 * Shows the images of a certification that is under review in a three-column grid and lets the
 * user revoke it or leave. onCreateView builds the grid, creates a CertificationStatePresenter
 * with this fragment as its view, and asks it for the uploaded certificate list. The presenter
 * answers through showCertifiteList, which fills the list the adapter displays. Tapping an image
 * opens PinchImageActivity with every image path and the tapped position. The revoke button asks
 * the presenter to revoke, and the flow ends in revokeCertifite.
 */
package com.prinero.lotto_module.ui.main.mine.certification;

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
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.CertificationStateBean;
import com.prinero.lotto_module.bean.CertifiteListBean;
import com.prinero.lotto_module.event.RefreshCertificationEvent;
import com.prinero.lotto_module.event.SingleCoachEventUtils;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.lotto_module.ui.main.receiptorder.SingleReceipOrderActivity;
import com.prinero.lotto_module.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 记录认证状态和原因
 */
public class CertificationStateReviewFragment extends Fragment implements CertificationStateConstract.View, View.OnClickListener {

    private ImageView ivBack;
    private TextView tvRevoke;
    private CertificationStatePresenter presenter;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter and read again when an image is tapped, so grid
     * positions match indexes in it.
     */
    private List<CertificationStateBean> list;
    private CertificationStateAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lt_fragment_certification_state_review, container, false);
        view.findViewById(R.id.rl_head);
        ivBack = view.findViewById(R.id.iv_back);
        tvRevoke = view.findViewById(R.id.tv_revoke);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        adapter = new CertificationStateAdapter(list);
        recyclerView.setAdapter(adapter);
        // Converts 10 dp to pixels with the screen density and truncates the result; at density
        // 3.0 this gives 30 px, used as the gap between and around the grid cells.
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        // content 与 content 的间距为 10dp
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, true));
        presenter = new CertificationStatePresenter(this);
        presenter.getUploadCertificateList();
        adapter.setItemClickListener(new CertificationStateAdapter.ItemClickListener() {
            @Override
            public void itemClick(View itemView, int position) {
                // Collects image paths in the same order as list, so the adapter position picks
                // out the tapped image in the viewer.
                ArrayList<String> list1 = new ArrayList<>();
                for (CertificationStateBean certificationStateBean : list) {
                    list1.add(certificationStateBean.getImgUrl());
                }
                PinchImageActivity.toPinchImageActivity(getActivity(),list1, position);
            }
        });
        ivBack.setOnClickListener(this);
        tvRevoke.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // The check matches the fully qualified class name against the application's activity
            // registry. When the order screen is present, a RefreshCertificationEvent carrying 1
            // is posted on RxBus before returning to it; otherwise the main screen is opened.
            if (BaseApplication.Companion.getInstance().containsActivity("com.prinero.lotto_module.ui.main.receiptorder.SingleReceipOrderActivity")){
                RxBus.getDefault().post(new RefreshCertificationEvent(1));
                startActivity(new Intent(getContext(), SingleReceipOrderActivity.class));
            }else {
                startActivity(new Intent(getContext(), LottoMainActivity.class));
            }
        } else if (v.getId() == R.id.tv_revoke) {
            presenter.revokeCertification();
        }
    }

    /**
     * Routes the same way as the back icon but posts no refresh event; it is public and not an
     * override, so it runs only when the host calls it.
     */
    public void onBackPressed() {
        if (BaseApplication.Companion.getInstance().containsActivity("com.prinero.lotto_module.ui.main.receiptorder.SingleReceipOrderActivity")){
            startActivity(new Intent(getContext(), SingleReceipOrderActivity.class));
        }else {
            startActivity(new Intent(getContext(), LottoMainActivity.class));
        }
    }

    /**
     * Gives the presenter this fragment's lifecycle, and getMContext its context, through the
     * contract interface.
     */
    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }

    @Override
    public void showCertifiteList(@NonNull CertifiteListBean certifiteListBean) {
        List<String> data = certifiteListBean.getPicList();
        certifiteListBean.getRemark();
        certifiteListBean.getStatus();
        // Each call appends one CertificationStateBean per picture path to the existing list, so a
        // second call adds the pictures again after the first; remark and status are read but not
        // shown.
        for (String str : data) {
            CertificationStateBean certificationStateBean = new CertificationStateBean();
            certificationStateBean.setImgUrl(str);
            list.add(certificationStateBean);
        }
        adapter.updata(list);
    }

    @Override
    public void revokeCertifite() {
        //两边重新拉一下认证列表
        SingleCoachEventUtils.getInstance().refreshSingleMineFregmnent();
        // After the mine screen is told to refresh, opens the qualification screen with false and
        // finishes the host activity, so this review screen is not returned to.
        QualificationActivity.Companion.toQualificationActivity(requireContext(),false);
        getActivity().finish();
    }

    @Override
    public Context getMContext() {
        return getContext();
    }

}
