/*
 * Runs a coach's personal-center screen: profile header, counters, certification and VIP state, a
 * team bar, and a four-column grid of menu entries. onViewCreated fills the default grid list,
 * builds the adapter on that same list, and wires every click. onResume then refreshes the page
 * from the local database and several server calls, and each response writes straight into the
 * view. itemList is shared state: initializeData fills ten fixed entries, and loadData adds or
 * removes the pay-list and promotion entries, calling adpter.resetData after each change. A
 * RefreshMineEvent on RxBus reruns loadData, and closeBindPhoneFlag keeps the bind-phone banner
 * hidden for the rest of this fragment instance's life once the user dismisses it.
 */
package com.prinero.single_coach_module.ui.main.mine

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.qrcode.CustomerServiceWxActivity
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.IconTextView
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.IdentityManagerBean
import com.prinero.single_coach_module.bean.MineInfoBean
import com.prinero.single_coach_module.bean.MinePointDetailBean
import com.prinero.single_coach_module.event.MainActivityMinePointEvent
import com.prinero.single_coach_module.event.RefreshMineEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.login.NewBindPhoneActivity
import com.prinero.single_coach_module.ui.main.Identity_manager.IdentityManagerActivity
import com.prinero.single_coach_module.ui.main.appointment.deal.AppointmentDealActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.single_coach_module.ui.main.message.SingleMessageActivity
import com.prinero.single_coach_module.ui.main.mine.accountsecurity.AccountSecrityActivity
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumActivity
import com.prinero.single_coach_module.ui.main.mine.certification.CertificationStateActivity
import com.prinero.single_coach_module.ui.main.mine.income.UserIncomeActivity
import com.prinero.single_coach_module.ui.main.mine.invitatestuent.InvitateStudentActivity
import com.prinero.single_coach_module.ui.main.mine.invitation2share.InvitationToShare
import com.prinero.single_coach_module.ui.main.mine.match_sencond.MatchSecondActivity
import com.prinero.single_coach_module.ui.main.mine.mine_attention.MineAttentionActivity
import com.prinero.single_coach_module.ui.main.mine.mine_fans.MineFansActivity
import com.prinero.single_coach_module.ui.main.mine.mine_team.MineTeamActivity
import com.prinero.single_coach_module.ui.main.mine.minecourse.MineCourseActivity
import com.prinero.single_coach_module.ui.main.mine.order.OrderActivity
import com.prinero.single_coach_module.ui.main.mine.point.lottery.LotteryActivity
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.MinePointActivity
import com.prinero.single_coach_module.ui.main.mine.setting.SettingActivity
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.single_coach_module.ui.main.weimen.WeiMenUtil
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import com.prinero.single_coach_module.widget.NotificationCheckDialog

