/*
 * An Android screen for a coach's match promotion ambassador role. On every resume it fetches the
 * promotion profile into matchPopularizeInfo, and initUi then fills the avatars, background image,
 * certification state and invite income. initUi ends in createRankTab, which checks a radio button
 * whose listener swaps a rank or rule fragment into fl_bottom. initView separately fetches a
 * scrolling ranking list once and feeds it to a ViewFlipper. The invite and poster buttons
 * re-query the coach detail page first and act only when promotionOnlineStatus is 1, and share
 * results are passed to the Umeng share API in onActivityResult.
 */
package com.prinero.single_coach_module.ui.main.mine.match_popularize

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.core.widget.NestedScrollView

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
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchPopularizeInfo
import com.prinero.single_coach_module.bean.MatchRankBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.single_coach_module.ui.main.mine.certification.CertificationStateActivity
import com.prinero.single_coach_module.ui.main.mine.income.UserIncomeActivity
import com.prinero.single_coach_module.ui.main.mine.match_popularize.share_poster.MatchSharePosterDialog
import com.prinero.single_coach_module.util.PvUvUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * The activity itself is the click listener for the back action and the four buttons, and onClick
 * tells them apart by view id.
 */
class MatchPopularizeActivity : MvcBaseActivity(), View.OnClickListener {

    override fun getLayoutID() = R.layout.activity_match_popularize

