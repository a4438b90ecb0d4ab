/*
 * Hosts a tabbed pager of training plans, either for browsing or, when opened with showType true
 * and a member id, for choosing one plan to assign. After the intent is read and the presenter is
 * created, initView asks for the plan data; the tabs are built only when titles arrive in
 * showTrainingTitle. That callback pairs each valid title with a TrainingPlanFragment and puts a
 * custom-plan tab first. The confirm button reads the selection from the fragment of the current
 * tab and commits it through the presenter. A successful commit offers a WeChat mini-program
 * share, and both paths end by finishing the activity.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainningPlan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import com.prinero.commonlib.util.IntentUtils;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.commonlib.widget.IconTextView;
import com.prinero.commonlib.widget.PagerSlidingTabStrip;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.event.SingleCoachEventUtils;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainPlanShareBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanItemBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingTabTitleBean;
import com.prinero.lotto_module.ui.main.plan.training.TrainingCustomRecord.TrainingCustomRecordActivity;
import com.prinero.lotto_module.widget.DialogWeChatShare;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块:训练计划列表
 */
public class TrainingPlanActivity  extends MvcBaseActivity implements View.OnClickListener, TrainingPlanContract.View{


    private ViewPager viewPager;
    private PagerSlidingTabStrip tabLayout;
    private List<Fragment> fragmentList;
    /**
     * Chosen from the showType extra; it controls the record and confirm buttons, the statistics
     * key and the mode of every child fragment.
     */
    private boolean selectableType = false ; // 是否可以选择
    public static final String TYPE_SHOW = "showType";// 是否可以选择
    public static final String ID_MEMBER = "memberid";// 会员id
    private List<TrainingTabTitleBean> titles;
    private TrainingPlanPresenter presenter;
    private String memberId; // 会员id
    /**
     * Starts at 0, which is the custom tab that showTrainingTitle always inserts first.
     */
    private int selectedIndex = 0; // 当前选中的tab的位置;
    private static final String TAG = "TrainingPlanActivity";



    @Override
    protected void initBase() {
        super.initBase();
        Intent intent = getIntent();
        // Each extra is read only if present, so a missing one leaves the default false or a null
        // member id.
        if (intent.hasExtra(TYPE_SHOW)){
            selectableType = intent.getBooleanExtra(TYPE_SHOW,false);
        }
        if (intent.hasExtra(ID_MEMBER)){
            memberId = intent.getStringExtra(ID_MEMBER);
        }
        // Type 0 is this activity's own request type; the child fragments build their own
        // presenters.
        presenter = new TrainingPlanPresenter(this,this, 0);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImageView iv_back = findViewById(R.id.iv_back);
        IconTextView iv_plan_record = findViewById(R.id.iv_plan_record);
        iv_plan_record.setVisibility(selectableType ? View.GONE : View.VISIBLE);// 是否有计划计录
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        Button btn_determine = findViewById(R.id.btn_determine);// 确定按钮
        btn_determine.setVisibility(selectableType ? View.VISIBLE : View.GONE); //可选
        //添加埋点记录
        new IntentUtils().statisticsCount(this,getLifecycle(),selectableType ? "app_workbench_tjjh" : "app_workbench_xljh");

        // One listener handles all three buttons, dispatched by view id in onClick.
        iv_back.setOnClickListener(this);
        btn_determine.setOnClickListener(this);
        iv_plan_record.setOnClickListener(this);
        // This is the activity's only load; the pager stays empty until showTrainingTitle runs.
        presenter.getTrainingList(true, true, 0);
    }

