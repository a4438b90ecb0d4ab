/*
 * Lets the user pick a store as the second step of a phone login. The mobile number, verification
 * code, token and an optional PhoneLoginResponseBody arrive as intent extras. A non-empty
 * alternative shop list from that body is shown directly; otherwise the list is fetched with
 * postShopList. The adapter's selection callback writes selectPosition, and the confirm button
 * posts the selected shop's id to postSelectStoreLogin. On success the response is parsed, stored
 * in preferences and in DBManager tables, and the app opens either the bind-phone screen or the
 * main screen, posts the shop on RxBus and finishes.
 */
package com.prinero.clubmodule.ui.login.clubphone.selectclub

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.clubmodule.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.OthermodelVo
import com.prinero.commonlib.db.bean.PayPermissionBean
import com.prinero.commonlib.db.bean.RoleVoBean
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.StoreRequestBody
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.net.responsebody.PermissionBean
import com.prinero.commonlib.net.responsebody.PhoneLoginResponseBody
import com.prinero.commonlib.permission.PermissionUtils
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.bindphone.BindPhoneActivity
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.commonlib.widget.NavigationBar

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class ClubShopListActivity : MvcBaseActivity() {
    /**
     * initView overwrites this from the LOGIN_TYPE extra, using 2 when the extra is missing.
     */
    var LOGIN_TYPE = 2
    /**
     * Taken from the intent and sent unchanged with the chosen shop id in submitData.
     */
    var verificationCode: String? = null

    /**
     * 手机号
     */
    var mobile: String? = null

    private var adapter: ClubShopListAdapter? = null

    /**
     * 选择的门店位置下标
     */
    private var selectPosition = 0

    /**
     * Replaced as a whole, never changed in place, by the intent's list or the fetched list. Each
     * new list is handed to the adapter through update.
     */
    private var shopList: List<PhoneLoginResponseBody.AlternativeShopListBean> =
        ArrayList()
    override fun getLayoutID(): Int {
        return R.layout.activity_shop_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = findViewById<View>(R.id.shoplist_navigation_bar) as NavigationBar
        title.setTitle("选择门店")
        LOGIN_TYPE = intent.getIntExtra("LOGIN_TYPE", 2)
        title.setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        title.hideLeftSecondIv()
        findViewById<LoadingButton>(R.id.btn_store_login).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                submitData()
            }
        })
        findViewById<LoadingButton>(R.id.btn_store_login).setState(2)
        // All three state labels get the same text, so the button caption does not change when its
        // state does.
        findViewById<LoadingButton>(R.id.btn_store_login).setStateName(
            "确定",
            "确定",
            "确定"
        )
        // The adapter starts with the empty initial list and receives real data later through
        // update.
        adapter = ClubShopListAdapter(shopList)
        // Marks, and selects, the shop whose name matches the stored club name.
        adapter?.setSelectShopName(SharePreferenceUtil.getClubName())
        adapter!!.setOnSelectShopListener(object : ClubShopListAdapter.OnSelectShopListener {
            override fun onSelectShop(position: Int) {
                selectPosition = position
            }
        })
        findViewById<RecyclerView>(R.id.rv_store).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_store).adapter = adapter
        mobile = intent.getStringExtra("mobile")
        // The extra is cast to PhoneLoginResponseBody. A serializable extra of any other type
        // would throw ClassCastException here.
        val any = intent.getSerializableExtra("PhoneLoginResponseBody")
        if (any != null) {
            clubPhoneLoginResponse = any as PhoneLoginResponseBody
        }
        verificationCode = intent.getStringExtra("verificationCode")
        token = intent.getStringExtra("token")
        // A non-empty list from the intent is shown and the method returns, skipping the network
        // call. A missing body, a null list or an empty list all lead to loadData.
        if (clubPhoneLoginResponse != null) {
            if (clubPhoneLoginResponse!!.alternativeShopList != null && clubPhoneLoginResponse!!.alternativeShopList.size > 0) {
                shopList = clubPhoneLoginResponse!!.alternativeShopList
                adapter?.update(shopList)
                return
            }
        }
        loadData()
    }

    /**
     * Declared below initView but assigned inside it, before any submit or network call reads
     * them.
     */
    var clubPhoneLoginResponse: PhoneLoginResponseBody? = null
    var token: String? = null

    override fun onBackPressed() {
        // Disables the exit animation before the default back handling closes the screen.
        overridePendingTransition(0, 0);
        super.onBackPressed()
    }

    private fun submitData() {
        // Blocks submission when the list is empty or the index is out of range. For example, an
        // empty list with selectPosition 0 returns before the loading indicator appears.
        if (selectPosition !in shopList.indices) return
        showLoading()
        val storeRequestBody = StoreRequestBody()
        storeRequestBody.mobile = mobile
        // Requires selectPosition to be a valid index into shopList. Otherwise nothing is sent.
        storeRequestBody.shopId = shopList[selectPosition].id
        storeRequestBody.verificationCode = verificationCode
        HttpManager.postSelectStoreLogin(storeRequestBody, object :
            ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                SharePreferenceUtil.setLoginType(2)
                // The saved name is read back by setSelectShopName the next time this screen
                // opens.
                SharePreferenceUtil.setClubName(shopList[selectPosition].name)
                // fastjson parses the org.json result's text into AccountLoginResponseBody. The
                // other fields below are read from this parsed object.
                var accountLoginResponseBody: AccountLoginResponseBody =
                    com.alibaba.fastjson.JSONObject.parseObject(
                        result.toString(),
                        AccountLoginResponseBody::class.java
                    );
                SharePreferenceUtil.setUserName(mobile)
                SharePreferenceUtil.setUserId(accountLoginResponseBody.userId)
                SharePreferenceUtil.setUserRole(accountLoginResponseBody.role)

                // roleVo is used without a null check when roleCode is copied into the User.
                var roleVoBean: AccountLoginResponseBody.RoleVoBean =
                    accountLoginResponseBody.roleVo
                // The User row is built from the parsed response and saved with insertOrReplace,
                // so it replaces any stored row with the same key.
                val user = User()
                user.age = accountLoginResponseBody.age
                user.birthday = accountLoginResponseBody.birthday
                user.departmentId = accountLoginResponseBody.departmentId
                user.headImg = accountLoginResponseBody.headImg
                user.faceRecognitionType = accountLoginResponseBody.faceRecognitionType
                user.headImg = accountLoginResponseBody.headImg
                user.merchantId = accountLoginResponseBody.merchantId
                user.mobile = accountLoginResponseBody.mobile
                user.name = accountLoginResponseBody.name
                user.role = accountLoginResponseBody.role
                user.sex = accountLoginResponseBody.sex
                user.shopId = accountLoginResponseBody.shopId
                user.token = accountLoginResponseBody.token
                user.tokenAge = accountLoginResponseBody.tokenAge
                user.userId = accountLoginResponseBody.userId
                user.roleCode = roleVoBean.roleCode
                //保存用户信息到数据库
                DBManager.getInstance().insertOrReplaceUser(user) //保存用户信息

                DBManager.getInstance().insertOrReplaceRoleVoBean( //保存用户信息中的RoleVoBean
                    RoleVoBean(
                        roleVoBean.classification,
                        roleVoBean.roleCode,
                        roleVoBean.roleId,
                        roleVoBean.roleName
                    )
                );
                // 保存 权限信息
                val homePageModelVO = accountLoginResponseBody.homePageModelVO
                /**
                 * 权限 START
                 */
                val coachUnlockStatusVo = homePageModelVO.coachUnlockStatusVo
                if (null != coachUnlockStatusVo) {
                    val payPermissionBean = PayPermissionBean()
                    payPermissionBean.actionEvalStatus = coachUnlockStatusVo.actionEvalStatus
                    payPermissionBean.perfectDimeStatus = coachUnlockStatusVo.perfectDimeStatus
                    payPermissionBean.sportPerfStatus = coachUnlockStatusVo.sportPerfStatus
                    payPermissionBean.staticAsseStatus = coachUnlockStatusVo.staticAsseStatus
                    payPermissionBean.physFitnEvalStatus = coachUnlockStatusVo.physFitnEvalStatus
                    payPermissionBean.bodyCompositionStatus =
                        coachUnlockStatusVo.bodyCompositionStatus
                    // True only when all five listed statuses equal 1. For example, 1,1,1,1,0
                    // gives false. bodyCompositionStatus is copied but plays no part in this
                    // value.
                    payPermissionBean.allFree =
                        coachUnlockStatusVo.actionEvalStatus == 1 &&
                                coachUnlockStatusVo.perfectDimeStatus == 1 &&
                                coachUnlockStatusVo.sportPerfStatus == 1 &&
                                coachUnlockStatusVo.staticAsseStatus == 1 &&
                                coachUnlockStatusVo.physFitnEvalStatus == 1
                    payPermissionBean.isTestList = coachUnlockStatusVo.isTestList

                    //保存该用户的权限信息
                    DBManager.getInstance().insertOrReplacePayPermission(payPermissionBean);

                    // The same isTestList value is kept in preferences as well as in the stored
                    // PayPermissionBean.
                    SharePreferenceUtil.setPosTestRecordLength(
                        payPermissionBean.isTestList
                    )
                }
                val othermodelVo = homePageModelVO.othermodelVo;
                // Only the two schedule flags are copied into the stored OthermodelVo.
                val othermodelVo1 = OthermodelVo()
                othermodelVo1.coachSchedule = othermodelVo.isCoachSchedule
                othermodelVo1.sellerSchedule = othermodelVo.isSellerSchedule
                DBManager.getInstance().insertOrReplaceOthermodelVo(othermodelVo1);

                // Any exception from saving the menu permissions is printed and swallowed, so
                // login still goes on to navigation.
                try {
                    //保存权限标识
                    val menuModelList: List<PermissionBean>? =
                        homePageModelVO.menuModelList

                    PermissionUtils.getInstance()
                        .savePermissionMenu(
                            this@ClubShopListActivity,
                            menuModelList
                        );


                } catch (e: Exception) {
                    e.printStackTrace()
                }
                /**
                 * 权限 END
                 */
                if (accountLoginResponseBody?.isNeedBind!!) {
                    var intent = Intent(this@ClubShopListActivity, BindPhoneActivity::class.java)
                    this@ClubShopListActivity.startActivity(intent)
                } else {
                    SharePreferenceUtil.setLoginType(2)
                    // This is an implicit intent. It opens whichever activity declares this action
                    // string.
                    var intent = Intent("com.prinero.club_mainactivity")
                    this@ClubShopListActivity.startActivity(intent)
                }
                // Runs in both branches: the selected shop bean is sent to RxBus subscribers, then
                // this screen closes.
                RxBus.getDefault().post(shopList[selectPosition])
                this@ClubShopListActivity.finish()
            }

            // The button stays usable after a failure, so the user can try again with the same
            // selection.
            override fun onFail(error: String) {
                hideLoading()
                showToast(error)
            }
        })

    }


    private fun loadData() {
        showLoading()
        // The list request uses the mobile and token from the intent.
        HttpManager.postShopList(mobile, token, object :
            ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray) {
                hideLoading()
                // The parsed list replaces shopList, but selectPosition is not reset. It keeps
                // whatever index the adapter last reported, which is 0 if nothing was tapped.
                shopList = com.alibaba.fastjson.JSONArray.parseArray(
                    result.toString(),
                    PhoneLoginResponseBody.AlternativeShopListBean::class.java
                )
                adapter?.update(shopList)
            }

            override fun onFail(error: String) {
                hideLoading()

                showToast(error)
            }
        })
    }
}