    /**
     * The radio-group listener is registered here, but it first fires when createRankTab checks a
     * button after loadData succeeds, so matchPopularizeInfo is normally set by the time a tab
     * fragment is built.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<NavigationBar>(R.id.navigation_bar)
        navigationBar.setTitle("赛事推广大使")
        navigationBar.setBackClickListener(this)
        findViewById<Button>(R.id.btn_invitate).setOnClickListener(this)
        findViewById<Button>(R.id.btn_poster).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_jump_to_myincome).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_author).setOnClickListener(this)
        // This ranking request runs once per creation, unlike loadData, which repeats on every
        // resume; the observer is bound to the activity lifecycle.
        HttpManager.queryRankScrollingList(object : ResultJSONObjectObserver(this.lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    // dataList is turned back into a string so fastjson can parse it into
                    // MatchRankBean objects.
                    val rankList = JSONArray.parseArray(result.getJSONArray("dataList").toString(), MatchRankBean::class.java)
                    // An empty or null list hides the flipper with INVISIBLE, so it keeps its
                    // space in the layout.
                    if (rankList.isNullOrEmpty()) {
                        findViewById<ViewFlipper>(R.id.viewFlipper).visibility = View.INVISIBLE
                    } else {
                        findViewById<ViewFlipper>(R.id.viewFlipper).visibility = View.VISIBLE
                        addViewFlying(rankList)
                    }
                }
            }

            override fun onFail(msg: String?) {
                showToast(msg)
            }
        })
        // Each check change opens a new transaction that replaces whatever sits in fl_bottom, so
        // only one tab fragment is shown at a time.
        findViewById<RadioGroup>(R.id.rg_bottom).setOnCheckedChangeListener { group, checkedId ->
            val beginTransaction = supportFragmentManager.beginTransaction()
            when (checkedId) {
                R.id.rg_rank -> {
                    findViewById<RelativeLayout>(R.id.rel_rank).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rel_rule).visibility = View.INVISIBLE
                    // The fragment defaults to an empty list, so the rank tab still shows a
                    // fragment when the info or its rankList is null or empty; the cast requires
                    // rankList to be an ArrayList at runtime.
                    var fragment = MatchRankFragment(ArrayList<MatchRankBean>())
                    matchPopularizeInfo?.apply {
                        if (!this?.rankList.isNullOrEmpty())
                            fragment = MatchRankFragment(this?.rankList as ArrayList<MatchRankBean>)
                    }
                    beginTransaction.replace(R.id.fl_bottom, fragment)
                }
                R.id.rg_rule -> {
                    findViewById<RelativeLayout>(R.id.rel_rule).visibility = View.VISIBLE
                    // With ranking turned off, the rank area is GONE and takes no space; with
                    // ranking on, it stays INVISIBLE and keeps its height.
                    if (matchPopularizeInfo?.showRanking==1) {
                        findViewById<RelativeLayout>(R.id.rel_rank).visibility = View.INVISIBLE
                    }else{
                        findViewById<RelativeLayout>(R.id.rel_rank).visibility = View.GONE
                    }
                    // The rules text is passed both through the constructor and the property, with
                    // null turned into an empty string.
                    val fragment = MatchRuleFragment(matchPopularizeInfo?.rewardRules ?: "")
                    fragment.rewardRules = matchPopularizeInfo?.rewardRules ?: ""
                    beginTransaction.replace(R.id.fl_bottom, fragment)
                }
            }
            // commitAllowingStateLoss lets the swap go through even after the activity state has
            // been saved.
            beginTransaction.commitAllowingStateLoss()
        }

    }

    /**
     * A showRanking of 1 shows both tabs and selects rank; any other value, or a null profile,
     * hides the rank tab and selects rule. Checking a button fires the rg_bottom listener, but a
     * button that is already checked triggers no change, so the current fragment stays.
     */
    fun createRankTab() {
        if (matchPopularizeInfo?.showRanking == 1) {
            findViewById<RadioButton>(R.id.rg_rank).setVisibility(View.VISIBLE)
            findViewById<RadioButton>(R.id.rg_rule).setVisibility(View.VISIBLE)
            findViewById<RadioButton>(R.id.rg_rank).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rg_rank).setVisibility(View.GONE)
            findViewById<RadioButton>(R.id.rg_rule).setVisibility(View.VISIBLE)
            findViewById<RadioButton>(R.id.rg_rule).isChecked = true
        }
    }

    /**
     * Because onResume calls this, the profile and the whole header are refreshed each time the
     * screen comes back to the front, for example after returning from certification.
     */
    fun loadData() {
        HttpManager.getMatchPopularizeData(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    // The org.json result is reserialized and parsed by fastjson, replacing any
                    // earlier profile.
                    matchPopularizeInfo = com.alibaba.fastjson.JSONObject.parseObject(result.toString(), MatchPopularizeInfo::class.java)
                    initUi()
                }
            }

            override fun onFail(msg: String?) {
                showToast(msg)
            }
        })
    }

    fun initUi() {
        // The loading indicator shown here is closed only in the Glide callbacks below, so the
        // background image load decides when loading ends.
        showLoading()
        matchPopularizeInfo?.apply {
            ImageLoader.loadCircleOrTxt(this@MatchPopularizeActivity, this?.headPath, findViewById<ImageOrTxtCircleView>(R.id.iv_header), this?.coachName ?: "")
            ImageLoader.loadCircleOrTxt(this@MatchPopularizeActivity, this?.headPath, findViewById<ImageOrTxtCircleView>(R.id.iv_author_header), this?.coachName ?: "")
            // An identType of 0 shows the blue mark; every other value shows the yellow one.
            findViewById<ImageView>(R.id.iv_author).setImageResource(if (this!!.identType == 0) R.mipmap.mark_blue else R.mipmap.mark_yellow)
            val picUrl = this!!.bigPic
            // A relative path gets the stored image host prefixed, and one starting with http is
            // used unchanged. For example, "a/b.png" becomes getImageUrl() + "a/b.png". A null or
            // empty path stays as it is, and the launcher icon is loaded instead.
            val url = if (picUrl != null && picUrl.isNotEmpty()) {
                if (!picUrl.startsWith("http")) {
                    SharePreferenceUtil.getImageUrl() + picUrl
                } else picUrl
            } else picUrl
            // preload() fetches the bitmap without binding it to a view; both callbacks return
            // true, so Glide does nothing further and the listener sets the image itself.
            Glide.with(mContext!!).asBitmap().load(if (TextUtils.isEmpty(url)) com.prinero.commonlib.R.mipmap.ic_launcher else url).listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    showToast("加载失败")
                    hideLoading()
                    return true
                }

                override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    // The view height is scaled to the view's current width to keep the aspect
                    // ratio. A 1080x540 bitmap gives a ratio of 2.0, so a view 720 px wide gets a
                    // height of 360. A view that is not laid out yet has width 0 and gets height
                    // 0.
                    val i = resource!!.width / resource.height.toFloat()
                    val para = findViewById<ImageView>(R.id.iv_bg).layoutParams
                    para.height = (findViewById<ImageView>(R.id.iv_bg).width / i).toInt()
                    findViewById<ImageView>(R.id.iv_bg).layoutParams = para
                    findViewById<ImageView>(R.id.iv_bg).setImageBitmap(resource)
                    hideLoading()
                    return true
                }
            }).preload()
            findViewById<TextView>(R.id.tv_desc).text = this!!.noAuthTip ?: ""
            findViewById<TextView>(R.id.tv_name).text = this!!.coachName ?: ""
            // isAuth 0 shows the certification prompt with its "去认证" button. Any other value hides
            // the prompt and shows fl_author, unless isAuth is 2.
            if (this!!.isAuth == 0) {
                findViewById<RelativeLayout>(R.id.rel_author).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_author).visibility = View.GONE
                findViewById<TextView>(R.id.tv_author).text = "去认证"
            } else {
                findViewById<RelativeLayout>(R.id.rel_author).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_author).visibility = if (this!!.isAuth != 2) View.VISIBLE else View.GONE
            }
            findViewById<TextView>(R.id.tv_invatate_income).text = "成功邀请${this!!.inviteEnrollUsers}人报名，获得${this!!.brokerageAmt}推广金"
            createRankTab()
            findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE
        }
    }


    /**
     * Each rank becomes one inflated row appended to the flipper, and flipping starts after all
     * rows are added.
     */
    fun addViewFlying(dataList: List<MatchRankBean>) {
        dataList.forEach { rank ->
            val vNotice = LayoutInflater.from(this).inflate(R.layout.item_rank_scrolling, null) as View
            val tvName = vNotice.findViewById(R.id.tv_item_name) as TextView
            val tvIncome = vNotice.findViewById(R.id.tv_item_income) as TextView
            val tvTime = vNotice.findViewById(R.id.tv_item_time) as TextView
            var name = rank.name ?: ""
            // Names longer than one character keep only the first and last characters with one
            // star between them: "张三丰" becomes "张*丰" and "李四" becomes "李*四". Empty and
            // one-character names are left as they are.
            if (name.length > 1) {
                name = name.substring(0, 1) + "*" + name.substring(name.length - 1, name.length)
            }
            tvName.text = name
            tvIncome.text = "邀请好友报名成功，获得收入+${rank.income}元"
            tvTime.text = rank.timeStr ?: ""
            findViewById<ViewFlipper>(R.id.viewFlipper).addView(vNotice)
        }
        //开始轮播
        findViewById<ViewFlipper>(R.id.viewFlipper).startFlipping()
    }

    /**
     * Holds the last parsed profile. It is null until loadData first succeeds, and initUi,
     * createRankTab, the tab listener and the invite handler all read it.
     */
    var matchPopularizeInfo: MatchPopularizeInfo? = null
    /**
     * Ids are looked up on each click and compared with v.id; a click whose id matches none of the
     * four branches does nothing here.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == findViewById<TextView>(R.id.tv_jump_to_myincome).id) {
            startActivity(Intent(this, UserIncomeActivity::class.java))
        } else if (id == findViewById<TextView>(R.id.tv_author).id) {
            // Each press re-fetches the detail page. Status 1, 2 or 3 opens the certification
            // state screen with that status, and 0 opens qualification; other values and failures
            // do nothing.
            HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        val status = result.getInt("status")
                        if (status == 1) {
                            CertificationStateActivity.toCertificationStateActivity(this@MatchPopularizeActivity,status)
                        } else if (status == 2) {
                            CertificationStateActivity.toCertificationStateActivity(this@MatchPopularizeActivity,status)
                        } else if (status == 3) {
                            CertificationStateActivity.toCertificationStateActivity(this@MatchPopularizeActivity,status)
                        }
                        if (status == 0) {
                            QualificationActivity.toQualificationActivity(this@MatchPopularizeActivity,false)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(msg: String) {
                }
            })
        } else if (id == findViewById<Button>(R.id.btn_invitate).id) {
            // The server is asked again on each click whether promotion is online, so a feature
            // switched off after the page loaded is refused; loading is hidden on both success and
            // failure.
            showLoading()
            HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    this@MatchPopularizeActivity.hideLoading()
                    try {
                        if (result!!.getInt("promotionOnlineStatus") == 1) {
                            val sharePopupWindow = SharePopupWindow(this@MatchPopularizeActivity)
                            // Without a loaded profile, an online status shows nothing at all.
                            matchPopularizeInfo?.let {
                                val base = SharePreferenceUtil.getImageUrl()
                                var picUrl :String?  = ""
                                // The H5 apply link carries the promotion and coach ids, a
                                // shareUserType of 1 only when isAuth is 1, and a millisecond t
                                // parameter that makes each link distinct.
                                val phoneUrl = SharePreferenceUtil.getHostGroupH5() + "#/apply?matchId=${it.promotionId}&coachId=${it.coachId}&isInvitation=1&shareUserType=${if (it.isAuth == 1) 1 else 0}&t=${System.currentTimeMillis()}"
                                // The share image follows the same rule as the background: empty
                                // stays empty, an http path is used as it is, and anything else
                                // gets the image host prefixed.
                                if (it.sharePic.isNullOrEmpty()) {
                                    picUrl = ""
                                } else if (it.sharePic!!.startsWith("http")) {
                                    picUrl = it.sharePic
                                } else {
                                    picUrl = base + it.sharePic
                                }
                                sharePopupWindow.setData(phoneUrl, it.shareTitle, picUrl, it.shareSubTitle)
                                sharePopupWindow.show(521, 522)
                                PvUvUtils.statisticPvUv(199,lifecycle)//赛事推广大使邀请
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
                    this@MatchPopularizeActivity.hideLoading()
                }
            })
        } else if (id == findViewById<Button>(R.id.btn_poster).id) {
            showLoading()
            // The poster button applies the same online check as invite, then opens a new poster
            // dialog under the tag "dialog".
            HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    this@MatchPopularizeActivity.hideLoading()
                    try {
                        if (result!!.getInt("promotionOnlineStatus") == 1) {
                            MatchSharePosterDialog().show(supportFragmentManager, "dialog")
                        } else {
                            ToastUtil.showText("赛事推广大使功能已下线")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg)
                    this@MatchPopularizeActivity.hideLoading()
                }
            })

        }

    }

    /**
     * loadData is called here rather than in initView, which is what makes the profile refresh on
     * every return to the screen.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Results are forwarded so the Umeng share SDK receives the outcome of activities it started
     * from this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
