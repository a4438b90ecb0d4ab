/*
 * Shows an approved certification: the uploaded images in a three-column grid plus the user's
 * point score, with links to the points screen and the qualification screen. onCreateView first
 * stretches the header under a translucent status bar, then builds the grid and asks a
 * CertificationStatePresenter for the certificate list. The presenter answers through
 * showCertifiteList, which sets the score and fills the list the adapter shows. Tapping an image
 * opens PinchImageActivity at the tapped position.
 */
package com.prinero.lotto_module.ui.main.mine.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.CertificationStateBean;
import com.prinero.lotto_module.bean.CertifiteListBean;
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.lotto_module.ui.main.mine.point.mine_point.MinePointActivity;
import com.prinero.lotto_module.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 已认证通过
 */
public class CertificationStateSucceedFragment extends Fragment implements CertificationStateConstract.View, View.OnClickListener {

    private ImageView ivBack;
    private CertificationStatePresenter presenter;
    private RecyclerView recyclerView;
    private List<CertificationStateBean> list;
    private CertificationStateAdapter adapter;
    private TextView tvScore;
    private TextView tvExchange;
    private Button btnConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lt_fragment_certification_state_succeed, container, false);
        //设置view位置
        View headView = view.findViewById(R.id.rl_head);
        // The header is grown and padded by the status bar height so that its content stays below
        // the status bar, which setStatusBarColor makes translucent.
        setStatusBarColor(headView);
        ivBack = view.findViewById(R.id.iv_back);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvScore = view.findViewById(R.id.tv_score);
        tvExchange = view.findViewById(R.id.tv_exchange);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        adapter = new CertificationStateAdapter(list);
        recyclerView.setAdapter(adapter);
        // 10 dp in pixels at the current density, truncated; at density 2.75 this is 27.5, which
        // becomes 27 px.
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        // content 与 content 的间距为 10dp
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, true));
        presenter = new CertificationStatePresenter(this);
        presenter.getUploadCertificateList();
        adapter.setItemClickListener(new CertificationStateAdapter.ItemClickListener() {
            @Override
            public void itemClick(View itemView, int position) {
                // Builds the path list in the same order as list, so the adapter position indexes
                // the tapped image in the viewer.
                ArrayList<String> list1 = new ArrayList<>();
                for (CertificationStateBean certificationStateBean : list) {
                    list1.add(certificationStateBean.getImgUrl());
                }
                PinchImageActivity.toPinchImageActivity(getActivity(),list1 , position);
            }
        });
        ivBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvExchange.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity. Exchange opens MinePointActivity without finishing, so
        // pressing back there returns here. Confirm opens the qualification screen with false and
        // then finishes.
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.tv_exchange) {
            startActivity(new Intent(getContext(), MinePointActivity.class));
        } else if (v.getId() == R.id.btn_confirm) {
            QualificationActivity.Companion.toQualificationActivity(requireContext(),false);
            getActivity().finish();
        }
    }


    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }

    @Override
    public void showCertifiteList(@NonNull CertifiteListBean certifiteListBean) {
        List<String> data = certifiteListBean.getPicList();
        certifiteListBean.getRemark();
        certifiteListBean.getStatus();
        // A null point shows "0"; otherwise the value's toString is shown unchanged.
        tvScore.setText(certifiteListBean.getPoint() == null ? "0" : certifiteListBean.getPoint().toString());
        // Appends one CertificationStateBean per picture path to the existing list, so each call
        // adds to what earlier calls put there.
        for (String str : data) {
            CertificationStateBean certificationStateBean = new CertificationStateBean();
            certificationStateBean.setImgUrl(str);
            list.add(certificationStateBean);
        }
        adapter.updata(list);
    }

    @Override
    public Context getMContext() {
        return getContext();
    }

    @Override
    public void revokeCertifite() {

    }
    //获取状态栏高度的方法
    private int statusBarHeight() {
        // Looks up the platform dimen "status_bar_height". getIdentifier returns 0 when it is
        // absent, in which case the height stays 0 and the header keeps its original size.
        int result = 0;
        int resourceId = getActivity().getApplicationContext().getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getActivity().getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setStatusBarColor(View top) {
        int statusBarH = statusBarHeight();
        // The header grows by the status bar height and gets that height as top padding. For
        // example, a 150 px header with a 75 px status bar becomes 225 px tall, keeping 150 px for
        // content; setPadding also zeroes the left, right and bottom padding.
        ViewGroup.LayoutParams lp = top.getLayoutParams();
        lp.height = lp.height + statusBarH;
        top.setLayoutParams(lp);
        //这里需要注意activity的顶部的view是否有预留statusBarH的padding值，没有的话需要添加
        StatusBarUtil.setTranslucentForImageView(getActivity(), 0, null);
        top.setPadding(0, statusBarH, 0, 0);

    }
}