    private void showData(){
        // fragmentList and titles must already be index-aligned, which showTrainingTitle
        // guarantees.
        viewPager.setAdapter(new TrainingFragmentPagerAdapter(getSupportFragmentManager(),this,fragmentList, titles));
        tabLayout.setViewPager(viewPager);

        //-------------------
        //底部指示器颜色
        tabLayout.setIndicatorColor(getResources().getColor(R.color.color_main));
        //标题字体颜色
        tabLayout.setTextColor(getResources().getColor(R.color.coach_title));
        //标题字体大小
        tabLayout.setTextSize(14);
        //底部游标颜色
        tabLayout.setUnderlineColor(ContextCompat.getColor(this, R.color.color_bg_main2));
        //tab的背景色
        tabLayout.setTabBackground(0);
        //tab是否平分
        tabLayout.setShouldExpand(true);
        //选中的文字颜色
        tabLayout.setSelectedTextColor(getResources().getColor(R.color.color_main));
        tabLayout.setDividerColor(0);// 去掉分割线
        // 底部游标高度
        tabLayout.setIndicatorHeight(2);
        // 游标
        tabLayout.setUnderlineHeight(1);
        //游标颜色2
        tabLayout.setUnderlineColor(ContextCompat.getColor(this, R.color.color_bg_main2));

        tabLayout.setDividerPaddingTopBottom(2);//竖线padding高度
        // A limit of 2 keeps up to two pages on each side alive, so switching tabs does not
        // recreate fragments or drop their selections.
        viewPager.setOffscreenPageLimit(2);

        //----------------
        //记录当前选中的tab
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // commitPlan uses this index to find the fragment whose selection is committed.
                selectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected int getLayoutID() {
        return R.layout.lt_activity_training_plan;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
            return;
        }
        if (v.getId() == R.id.btn_determine){
            commitPlan();
            return;
        }

        if (v.getId() == R.id.iv_plan_record){
            toPlanRecordActivity();
            return;
        }

    }

    private void toPlanRecordActivity() {
        Intent intent = new Intent(this, TrainingCustomRecordActivity.class);
        startActivity(intent);
    }

    private void commitPlan() {
        // The size check also covers a click before the tabs exist, because fragmentList is null
        // until titles arrive.
        if (fragmentList != null && fragmentList.size() > selectedIndex) {
            Fragment fragment = fragmentList.get(selectedIndex);
            // The two fragment classes share no common type here, so each is checked and cast
            // separately; any other fragment type does nothing.
            if (fragment instanceof TrainingPlanFragment){
                //当前选中的fragment的选中任务;
                final TrainingPlanItemBean selectedItem = ((TrainingPlanFragment) fragment).getSelectedItem();
                if (selectedItem != null) {
                    //正常订单
                    if (!TextUtils.isEmpty(memberId)) {
                        // With no member id, a selected plan is silently not committed.
                        presenter.commitPlan(memberId, selectedItem.getProgramId());
                    }
                }else {
                    ToastUtil.showText("请选择一个训练计划");
                }
            }else if (fragment instanceof TrainingCustomPlanFragment){
                //当前选中的fragment的选中任务;
                final TrainingPlanItemBean selectedItem = ((TrainingCustomPlanFragment) fragment).getSelectedItem();
                if (selectedItem != null) {
                    //正常订单
                    if (!TextUtils.isEmpty(memberId)) {
                        presenter.commitPlan(memberId, selectedItem.getProgramId());
                    }
                }else {
                    ToastUtil.showText("请选择一个训练计划");
                }
            }
        }else {
            ToastUtil.showText("请选择一个训练计划");
        }
    }

    @Override
    public void showCommitSucceed(String str, String id) {
        // Cancel refreshes the member detail event and closes the screen; OK passes the same two
        // values to sharePlanInfo, whose result arrives in showShareSucceed.
        DialogWeChatShare share = new DialogWeChatShare();
        share.setDialogListener(new DialogWeChatShare.DialogWeChatListener() {
            @Override
            public void clickCancel() {
                SingleCoachEventUtils.getInstance().refreshVipDetialPlanVipDetail();
                finish();
            }

            @Override
            public void clickOK() {
                //点击确定，请求分享信息
                presenter.sharePlanInfo(str, id);
            }
        });
        share.show(getSupportFragmentManager(), "DialogWeChatShare");
    }

    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    public void showDeleleItemSucceed() {

    }


