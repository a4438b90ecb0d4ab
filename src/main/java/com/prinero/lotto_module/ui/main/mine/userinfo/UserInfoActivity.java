/*
 * Shows the coach's editable profile as a list of EditUserBean rows and routes each row to the
 * matching editor. It runs in one of two modes, picked by the NAME extra: a normal profile view
 * with avatar and back button, or a "complete your profile" flow with save and skip buttons and
 * default values. UserInfoPresenter builds the rows, loads the coach data and calls back through
 * UserInfoContract.View. Edits come back in onActivityResult, are copied into the rows, and for
 * some keys into the local User record. Saving everything then sends the user to a qualification
 * or certification screen depending on qualityStatus.
 */
package com.prinero.lotto_module.ui.main.mine.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.bean.ProvinceBean;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.commonlib.util.ImageLoader;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.commonlib.widget.ImageOrTxtCircleView;
import com.prinero.commonlib.widget.PickerPhotoDialogFragment;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.EditUserBean;
import com.prinero.lotto_module.bean.UserInfoBean;
import com.prinero.lotto_module.event.BindWxPhoneEvent;
import com.prinero.lotto_module.event.SingleCoachEventUtils;
import com.prinero.lotto_module.ui.login.NewBindPhoneActivity;
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.lotto_module.ui.main.mine.certification.CertificationStateActivity;
import com.prinero.lotto_module.util.LottoBuildIntentUtils;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserInfoActivity extends MvcBaseActivity implements View.OnClickListener, UserInfoContract.View {


    /**
     * Boolean extra that switches the screen into the profile-completion mode.
     */
    public static final String NAME = "isSupplementInformation";
    /**
     * Boolean extra. When true, finish plays a bottom-exit animation.
     */
    public static final String fromName = "fromMainActivity";
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    public static final String SOURCE_BEAN = "source_bean";
    /**
     * Extra key shared with EditUserInfoActivity and MultUserInfoActivity, used both for the row
     * sent out and for the edited row returned.
     */
    public static final String EXTRA_NAME = "editBean";
    /**
     * Values of EditUserBean.getTypeInput. They choose which editor a tapped row opens, and
     * TYPE_NONE rows open nothing.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_SELECT = 2;
    public static final int TYPE_MULT_SELECT = 3;
    public static final int REQUEST_CODE = 208;
    /**
     * onActivityResult checks only this result code, not REQUEST_CODE.
     */
    public static final int RESULT_CODE = 210;

    private UserInfoPresenter presenter;
    private boolean isSupplementInformation = false;
    private boolean fromMainActivity = false;
    private UserInfoAdapter adapter;
    private ImageOrTxtCircleView ivAvatar;
    private List<EditUserBean> userinfoList;
    private RelativeLayout rlTag;
    private TextView tvTag;
    /**
     * Set from the loaded UserInfoBean in showHeadImg. It stays null until then, and
     * saveAllCoachInfo reads it to pick the next screen.
     */
    private Integer qualityStatus;

    @Override
    protected void initBase() {
        super.initBase();
        presenter = new UserInfoPresenter(this);
        Intent intent = getIntent();
        if (intent.hasExtra(NAME)) {
            isSupplementInformation = intent.getBooleanExtra(NAME, false);
        }
        // The rows must be built here, before initView asks the presenter for the list to give to
        // the adapter. The completion mode uses its own row set.
        if (!isSupplementInformation) {
            presenter.initUserInfoItems();
        } else {
            presenter.initUserInfoItems_defect();
        }
        if (intent.hasExtra(fromName)) {
            fromMainActivity = (intent.getBooleanExtra(fromName, false));
        }

    }

    @Override
    protected int getLayoutID() {
        return R.layout.lt_activity_user_info_coach_pos;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Subscription tied to this activity's lifecycle. When a phone-binding event arrives, it
        // copies the stored user's mobile into the first row keyed "phone", then redraws the list.
        RxBus.getDefault().toDefaultFlowable(BindWxPhoneEvent.class, getLifecycle(), new Consumer<BindWxPhoneEvent>() {
            @Override
            public void accept(BindWxPhoneEvent bindWxPhoneEvent) throws Exception {
                User user = DBManager.getInstance().queryUser();
                List<EditUserBean> userinfoList = presenter.getUserinfoList();
                for (int i = 0; i < userinfoList.size(); i++) {
                    EditUserBean editUserBean = userinfoList.get(i);
                    if (editUserBean.key.equals("phone")) {
                        editUserBean.value = user.getMobile();
                        editUserBean.text = user.getMobile();
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        RelativeLayout rlAvatar = findViewById(R.id.rl_avatar);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivAvatar = findViewById(R.id.iv_avatar);
        Button save = findViewById(R.id.btn_next);
        TextView skip = findViewById(R.id.tv_skip);
        TextView tvCoachTitle = findViewById(R.id.tv_coach_title);
        tvTag = findViewById(R.id.tv_certification_tag);
        rlTag = findViewById(R.id.rl_tag);


        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        userinfoList = presenter.getUserinfoList();
        adapter = new UserInfoAdapter(userinfoList);
        recyclerView.setAdapter(adapter);
        adapter.setUserInfoListener(new UserInfoAdapter.IUserInfo() {
            @Override
            public void itemClick(View v, int position) {
                EditUserBean editUserBean = userinfoList.get(position);
                int typeInput = editUserBean.getTypeInput();
                // The phone row is special. It opens the bind-phone screen only when no phone is
                // set yet (null or blank after trimming), and a row that already has a number does
                // nothing.
                if (TextUtils.equals("phone", editUserBean.key)) {
                    String value = editUserBean.value;
                    if (value == null || TextUtils.isEmpty(value.trim())) {
                        User user = DBManager.getInstance().queryUser();
                        // Passes an empty string when the stored user has no login-params id.
                        String appLoginParamsId = TextUtils.isEmpty(user.getAppLoginParamsId()) ? "" : user.getAppLoginParamsId();
                        startActivity(LottoBuildIntentUtils.buildLoginByWxBindPhoneActivity_Lotto(UserInfoActivity.this, NewBindPhoneActivity.Companion.getType_other(), appLoginParamsId));
                    }
                } else {
                    // Edit and single-select rows go to EditUserInfoActivity, and multi-select
                    // rows go to MultUserInfoActivity. Both get the row plus the presenter's full
                    // UserInfoBean and report back through onActivityResult.
                    if (typeInput == TYPE_EDIT || typeInput == TYPE_SELECT) {
                        Intent intent = new Intent(UserInfoActivity.this, EditUserInfoActivity.class);
                        intent.putExtra(EXTRA_NAME, editUserBean);
                        intent.putExtra(SOURCE_BEAN, presenter.getUserInfoBean());
                        startActivityForResult(intent, REQUEST_CODE);
                    } else if (typeInput == TYPE_MULT_SELECT) {
                        Intent intent = new Intent(UserInfoActivity.this, MultUserInfoActivity.class);
                        intent.putExtra(EXTRA_NAME, editUserBean);
                        intent.putExtra(SOURCE_BEAN, presenter.getUserInfoBean());
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }

            }
        });
        recyclerView.setFocusable(false);

        // The completion mode shows save and skip and hides the avatar and back button. The normal
        // mode does the reverse.
        save.setVisibility(isSupplementInformation ? View.VISIBLE : View.GONE);
        rlAvatar.setVisibility(isSupplementInformation ? View.GONE : View.VISIBLE);
        skip.setVisibility(isSupplementInformation ? View.VISIBLE : View.GONE);
        ivBack.setVisibility(isSupplementInformation ? View.GONE : View.VISIBLE);
        tvCoachTitle.setText(isSupplementInformation ? "完善教练资料" : "教练资料");
        presenter.getCoachInfo(true);

        rlAvatar.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        skip.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_avatar) {
            selectAvatar();
        } else if (v.getId() == R.id.iv_back) {
            this.finish();
        } else if (v.getId() == R.id.btn_next) {//保存Coach info
            // Every row except 年龄 needs a non-empty value, and the first empty one stops the
            // check. 年龄 is skipped because onActivityResult only fills in its text, which is
            // computed from 生日.
            boolean isGoon = true;
            for (int i = 0; i < userinfoList.size(); i++) {
                EditUserBean editUserBean = userinfoList.get(i);
                String name = editUserBean.getName();
                if (TextUtils.equals(name, "年龄")) {
                    continue;
                }
                if (TextUtils.isEmpty(editUserBean.getValue())) {
                    isGoon = false;
                    break;
                }
            }
            if (!isGoon) {
                ToastUtil.showText("请完善教练资料");
                return;
            } else {
                // The outcome comes back through saveAllCoachInfo.
                presenter.commitAllCoachInfo();
            }

        } else if (v.getId() == R.id.tv_skip) {
            this.finish();
        }
    }

    private void selectAvatar() {
        PickerPhotoDialogFragment picture = PickerPhotoDialogFragment.Companion.newInstant(PickerPhotoDialogFragment.Companion.getMODE_BOTTOM());
        picture.setFileType(5);
        picture.setUploadCallBack(new PickerPhotoDialogFragment.UploadCallBack() {
            @Override
            public void callback(ArrayList<String> uriList) {
                // Only the first returned URL is used. An empty or null list changes nothing.
                if (uriList != null && uriList.size() > 0) {
                    String imgUrl = uriList.get(0);
                    User user = DBManager.getInstance().queryUser();
                    ImageLoader.loadCircleOrTxt(mContext, imgUrl, ivAvatar, user.getNickName());
                    // The new head image goes into the local User record first and is then sent to
                    // the server as a 头像图片 row. The mine page is asked to refresh as well.
                    user.setHeadImg(imgUrl);
                    //更新本地数据库
                    DBManager.getInstance().insertOrReplaceUser(user);
                    EditUserBean editUserBean = new EditUserBean("头像图片", imgUrl, 0, false, "", "");
                    presenter.commitCoachInfo(editUserBean);
                    SingleCoachEventUtils.getInstance().refreshSingleMineFregmnent();
                }
            }
        });
        picture.show(getSupportFragmentManager(),"");
    }

    @Override
    public Lifecycle getMLifecycler() {
        return getLifecycle();
    }

    @Override
    public void showCoachDetail() {
        // Default values apply only in the completion mode and only to empty rows. 从业年限 gets "1";
        // 教练类型 gets the text 私课 with the value "1".
        if (isSupplementInformation) {
            for (int i = 0; i < userinfoList.size(); i++) {
                final EditUserBean editUserBean = userinfoList.get(i);
                String name = editUserBean.getName();
                if (TextUtils.equals("从业年限", name)) {
                    if (TextUtils.isEmpty(editUserBean.getValue())) {
                        editUserBean.setText("1");
                        editUserBean.setValue("1");
                    }
                } else if (TextUtils.equals("教练类型", name)) {
                    if (TextUtils.isEmpty(editUserBean.getValue())) {
                        editUserBean.setText("私课");
                        editUserBean.setValue("1");
                    }
                } else if (TextUtils.equals("地区", name)) {
                    if (TextUtils.isEmpty(editUserBean.getValue())) {
                        // For 地区 only the text is filled, so its value stays empty and the save
                        // check still blocks until a region is picked.
                        editUserBean.setText("暂未录入");
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRegion(List<ProvinceBean> options1Items, ArrayList<ArrayList<String>> options2Items, ArrayList<ArrayList<ArrayList<String>>> options3Items) {

    }


    @Override
    public void showHeadImg(UserInfoBean userInfoBean) {
        qualityStatus = userInfoBean.getQualityStatus();
        User user = DBManager.getInstance().queryUser();
        ImageLoader.loadCircleOrTxt(this.mContext, userInfoBean.getHeadPath(), ivAvatar, user.getNickName());
        if (userInfoBean.getPoint() != null) {
            // The reward line is set only when the points value is present. Otherwise the tag
            // keeps its layout text.
            tvTag.setText("完成资质认证，可奖励" + userInfoBean.getPoint() + "积分");
        }
    }

    @Override
    public void saveCoachInfoSucceed() {

    }

    @Override
    public void saveAllCoachInfo(boolean result) {
        // A failed save shows a message but still continues to the navigation below.
        if (!result) {
            ToastUtil.showText("用户信息保存失败");
        }
        if (qualityStatus != null) {
            // A status of 0 opens the qualification flow. Any other non-null status opens the
            // certification state screen for that status. In both cases this screen closes.
            if (qualityStatus == 0) {
                QualificationActivity.Companion.toQualificationActivity(this, false);
                finish();
            } else {
                CertificationStateActivity.toCertificationStateActivity(this, qualityStatus);
                finish();
            }
        } else {
            ToastUtil.showText("状态异常");
        }
    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.showText(msg);
    }

    @Override
    public void showLoadingDialog(Boolean show) {
        if (show) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE) {
            // The edited row comes back under EXTRA_NAME, set by either editor.
            EditUserBean editUserBean = (EditUserBean) data.getExtras().get(EXTRA_NAME);
            String name = editUserBean.getName();
            // Nickname, real name and gender are also copied into the local User record. Gender
            // "1" is stored as 男 and any other value as 女.
            if ("nickName".equals(editUserBean.key)) {
                User user = DBManager.getInstance().queryUser();
                user.setNickName(editUserBean.value);
                DBManager.getInstance().insertOrReplaceUser(user);
                ImageLoader.loadCircleOrTxt(mContext, user.getHeadImg(), ivAvatar, user.getNickName());
            }
            if ("name".equals(editUserBean.key)) {
                User user = DBManager.getInstance().queryUser();
                user.setName(editUserBean.value);
                DBManager.getInstance().insertOrReplaceUser(user);
            }
            if ("gender".equals(editUserBean.key)) {
                User user = DBManager.getInstance().queryUser();
                user.setSex(TextUtils.equals("1", editUserBean.value) ? "男" : "女");
                DBManager.getInstance().insertOrReplaceUser(user);
            }
            for (int i = 0; i < userinfoList.size(); i++) {
                EditUserBean editUserBean1 = userinfoList.get(i);
                String name1 = editUserBean1.getName();
                // Rows are matched by display name, not by key, and each matching row takes the
                // returned text and value.
                if (TextUtils.equals(name1, name)) {
                    userinfoList.get(i).setText(editUserBean.getText());
                    userinfoList.get(i).setValue(editUserBean.getValue());
                }
                // When the birthday changes, the 年龄 row's text is recomputed. Example:
                // "1990-05-01" is parsed and passed to presenter.getAge. If the date cannot be
                // parsed, the old age text stays.
                if (TextUtils.equals("生日", name) && TextUtils.equals("年龄", name1)) {
                    if (!TextUtils.isEmpty(editUserBean.getValue())) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date birth = sdf.parse(editUserBean.getValue());
                            int age = presenter.getAge(birth);
                            editUserBean1.setText(String.valueOf(age));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reapplies the completion-mode defaults and redraws the list.
            showCoachDetail();
        }
    }

    @Override
    public void finish() {
        // Every exit, whether by back, skip or after saving, reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
        if (fromMainActivity) {
            overridePendingTransition(0, R.anim.activity_bottom_out);
        }
    }
}
