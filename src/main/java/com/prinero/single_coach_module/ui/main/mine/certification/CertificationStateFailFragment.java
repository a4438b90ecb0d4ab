/*
 * Shows the failed-certification screen. When its view is created it builds a three-column image
 * grid, creates a presenter and requests the submitted certificate data. showCertifiteList puts
 * the returned remark into the failure text and appends each picture URL to the list shared with
 * the adapter. Tapping a picture opens PinchImageActivity with all URLs and the tapped index. Back
 * finishes the activity, while reapply opens QualificationActivity and then finishes.
 */
package com.prinero.single_coach_module.ui.main.mine.certification;

import android.content.Context;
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

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.CertificationStateBean;
import com.prinero.single_coach_module.bean.CertifiteListBean;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证失败
 */
public class CertificationStateFailFragment extends Fragment implements View.OnClickListener, CertificationStateConstract.View {
    private ImageView ivBack;
    private TextView tvFailDescription;
    private TextView tvReapply;
    private RecyclerView recyclerView;

    private CertificationStateAdapter adapter;
    /**
     * The same instance is held by the adapter and read by the click listener, so appends in
     * showCertifiteList reach both.
     */
    private List<CertificationStateBean> list;
    private CertificationStatePresenter presenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_certification_state_fail, container, false);

        ivBack = inflate.findViewById(R.id.iv_back);
        tvFailDescription = inflate.findViewById(R.id.tv_fail_des); // failDescription
        tvReapply = inflate.findViewById(R.id.tv_reapply);  // 重新申请
        recyclerView = inflate.findViewById(R.id.recyclerView);


        // Three columns, which matches the span count passed to the spacing decoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        list = new ArrayList<>();
        adapter = new CertificationStateAdapter(list);
        recyclerView.setAdapter(adapter);
        //设置item之间的间距
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        // 10 dp converted to pixels for the current screen density. On a 3.0 density screen this
        // gives 30 px.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, true));

        presenter = new CertificationStatePresenter(this);
        // Called after the adapter exists so the asynchronous response has a list to fill.
        presenter.getUploadCertificateList();

        //点击（放大图片）
        adapter.setItemClickListener(new CertificationStateAdapter.ItemClickListener() {
            @Override
            public void itemClick(View v, int position) {
                // The URL list is rebuilt from the current list on each tap, so position indexes
                // the same order the grid shows.
                ArrayList<String> imageUrlList = new ArrayList<>();
                for (CertificationStateBean certificationStateBean : list) {
                    imageUrlList.add(certificationStateBean.getImgUrl());
                }
                PinchImageActivity.toPinchImageActivity(getActivity(), imageUrlList, position);
            }
        });

        ivBack.setOnClickListener(this);
        tvReapply.setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.tv_reapply) {
            // Finishing right after starting the form leaves this screen off the back stack.
            QualificationActivity.Companion.toQualificationActivity(requireContext(), false);
            getActivity().finish();
        }
    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }

    @Override
    public void showCertifiteList(CertifiteListBean bean) {

        List<String> picList = bean.getPicList();
        String remark = bean.getRemark();
        bean.getStatus();

        // The remark from the response becomes the failure description.
        tvFailDescription.setText(remark);
        // Appends without clearing, so each response adds its pictures after any already in the
        // list.
        for (String s : picList) {
            CertificationStateBean certificationStateBean = new CertificationStateBean();
            certificationStateBean.setImgUrl(s);
            list.add(certificationStateBean);
        }
        // Passes the same list back in, which only triggers a full refresh.
        adapter.updata(list);

    }

    @Override
    public void revokeCertifite() {
    }

    @Override
    public Context getMContext() {
        return getContext();
    }
}