    @Override
    public void showShareSucceed(TrainPlanShareBean sharePlan) {
        // The image URL is the stored image base URL followed by the bean's imgPath.
        Glide.with(this)
                .asBitmap()
                .load(SharePreferenceUtil.getImageUrl() + sharePlan.imgPath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        shareWechatMin(sharePlan, resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed image load still shares, with a null bitmap that shareWechatMin
                        // replaces.
                        shareWechatMin(sharePlan, null);
                    }
                });
    }

    /**
     * 功能模块:分享微信小程序  使用友盟插件
     */
    private void shareWechatMin(TrainPlanShareBean sharePlan, Bitmap resource) {
        //分享统计  fxjh_xq
        new IntentUtils().statisticsCount(this, getLifecycle(), "app_workbench_fxjh_xq");
        // The launcher icon is the fallback thumbnail, so the share always has a cover image.
        if (resource == null) {
            resource = BitmapFactory.decodeResource(getMyContext().getResources(), R.mipmap.ic_launcher);
        }

        // The share URL is used both as the mini-program's URL and as its page path.
        UMMin umMin = new UMMin(sharePlan.getShareUrl());//分享
        umMin.setThumb(new UMImage(this, resource));  // 小程序消息封面图片
        umMin.setTitle(sharePlan.getTitle());  // 小程序消息title
        umMin.setDescription(sharePlan.getContent());  // 小程序消息描述
        //小程序页面路径
        umMin.setPath(sharePlan.getShareUrl());
        //微信小程序原始id
        umMin.setUserName(sharePlan.getUserName());
        // share() is called and the method goes on without waiting for the callback; only onError
        // gives feedback, by showing the throwable's message.
        new ShareAction(this)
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
                }).share();
        // The refresh event and finish run right after the share is started, whatever the share
        // result.
        SingleCoachEventUtils.getInstance().refreshVipDetialPlanVipDetail();
        finish();
    }

    /**
     * Empty because this activity has no refresh layout; pulling and loading happen inside the
     * child fragments.
     */
    @Override
    public void finishReFreshLayout(boolean type, Boolean state) {

    }

    @Override
    public void showTrainingTitle(List<TrainingTabTitleBean> titles) {

        this.titles = titles;
        fragmentList = new ArrayList<>();
        for (int i = 0 ; i < titles.size(); i++){
            TrainingTabTitleBean bean = titles.get(i);
            // Tabs without a type or with an empty title get no fragment and are removed from
            // titles, so both lists stay the same length.
            if (bean.getTabType() != null && !TextUtils.isEmpty(bean.getTabTitle())){
                fragmentList.add(TrainingPlanFragment.getInstance(bean.getTabType(), selectableType));
            } else {
                // The post-decrement goes back one index so the element that shifts into slot i is
                // checked next; for titles A, B (null type), C, B is removed at i=1, C is then
                // checked at i=1, and fragments are A and C.
                titles.remove(i--);
            }
        }
        TrainingTabTitleBean trainingTabTitleBean = new TrainingTabTitleBean();
        trainingTabTitleBean.setTabTitle("自定义");
        trainingTabTitleBean.setTabType(-1);
        // The custom tab (type -1) goes to index 0 in both lists, so the lists stay aligned and
        // the default selectedIndex of 0 refers to it.
        titles.add(0, trainingTabTitleBean);
        fragmentList.add(0,TrainingCustomPlanFragment.getInstance(trainingTabTitleBean.getTabType(), selectableType));
        // Titles can arrive more than once, and each call builds a new fragment list and a new
        // pager adapter.
        showData();
    }

    @Override
    public void showTrainingList(List<TrainingPlanItemBean> list) {

    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }
}
