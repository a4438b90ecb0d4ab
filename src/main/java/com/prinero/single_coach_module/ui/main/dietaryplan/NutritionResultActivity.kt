/*
 * Shows the saved result of a nutrient-deficiency test for one record. The record id and user type
 * arrive as intent extras under the companion's keys, are copied into fields in initView, and are
 * then sent by loadData to the server. When the response arrives, a NutritionMemberBean drives the
 * header, the title, the three deficiency sections and the advice text. If the request fails, the
 * message is shown as a toast instead.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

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
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.ShapeView2
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.NutritionMemberBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

class NutritionResultActivity : MvcBaseActivity() {

    /**
     * Both fields stay null unless the matching extra is present, and loadData needs both of them
     * to be set.
     */
    var testRecordId: String? = null
    var userType: String? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_nutrition_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.view_nav_nutrition_result).setTitle("营养素缺乏评测结果")

        if (intent.hasExtra(ARG_RECORDID)) {
            testRecordId = intent.getStringExtra(ARG_RECORDID)
        }

        if (intent.hasExtra(ARG_USERTYPE)) {
            userType = intent.getStringExtra(ARG_USERTYPE)
        }

        loadData()
    }

    /**
     * Precondition: both extras must have been supplied, because the !! conversions throw a
     * NullPointerException if either field is still null.
     */
    fun loadData() {
        val map = HashMap<String, String>()
        map["recordId"] = testRecordId!!
        map["userType"] = userType!!
        HttpManager.getNutritionSvaeResult(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    val bean = com.alibaba.fastjson.JSONObject.parseObject(result.toString(), NutritionMemberBean::class.java)
                    // The header is first drawn with userName; the userType branches below may
                    // redraw it, so this result only remains for a type other than "0", "1" or
                    // "2", which also leaves the title unset.
                    ImageLoader.loadCircleOrTxt(mContext, bean.headImgPath,
                            findViewById(R.id.iv_header), bean.userName)
                    findViewById<TextView>(R.id.tv_testtime).text = bean.createTime
                    // The branch picks whose name and picture are shown: "0" uses the bean's
                    // nickName, "1" uses its userName, and "2" ignores the bean's identity and
                    // reads the user stored in the local database.
                    when (bean.userType) {
                        "0" -> {
                            ImageLoader.loadCircleOrTxt(this@NutritionResultActivity, bean.headImgPath,
                                    findViewById(R.id.iv_header), bean.nickName)
                            findViewById<TextView>(R.id.tv_title).text = bean.nickName + " 营养素测试结果"
                        }
                        "1" -> {
                            ImageLoader.loadCircleOrTxt(this@NutritionResultActivity, bean.headImgPath,
                                    findViewById(R.id.iv_header), bean.userName)
                            findViewById<TextView>(R.id.tv_title).text = bean.userName + " 营养素测试结果"
                        }
                        "2" -> {// the logged-in user
                            val user = DBManager.getInstance().queryUser()
                            ImageLoader.loadCircleOrTxt(this@NutritionResultActivity, user.headImg,
                                    findViewById(R.id.iv_header), user.name)
                            findViewById<TextView>(R.id.tv_title).text = user.name + " 营养素测试结果"
                        }
                    }
                    // The placeholder appears only when all three severity strings are empty. For
                    // example, serious "" and mild "" with medium "Vitamin C" hide the placeholder
                    // and show only section two.
                    findViewById<LinearLayout>(R.id.lin_replaceview).visibility = if (TextUtils.isEmpty(bean.seriousLackNutr)
                            && TextUtils.isEmpty(bean.mildLackNutr)
                            && TextUtils.isEmpty(bean.mediumLackNutr)) View.VISIBLE else View.GONE

                    findViewById<ShapeView2>(R.id.lin_one).visibility = if (TextUtils.isEmpty(bean.seriousLackNutr)) View.GONE else View.VISIBLE
                    findViewById<LinearLayout>(R.id.lin_two).visibility = if (TextUtils.isEmpty(bean.mediumLackNutr)) View.GONE else View.VISIBLE
                    findViewById<ShapeView2>(R.id.lin_three).visibility = if (TextUtils.isEmpty(bean.mildLackNutr)) View.GONE else View.VISIBLE

                    // Text is written only for non-empty sections. Sections hidden above keep
                    // whatever text the layout gave them.
                    if (!TextUtils.isEmpty(bean.seriousLackNutr))
                        findViewById<TextView>(R.id.tv_one_content).text = bean.seriousLackNutr
                    if (!TextUtils.isEmpty(bean.mediumLackNutr))
                        findViewById<TextView>(R.id.tv_two_content).text = bean.mediumLackNutr
                    if (!TextUtils.isEmpty(bean.mildLackNutr))
                        findViewById<TextView>(R.id.tv_three_content).text = bean.mildLackNutr

                    findViewById<TextView>(R.id.tv_content).text = bean.nutritionAdvise

                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(this@NutritionResultActivity, msg)
            }
        })
    }

    /**
     * The keys are used both when building the intent and when reading it in initView, so they
     * must stay identical on both sides.
     */
    companion object {
        var ARG_RECORDID = "testRecordId"
        var ARG_USERTYPE = "userType"
        fun startActivity(context: Context, testRecordId: String, userType: String) {
            val map = hashMapOf<String, String>()
            map[ARG_RECORDID] = testRecordId
            map[ARG_USERTYPE] = userType
            IntentUtils().skipAnotherActivity(context, NutritionResultActivity::class.java, map)
        }
    }

}