import io.reactivex.functions.Consumer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MineFragment1 : Fragment(), View.OnClickListener {
    /**
     * Backing list for the grid; the adapter holds the same instance, so any change here must be
     * followed by adpter.resetData to reach the screen.
     */
    private var itemList: ArrayList<MineOptionItem> = arrayListOf()
    /**
     * Set in onViewCreated, so loadData must not run before it; onResume comes after
     * onViewCreated, which keeps that order.
     */
    lateinit var adpter: MineAdapter
    /**
     * Assigned only by loadData; until then it is null, and a tap on the name or avatar sends the
     * user to login instead of the profile editor.
     */
    private var user: User? = null

    /**
     * Last detail-page response, kept so the like-count toast in onClick can read likeCount
     * without another request.
     */
    private var infobean: MineInfoBean? = null

    /**
     * True when the stored user's versionType is anything but 1; only then do taps on the team bar
     * open the team screen.
     */
    private var isTeamMode: Boolean = false

    /**
     * Subscribes with the fragment's lifecycle, so the subscription is tied to this fragment; each
     * RefreshMineEvent posted on RxBus reruns the full loadData refresh, including its network
     * calls.
     */
    private fun addRefreshMineEvent() {
        RxBus.getDefault().toDefaultFlowable(
                RefreshMineEvent::class.java,
                lifecycle,
                object : Consumer<RefreshMineEvent> {
                    override fun accept(event: RefreshMineEvent) {
                        /**
                         * 重新请求数据
                         */
                        loadData()
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine_coach_pos1, container, false)
        // Registered here, before the view is returned, so any refresh event that arrives after
        // that point runs loadData against a view that exists.
        addRefreshMineEvent()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the adapter is built so the adapter starts with the ten default entries;
        // it clears the list first, so a recreated view does not duplicate them.
        initializeData()

        adpter = MineAdapter(requireContext(), itemList)

        // This local shadows the user field, which stays unset until loadData. Example:
        // versionType 2 gives isTeamMode true; versionType 1 gives false.
        val user = DBManager.getInstance().queryUser()
        isTeamMode = user.versionType != 1

        requireView().findViewById<ImageView>(R.id.iv_team_info)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<TextView>(R.id.tv_team_info)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<ImageView>(R.id.iv_team_switch)
            .setOnClickListener(this@MineFragment1)

        requireView().findViewById<ImageView>(R.id.iv_message)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<ImageOrTxtCircleView>(R.id.iv_avatar)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<ImageView>(R.id.iv_right)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<TextView>(R.id.tv_name)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<ConstraintLayout>(R.id.cl_complete_material)
            .setOnClickListener(this@MineFragment1)

        requireView().findViewById<TextView>(R.id.tv_renew)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<LinearLayout>(R.id.ll_attention)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<LinearLayout>(R.id.ll_fans)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<LinearLayout>(R.id.ll_point)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<ConstraintLayout>(R.id.cl_invite)
            .setOnClickListener(this@MineFragment1)

        requireView().findViewById<ConstraintLayout>(R.id.cl_certifacation)
            .setOnClickListener(this@MineFragment1)

        requireView().findViewById<LinearLayout>(R.id.ll_course)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<LinearLayout>(R.id.ll_game)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<LinearLayout>(R.id.ll_dynamic)
            .setOnClickListener(this@MineFragment1)

        requireView().findViewById<LinearLayout>(R.id.ll_mine_point)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<TextView>(R.id.tv_bind)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<IconTextView>(R.id.tv_label_delete)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<LinearLayout>(R.id.ll_attention)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<LinearLayout>(R.id.ll_fans)
            .setOnClickListener(this@MineFragment1)
        requireView().findViewById<LinearLayout>(R.id.ll_point)
            .setOnClickListener(this@MineFragment1)
        // Four columns, so the ten default entries fill two full rows and two cells of a third.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(requireContext(), 4)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adpter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).isNestedScrollingEnabled = false
        // The adapter reports the tapped entry's id string; ids must match the names used in
        // initializeData and loadData, and an id with no matching case does nothing.
        adpter.setItemClickListener { id: String ->
            if(id.isEmpty()) return@setItemClickListener
            when(id){
                "ll_vip" -> {
                    val intent = SingleBuildIntentUtils.buyVip(context)
                    startActivity(intent)
                }
                "ll_album" -> {
                    startActivity(Intent(this@MineFragment1.context, UserAlbumActivity::class.java))
                }
                "ll_income" -> {
                    startActivity(Intent(this@MineFragment1.context, UserIncomeActivity::class.java))
                }
                "ll_student" -> {
                    startActivity(Intent(this@MineFragment1.context, InvitateStudentActivity::class.java))
                }
                "ll_coach" -> {
                    startActivity(Intent(this@MineFragment1.context, InvitationToShare::class.java))
                }
                "ll_order" -> {
                    startActivity(Intent(this@MineFragment1.context, AppointmentDealActivity::class.java))
                }
                "ll_fitness_order" -> {
                    val intent = Intent(context, OrderActivity::class.java)
                    startActivity(intent)
                }
                "ll_setting" -> {
                    // Opened for a result with request code 1234, the same code the profile editor
                    // uses in onClick.
                    startActivityForResult(Intent(this@MineFragment1.context, SettingActivity::class.java),1234)
                }
                "ll_account_security" -> {
                    startActivity(Intent(this@MineFragment1.context, AccountSecrityActivity::class.java))
                }
                "ll_customer_service" -> {
                    startActivity(Intent(this@MineFragment1.context, CustomerServiceWxActivity::class.java))
                }
                "ll_pay_list"-> {
                    // Opened by ARouter path instead of an Intent; this entry exists only when
                    // loadData found a pay permission that is not all-free.
                    ARouter.getInstance().build("/pos/paylist").navigation()
                }
                "ll_event_promotion" -> {
                    // Only present when the detail page reported promotionShowStatus 1. The
                    // listener drives the host's loading indicator from the ticket status and
                    // starts the Intent the helper builds.
                    val weiMenUtil = WeiMenUtil(object : WeiMenUtil.Listener{
                        override fun getWeiMenTicketStatus(status: Int) {
                            val activity = activity
                            // Status 1 shows the loading indicator, 2 or 3 hide it, and any other
                            // value leaves it unchanged; nothing happens unless the host activity
                            // is an MvcBaseActivity.
                            when (status) {
                                1 -> {
                                    if (activity is MvcBaseActivity) {
                                        activity.showLoading()
                                    }
                                }
                                2, 3 -> {
                                    if (activity is MvcBaseActivity) {
                                        activity.hideLoading()
                                    }
                                }
                                else -> {
                                }
                            }
                        }

                        override fun succeedWeiMenIntent(intent: Intent) {
                            startActivity(intent)
                        }
                    })
                    weiMenUtil.toWeiMenActivity(requireContext(),lifecycle,"https://STORE_ID.tweeter.n.weimob.com/saas/tweeter/STORE_ID/TWEETER_ID/home/index")
                }
            }
        }
    }

    /**
     * Runs on every onResume. The dialog appears only when system notifications are off and the
     * stored check flag is set.
     */
    private fun checkNotificationEnable(){
        val enabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        if (!enabled) {
            val isCheck = SharePreferenceUtil.isCheckNotifycation()
            // With the flag cleared, a disabled notification setting shows no prompt.
            if (!isCheck) return
            var notificationCheckDialog = NotificationCheckDialog(activity!!)
            // Anchored centered on the host activity's decor view, so it covers the whole screen.
            notificationCheckDialog.showAtLocation(
                activity!!.window.decorView,
                Gravity.CENTER,
                0,
                0
            )
        }else{
            // With notifications on, the stored "key_last_app_date" preference is reset.
            SharePreferenceUtil.setString("key_last_app_date","")
        }
    }

    /**
     * Refresh path called from onResume and from RefreshMineEvent: reloads the user from the
     * database, updates the avatar and bind-phone banner, fixes the pay-list grid entry, requests
     * the detail page and finally the red-dot query.
     */
    private fun loadData() {
        user = DBManager.getInstance().queryUser()

        val user1 = user!!
        // Falls back to an empty nickname so the avatar view always gets a string to draw when
        // there is no image.
        ImageLoader.loadCircleOrTxt(
            context,
            user1.headImg,
            requireView().findViewById<ImageOrTxtCircleView>(R.id.iv_avatar),
            user1.nickName ?: ""
        )
        // The banner asking to bind a phone shows only when the user has no mobile and has not
        // dismissed it on this fragment instance.
        if (!TextUtils.isEmpty(user1.mobile)) {
            requireView().findViewById<RelativeLayout>(R.id.rel_bindwxphone)
                .setVisibility(View.GONE)
        } else {
            if (closeBindPhoneFlag) {
                requireView().findViewById<RelativeLayout>(R.id.rel_bindwxphone)
                    .setVisibility(View.GONE)
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rel_bindwxphone)
                    .setVisibility(View.VISIBLE)
            }

        }

        // A null permission leaves the grid as it is. Both branches check for the entry first, so
        // repeated calls never add it twice or remove it twice.
        DBManager.getInstance().queryPayPermission()?.let {
            if(it.allFree){
                val item =  itemList?.find { it.id == "ll_pay_list" }
                if(item != null){
                    itemList?.remove(item)
                    adpter.resetData(itemList)
                }
            }else{
                val item =  itemList?.find { it.id == "ll_pay_list" }
                if(item == null){
                    itemList?.add(MineOptionItem(name = "付费记录",id = "ll_pay_list",img = "ic_mepage_money"))
                    adpter.resetData(itemList)
                }
            }
        }

        // The observer is bound to the fragment lifecycle; the response fills the material banner,
        // certification label, counters and name, and may add or remove the promotion entry.
        HttpManager.getMyDetailPage(
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    try {

                        val gson = Gson()
                        infobean = gson.fromJson(result.toString(), MineInfoBean::class.java);

                        // A missing bean or score counts as 0. Example: 80 shows the banner with
                        // "80%"; 100 or more hides it.
                        val score = infobean?.perfectScore ?: 0;
                        requireView().findViewById<ConstraintLayout>(R.id.cl_complete_material).visibility = if (score < 100) View.VISIBLE else View.GONE
                        requireView().findViewById<TextView>(R.id.tv_complete_material).text = score.toString() + "%"
                        // This reward text stays only when status is outside 0 to 3; the when
                        // below replaces it for each of those four values.
                        requireView().findViewById<TextView>(R.id.tv_qualification_status).text = "认证通过后可奖" + (infobean?.qualificationAuthIntegral ?: 0) + "分，积分可换现金";

                        val status = infobean?.status ?: 0;

                        when (status) {
                            0 -> {
                                requireView().findViewById<TextView>(R.id.tv_qualification_status).text = "待认证";
                            }
                            1 -> {
                                requireView().findViewById<TextView>(R.id.tv_qualification_status).text = "认证中";
                            }
                            2 -> {
                                requireView().findViewById<TextView>(R.id.tv_qualification_status).text = "已认证";
                            }
                            3 -> {
                                requireView().findViewById<TextView>(R.id.tv_qualification_status).text = "认证未通过";
                            }
                        }

                        // Each counter shows 0 when the bean or field is null; the third counter
                        // shows likeCount.
                        requireView().findViewById<TextView>(R.id.tv_attention).text = "" + (infobean?.focusCount ?: 0) + "";
                        requireView().findViewById<TextView>(R.id.tv_fans).text = "" + (infobean?.fansCount ?: 0) + "";
                        requireView().findViewById<TextView>(R.id.tv_point).text = "" + (infobean?.likeCount ?: 0) + "";
                        requireView().findViewById<TextView>(R.id.tv_name).text = "" + (infobean?.nickName ?: "");

                        // promotionShowStatus 1 adds the promotion grid entry if it is missing,
                        // and any other value removes it if present; each change triggers
                        // resetData.
                        if(infobean != null){
                            if(infobean?.promotionShowStatus == 1){
                                val item =  itemList?.find { it.id == "ll_event_promotion" }
                                if(item == null){
                                    itemList?.add(MineOptionItem(name = "好私教推荐官",id = "ll_event_promotion",img = "ic_mepage_extend"))
                                    adpter.resetData(itemList)
                                }
                            }else{
                                val item =  itemList?.find { it.id == "ll_event_promotion" }
                                if(item != null){
                                    itemList?.remove(item)
                                    adpter.resetData(itemList)
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(msg: String) {

                }
            })

        // Starts the red-dot query each time loadData runs, after the detail request has been
        // sent.
        queryPoint()
    }

    /**
     * Sets the VIP button text and logo: a non-empty expireTime means an active VIP with a renewal
     * label and a visible logo, while a null or empty value, a JSON error or a failed request all
     * fall back to the purchase label with the logo hidden.
     */
    private fun getCoachVIPInfo(){
        HttpManager.getHasHeaderNoParam(HttpManager.RECEIPTORDER_QUERY_COACHVIPINFO, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                try{
                    var expTime = result.getString("expireTime")
                    // INVISIBLE instead of GONE keeps the logo's space, so the layout does not
                    // shift between the two states.
                    if(result.isNull("expireTime") || TextUtils.isEmpty(expTime)){
                        requireView().findViewById<TextView>(R.id.tv_renew).text = "办理VIP"
                        requireView().findViewById<ImageView>(R.id.iv_vip_logo).visibility = View.INVISIBLE
                    }else{
                        requireView().findViewById<TextView>(R.id.tv_renew).text = "前往续费"
                        requireView().findViewById<ImageView>(R.id.iv_vip_logo).visibility = View.VISIBLE
                    }
                }catch (e:JSONException){
                    e.printStackTrace()
                    requireView().findViewById<TextView>(R.id.tv_renew).text = "办理VIP"
                    requireView().findViewById<ImageView>(R.id.iv_vip_logo).visibility = View.INVISIBLE
                }
            }

            override fun onFail(msg: String) {
                // The failure message is shown in a toast before the purchase-state fallback is
                // applied.
                ToastUtil.makeText(activity, "" + msg, 0)
                requireView().findViewById<TextView>(R.id.tv_renew).text = "办理VIP"
                requireView().findViewById<ImageView>(R.id.iv_vip_logo).visibility = View.INVISIBLE
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Tapping the name, avatar or arrow opens the profile editor with request code 1234
            // once loadData has set the user; before that it goes to login.
            R.id.tv_name, R.id.iv_avatar, R.id.iv_right -> {
                if (user == null) {
                    BaseApplication.getInstance().startActivity(BuildIntentUtils.singleCoachLoginActivity())
                } else {
                    val intent = Intent(context, UserInfoActivity::class.java)
                    intent.putExtra("isSupplementInformation", false)
                    startActivityForResult(intent, 1234)
                }
            }
            R.id.cl_invite -> {
                // Passes 2 as initOrCheck; other callers of getTaskDetail get the default 1.
                getTaskDetail(2)
            }
            R.id.cl_certifacation -> {
                // Fetches the detail page again, so the decision uses the server's current status
                // and not the cached infobean.
                HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        try {
                            // Statuses 1 to 3 update the label and open the certification-state
                            // screen with that status; 0 opens the qualification form; any other
                            // value does nothing.
                            val status = result.getInt("status");
                            if (status == 1) {
                                requireView().findViewById<TextView>(R.id.tv_qualification_status).text = "认证中";
                                CertificationStateActivity.toCertificationStateActivity(context,status);
                            } else if (status == 2) {
                                requireView().findViewById<TextView>(R.id.tv_qualification_status).text = "已认证";
                                CertificationStateActivity.toCertificationStateActivity(context,status);
                            } else if (status == 3) {
                                requireView().findViewById<TextView>(R.id.tv_qualification_status).text = "认证未通过";
                                CertificationStateActivity.toCertificationStateActivity(context,status);
                            }
                            if (status == 0) {
                                QualificationActivity.toQualificationActivity(requireContext(),false)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFail(msg: String) {

                    }
                })
            }
            R.id.ll_mine_point -> {
                startActivity(Intent(context, MinePointActivity::class.java))
            }
            // Same screen as the profile tap, but opened without a request code.
            R.id.cl_complete_material -> {
                val intent = Intent(context, UserInfoActivity::class.java);
                intent.putExtra("isSupplementInformation", false);
                startActivity(intent);
            }
            R.id.tv_renew -> {
                val intent = SingleBuildIntentUtils.buyVip(context)
                startActivity(intent)
            }
            R.id.tv_bind -> {
                // Passes the stored login-params id, or an empty string when the user or id is
                // missing.
                startActivity(BuildIntentUtils.buildLoginByWxBindPhoneActivity(NewBindPhoneActivity.type_other,user?.appLoginParamsId ?: ""))
            }
            R.id.tv_label_delete -> {
                // Only kept in memory; loadData checks it to keep the banner hidden, and a new
                // fragment instance shows the banner again.
                closeBindPhoneFlag = true;
                requireView().findViewById<RelativeLayout>(R.id.rel_bindwxphone)
                    .setVisibility(View.GONE)
            }
            R.id.ll_course -> {
                startActivity(Intent(context, MineCourseActivity::class.java))
            }
            R.id.ll_game -> {
                startActivity(Intent(context, MatchSecondActivity::class.java))
            }
            R.id.ll_dynamic -> {
                startActivity(Intent(context, FitnessCoachHomeAcitivity::class.java))
            }
            R.id.ll_attention -> {
                startActivity(Intent(context, MineAttentionActivity::class.java))
            }
            R.id.ll_fans -> {
                startActivity(Intent(context, MineFansActivity::class.java))
            }
            R.id.ll_point -> {
                // Toast gravity is set globally, so it is moved back to bottom with a 100 offset
                // after 2000 ms, once this centered toast has had time to show.
                ToastUtils.setGravity(Gravity.CENTER, 0, 0)
                ToastUtils.show("您已经获得" + (infobean?.likeCount ?: 0) + "个赞！")
                // Handler() binds to the looper of the calling thread, here the main thread where
                // clicks are delivered.
                Handler().postDelayed({
                    ToastUtils.setGravity(Gravity.BOTTOM, 0, 100)
                }, 2000)

            }
            R.id.iv_message ->
                startActivity(Intent(context, SingleMessageActivity::class.java))
            R.id.iv_team_switch ->
                startActivity(Intent(requireContext(), IdentityManagerActivity::class.java))

            R.id.iv_team_info,
            R.id.tv_team_info -> {
                // Outside team mode, taps on the team bar are ignored.
                if (isTeamMode) {
                    startActivity(Intent(requireContext(), MineTeamActivity::class.java))
                }
            }
        }
        return
    }

    /**
     * Asks the server for red-dot modules and shows the notice dot when any entry's moduleCode is
     * one of the three message codes. Example: [{"moduleCode":"bapp_community_msg"}] shows it; an
     * empty array hides it.
     */
    fun queryPoint(){
        // Uses the shared common-library HttpManager and its URL, not this module's HttpManager.
        com.prinero.commonlib.net.httpmanager.HttpManager.postHasHeaderNoParam(com.prinero.commonlib.net.httpmanager.HttpManager.QUERY_RED_POINT_URL, object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray) {
                var isShow = false;
                for (i in 0 until result.length()) {
                    val item: JSONObject? = JsonUtil.getJsonObject(result, i);
                    val typeCode: String? = JsonUtil.getString(item, "moduleCode");
                    // Entries without a moduleCode are skipped and do not change the result.
                    if (!TextUtils.isEmpty(typeCode)) {
                        if(typeCode == "app_business_message" || typeCode == "app_oms_biz_message" || typeCode == "bapp_community_msg"){
                            isShow = true;
                        }
                    }
                }

                // INVISIBLE keeps the dot's layout space. The same flag is posted on RxBus so
                // other subscribers can show or hide their own dot to match.
                requireView().findViewById<View>(R.id.notice).visibility = if(isShow) View.VISIBLE else View.INVISIBLE
                RxBus.getDefault().post(MainActivityMinePointEvent(isShow))
            }

            override fun onFail(msg: String) {

            }
        })
    }

    /**
     * 任务接口
     */
    fun getTaskDetail(initOrCheck:Int = 1){
        // Shows the host's loading indicator when it is an MvcBaseActivity; both callbacks hide it
        // again before doing anything else.
        val activity = activity
        if (activity is MvcBaseActivity) {
            activity.showLoading()
        }
        val body = RequestBodyUtil.getJsonRequestBody(mapOf(
            "initOrCheck" to initOrCheck
        ))
        com.prinero.single_coach_module.net.httpmanager.HttpManager.postHasHeaderHasParamOfObject(com.prinero.single_coach_module.net.httpmanager.HttpManager.URL_MINE_POINT,body,object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                val activity = activity
                if (activity is MvcBaseActivity) {
                    activity.hideLoading()
                }
                // A null result stops here, after the loading indicator has already been hidden.
                if(result == null) return
                val gson = Gson()
                val mTaskDetailBean =
                    gson.fromJson(result.toString(), MinePointDetailBean::class.java)

                mTaskDetailBean?.let {
                    // canLottery 1 opens the lottery page with its path; any other value shows the
                    // server's lotteryText, or a fixed fallback when that is null.
                    if(it.canLottery == 1){
                        val intent = Intent(requireContext(), LotteryActivity::class.java)
                        intent.putExtra("path_url","h5app/#/bapp/points-lottery")
                        startActivity(intent)
                    }else{
                        ToastUtil.showText(it.lotteryText ?: "暂时不能抽奖")
                    }
                }

            }

            override fun onFail(msg: String) {
                val activity = activity
                if (activity is MvcBaseActivity) {
                    activity.hideLoading()
                }
                ToastUtil.showText(msg)
            }
        })
    }

    /**
     * 获取用户团队信息
     */
    private fun getTeamInfo(){
        // Loads the coach's team list on each onResume and when the fragment is shown again.
        HttpManager.getHasHeaderNoParam(HttpManager.URL_GETMYCLUBTEAMLIST,
                object : ResultJSONArrayObserver(lifecycle) {
                    override fun onSuccess(result: JSONArray?) {
                        if (result == null) {
                            return
                        }
                        val gson = Gson()
                        val infoStr = result.toString()
                        // The type token keeps the element type, so Gson builds
                        // IdentityManagerBean objects and not plain maps.
                        val infoList = gson.fromJson<ArrayList<IdentityManagerBean>>( infoStr,IdentityManagerListTypeToken().type)
                        if(infoList == null || infoList.isEmpty()){
                            requireView().findViewById<ConstraintLayout>(R.id.cl_team_info)?.visibility = View.GONE
                        }else{
                            // The team bar appears only with two or more teams; zero or one team
                            // hides it.
                            if(infoList.size == 1) {
                                requireView().findViewById<ConstraintLayout>(R.id.cl_team_info)?.visibility = View.GONE
                            }else{
                                requireView().findViewById<ConstraintLayout>(R.id.cl_team_info)?.visibility = View.VISIBLE
                                // The label is built from the entry marked selected. Example:
                                // teamName A, merchantName B, shopName C shows "A(B-C)". With no
                                // selected entry, the old label stays.
                                val info = infoList.find{it.selected == true}
                                if(info != null){
                                    requireView().findViewById<TextView>(R.id.tv_team_info)?.text = "${info.teamName}(${info.merchantName}-${info.shopName})"
                                }
                            }
                        }
                    }

                    override fun onFail(msg: String) {
                        ToastUtil.showText(msg)
                    }
                })
    }

    /**
     * Declared here but read by loadData and set in onClick; it starts false for each new fragment
     * instance.
     */
    private var closeBindPhoneFlag = false;
    /**
     * Order: notification check, loadData (which also runs queryPoint), VIP info, team list, then
     * the analytics page start, which onPause ends.
     */
    override fun onResume() {
        super.onResume()
        checkNotificationEnable()
        loadData()
        getCoachVIPInfo()
        getTeamInfo()
        MobclickAgent.onPageStart("个人中心") //统计页面
    }

    /**
     * Show and hide on a fragment do not call onResume, so the team bar is refreshed here when the
     * fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            getTeamInfo()
        }

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("个人中心");
    }

    /**
     * The list order is the grid order. The pay-list and promotion entries are not in this set;
     * loadData adds them when the server allows.
     */
    private fun initializeData() {
        itemList.clear()

        itemList?.add(
            MineOptionItem(
                name = "邀请学员",
                id = "ll_student",
                img = "ic_mepage_code"
            )
        )
        itemList?.add(
            MineOptionItem(
                name = "邀请教练",
                id = "ll_coach",
                img = "ic_mepage_coach"
            )
        )
        itemList?.add(
            MineOptionItem(
                name = "我的相册",
                id = "ll_album",
                img = "ic_mepage_photo"
            )
        )
        itemList?.add(
            MineOptionItem(
                name = "VIP会员",
                id = "ll_vip",
                img = "ic_mepage_vip"
            )
        )
        itemList?.add(
            MineOptionItem(
                name = "我的约单",
                id = "ll_fitness_order",
                img = "ic_mepage_fitness_order"
            )
        )
        itemList?.add(
            MineOptionItem(
                name = "我的收入",
                id = "ll_income",
                img = "ic_mepage_money"
            )
        )
        itemList?.add(
            MineOptionItem(
                name = "我的合约",
                id = "ll_order",
                img = "ic_mepage_order"
            )
        )
        itemList?.add(
            MineOptionItem(
                name = "专属客服",
                id = "ll_customer_service",
                img = "ic_mepage_survice"
            )
        )
        itemList?.add(
            MineOptionItem(
                name = "账号安全",
                id = "ll_account_security",
                img = "ic_mepage_security"
            )
        )
        itemList?.add(
            MineOptionItem(
                name = "设置",
                id = "ll_setting",
                img = "ic_mepage_setting"
            )
        )

    }

}
