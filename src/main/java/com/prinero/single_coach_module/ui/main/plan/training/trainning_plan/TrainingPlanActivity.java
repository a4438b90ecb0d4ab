/*
 * Shows training plans in tabs, either to view them or, when TYPE_SHOW is true, to pick one and
 * assign it to the member in ID_MEMBER. initBase reads the extras and makes the presenter, and
 * initView wires the buttons and starts the load; the tabs are built when showTrainingTitle is
 * called, adding a custom tab at index 0 before showData binds the pager. selectedIndex follows
 * the visible page, and commitPlan takes that page's selected plan to presenter.commitPlan. After
 * a commit, showCommitSucceed offers a WeChat share, and showShareSucceed and shareWechatMin send
 * a mini-program card before closing the screen.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_plan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.commonlib.util.IntentUtils;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.commonlib.widget.IconTextView;
import com.prinero.commonlib.widget.PagerSlidingTabStrip;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.event.SingleCoachEventUtils;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainPlanShareBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanItemBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingTabTitleBean;
import com.prinero.single_coach_module.ui.main.plan.training.training_custom_record.TrainingCustomRecordActivity;
import com.prinero.single_coach_module.widget.DialogWeChatShare;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练计划
 */
public class TrainingPlanActivity extends MvcBaseActivity implements View.OnClickListener, TrainingPlanContract.View {

    /**
     * Intent extra keys: ID_MEMBER carries the member id used by commitPlan, and TYPE_SHOW carries
     * the pick-or-view flag.
     */
    public static final String ID_MEMBER = "memberid";
    private static final String TAG = "TrainingPlanActivity";
    public static final String TYPE_SHOW = "showType";

    private List<TrainingTabTitleBean> titles;
    private List<Fragment> fragmentList;

    private PagerSlidingTabStrip tabLayout;
    private ViewPager viewPager;

    private TrainingPlanPresenter presenter;

    private boolean selectableType = false; //true:选取计划，false:查看计划
    private String memberId;
    /**
     * Index of the visible page, updated by the page listener; it starts at 0, the custom tab that
     * showTrainingTitle inserts first.
     */
    private int selectedIndex = 0;

    @Override
    protected void initBase() {
        super.initBase();
        Intent intent = getIntent();
        // The extras are read only when present, so selectableType stays false and memberId stays
        // null otherwise.
        if (intent.hasExtra(TYPE_SHOW)) {
            selectableType = intent.getBooleanExtra(TYPE_SHOW, false);
        }
        if (intent.hasExtra(ID_MEMBER)) {
            memberId = intent.getStringExtra(ID_MEMBER);
        }
        presenter = new TrainingPlanPresenter(this, this,0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        IconTextView iconTextView = (IconTextView) findViewById(R.id.iv_plan_record);
        // The record icon appears only when viewing, and the confirm button only when picking.
        iconTextView.setVisibility(selectableType?View.GONE:View.VISIBLE);
        tabLayout = (PagerSlidingTabStrip) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        Button btnSubmit = (Button) findViewById(R.id.btn_determine);
        btnSubmit.setVisibility(selectableType?View.VISIBLE:View.GONE);
        // Counts a statistics event whose key depends on the mode.
        new IntentUtils().statisticsCount(this,getLifecycle(),selectableType?"app_workbench_tjjh":"app_workbench_xljh");

        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        iconTextView.setOnClickListener(this);

        // The tabs do not exist until showTrainingTitle runs, so fragmentList stays null until
        // then.
        presenter.getTrainingList(true, true,0);
    }

    /**
     * Must run after showTrainingTitle has filled fragmentList and titles; the pager adapter
     * receives both lists, whose indices match.
     */
    private void showData() {
        TrainingFragmentPagerAdapter adapter = new TrainingFragmentPagerAdapter(getSupportFragmentManager(), this, fragmentList, titles);
        viewPager.setAdapter(adapter);

        tabLayout.setViewPager(viewPager);
        tabLayout.setIndicatorColor(CommonUtil.getColorByTheme(this, R.attr.brandColor));
        tabLayout.setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor0));
        tabLayout.setTextSize(14);
        tabLayout.setUnderlineColor(CommonUtil.getColorByTheme(this, R.attr.bg0));
        // Zero means no background resource for the tabs.
        tabLayout.setTabBackground(0);
        tabLayout.setShouldExpand(true);
        tabLayout.setSelectedTextColor(CommonUtil.getColorByTheme(this, R.attr.brandColor));
        tabLayout.setDividerColor(Color.TRANSPARENT);
        tabLayout.setIndicatorHeight(2);
        tabLayout.setUnderlineHeight(1);
        tabLayout.setUnderlineColor(CommonUtil.getColorByTheme(this, R.attr.bg0));
        tabLayout.setDividerPaddingTopBottom(2);

        // Keeps up to two pages on each side of the current one alive, so their fragments and
        // selections survive moderate swiping.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

               selectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_training_plan;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_determine) {
            commitPlan();
        } else if (v.getId() == R.id.iv_plan_record) {
            toPlanRecordActivity();
        }
    }

    private void toPlanRecordActivity() {
        Intent intent = new Intent(TrainingPlanActivity.this, TrainingCustomRecordActivity.class);
        startActivity(intent);
    }


    /**
     * Reads the selection from the fragment on the current page. A null fragmentList, or an index
     * past its end, gives the same toast as having no selection. When memberId is empty, nothing
     * is submitted and no message appears.
     */
    private void commitPlan() {
        if (fragmentList != null && fragmentList.size() > selectedIndex) {
            Fragment fragment = fragmentList.get(selectedIndex);
            // Tabs hold either fragment type, and each has its own getSelectedItem; any other
            // fragment type does nothing here.
            if (fragment instanceof TrainingPlanFragment) {
                TrainingPlanFragment fragment1 = (TrainingPlanFragment)fragment;
                TrainingPlanItemBean clickItemBean = fragment1.getSelectedItem();
                if(clickItemBean!=null){
                    if (!TextUtils.isEmpty(memberId)) {
                        presenter.commitPlan(memberId, clickItemBean.getProgramId());
                    }
                }else {
                    ToastUtil.showText("请选择一个训练计划");
                }
            } else if (fragment instanceof TrainingCustomPlanFragment) {
                TrainingCustomPlanFragment fragment1 = (TrainingCustomPlanFragment)fragment;
                TrainingPlanItemBean customItemBean = fragment1.getSelectedItem();
                if(customItemBean!=null){
                    if (!TextUtils.isEmpty(memberId)) {
                        presenter.commitPlan(memberId, customItemBean.getProgramId());
                    }
                }else {
                    ToastUtil.showText("请选择一个训练计划");
                }
            }
        }else {
            ToastUtil.showText("请选择一个训练计划");
        }
    }

    /**
     * Builds one TrainingPlanFragment per tab that has both a type and a title, and drops the
     * others. titles is the same list as beans, so the removals apply to it too. remove(i--) makes
     * the loop revisit the same index: for [A, bad, C], i=1 removes bad, becomes 0, then 1 again,
     * which is now C.
     */
    @Override
    public void showTrainingTitle(List<TrainingTabTitleBean> beans) {
        titles = beans;
        fragmentList = new ArrayList<>();

        for (int i = 0; i < beans.size(); i++) {
            TrainingTabTitleBean bean = beans.get(i);
            if (bean.getTabType()!=null && !TextUtils.isEmpty(bean.getTabTitle())) {
                fragmentList.add(TrainingPlanFragment.getInstance(bean.getTabType(),selectableType));
            } else {
                beans.remove(i--);
            }
        }

        // The custom tab has type -1 and is inserted at index 0 in both lists, so each tab still
        // lines up with its fragment.
        TrainingTabTitleBean bean = new TrainingTabTitleBean();
        bean.setTabTitle("自定义");
        bean.setTabType(-1);

        titles.add(0,bean);
        fragmentList.add(0,TrainingCustomPlanFragment.getInstance(bean.getTabType(), selectableType));
        showData();
    }


    @Override
    public void showTrainingList(List<TrainingPlanItemBean> beans) {

    }

    /**
     * Cancel refreshes the member's plan detail and closes the screen; OK asks the presenter for
     * the share data, which arrives in showShareSucceed.
     */
    @Override
    public void showCommitSucceed(String planId,String relId) {
        DialogWeChatShare dialog = new DialogWeChatShare();
        dialog.setDialogListener(new DialogWeChatShare.DialogWeChatListener() {
            @Override
            public void clickCancel() {
                SingleCoachEventUtils.getInstance().refreshVipDetialPlanVipDetail();
                TrainingPlanActivity.this.finish();
            }

            @Override
            public void clickOK() {

                presenter.sharePlanInfo(planId,relId);
            }
        });
        dialog.show(getSupportFragmentManager(), "DialogWeChatShare");
    }

    @Override
    public void showShareSucceed(final TrainPlanShareBean bean) {
        // The thumbnail URL is the stored image prefix joined to imgPath. If the load fails, the
        // share still happens with a null bitmap, which shareWechatMin replaces.
        Glide.with(this)
                .asBitmap()
                .load(SharePreferenceUtil.getImageUrl() + bean.imgPath)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        shareWechatMin(bean, resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        shareWechatMin(bean, null);
                    }
                });

    }

    /**
     * Falls back to the launcher icon when there is no bitmap. The mini-program card uses the
     * share URL as both its web URL and its path. The share is started, and then the screen
     * refreshes the member detail and finishes at once, without waiting for the callbacks; only
     * onError reacts, by showing the error message.
     */
    private void shareWechatMin(TrainPlanShareBean bean, Bitmap resource) {

        new IntentUtils().statisticsCount(this, getLifecycle(), "app_workbench_fxjh_xq");
        if (resource == null) {
            resource = BitmapFactory.decodeResource(getMyContext().getResources(), R.mipmap.ic_launcher);
        }
        UMMin umMin = new UMMin(bean.getShareUrl());
        umMin.setThumb(new UMImage(this, resource));
        umMin.setTitle(bean.getTitle());
        umMin.setDescription(bean.getContent());
        umMin.setPath(bean.getShareUrl());

        umMin.setUserName(bean.getUserName());
        new ShareAction(TrainingPlanActivity.this)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.showText(throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();
        SingleCoachEventUtils.getInstance().refreshVipDetialPlanVipDetail();
        finish();
    }

    @Override
    public void showDeleleItemSucceed() {

    }

    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    public void finishReFreshLayout(boolean success, Boolean isRefresh) {

    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }
}
