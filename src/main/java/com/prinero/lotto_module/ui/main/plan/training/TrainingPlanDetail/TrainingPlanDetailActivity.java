/*
 * Shows a training plan's detail: a header card with name, subtitle, training count and background
 * image, an optional completion bar, a list of weeks and a list of suggestion articles. initBase
 * reads the plan, relation and member ids from the intent and creates the presenter. initView
 * wires the views and asks the presenter for the detail, which returns through
 * showTrainingPlanDetailInfo and fills status, weekList and programId. Those fields drive later
 * taps: a week opens the week activity, the card opens the month view when status is not 0, and
 * share goes to the presenter. showShareWindow loads a thumbnail and then sends a WeChat
 * mini-program share.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanDetail;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekPost;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainPlanShareBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanDetailBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanDetailTextBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanDetailWeekItemBean;
import com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar.TrainingPlanMonthActivity;
import com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar.TrainingPlanWeekActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.SingleSelectPlanningVipActivity;
import com.prinero.lotto_module.widget.RedProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 训练计划详情
 */

public class TrainingPlanDetailActivity extends MvcBaseActivity implements View.OnClickListener, TrainingPlanDetailContract.View {
    private static final String TAG = "TrainingPlanDetailActiv";
    /**
     * Extra keys read in initBase; an absent key leaves its field null.
     */
    public static final String PLAN_ID = "plan_id";
    public static final String PLAN_REL_ID="plan_rel_id";
    public static final String MEMBER_ID="memberId";
    private TextView tvCardTitle;
    private TextView tvCardSubTitle;
    private TextView tvCardTrainingTimes;
    private ConstraintLayout progressContainer;
    private ConstraintLayout cardContainer;
    private RedProgressBar redProgressBar;
    private TextView tvProgressValue;
    private ImageView ivShare;

    private String planId;
    private String planRelId;
    private String memberId; //该变量用于判断是否显示订阅
    private TrainingPlanDetailPresenter presenter;
    private TrainingPlanDetailAdapter adapter;
    private TrainingPlanDetailTextAdapter adapterText;
    /**
     * Same list given to the week adapter. Item clicks index it by position, so it is filled
     * together with the adapter in showTrainingPlanDetailInfo.
     */
    private List<TrainingPlanDetailWeekItemBean> weekList;
    /**
     * Pending thumbnail load for sharing, kept so onPause can cancel it.
     */
    private SimpleTarget<Bitmap> target;

    private int status=0;//订阅的状态
    /**
     * Set from the detail result and null until then; it is passed into the week post and the
     * share request.
     */
    private String programId;

    /**
     * 属性赋初值
     */
    @Override
    protected void initBase() {
        super.initBase();
        Intent intent = getIntent();
        if (intent.hasExtra(PLAN_ID)) {
            String planId1 = intent.getExtras().getString(PLAN_ID);
            planId=planId1;
        }
        if (intent.hasExtra(PLAN_REL_ID)){
            String planRelId1 = intent.getExtras().getString(PLAN_REL_ID);
            planRelId=planRelId1;
        }
        if (intent.hasExtra(MEMBER_ID)){
            String memeberId = intent.getExtras().getString(MEMBER_ID);
            memberId=memeberId;
        }
        presenter=new TrainingPlanDetailPresenter(this,this);

    }

