/*
 * Shows a promotion-ambassador screen: each onResume fetches the promotion data, parses it with
 * fastjson into matchPopularizeInfo and fills the header, background image, certification row and
 * income text from it. Filling the UI ends in createRankTab, whose check of a radio button fires
 * the listener registered in initView, and that listener swaps a rank or rule fragment into
 * fl_bottom. A scrolling list of recent earnings is fetched once in initView and fed to
 * viewFlipper. The invite and poster buttons and the certification link each query the detail page
 * first and act on the status it returns.
 */
package com.prinero.lotto_module.ui.main.mine.match_popularize

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.umeng.socialize.UMShareAPI
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchPopularizeInfo
import com.prinero.lotto_module.bean.MatchRankBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.lotto_module.ui.main.mine.certification.CertificationStateActivity
import com.prinero.lotto_module.ui.main.mine.income.UserIncomeActivity
import com.prinero.lotto_module.ui.main.mine.match_popularize.share_poster.MatchSharePosterDialog
import com.prinero.lotto_module.util.PvUvUtils

import kotlinx.android.synthetic.main.lt_activity_match_popularize.*
import kotlinx.android.synthetic.main.lt_item_rank_scrolling.view.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Screen that implements its own click handling, so every clickable view registered in initView is
 * routed through onClick by comparing view ids.
 */
class MatchPopularizeActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_match_popularize
    }

    /**
     * Registers the click targets and the tab listener, and starts the one-off scrolling-list
     * request; createRankTab later depends on the tab listener set here, because checking a tab
     * only has an effect through it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        navigation_bar.setTitle("赛事推广大使")
        navigation_bar.setBackClickListener(this)
        btn_invitate.setOnClickListener(this)
        btn_poster.setOnClickListener(this)
        tv_jump_to_myincome.setOnClickListener(this)
        tv_author.setOnClickListener(this)

        HttpManager.queryRankScrollingList(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    // The server list is re-serialized to text so fastjson can map each element to
                    // MatchRankBean.
                    val jSONArray = result.getJSONArray("dataList")
                    val matchRankBeans =
                        JSONArray.parseArray(jSONArray.toString(), MatchRankBean::class.java)
                    // An empty or null list hides the flipper as INVISIBLE, so it still keeps its
                    // layout space.
                    if (matchRankBeans.isNullOrEmpty()) {
                        viewFlipper.visibility = View.INVISIBLE
                    } else {
                        viewFlipper.visibility = View.VISIBLE
                        addViewFlying(matchRankBeans)
                    }
                }

            }

            override fun onFail(msg: String?) {
                showToast(msg)
            }
        })

        // A fresh transaction is built per check change, and both branches replace whatever
        // fragment currently sits in fl_bottom.
        rg_bottom.setOnCheckedChangeListener { group, checkedId ->
            var fragmentChange =
                supportFragmentManager
                    .beginTransaction()
            when (checkedId) {
                R.id.rg_rank -> {
                    rel_rank.visibility = View.VISIBLE
                    rel_rule.visibility = View.INVISIBLE
                    // Defaults to an empty list, which is kept while the data is not loaded yet or
                    // its rankList is empty.
                    var fragment = MatchRankFragment(ArrayList())
                    if (matchPopularizeInfo != null) {
                        if (!matchPopularizeInfo!!.rankList.isNullOrEmpty()) {
                            fragment = MatchRankFragment(matchPopularizeInfo!!.rankList as ArrayList<MatchRankBean>)
                        }
                    }
                    fragmentChange.replace(R.id.fl_bottom, fragment)
                }
                R.id.rg_rule -> {
                    rel_rule.visibility = View.VISIBLE
                    // With ranking enabled the rank area only becomes INVISIBLE and keeps its
                    // space; without ranking, or with no data yet, it is GONE.
                    if (matchPopularizeInfo != null) {
                        if (matchPopularizeInfo!!.showRanking == 1) {
                            rel_rank.visibility = View.INVISIBLE
                        } else {
                            rel_rank.visibility = View.GONE
                        }
                    } else {
                        rel_rank.visibility = View.GONE
                    }
                    var fragment =
                        MatchRuleFragment(matchPopularizeInfo?.rewardRules ?: "")
                    fragment.rewardRules = matchPopularizeInfo?.rewardRules ?: ""
                    fragmentChange.replace(R.id.fl_bottom, fragment)

                }
            }
            // commitAllowingStateLoss lets this run even after the activity state is saved, at the
            // cost of the change being lost if that state is restored.
            fragmentChange.commitAllowingStateLoss()

        }
    }

    /**
     * Picks the starting tab: showRanking == 1 shows both tabs and checks rank, and any other
     * value, or null data, hides the rank tab and checks rule. Because setChecked does nothing on
     * an already checked button, a repeat call with the same tab does not rebuild the fragment.
     */
    fun createRankTab() {
        when {
            matchPopularizeInfo?.showRanking == 1 -> {
                rg_rank.visibility = View.VISIBLE
                rg_rule.visibility = View.VISIBLE
                rg_rank.isChecked = true
            }
            else -> {
                rg_rank.visibility = View.GONE
                rg_rule.visibility = View.VISIBLE
                rg_rule.isChecked = true
            }
        }

    }

    /**
     * Runs on every onResume, so the screen refreshes after returning from the certification or
     * income screens; a null result leaves the previous data and UI untouched.
     */
    fun loadData() {
        HttpManager.getMatchPopularizeData(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                when {
                    result != null -> {
                        matchPopularizeInfo = com.alibaba.fastjson.JSONObject.parseObject(
                            result?.toString(),
                            MatchPopularizeInfo::class.java
                        )

                        initUi()
                    }
                }
            }

            override fun onFail(msg: String?) {
                showToast(msg)
            }
        })
    }

    /**
     * Opens the loading indicator, which is closed only by one of the two Glide callbacks below.
     */
    fun initUi() {
        showLoading()
        matchPopularizeInfo?.apply {
            ImageLoader.loadCircleOrTxt(
                this@MatchPopularizeActivity,
                headPath,
                iv_header,
                coachName ?: ""
            )
            ImageLoader.loadCircleOrTxt(
                this@MatchPopularizeActivity,
                headPath,
                iv_author_header,
                coachName ?: ""
            )

            // identType 0 gets the blue mark and any other value gets the yellow one.
            iv_author.setImageResource(
                if (identType != 0) {
                    R.mipmap.lt_mark_yellow
                } else {
                    R.mipmap.lt_mark_blue
                }
            )

            // Resolves the background image: a relative bigPic such as "a/b.png" becomes the image
            // base URL plus "a/b.png", an http(s) value is kept, and an empty or null value is
            // passed on unchanged.
            var uriPic: Any? = if (!TextUtils.isEmpty(bigPic)) {
                if (!bigPic!!.startsWith("http")) {
                    SharePreferenceUtil.getImageUrl() + bigPic
                } else {
                    bigPic
                }
            } else {
                bigPic
            }
            // An empty source falls back to the launcher icon. preload() has no target view, so
            // the bitmap is placed on iv_bg by hand in onResourceReady.
            Glide.with(mContext!!).asBitmap()
                .load(if (TextUtils.isEmpty(uriPic as String?)) com.prinero.commonlib.R.mipmap.ic_launcher else uriPic)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        showToast("加载失败")
                        hideLoading()
                        // Returning true tells Glide the failure is already handled here.
                        return true                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any,
                        target: Target<Bitmap>,
                        dataSource: DataSource,
                        b: Boolean
                    ): Boolean {
                        // Keeps the image's aspect ratio: a 1080x540 bitmap gives a ratio of 2.0,
                        // and with iv_bg 720 px wide the height becomes 720 / 2.0 = 360.
                        var heightRatio = resource!!.width.toFloat() / resource!!.height.toFloat()
                        var wlp: ViewGroup.LayoutParams = iv_bg.getLayoutParams()
                        // Uses iv_bg's measured width at callback time, so the view must already
                        // be laid out for the height to be meaningful.
                        wlp.height = ((iv_bg.width).toFloat() / heightRatio.toFloat()).toInt()
                        iv_bg.setLayoutParams(wlp)
                        iv_bg.setImageBitmap(resource)
                        hideLoading()
                        return true                    }
                }).preload()
            tv_desc.text = noAuthTip ?: ""
            tv_name.text = coachName ?: ""

            // isAuth 0 shows the certify row with its link label, 2 hides both rows, and any other
            // value hides the certify row and shows fl_author.
            if (isAuth == 0) {//未认证
                rel_author.visibility = View.VISIBLE
                fl_author.visibility = View.GONE
                tv_author.text = "去认证"
            } else {//已认证
                rel_author.visibility = View.GONE
                fl_author.visibility = if (isAuth == 2) View.GONE else View.VISIBLE
            }

            tv_invatate_income.text =
                "成功邀请${inviteEnrollUsers}人报名，获得${brokerageAmt}推广金"
            // Tabs are chosen only after the data arrives, because showRanking decides which tab
            // is checked; the scroll view is made visible last, so content first appears fully
            // filled.
            createRankTab()
            scrollView.visibility = View.VISIBLE
        }
    }

    /**
     * Adds one flipper page per bean; items are appended without clearing the flipper, which is
     * filled once from initView.
     */
    fun addViewFlying(dataList: List<MatchRankBean>) {
        for (bean in dataList) {
            var view = LayoutInflater.from(this)
                .inflate(R.layout.lt_item_rank_scrolling, null) as View
            var tv_item_name = view.tv_item_name
            var tv_item_income = view.tv_item_income
            var tv_item_time = view.tv_item_time

            var name = bean.name ?: ""
            // Masks names longer than one character to first letter, '*', last letter: "Smith"
            // becomes "S*h" and "AB" becomes "A*B"; a one-character name is shown as it is.
            if (name.length > 1) {
                val showName = "${name.substring(0, 1)}*${
                    name.substring(
                        name.length - 1,
                        name.length
                    )
                }"
                name = showName
            }
            tv_item_name.text = name
            tv_item_income.text =
                "邀请好友报名成功，获得收入+${bean.income}元"
            tv_item_time.text = bean.timeStr ?: ""
            viewFlipper.addView(view)
        }
        viewFlipper.startFlipping()
    }


    override fun onResume() {
        super.onResume()
        // Reloading here rather than once in initView keeps the certification state and totals
        // current after returning from other screens.
        loadData()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Handles the income link directly; the other three targets ask the server for the detail page
     * first and act on its fields.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == tv_jump_to_myincome.id) {
            startActivity(Intent(this, UserIncomeActivity::class.java))
        } else if (id == tv_author.id) {
            HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(res: JSONObject) {
                    //待认证:1、认证中:2、认证失败:3，未认证:0
                    try {
                        // Status values 1, 2 and 3 all open the certification state screen with
                        // that status, 0 opens the qualification screen, and any other value does
                        // nothing. A missing key throws JSONException, which is caught below.
                        var status = res.getInt("status")
                        if (status == 1) {//待认证
                            CertificationStateActivity.toCertificationStateActivity(
                                this@MatchPopularizeActivity,
                                status
                            )
                        } else if (status == 2) {//认证中
                            CertificationStateActivity.toCertificationStateActivity(
                                this@MatchPopularizeActivity,
                                status
                            )
                        } else if (status == 3) {//认证失败
                            CertificationStateActivity.toCertificationStateActivity(
                                this@MatchPopularizeActivity,
                                status
                            )
                        }
                        if (status == 0) {//去认证
                            QualificationActivity.toQualificationActivity(
                                this@MatchPopularizeActivity,
                                false
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                // A failed detail request here gives the user no feedback.
                override fun onFail(msg: String) {
                }
            })

        } else if (id == btn_invitate.id) {
            // Loading is closed on both success and failure of the detail request.
            showLoading()
            HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(res: JSONObject?) {
                    hideLoading()
                    try {
                        // Only promotionOnlineStatus == 1 allows sharing; any other value shows a
                        // fixed toast instead.
                        var promotionOnlineStatus = res!!.getInt("promotionOnlineStatus")
                        if (promotionOnlineStatus == 1) {
                            var window = SharePopupWindow(this@MatchPopularizeActivity)
                            // With no promotion data loaded, the window is created but never
                            // shown.
                            matchPopularizeInfo?.apply {
                                val imageUrl = SharePreferenceUtil.getImageUrl()
                                // Builds the H5 invite link from the promotion and coach ids;
                                // shareUserType is 1 only when isAuth == 1, so isAuth 2 gives 0,
                                // and the timestamp makes each shared URL distinct.
                                var url =
                                    "${SharePreferenceUtil.getHostGroupH5()}#/apply?matchId=${promotionId}&coachId=${coachId}&isInvitation=1&shareUserType=${if (isAuth == 1) {
                                        1
                                    } else {
                                        0
                                    }}&t=${System.currentTimeMillis()}"
                                // A relative sharePic is prefixed with the image base URL, an
                                // absolute one is sent as it is, and an empty one sends "".
                                var picUrl =
                                    if (sharePic.isNullOrEmpty()) {
                                        ""
                                    } else if (sharePic.startsWith("http")) {
                                        sharePic
                                    } else {
                                        "$imageUrl${matchPopularizeInfo?.sharePic}"
                                    }
                                window.setData(
                                    url,
                                    matchPopularizeInfo?.shareTitle,
                                    picUrl, matchPopularizeInfo?.shareSubTitle
                                )
                                window.show(521, 522)
                                // The page statistic is recorded only when the share window is
                                // actually shown.
                                PvUvUtils.statisticPvUv(
                                    199,
                                    this@MatchPopularizeActivity.lifecycle
                                )
                            }
                        } else {
                            ToastUtil.showText("赛事推广大使功能已下线")
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg)
                    hideLoading()
                }
            })

        } else if (id == btn_poster.id) {
            showLoading()
            HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(res: JSONObject?) {
                    hideLoading()
                    try {
                        // Same online check as the invite button, so the poster dialog is blocked
                        // whenever sharing is.
                        var promotionOnlineStatus = res!!.getInt("promotionOnlineStatus")
                        if (promotionOnlineStatus == 1) {
                            // A new dialog is created on each tap and shown under the tag
                            // "dialog".
                            var matchSharePosterDialog = MatchSharePosterDialog()
                            matchSharePosterDialog.show(
                                this@MatchPopularizeActivity.supportFragmentManager,
                                "dialog"
                            )
                        } else {
                            ToastUtil.showText("赛事推广大使功能已下线")
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg)
                    hideLoading()
                }
            })

        }
    }

    /**
     * Null until the first successful loadData and replaced on every resume; the tab listener,
     * createRankTab and the invite handler all read it.
     */
    var matchPopularizeInfo: MatchPopularizeInfo? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the share SDK so that shares started from the share window
        // can finish their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
