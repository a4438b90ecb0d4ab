/*
 * Shows and edits a coach's profile as a list of EditUserBean rows built and held by
 * UserInfoPresenter, in either a normal mode or a "supplement information" mode chosen by the NAME
 * intent extra. initBase creates the presenter and its row list before initView gives that same
 * list to UserInfoAdapter, so the activity, adapter and presenter all read and change one list in
 * place. Tapping a row opens an editor screen for a result, or opens the phone-binding flow.
 * onActivityResult writes the edited value back into the rows and into the local user record in
 * DBManager. The presenter reports back through the contract methods after loading or saving, and
 * the full submit runs only when every row except age has a value.
 */
package com.prinero.single_coach_module.ui.main.mine.userinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.DialogIdentify
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.PickerPhotoDialogFragment
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.EditUserBean
import com.prinero.single_coach_module.bean.UserInfoBean
import com.prinero.single_coach_module.event.BindWxPhoneEvent
import com.prinero.single_coach_module.event.SingleCoachEventUtils
import com.prinero.single_coach_module.ui.login.NewBindPhoneActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.single_coach_module.ui.main.mine.certification.CertificationStateActivity

import io.reactivex.functions.Consumer

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 编辑用户信息
 */
class UserInfoActivity : MvcBaseActivity(), View.OnClickListener, UserInfoContract.View {

    /**
     * This is the same instance as mPresenter.userinfoList and is assigned in initView, so it is
     * null before then. Edits made to its rows here are what the presenter sees when it commits.
     */
    private var mList: ArrayList<EditUserBean>? = null
    private lateinit var mAdapter: UserInfoAdapter
    private lateinit var rlTag: RelativeLayout
    private lateinit var tvTag: TextView
    private lateinit var mIvHead: ImageOrTxtCircleView
    /**
     * Created in initBase, which must run before initView reads userinfoList from it.
     */
    private lateinit var mPresenter: UserInfoPresenter
    /**
     * True when the screen is opened to complete missing data. It selects which rows the presenter
     * builds, shows the finish and skip buttons instead of the avatar and back controls, and makes
     * showCoachDetail fill in default values.
     */
    private var isSupplementInformation: Boolean = false
    //是否从主页面过来
    private var fromMainActivity: Boolean = false

    /**
     * Copied from UserInfoBean in showHeadImg and null until the presenter has delivered coach
     * info. saveAllCoachInfo uses it to choose between the certification dialog and the "状态异常"
     * toast.
     */
    private var qualityStatus: Int? = null


    /**
     * The mode extra is read before the rows are built because the presenter builds a different
     * row set for each mode. A missing extra leaves both flags false.
     */
    override fun initBase() {
        super.initBase()
        mPresenter = UserInfoPresenter(this)
        val intent = intent
        if (intent.hasExtra(NAME)) {
            isSupplementInformation = intent.getBooleanExtra(NAME, false)
        }
        if (!isSupplementInformation) {
            mPresenter.initUserInfoItems()
        } else {
            mPresenter.initUserInfoItems_defect()
        }
        if (intent.hasExtra(UserInfoActivity.fromName)) {
            fromMainActivity = intent.getBooleanExtra(UserInfoActivity.fromName, false)

        }
    }