    /**
     * 加载视图控件
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        new IntentUtils().statisticsCount(this,getLifecycle(),"app_workbench_jhxq");
        ImageView ivBack = findViewById(R.id.iv_back);
        tvCardTitle = findViewById(R.id.tv_card_title);
        tvCardSubTitle = findViewById(R.id.tv_card_subtitle);
        tvCardTrainingTimes = findViewById(R.id.tv_card_training_times);
        Button btnCommit = findViewById(R.id.btn_commit);
        // A non-empty member id hides the subscribe button; otherwise the button is shown,
        // including when the extra is absent.
        if (!TextUtils.isEmpty(memberId)){
            btnCommit.setVisibility(View.GONE);
        }else {
            btnCommit.setVisibility(View.VISIBLE);
        }
        progressContainer = findViewById(R.id.progress_container);
        cardContainer = findViewById(R.id.card_container);
        redProgressBar = findViewById(R.id.progress_view);
        tvProgressValue = findViewById(R.id.tv_training_progress_value);
        ivShare = findViewById(R.id.iv_share);

        //训练计划任务
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        adapter = new TrainingPlanDetailAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so these lists scroll with the enclosing page rather than
        // on their own.
        recyclerView.setNestedScrollingEnabled(false);

        //新增训练建议列表
        RecyclerView recyclerViewSuggest = findViewById(R.id.recyclerView_suggest);
        recyclerViewSuggest.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        adapterText = new TrainingPlanDetailTextAdapter(new ArrayList<>());
        recyclerViewSuggest.setAdapter(adapterText);
        recyclerViewSuggest.setNestedScrollingEnabled(false);

        ivBack.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        presenter.getTrainingPlanDetailInfo(planId,planRelId);
        adapter.setItemListener(new TrainingPlanDetailAdapter.ITrainingDetailItem() {
            @Override
            public void itemClicked(View view,int position) {
                // Week items appear only after showTrainingPlanDetailInfo has filled weekList and
                // programId, which this handler reads.
                TrainingPlanDetailWeekItemBean bean = weekList.get(position);
                // The post carries the relation id, the program id and the tapped week number to
                // TrainingPlanWeekActivity as a parcelable extra under its WEEKPOSTBEAM key.
                TrainCalendarWeekPost postBean=new TrainCalendarWeekPost(planRelId,
                        programId, bean.getWeekNum());
                Intent intent=new Intent(TrainingPlanDetailActivity.this, TrainingPlanWeekActivity.class);
                intent.putExtra(TrainingPlanWeekActivity.WEEKPOSTBEAM, postBean);
                startActivity(intent);
            }
        });
        cardContainer.setOnClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.lt_activity_training_plan_detail;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.card_container) {//  当未订阅的时候，图片点击无效
            if (status == 0){
                return;
            }
            Intent intent = new Intent(this, TrainingPlanMonthActivity.class);
            // The month view receives the relation id under the literal key memberPlanRelId.
            intent.putExtra("memberPlanRelId",planRelId);
            startActivity(intent);
        } else if (v.getId()==R.id.btn_commit){//点击事件,该页面是vip订阅页面
            SingleSelectPlanningVipActivity.Companion.startToSingleSelectPlanningVipActivity(this,planId);
        } else if (v.getId()==R.id.iv_share){//点击事件
            presenter.share(memberId,programId);
        }
    }
    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }

    @Override
    public void showTrainingPlanDetailInfo(TrainingPlanDetailBean bean) {
        // A null status counts as 0, the state in which card taps are ignored.
        status=bean.status!=null?bean.status:0;
        tvCardTitle.setText(bean.getProgramName());
        // Example: with people Beginners, difficulty Easy and 8 weeks, the subtitle reads
        // "Beginners | Easy | 8周". A non-empty sex string is put in front, giving "Male |
        // Beginners | Easy | 8周".
        String subtitle=bean.getRightPeople()+" | "+bean.getDifficultyStr()+" | "+bean.getConsumeTime()+"周";
        if (!TextUtils.isEmpty(bean.getRightSexStr())){
            subtitle=bean.getRightSexStr()+" | "+subtitle;
        }
        tvCardSubTitle.setText(subtitle);
        tvCardTrainingTimes.setText("训练次数: "+bean.getFrequencyStr());
        String imgPath = bean.getImgPath();
        if(!TextUtils.isEmpty(imgPath)){
            // The image path is relative and is joined to the base URL from preferences. The
            // loaded drawable becomes the card background, and nothing changes when the path is
            // empty.
            Glide.with(this).load(SharePreferenceUtil.getImageUrl()+imgPath).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    cardContainer.setBackground(resource);
                }
            });
        }

        BigDecimal donePlanPercent = bean.getDonePlanPercent();
        // The progress block is hidden when the plan has no completion percentage.
        progressContainer.setVisibility(donePlanPercent!=null?View.VISIBLE:View.GONE);

        if (donePlanPercent != null){
            // Worked example: a fraction of 0.28999 rounds to 0.29 at two places, and the bar gets
            // 0.29. Then 0.29 * 100 is 28.999999999999996, which Math.round brings to 29, shown as
            // "29.0%" after the cast to double.
            double progressValue = donePlanPercent.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            redProgressBar.setProgressValue(progressValue);
            // 四舍五入，避免浮点误差显示成 28.999999999999996%
            tvProgressValue.setText((double) Math.round(progressValue *100)+"%");
        }
        // A null list leaves its adapter with the previous contents.
        weekList = bean.getWeekList();
        if (weekList != null){
            adapter.setDatas(weekList);
        }
        List<TrainingPlanDetailTextBean> articleList = bean.getArticleList();
        if (articleList !=null){
            adapterText.setDatas(articleList);
        }
        programId=bean.getProgramId();




    }

    @Override
    public void showShareWindow(TrainPlanShareBean bean) {
        // Loads the share thumbnail as a bitmap. Success and failure both go on to share; the
        // failure case passes no bitmap.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                .asBitmap();
        target=new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                shareWechatMin(bean,resource);
            }
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                shareWechatMin(bean,null);
            }
        };
        // Uses the same base URL plus relative path as the card image.
        requestBuilder.load(SharePreferenceUtil.getImageUrl()+ bean.imgPath).into(target);

    }

    @Override
    protected void onPause() {
        // Clearing the stored target cancels a thumbnail load still in progress, so no share
        // starts for a page that has been left.
        if (target!=null){
            Glide.with(this).clear(target);
        }
        super.onPause();
    }
    /**
     * 分享给小程序
     */
    private void shareWechatMin(TrainPlanShareBean bean, Bitmap resource) {
        // Counts the share event before building the message.
        new IntentUtils().statisticsCount(this,getLifecycle(),"app_workbench_fxjh_xq");
        Bitmap bmp;
        // Without a loaded thumbnail the launcher icon is used, so the share always has a thumb.
        if (resource==null){
            bmp = BitmapFactory.decodeResource(getMyContext().getResources(), R.mipmap.ic_launcher);
        }else {
            bmp=resource;
        }
        // The share URL is used both as the UMMin address and as its page path; title, description
        // and user name come from the share bean.
        UMMin umMin= new UMMin(bean.getShareUrl());
        umMin.setThumb(new UMImage(this, bmp));
        umMin.setTitle(bean.getTitle());
        umMin.setDescription(bean.getContent());
        umMin.setPath(bean.getShareUrl());
        umMin.setUserName(bean.getUserName());

        // Shared to WeChat. Only errors give feedback, as a toast with the exception message,
        // while start, result and cancel do nothing.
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
                })
                .share();
    }

}
