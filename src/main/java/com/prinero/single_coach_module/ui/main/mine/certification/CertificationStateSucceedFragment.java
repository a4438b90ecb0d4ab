/*
 * Shows the succeeded certification state: a header padded under a translucent status bar, the
 * user's point score, and a three-column grid of uploaded certificate images. The views and an
 * empty backing list are set up first, then the presenter request is sent, and its callback
 * showCertifiteList fills the list that the adapter shares. Tapping a grid item opens the
 * full-screen viewer on all image URLs at that position. The buttons go back, open the points
 * page, or open the qualification screen and close this one.
 */
package com.prinero.single_coach_module.ui.main.mine.certification;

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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.CertificationStateBean;
import com.prinero.single_coach_module.bean.CertifiteListBean;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.MinePointActivity;
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CertificationStateSucceedFragment extends Fragment implements CertificationStateConstract.View, View.OnClickListener {

    private CertificationStatePresenter presenter;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private TextView tvScore;
    private TextView tvExchange;
    private Button btnConfirm;
    /**
     * Backing list shared by reference with the adapter; showCertifiteList appends to it and then
     * passes it back to the adapter.
     */
    private List<CertificationStateBean> list;
    private CertificationStateAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certification_state_succeed, container, false);
        // The header adjustment needs the fragment attached, since statusBarHeight and
        // StatusBarUtil both go through getActivity().
        setStatusBarColor(view.findViewById(R.id.rl_head));
        ivBack = view.findViewById(R.id.iv_back);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvScore = view.findViewById(R.id.tv_score);
        tvExchange = view.findViewById(R.id.tv_exchange);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        list = new ArrayList<>();
        adapter = new CertificationStateAdapter(list);
        recyclerView.setAdapter(adapter);
        // Converts 10dp to pixels for the grid spacing, e.g. 30px at a screen density of 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        // The span count 3 here matches the GridLayoutManager's three columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, padding, true));

        presenter = new CertificationStatePresenter(this);
        // The result arrives later in showCertifiteList, which fills the list and refreshes the
        // adapter.
        presenter.getUploadCertificateList();

        adapter.setItemClickListener(new CertificationStateAdapter.ItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // URLs are rebuilt from the current list on every tap, so the viewer gets every
                // image and can open at the tapped position.
                ArrayList<String> urlList = new ArrayList<>();
                for (CertificationStateBean bean : list) {
                    urlList.add(bean.getImgUrl());
                }
                PinchImageActivity.toPinchImageActivity(getActivity(), urlList, position);
            }
        });

        ivBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvExchange.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.tv_exchange) {
            startActivity(new Intent(getContext(), MinePointActivity.class));
        } else if (v.getId() == R.id.btn_confirm) {
            // Opens the qualification screen with the flag false, then closes the host activity so
            // back does not return here.
            QualificationActivity.Companion.toQualificationActivity(requireContext(), false);
            getActivity().finish();
        }
    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }

    @Override
    public void showCertifiteList(CertifiteListBean certifiteListBean) {
        List<String> listStr = certifiteListBean.getPicList();
        certifiteListBean.getRemark();
        certifiteListBean.getStatus();

        // A missing point value shows as "0" rather than blank.
        tvScore.setText(certifiteListBean.getPoint() == null ? "0" : certifiteListBean.getPoint().toString());

        // Each URL becomes a new bean appended to the shared list; existing entries are kept, so
        // results add up across calls.
        for (String url : listStr) {
            CertificationStateBean stateBean = new CertificationStateBean();
            stateBean.setImgUrl(url);
            list.add(stateBean);
        }
        adapter.updata(list);
    }

    @Override
    public void revokeCertifite() {

    }

    @Override
    public Context getMContext() {
        return getContext();
    }

    //获取状态栏高度
    private int statusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; a non-positive id means it
        // was not found and the height stays 0.
        int resourceId = getActivity().getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getActivity().getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setStatusBarColor(View headerView) {
        int statusBarHeight = statusBarHeight();//获取到状态栏的高度
        // The status bar height is added to the header's layout height, so that height must be an
        // exact pixel size: e.g. a 150px header with a 75px status bar becomes 225px.
        ViewGroup.LayoutParams headVgpl = headerView.getLayoutParams();
        //在原来的标题栏高度基础上，在其对应的LayoutParams中补充上状态栏的高度：
        headVgpl.height += statusBarHeight;
        headerView.setLayoutParams(headVgpl);
        //最后设置paddingTOP达到一个平衡：
        StatusBarUtil.setTranslucentForImageView(getActivity(), 0, null);
        // Top padding equal to the added height pushes the header contents back below the status
        // bar, which the translucent call lets the header draw under.
        headerView.setPadding(0, statusBarHeight, 0, 0);
    }
}