    override fun getLayoutID(): Int {
        return R.layout.activity_user_info_coach_pos
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        /**
         * 微信绑定手机后刷新
         */
        RxBus.getDefault().toDefaultFlowable(BindWxPhoneEvent::class.java, lifecycle, object : Consumer<BindWxPhoneEvent>{
            // On a BindWxPhoneEvent, the stored user is reloaded and its mobile is copied into the
            // first row keyed "phone" as both value and display text, then the list is redrawn.
            // The subscription is bound to this activity's lifecycle.
            override fun accept(t: BindWxPhoneEvent) {
                val userBean = DBManager.getInstance().queryUser()
                for (i in 0 until mPresenter.userinfoList!!.size) {
                    val itemBean = mPresenter.userinfoList!![i]
                    if ("phone" == itemBean.key) {
                        itemBean!!.value = userBean.mobile
                        itemBean!!.text = userBean.mobile
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        })

        val rlAvatar = findViewById<RelativeLayout>(R.id.rl_avatar)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        mIvHead = findViewById(R.id.iv_avatar)
        val btnFinish = findViewById<Button>(R.id.btn_next)
        val tvSkip = findViewById<TextView>(R.id.tv_skip)
        val tvTitle = findViewById<TextView>(R.id.tv_coach_title)
        tvTag = findViewById(R.id.tv_certification_tag)
        rlTag = findViewById(R.id.rl_tag)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        // The adapter holds the presenter's own list, so changing rows in place and calling
        // notifyDataSetChanged is enough to refresh the display.
        mList = mPresenter.userinfoList
        mAdapter = UserInfoAdapter(mList)
        recyclerView.adapter = mAdapter
        mAdapter.setUserInfoListener(object : UserInfoAdapter.IUserInfo {
            override fun itemClick(v: View, position: Int) {
                if (mList == null) {
                    return
                }
                val bean = mList!![position]
                if (bean == null) {
                    return
                }
                val type = bean.typeInput
                // The phone row is matched by key before the input type is checked. It opens the
                // binding screen only when its value is null or blank, passing appLoginParamsId,
                // or an empty string when that is empty.
                if (TextUtils.equals("phone", bean.key)) {
					//手机号绑定时 已经绑定过的不再做处理
					var valStr = bean.value
					val isSpace = if (valStr == null) true else TextUtils.isEmpty(valStr.trim())
					if (!isSpace) {
						return
					}
                    val userBean = DBManager.getInstance().queryUser()
                    val uniQue = if(TextUtils.isEmpty(userBean.appLoginParamsId)) "" else userBean.appLoginParamsId
                    startActivity(BuildIntentUtils.buildLoginByWxBindPhoneActivity(NewBindPhoneActivity.type_other, uniQue))
                } else
                    when (type) {
                        // The edit or select editor and the multi-select editor both receive the
                        // row under EXTRA_NAME and are started with REQUEST_CODE. A row with
                        // TYPE_NONE or any other type does nothing when tapped.
                        UserInfoActivity.TYPE_EDIT, UserInfoActivity.TYPE_SELECT -> {

                            val intent = Intent(this@UserInfoActivity, EditUserInfoActivity::class.java)
                            intent.putExtra(UserInfoActivity.EXTRA_NAME, bean)
                            startActivityForResult(intent, UserInfoActivity.REQUEST_CODE)
                        }
                        UserInfoActivity.TYPE_MULT_SELECT -> {
                            val intent = Intent(this@UserInfoActivity, MultUserInfoActivity::class.java)
                            intent.putExtra(UserInfoActivity.EXTRA_NAME, bean)
                            startActivityForResult(intent, UserInfoActivity.REQUEST_CODE)
                        }//多选
                    }
            }
        })
        recyclerView.setFocusable(false)

        // In supplement mode the finish and skip buttons are shown and the avatar row and back
        // arrow are hidden. Normal mode shows the reverse.
        btnFinish.setVisibility(if (isSupplementInformation) View.VISIBLE else View.GONE)
        rlAvatar.setVisibility(if (isSupplementInformation) View.GONE else View.VISIBLE)
        tvSkip.setVisibility(if (isSupplementInformation) View.VISIBLE else View.GONE)
        ivBack.setVisibility(if (isSupplementInformation) View.GONE else View.VISIBLE)
        tvTitle.text = if (isSupplementInformation) "完善教练资料" else "教练资料"
        // Loaded data arrives later through showCoachDetail and showHeadImg, which both touch
        // mAdapter and tvTag, so they must be set up before this call.
        mPresenter.getCoachInfo(true)
        rlAvatar.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tvSkip.setOnClickListener(this)
        btnFinish.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.rl_avatar) {
            selectAvatar()
        } else if (v.id == R.id.iv_back) {
            finish()
        } else if (v.id == R.id.btn_next) {
            // 检查除年龄外每项信息是否完善
            var needTips = false
            // The row named "年龄" is skipped, and the first row with an empty value stops the loop
            // and shows a toast. For example, if only the age row is empty, the commit still goes
            // ahead.
            for (i in mList!!.indices) {
                val bean = mList!![i]
                if (TextUtils.equals(bean.name, "年龄")) {
                    continue
                }
                if (TextUtils.isEmpty(bean.value)) {
                    needTips = true
                    break
                }
            }
            if(needTips){
                ToastUtil.showText("请完善教练资料")
                return
            }
            mPresenter.commitAllCoachInfo(isSupplementInformation)
        } else if (v.id == R.id.tv_skip) {
            finish()
        }
    }

    /**
     * 选择头像
     */
    private fun selectAvatar() {
        val pickerPhotoDialogFragment = PickerPhotoDialogFragment.newInstant(com.prinero.commonlib.widget.PickerPhotoDialogFragment.MODE_BOTTOM)
        pickerPhotoDialogFragment.fileType = 5
        pickerPhotoDialogFragment.uploadCallBack = object : PickerPhotoDialogFragment.UploadCallBack {
            override
            fun callback(upPaths: ArrayList<String>) {
                // An empty upload list does nothing. Otherwise only the first path is used: it is
                // shown at once, saved to the local user record, sent as a single "头像图片" row
                // through commitCoachInfo, and the mine fragment is told to refresh.
                if (upPaths.size > 0) {
                    val mPath = upPaths[0]
                    val userBean = DBManager.getInstance().queryUser()
                    ImageLoader.loadCircleOrTxt(mContext, mPath, mIvHead, userBean.nickName)
                    userBean.headImg = mPath
                    DBManager.getInstance().insertOrReplaceUser(userBean)
                    val editUserBean = EditUserBean("头像图片", mPath, 0, false, "", "")
                    mPresenter.commitCoachInfo(editUserBean)
                    //刷新singleMineFragment
                    SingleCoachEventUtils.getInstance().refreshSingleMineFregmnent()
                }
            }
        }
        pickerPhotoDialogFragment.show(supportFragmentManager, "")
    }

    override fun showCoachDetail() {
        // In supplement mode, blanks are filled before display. An empty "从业年限" gets text and
        // value "1", and an empty "教练类型" gets text "私课" with value "1". An empty "地区" only gets
        // display text, so its value stays empty and the finish check still blocks until a region
        // is picked. "姓名" and "昵称" are always reset to the "请输入" prompt with an empty value, even
        // when they were already filled.
        if (isSupplementInformation) {
            var i = 0
            val len = mList!!.size
            while (i < len) {
                val item = mList!![i]
                if (TextUtils.equals("从业年限", item.name) && TextUtils.isEmpty(item.value)) {
                    item.text = "1"
                    item.value = "1"
                } else if (TextUtils.equals("教练类型", item.name) && TextUtils.isEmpty(item.value)) {
                    item.text = "私课"
                    item.value = "1"
                } else if (TextUtils.equals("地区", item.name) && TextUtils.isEmpty(item.value)) {
                    item.text = "暂未录入"
                } else if (TextUtils.equals("姓名", item.name)) {
                    item.text = "请输入"
                    item.value = ""
                } else if (TextUtils.equals("昵称", item.name)) {
                    item.text = "请输入"
                    item.value = ""
                }
                i++
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun getMLifecycler(): Lifecycle = lifecycle


    /**
     * The nickname passed to the image loader comes from the local user record, not from
     * userInfoBean. When point is null, tvTag keeps whatever text it already had.
     */
    override fun showHeadImg(userInfoBean: UserInfoBean) {
        qualityStatus = userInfoBean.qualityStatus
        val userBean = DBManager.getInstance().queryUser()
        ImageLoader.loadCircleOrTxt(mContext, userInfoBean.headPath, mIvHead, userBean.nickName)
        if (userInfoBean.point != null) {
            tvTag.text = (("完成资质认证，可奖励"
                    + userInfoBean.point) as String?) + "积分"
        }
    }

    /**
     * 保存所有用户信息
     */
    override fun saveAllCoachInfo(isSucceed: Boolean) {
        // A failed save only shows a toast; the dialog branch below still runs.
        if (!isSucceed) {
            ToastUtil.showText("用户信息保存失败")
        }

        if (qualityStatus != null) {
            val dialogIdentify = DialogIdentify()
            val bundle = Bundle()
            bundle.putBoolean("is_buy_vip", false)
            dialogIdentify.arguments = bundle
            dialogIdentify.show(supportFragmentManager, "DialogIdentify")
            // buyVip just closes the screen. toIdentify opens the qualification form when the
            // status is 0, and otherwise opens the certification state screen with that status;
            // both paths then close this screen.
            dialogIdentify.setListener(object : DialogIdentify.Listener {
                override fun buyVip() {
                    finish()
                }

                override fun toIdentify() {
                    if (qualityStatus == null || qualityStatus != 0) {
                        CertificationStateActivity.toCertificationStateActivity(this@UserInfoActivity, qualityStatus!!)
                        finish()
                    } else {
                        QualificationActivity.toQualificationActivity(this@UserInfoActivity, false)
                        finish()
                    }
                }
            })
        } else {
            ToastUtil.showText("状态异常")
        }
    }

    override fun saveCoachInfoSucceed() {
    }

    override fun showRegion(options1Items: List<ProvinceBean>, options2Items: ArrayList<ArrayList<String>>, options3Items: ArrayList<ArrayList<ArrayList<String>>>) {
    }

    override fun showMsg(msg: String) {
        ToastUtil.showText(msg)
    }

    /**
     * Maps the presenter's loading flag onto the base activity's loading indicator.
     */
    override fun showLoadingDialog(b: Boolean) {
        if (b) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode RESULT_CODE is handled, whatever the request code. data, its extras and
        // an EditUserBean under EXTRA_NAME must all be present.
        if (resultCode == UserInfoActivity.RESULT_CODE) {
            val bundle = data!!.extras
            val editBean = bundle!!.get(UserInfoActivity.EXTRA_NAME) as EditUserBean
            val item_name = editBean.name
            // The keys nickName, name and gender are also mirrored into the local user record. A
            // nickname change redraws the avatar, and a gender value of "1" maps to "男" while any
            // other value maps to "女".
            if ("nickName" == editBean.key) {
                val userBean = DBManager.getInstance().queryUser()
                userBean.nickName = editBean.value
                DBManager.getInstance().insertOrReplaceUser(userBean)
                //更头像
                ImageLoader.loadCircleOrTxt(mContext, userBean.headImg, mIvHead, userBean.nickName)
            }
            if ("name" == editBean.key) {
                val userBean = DBManager.getInstance().queryUser()
                userBean.name = editBean.value
                DBManager.getInstance().insertOrReplaceUser(userBean)
            }
            if ("gender" == editBean.key) {
                val userBean = DBManager.getInstance().queryUser()
                userBean.sex = if (TextUtils.equals("1", editBean.value)) "男" else "女"
                DBManager.getInstance().insertOrReplaceUser(userBean)
            }
            for (i in mList!!.indices) {
                val item = mList!![i]
                val name = item.name
                // Rows are matched by display name, not by key, and every row with that name gets
                // the new text and value.
                if (TextUtils.equals(name, item_name)) {
                    mList!![i].text = editBean.text
                    mList!![i].value = editBean.value
                }
                // When "生日" is edited with a non-empty value, for example "1990-05-01" in
                // yyyy-MM-dd form, it is parsed and passed to mPresenter.getAge, and the result
                // goes into the "年龄" row's text only. A date that cannot be parsed leaves the age
                // row unchanged.
                if (TextUtils.equals("生日", item_name) && TextUtils.equals("年龄", name) && !TextUtils.isEmpty(editBean.value)) {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    var date: Date? = null
                    try {
                        date = simpleDateFormat.parse(editBean.value)
                        val age = mPresenter.getAge(date)
                        item.text = age.toString()
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * RESULT_OK is set on every close, including skip and back, and it must come before
     * super.finish so the caller receives it. The slide-out animation is applied only when the
     * screen was opened from the main screen.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
        if (fromMainActivity) {
            overridePendingTransition(0, R.anim.activity_bottom_out)
        }
    }

    companion object {

        private val TAG = UserInfoActivity::class.java!!.getSimpleName()

        /**
         * The editor screens must return this code for onActivityResult to apply their row.
         */
        const val RESULT_CODE = 210
        const val REQUEST_CODE = 208
        const val EXTRA_NAME = "editBean"
        /**
         * These values are compared with EditUserBean.typeInput to choose which editor a tapped
         * row opens.
         */
        const val TYPE_NONE = 0//无
        const val TYPE_EDIT = 1
        const val TYPE_SELECT = 2
        const val TYPE_MULT_SELECT = 3
        /**
         * These are the intent extra keys that initBase reads to set the two mode flags.
         */
        const val NAME = "isSupplementInformation"
        const val fromName = "fromMainActivity"
    }
}
