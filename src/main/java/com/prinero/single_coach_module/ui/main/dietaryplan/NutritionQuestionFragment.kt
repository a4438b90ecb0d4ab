/*
 * Shows one question of a nutrition test as a two-choice radio group and records the picked answer
 * in the host activity's shared answerResultList. Each page gets its question and the test's
 * question count through newInstance arguments, which onCreate reads before initView fills the
 * views. Picking an answer writes answerId and subjectId into that page's slot and asks the
 * activity to move on. On the last page the commit button checks that every slot is filled, shows
 * a remarks dialog and posts everything through HttpManager.saveNutritionResult.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.NutritionQuestionBean
import com.prinero.single_coach_module.event.NutritionResultRefreshEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.widget.NutritionTestFinishDialog

import org.json.JSONObject

import java.util.HashMap


class NutritionQuestionFragment : MvcBaseFragment(),  View.OnClickListener {
    /**
     * Set only in onCreate and then read with !!, so a fragment built without newInstance
     * arguments throws once initView runs.
     */
    var bean: NutritionQuestionBean? = null
    /**
     * Used only in the subjectNum != totalNum check; with totalNum 10, only question 10 shows the
     * commit button.
     */
    var totalNum = 0

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(data: NutritionQuestionBean,totalNum:Int) =
            NutritionQuestionFragment().apply {
                // Passing data through arguments instead of fields keeps it when the system
                // recreates the fragment.
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM1,data)
                    putInt(ARG_PARAM2,totalNum)
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_nutrition_question
    }

    override fun initView() {

        requireView().findViewById<TextView>(R.id.tv_question).run {
            text =   StringBuilder().append(bean!!.subjectNum).append('.').append(bean!!.subjectDesc).toString()
        }
        // Only the first two answers are shown, so subjectAnswerList needs at least two entries or
        // the index throws.
        requireView().findViewById<RadioButton>(R.id.rb_anwser1).text = StringBuilder().append("A  ").
            append(bean!!.subjectAnswerList[0].answerDesc).toString()
        requireView().findViewById<RadioButton>(R.id.rb_anwser2).text = StringBuilder().append("B  ").
            append(bean!!.subjectAnswerList[1].answerDesc).toString()
        // The commit button is shown only on the last question
         requireView().findViewById<TextView>(R.id.tv_commit).visibility = if(bean!!.subjectNum != totalNum) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_commit).setOnClickListener(this)

        requireView().findViewById<RadioGroup>(R.id.rg_opration).setOnCheckedChangeListener{_, mId ->
             val mData = (activity as QueryNutritionTestActivity).answerResultList
                 // subjectNum is 1-based, so question 1 writes slot 0; choosing again overwrites
                 // the same two keys rather than adding an entry.
                 mData[bean!!.subjectNum-1]
                     .run {
                         val  mBean = if(mId == requireView().findViewById<RadioButton>(R.id.rb_anwser1).id) {
                           bean!!.subjectAnswerList[0]

                         } else {
                             bean!!.subjectAnswerList[1]

                         }
                         put("answerId",mBean.answerId.toString())
                         put("subjectId",bean!!.id.toString())
                         // With 10 slots, question 3 calls nextPage(3), but question 10 fails the
                         // check and stays on the page so the commit button can be used.
                         if(bean!!.subjectNum < mData.size ) {
                             (activity as QueryNutritionTestActivity).nextPage(bean!!.subjectNum)
                         }
                     }

        }
    }
    override fun onClick(v: View) {

        when(v.id){
            requireView().findViewById<TextView>(R.id.tv_commit).id -> {
                (activity as QueryNutritionTestActivity).answerResultList.forEach{
                    // An empty slot means that question was never answered; the return leaves
                    // onClick itself, so no dialog opens.
                    if(it.size <= 0 ) {
                        ToastUtil.showText(mContext as Activity,"您未完成答题无法提交!")
                        return
                    }
                }


                NutritionTestFinishDialog(mContext!!,object : NutritionTestFinishDialog.OptionCallBack{
                    override fun confirm(content: String, dialog: NutritionTestFinishDialog) {
                        val params = HashMap<String, Any>()

                        params["remarks"] = content
                        // The shared list object goes into the request as it is, one map per
                        // question in question order.
                        params["answerResultList"] = (activity as QueryNutritionTestActivity).answerResultList
                        showLoading()

                        HttpManager.saveNutritionResult(params,object : ResultJSONObjectObserver(lifecycle){
                            // A null result only hides the loading view; the refresh event, result
                            // screen and finish need a non-null response carrying testRecordId.
                            override fun onSuccess(result: JSONObject?) {
                                hideLoading()
                                result?.let {
                                    RxBus.getDefault().post(NutritionResultRefreshEvent())
                                    NutritionResultActivity.startActivity(mContext!!,result.getString("testRecordId"),"2")
                                    mContext!!.finish()
                                }
                                }

                            override fun onFail(msg: String) {
                                hideLoading()
                                ToastUtil.showText(mContext as Activity,msg)
                            }

                        })
                    }
                }).showDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave bean null and totalNum 0.
        arguments?.let {
            bean = it.getSerializable(ARG_PARAM1) as NutritionQuestionBean?
            totalNum = it.getInt(ARG_PARAM2)
        }
    }

}
