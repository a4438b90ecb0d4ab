/*
 * Shows the user's points summary and lets the user start a points exchange or open the rules
 * page. initView subscribes to refresh events, shows the avatar and name of the locally stored
 * user, disables the exchange button and calls loadData. On success, loadData stores promotionId
 * and enables the button. A tap on the button then fetches the point detail and branches on
 * isPass. For 2 it checks the shopping switch, which leads to phone binding or to WeChat. For 0, 1
 * or 3 it leads to a verification screen. promotionId and isPass are the state shared between
 * these callbacks.
 */
package com.prinero.single_coach_module.ui.main.mine.point

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.RefreshPointDetailEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.login.NewBindPhoneActivity
import io.reactivex.functions.Consumer
import org.json.JSONObject

class MyPointDetailActivity :MvcBaseActivity(), View.OnClickListener {
    /**
     * Overwritten from the server on each button tap and forwarded to the verification screens.
     */
    var isPass = 0
    /**
     * Stays "" until loadData succeeds. The exchange button stays disabled until then, so a
     * request is not sent with the empty value.
     */
    var promotionId = ""
    override fun getLayoutID(): Int {
        return R.layout.activity_my_point_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        val mNavigationBar = findViewById<NavigationBar>(R.id.view_navigation)
        mNavigationBar.title = "我的积分"
        mNavigationBar.setBackClickListener(this)
        IntentUtils().statisticsCount(this,lifecycle,"app_my_jf")
        // Registered before the first load, so any later RefreshPointDetailEvent triggers a
        // reload.
        addRefreshPointDetailEvent();
        findViewById<TextView>(R.id.btn_exchangepoint).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_rule_detail).setOnClickListener(this)
        var user = DBManager.getInstance().queryUser()
        // The avatar URL is the image base URL with the user's headImg path appended.
        ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl()+user.headImg,this, findViewById<ImageView>(R.id.iv_point_header))
        findViewById<TextView>(R.id.tv_point_username).text =user.name
        findViewById<TextView>(R.id.btn_exchangepoint).isEnabled = false
        loadData();
    }

    override fun onClick(v: View) {
        when(v.id){
            findViewById<TextView>(R.id.btn_exchangepoint).id->{
                // The status is fetched again on every tap rather than cached, so a verification
                // finished elsewhere takes effect at once.
                HttpManager.getMyPointDetail(promotionId ,object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        result.also {
                           isPass =  it.getInt("isPass")
                            if (isPass ==2){ //认证通过->兑换
                                queryShoppingSwitch()
                            }else if(isPass == 0){
                                // The dialog gets an empty title, which is then hidden. Confirm
                                // opens VerifiedActivity with isPass 0 and the promotionId, and
                                // cancel only dismisses.
                                CommenDialog(mContext,"","首次兑换需要您进行实名认证",object :CommenDialog.CommenDialogCallBack{
                                    override fun confirm(dialog: CommenDialog) {
                                        var intent = Intent(this@MyPointDetailActivity,VerifiedActivity::class.java)
                                        intent.putExtra("isPass",isPass)
                                        intent.putExtra("promotionId",promotionId)
                                        startActivity(intent)
                                    }
                                    override fun cancel(dialog: CommenDialog) {
                                    }
                                }).setTitleVisible(View.GONE)?.showDialog()
                            }else if(isPass == 3 || isPass == 1){
                                var intent = Intent(this@MyPointDetailActivity,VerifiedResultActivity::class.java)
                                intent.putExtra("isPass",isPass)
                                intent.putExtra("promotionId",promotionId)
                                startActivity(intent)
                            }
                        }
                    }

                    override fun onFail(msg: String) {
                        showToast(msg)
                    }

                })
            }
            findViewById<LinearLayout>(R.id.lin_rule_detail).id->{
                AcceptH5Activity.startToAccepH5Activity(this,"h5app/#/bapp/points-rules")
            }
        }
    }

    fun queryShoppingSwitch() { 
        HttpManager.getShoppintSwitch(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    // Only appOnOff 0 continues the exchange. Any other value shows the
                    // not-yet-open toast.
                    if (it.getInt("appOnOff") == 0) {
                        var user = DBManager.getInstance().queryUser()
                        var mobile = user.mobile
                        // A null, empty or whitespace-only mobile counts as unbound. For example,
                        // "  " trims to empty and goes to phone binding.
                        if (mobile.isNullOrEmpty()||mobile.trim().isEmpty()){//没有手机号，绑定手机号
                            // A null appLoginParamsId is passed on as "".
                            startActivity(BuildIntentUtils.buildLoginByWxBindPhoneActivity( NewBindPhoneActivity.type_other,user.appLoginParamsId ?: ""));
                        }else{//手机号已绑定，跳转微信
                            WXUtil().jumpWx(mContext!!)
                        }
                    } else {
                        showToast("积分兑换暂未开通")
                    }
                }
            }

            override fun onFail(msg: String?) {
                // A null failure message is shown as an empty toast.
                showToast(msg?:"")
            }
        })
    }

    fun addRefreshPointDetailEvent(){
        // The subscription is bound to this activity's lifecycle. Each event posted calls
        // loadData.
        RxBus.getDefault().toDefaultFlowable(RefreshPointDetailEvent::class.java,lifecycle, Consumer<RefreshPointDetailEvent> {
            loadData()
        })
    }

    fun loadData(){
        HttpManager.getMyPoint(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                result.let {
                    // Kept for the button's point-detail request and for the extras sent to the
                    // verification screens.
                    promotionId =  it.getString("promotionId")
                    findViewById<TextView>(R.id.tv_point_total).text = it.getInt("total").toString()
                    findViewById<TextView>(R.id.tv_point_invitation).text = it.getInt("registerNum").toString()
                    findViewById<TextView>(R.id.tv_point_first).text = it.getInt("posToolNum").toString()
                    findViewById<TextView>(R.id.tv_point_rz).text = it.getInt("authNum").toString()
                    findViewById<TextView>(R.id.tv_exchangerule).text =  it.getString("exchangeIntegralRule")
                    // The button is enabled only here, after promotionId has been set.
                    findViewById<TextView>(R.id.btn_exchangepoint).isEnabled = true
                }
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }

        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads the summary when an existing instance receives a new intent.
        loadData()
    }
}
