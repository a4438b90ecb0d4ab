/*
 * Shows the detail of one training plan: a header card, completion progress, a list of weeks and a
 * list of articles. Its actions open the week or month calendar, pick a member for the plan, or
 * share the plan as a WeChat mini program. initBase reads the plan id, plan relation id and member
 * id extras and creates the presenter. initView binds the views and requests the detail, which
 * returns through showTrainingPlanDetailInfo and stores weekList, programId and status for the
 * later clicks. Sharing runs presenter.share, then showShareWindow loads a thumbnail with Glide,
 * and shareWechatMin sends it through UMeng's ShareAction.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_detail;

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
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekPost;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainPlanShareBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanDetailBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanDetailTextBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanDetailWeekItemBean;
import com.prinero.single_coach_module.ui.main.plan.training.training_plan_calendar.TrainingPlanMonthActivity;
import com.prinero.single_coach_module.ui.main.plan.training.training_plan_calendar.TrainingPlanWeekActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.SingleSelectPlanningVipActivity;
import com.prinero.single_coach_module.widget.RedProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TrainingPlanDetailActivity extends MvcBaseActivity implements View.OnClickListener, TrainingPlanDetailContract.View {
    private static final String TAG = "TrainingPlanDetailActiv";
    /**
     * Extra keys read in initBase; each is read only when present, so a missing extra leaves its
     * field null.
     */
    public static final String PLAN_ID = "plan_id";
    public static final String PLAN_REL_ID = "plan_rel_id";
    public static final String MEMBER_ID = "memberId";
    private TrainingPlanDetailPresenter presenter;
    private String planId;
    private String planRelId;
    private String memberId;
    private TextView tvCardTitle, tvCardSubTitle, tvCardTrainingTimes, tvProgressValue;
    private ConstraintLayout progressContainer, cardContainer;
    private RedProgressBar redProgressBar;
    private TrainingPlanDetailAdapter adapter;
    private TrainingPlanDetailTextAdapter adapterText;
    private List<TrainingPlanDetailWeekItemBean> weekList;
    private ImageView ivShare;
    /**
     * Comes from the detail response and stays null until showTrainingPlanDetailInfo runs, so a
     * week click or a share before then passes null.
     */
    private String programId;
    /**
     * Copy of the detail's status, with null turned into 0; while it is 0, the header card does
     * not open the month calendar.
     */
    private int status = 0;
    /**
     * Kept in a field so onPause can clear a pending thumbnail load.
     */
    private SimpleTarget<Bitmap> target;

    @Override
    protected void initBase() {
        super.initBase();
        Intent intent = getIntent();
        if (intent.hasExtra(PLAN_ID)) {
            Bundle extras = intent.getExtras();
            planId = extras.getString(PLAN_ID);
        }
        if (intent.hasExtra(PLAN_REL_ID)) {
            Bundle extras = intent.getExtras();
            planRelId = extras.getString(PLAN_REL_ID);
        }
        if (intent.hasExtra(MEMBER_ID)) {
            Bundle extras = intent.getExtras();
            memberId = extras.getString(MEMBER_ID);
        }
        presenter = new TrainingPlanDetailPresenter(this, this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        IntentUtils intentUtils = new IntentUtils();
        intentUtils.statisticsCount(this,getLifecycle(),"app_workbench_jhxq");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCardTitle = (TextView) findViewById(R.id.tv_card_title);
        tvCardSubTitle = (TextView) findViewById(R.id.tv_card_subtitle);
        tvCardTrainingTimes = (TextView) findViewById(R.id.tv_card_training_times);
        Button button = (Button) findViewById(R.id.btn_commit);
        // The commit button shows only when no member id was passed, and a member id hides it.
        button.setVisibility(!TextUtils.isEmpty(memberId) ? View.GONE : View.VISIBLE);
        progressContainer = (ConstraintLayout) findViewById(R.id.progress_container);
        cardContainer = (ConstraintLayout) findViewById(R.id.card_container);
        redProgressBar = (RedProgressBar) findViewById(R.id.progress_view);
        tvProgressValue = (TextView) findViewById(R.id.tv_training_progress_value);
        ivShare = (ImageView) findViewById(R.id.iv_share);


        RecyclerView rvWeek = (RecyclerView) findViewById(R.id.recyclerView);
        rvWeek.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TrainingPlanDetailAdapter(new ArrayList<>());
        rvWeek.setAdapter(adapter);
        rvWeek.setNestedScrollingEnabled(false);

        RecyclerView suggest = (RecyclerView) findViewById(R.id.recyclerView_suggest);
        suggest.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterText = new TrainingPlanDetailTextAdapter(new ArrayList<>());
        suggest.setAdapter(adapterText);
        suggest.setNestedScrollingEnabled(false);

        ivBack.setOnClickListener(this);
        button.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // The detail request goes out before the week listener is set. weekList stays null until
        // the answer arrives, so the listener only acts on rows filled from that answer.
        presenter.getTrainingPlanDetailInfo(planId, planRelId);

        adapter.setItemListener(new TrainingPlanDetailAdapter.ITrainingDetailItem() {
            @Override
            public void itemClicked(View view, int position) {
                // position indexes weekList, the same list handed to the adapter, so rows and
                // beans line up. The post bundles planRelId, programId and the week number for
                // TrainingPlanWeekActivity, which reads it under WEEKPOSTBEAM.
                TrainingPlanDetailWeekItemBean itemBean = weekList.get(position);
                TrainCalendarWeekPost postBean =
                        new TrainCalendarWeekPost(planRelId, programId, itemBean.getWeekNum());
                Intent intent = new Intent(TrainingPlanDetailActivity.this, TrainingPlanWeekActivity.class);
                intent.putExtra(TrainingPlanWeekActivity.WEEKPOSTBEAM, postBean);
                TrainingPlanDetailActivity.this.startActivity(intent);
            }
        });
        cardContainer.setOnClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_training_plan_detail;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.card_container) {
            //跳转到日历界面
            if(status == 0){
                return;
            }
            // Reached only once the detail has reported a non-zero status; the month screen gets
            // the plan relation id under the key memberPlanRelId.
            Intent intent = new Intent(this, TrainingPlanMonthActivity.class);
            intent.putExtra("memberPlanRelId", planRelId);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_commit) {
            // The member-selection screen receives the plan id.
            SingleSelectPlanningVipActivity.Companion.startToSingleSelectPlanningVipActivity(this, planId);
        } else if (v.getId() == R.id.iv_share) {
            // The share request uses memberId and programId, and the presenter answers with
            // showShareWindow.
            presenter.share(memberId, programId);
        }
    }

    @Override
    public Lifecycle getMLifeCycle() {
        return this.getLifecycle();
    }

    @Override
    public void showTrainingPlanDetailInfo(TrainingPlanDetailBean detailBean) {
        // status is a nullable field read directly; null becomes 0.
        status = detailBean.status != null ? detailBean.status : 0;
        tvCardTitle.setText(detailBean.getProgramName());

        // The subtitle joins audience, difficulty and duration in weeks with " | ", and the sex
        // label goes in front when it is non-empty. With sex S, audience P, difficulty D and
        // consume time 8, it reads "S | P | D | 8周".
        String cardSubTitle = detailBean.getRightPeople() + " | " + detailBean.getDifficultyStr() + " | " + detailBean.getConsumeTime() + "周";

        if (!TextUtils.isEmpty(detailBean.getRightSexStr())) {
            cardSubTitle = detailBean.getRightSexStr() + " | " + cardSubTitle;
        }
        tvCardSubTitle.setText(cardSubTitle);
        //训练次数
        String trainingTimes = "训练次数: " + detailBean.getFrequencyStr();
        tvCardTrainingTimes.setText(trainingTimes);

        String imgPath = detailBean.getImgPath();
        if (!TextUtils.isEmpty(imgPath)) {
            // The image path is relative and is appended to the base URL from SharePreferenceUtil.
            // The loaded drawable becomes the card background instead of going into an ImageView.
            Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPath).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    cardContainer.setBackground(resource);
                }
            });
        }
        BigDecimal donePlanPercent = detailBean.getDonePlanPercent();
        // The progress section shows only when the response carries a percent.
        progressContainer.setVisibility(donePlanPercent == null ? View.GONE : View.VISIBLE);
        if (donePlanPercent != null) {
            // The percent is treated as a fraction: it is rounded half up to two places, passed
            // as-is to the bar, and multiplied by 100 for the label. For 0.2849 the scale gives
            // 0.28, so the bar gets 0.28 and the label reads "28.0%", because the rounded long is
            // cast to double before concatenation.
            BigDecimal bigDecimal = donePlanPercent.setScale(2, BigDecimal.ROUND_HALF_UP);

            double v = bigDecimal.doubleValue();
            redProgressBar.setProgressValue(v);
            // 四舍五入，避免浮点误差显示成 28.999999999999996%
            tvProgressValue.setText((double) Math.round(v * 100) + "%");
        }


        weekList = detailBean.getWeekList();

        // A null list in the response leaves the adapter's previous data in place; the same holds
        // for the article list.
        if (weekList != null) {
            adapter.setDatas(weekList);
        }

        List<TrainingPlanDetailTextBean> articleList = detailBean.getArticleList();
        if (articleList != null) {
            adapterText.setDatas(articleList);
        }
        // programId is assigned last, after the lists; clicks before this callback see the earlier
        // value.
        programId = detailBean.getProgramId();
    }

    @Override
    public void showShareWindow(TrainPlanShareBean bean) {
        RequestBuilder<Bitmap> builder = Glide.with(this)
                .asBitmap();
        // Both outcomes lead to a share: a loaded bitmap becomes the thumbnail, and a failed load
        // passes null so shareWechatMin falls back to the launcher icon.
        target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                shareWechatMin(bean, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                shareWechatMin(bean, null);
            }
        };
        builder.load(SharePreferenceUtil.getImageUrl() + bean.imgPath).into(target);
    }

    @Override
    protected void onPause() {
        // Clearing the target cancels a pending load, so leaving the screen before the thumbnail
        // arrives means the share does not start.
        if (target != null) {
            Glide.with(this).clear(target);
        }
        super.onPause();
    }

    private void shareWechatMin(TrainPlanShareBean bean, Bitmap resource) {
        IntentUtils intentUtils = new IntentUtils();
        intentUtils.statisticsCount(this,getLifecycle(),"app_workbench_fxjh_xq");
        Bitmap bit;
        if (resource == null) {
            bit = BitmapFactory.decodeResource(getMyContext().getResources(), R.mipmap.ic_launcher);
        } else {
            bit = resource;
        }
        // The share URL serves both as the mini program's web URL and as its page path. Title and
        // description come from the bean's title and content, and the bean's user name is passed
        // as the mini program user name.
        UMMin umMin = new UMMin(bean.getShareUrl());
        UMImage image = new UMImage(this, bit);
        umMin.setThumb(image);
        umMin.setTitle(bean.getTitle());
        String title = bean.getContent();
        umMin.setDescription(title);
        umMin.setPath(bean.getShareUrl());
        umMin.setUserName(bean.getUserName());
        // Shares to WeChat only; of the callbacks, only onError acts, showing the throwable's
        // message as a toast.
        new ShareAction(this).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtil.showText(t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                })
                .share();
    }

    /**
     * This context serves the presenter and the resource lookup in shareWechatMin.
     */
    @Override
    public Context getMyContext() {
        return this;
    }
}
