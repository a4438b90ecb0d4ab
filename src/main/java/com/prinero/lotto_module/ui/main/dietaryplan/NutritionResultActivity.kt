/*
 * Shows the result of one nutrient-deficiency test record. The launcher puts the record id and
 * user type under the companion keys. initView reads them back and calls loadData. loadData posts
 * both to the server and fills the header, title, test time, the three deficiency sections and the
 * advice text from the returned bean. Which name and avatar label the header depends on the
 * userType the server returns, not the one passed in. Failures only show a toast.
 */
package com.prinero.lotto_module.ui.main.dietaryplan

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.ShapeView2
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.NutritionMemberBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class NutritionResultActivity : MvcBaseActivity() {

    companion object {
        var ARG_RECORDID = "testRecordId"
        var ARG_USERTYPE = "userType"
        /**
         * Builds a map keyed by ARG_RECORDID and ARG_USERTYPE and hands it to IntentUtils.
         * initView reads the same keys, so renaming a key on one side only leaves testRecordId or
         * userType null.
         */
        fun startActivity(context: Context, testRecordId: String, userType: String) {
            val hashMap = HashMap<String, String>()
            hashMap[ARG_RECORDID] = testRecordId
            hashMap[ARG_USERTYPE] = userType
            IntentUtils().skipAnotherActivity(
                context,
                NutritionResultActivity::class.java,
                hashMap
            )
        }
    }

    /**
     * Both stay null unless the matching extra was present. loadData asserts them with !!, so it
     * throws if either extra is missing.
     */
    var testRecordId: String? = null
    var userType: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        (findViewById<View>(R.id.view_nav_nutrition_result) as NewStyleNavigationBar).setTitle(
            "营养素缺乏评测结果"
        )
        if (intent.hasExtra(ARG_RECORDID)) {
            testRecordId = intent.getStringExtra(ARG_RECORDID)
        }
        if (intent.hasExtra(ARG_USERTYPE)) {
            userType = intent.getStringExtra(ARG_USERTYPE)
        }
        loadData()
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_nutrition_result
    }

    /**
     * Sends recordId and userType as the request map. The response observer is given the activity
     * lifecycle.
     */
    fun loadData() {
        val hashMap = HashMap<String, String>()
        hashMap["recordId"] = testRecordId!!
        hashMap["userType"] = userType!!
        HttpManager.getNutritionSvaeResult(hashMap, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null body leaves the screen as laid out, with no toast.
                if (null == result) return
                val bean = com.alibaba.fastjson.JSONObject.parseObject(
                    result.toString(),
                    NutritionMemberBean::class.java
                )
                // Loads the header with userName first. The userType branches below load it again,
                // so this first load only stays when userType is none of "0", "1" or "2".
                ImageLoader.loadCircleOrTxt(
                    mContext,
                    bean.headImgPath,
                    findViewById<View>(R.id.iv_header) as ImageOrTxtCircleView,
                    bean.userName
                )

                (findViewById<View>(R.id.tv_testtime) as TextView).text = bean!!.createTime
                // Chooses which name labels the avatar and title: "0" uses nickName, "1" uses
                // userName, and "2" uses the user row from DBManager. Any other value leaves
                // tv_title unset.
                when (bean.userType) {
                    "0" -> {
                        ImageLoader.loadCircleOrTxt(
                            this@NutritionResultActivity,
                            bean.headImgPath,
                            findViewById<View>(R.id.iv_header) as ImageOrTxtCircleView,
                            bean.nickName
                        )
                        (findViewById<View>(R.id.tv_title) as TextView).text =
                            "${bean.nickName} 营养素测试结果"
                    }
                    "1" -> {
                        ImageLoader.loadCircleOrTxt(
                            this@NutritionResultActivity,
                            bean.headImgPath,
                            findViewById<View>(R.id.iv_header) as ImageOrTxtCircleView,
                            bean.userName
                        )
                        (findViewById<View>(R.id.tv_title) as TextView).text =
                            "${bean.userName} 营养素测试结果"
                    }
                    // Shows the logged-in user's own profile
                    "2" -> {
                        // In this branch the bean's headImgPath and names are not used. The avatar
                        // and name come from the stored user instead.
                        val self = DBManager.getInstance().queryUser()
                        ImageLoader.loadCircleOrTxt(
                            this@NutritionResultActivity,
                            self.headImg,
                            findViewById<View>(R.id.iv_header) as ImageOrTxtCircleView,
                            self.name
                        )
                        (findViewById<View>(R.id.tv_title) as TextView).text =
                            "${self.name} 营养素测试结果"
                    }
                }

                (findViewById<View>(R.id.lin_replaceview) as LinearLayout).visibility =
                    if (TextUtils.isEmpty(bean.seriousLackNutr) && TextUtils.isEmpty(bean.mildLackNutr) && TextUtils.isEmpty(
                            bean.mediumLackNutr
                        )
                    ) View.VISIBLE else View.GONE
                (findViewById<View>(R.id.lin_one) as ShapeView2).visibility =
                    if (TextUtils.isEmpty(bean.seriousLackNutr)) View.GONE else View.VISIBLE
                (findViewById<View>(R.id.lin_two) as LinearLayout).visibility =
                    if (TextUtils.isEmpty(bean.mediumLackNutr)) View.GONE else View.VISIBLE
                (findViewById<View>(R.id.lin_three) as ShapeView2).visibility =
                    if (TextUtils.isEmpty(bean.mildLackNutr)) View.GONE else View.VISIBLE
                // The sections were already shown or hidden above. lin_replaceview shows only when
                // all three levels are empty, and each level's section shows only when its string
                // is non-empty. For example, serious "", medium "Vitamin C" and mild "" hide the
                // placeholder, lin_one and lin_three, and fill only tv_two_content. These checks
                // keep empty levels from overwriting the layout's text.
                if (!TextUtils.isEmpty(bean.seriousLackNutr))
                    (findViewById<View>(R.id.tv_one_content) as TextView).text =
                        bean.seriousLackNutr
                if (!TextUtils.isEmpty(bean.mediumLackNutr))
                    (findViewById<View>(R.id.tv_two_content) as TextView).text =
                        bean.mediumLackNutr
                if (!TextUtils.isEmpty(bean.mildLackNutr))
                    (findViewById<View>(R.id.tv_three_content) as TextView).text =
                        bean.mildLackNutr

                (findViewById<View>(R.id.tv_content) as TextView).text = bean.nutritionAdvise

            }

            // Shows the server's message as a toast. Nothing on screen is cleared.
            override fun onFail(msg: String) {
                ToastUtil.showText(this@NutritionResultActivity, msg)
            }
        })
    }
}
