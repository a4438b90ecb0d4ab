/*
 * Shows a failed certification result: it loads the submitted certificate images and a remark from
 * the server and lays the images out in a three-column grid. On view creation it builds the
 * adapter on a list it owns, then asks a presenter bound to this fragment's lifecycle for the
 * data; the presenter answers through showCertifiteList, which fills that same list. Tapping an
 * image opens a full-screen viewer at that index, and the reapply action opens the qualification
 * screen and closes the host activity.
 */
package com.prinero.lotto_module.ui.main.mine.certification;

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

import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.CertificationStateBean;
import com.prinero.lotto_module.bean.CertifiteListBean;
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.lotto_module.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CertificationStateFailFragment extends Fragment implements View.OnClickListener, CertificationStateConstract.View {

    private ImageView ivBack;
    private TextView tvFailDescription;
    private TextView tvReapply;
    private RecyclerView recyclerView;

    /**
     * Shared by reference with the adapter, so adding items here and calling updata makes them
     * show.
     */
    private List<CertificationStateBean> list;
    private CertificationStateAdapter adapter;
    private CertificationStatePresenter presenter;

    public CertificationStateFailFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lt_fragment_certification_state_fail, container, false);
        ivBack = view.findViewById(R.id.iv_back);
        tvFailDescription = view.findViewById(R.id.tv_fail_des);
        tvReapply = view.findViewById(R.id.tv_reapply);
        recyclerView = view.findViewById(R.id.recyclerView);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        adapter = new CertificationStateAdapter(list);
        recyclerView.setAdapter(adapter);
        // Converts 10 dp to pixels for the grid gap; for example, at density 3 this gives 30 px.
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, true));
        presenter = new CertificationStatePresenter(this);
        // Issues the request at once, so the result may arrive after this method has returned the
        // view.
        presenter.getUploadCertificateList();
        adapter.setItemClickListener(new CertificationStateAdapter.ItemClickListener() {
            @Override
            public void itemClick(View v, int pos) {
                // Gathers the URLs of all loaded images in list order, so pos indexes into the
                // same order the grid shows.
                ArrayList<String> temp = new ArrayList<>();
                for (CertificationStateBean b :
                        list) {
                    temp.add(b.getImgUrl());
                }
                PinchImageActivity.toPinchImageActivity(getActivity(), temp, pos);
            }
        });
        ivBack.setOnClickListener(this);
        tvReapply.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.tv_reapply) {
            // Opens the qualification flow and then closes the host activity, so going back from
            // it does not return to this result screen.
            QualificationActivity.Companion.toQualificationActivity(requireContext(), false);
            getActivity().finish();
        }
    }

    @Override
    public Context getMContext() {
        return getContext();
    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }

    @Override
    public void showCertifiteList(CertifiteListBean bean) {
        // The picture list must be non-null, because it is iterated directly.
        List<String> urlLists = bean.getPicList();
        String remark = bean.getRemark();
        bean.getStatus();
        tvFailDescription.setText(remark);
        // Each call appends to the list without clearing it, so earlier entries stay in place.
        for (String s : urlLists) {
            CertificationStateBean certifiteBean = new CertificationStateBean();
            certifiteBean.setImgUrl(s);
            list.add(certifiteBean);
        }
        adapter.updata(list);
    }

    @Override
    public void revokeCertifite() {

    }


}
