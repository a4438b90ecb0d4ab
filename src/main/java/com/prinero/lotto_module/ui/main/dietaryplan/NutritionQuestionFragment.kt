/*
 * Shows one two-choice question of a nutrition test inside QueryNutritionTestActivity and stores
 * the picked answer in that activity's shared answerResultList. newInstance packs the question
 * bean and the total count into arguments, onCreate unpacks them, and initView fills in the texts
 * and wires the radio group. Each pick writes answerId and subjectId into the map at index
 * subjectNum - 1 and asks the activity to page forward. The commit button appears only on the last
 * question: it checks that every map is filled, asks for remarks in a dialog, posts all answers,
 * and on success broadcasts a refresh event and opens the result screen.
 */
package com.prinero.lotto_module.ui.main.dietaryplan

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.NutritionQuestionBean
import com.prinero.lotto_module.event.NutritionResultRefreshEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.widget.NutritionTestFinishDialog
import org.json.JSONObject

/**
 * Bundle keys: ARG_PARAM1 carries the serialized question bean and ARG_PARAM2 the total question
 * count, so newInstance and onCreate must use the same pair.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass showing one question of the nutrition test.
 * Use the [NutritionQuestionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class NutritionQuestionFragment : MvcBaseFragment(),
    View.OnClickListener {
    /**
     * Filled from arguments in onCreate; initView and the listeners read it with !!, so the
     * fragment has to be built through newInstance before its view is created.
     */
    var bean: NutritionQuestionBean? = null
    /**
     * Compared with the 1-based subjectNum, so with totalNum 5 only question 5 shows the commit
     * button.
     */
    var totalNum = 0

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_nutrition_question
    }

    override fun initView() {
        val tvQuestion =
            requireView().findViewById(R.id.tv_question) as TextView
        tvQuestion.setText(bean!!.subjectNum.toString() + "." + bean!!.subjectDesc)
        val answer1 =
            requireView().findViewById(R.id.rb_anwser1) as RadioButton
        // Only the first two entries of subjectAnswerList are read, so the list needs at least two
        // answers or this indexing throws.
        answer1.setText("A  " + bean!!.subjectAnswerList[0].answerDesc)
        val answer2 =
            requireView().findViewById(R.id.rb_anwser2) as RadioButton
        answer2.setText("B  " + bean!!.subjectAnswerList[1].answerDesc)
        val commit =
            requireView().findViewById(R.id.tv_commit) as TextView
        // Only the last question shows the commit button
        commit.visibility =
            if (bean!!.subjectNum == totalNum) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.tv_commit).setOnClickListener(this)
        val rgOpration =
            requireView().findViewById(R.id.rg_opration) as RadioGroup
        // Answers are stored by position because subjectNum is 1-based, so question 3 writes into
        // answerResultList[2]. If the list holds 5 maps, a pick on question 3 calls nextPage(3),
        // while a pick on question 5 leaves the page where it is.
        rgOpration.setOnCheckedChangeListener { group, checkedId ->
            val map = (activity as QueryNutritionTestActivity).answerResultList[bean!!.subjectNum - 1]
            map["answerId"] =
                (if (checkedId == answer1.id) bean!!.subjectAnswerList[0] else bean!!.subjectAnswerList[1]).answerId.toString()
            (activity as QueryNutritionTestActivity).answerResultList[bean!!.subjectNum - 1]["subjectId"] =
                bean!!.id.toString()
            // Move on to the next question unless this is the last one
            if (bean!!.subjectNum < (activity as QueryNutritionTestActivity).answerResultList.size) {
                (activity as QueryNutritionTestActivity).nextPage(bean!!.subjectNum)
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // Matches the clicked view against the commit button's id, so only that button starts a
        // submission.
        if (id == requireView().findViewById<TextView>(R.id.tv_commit).id) {
            // An empty map means that question was never answered; a toast is shown and submission
            // stops at the first gap.
            for (map in (activity as QueryNutritionTestActivity).answerResultList) {
                if (map.size <= 0) {
                    ToastUtil.showText(mContext as Activity, "您未完成答题无法提交!")
                    return
                }
            }
            NutritionTestFinishDialog(mContext!!, object : NutritionTestFinishDialog.OptionCallBack {
                override fun confirm(
                    content: String,
                    dialog: NutritionTestFinishDialog
                ) {
                    // The request body combines the remarks typed in the dialog with the
                    // activity's whole answer list.
                    val params = HashMap<String, Any>()
                    params["remarks"] = content
                    params["answerResultList"] =
                        (activity as QueryNutritionTestActivity).answerResultList
                    showLoading()
                    HttpManager.saveNutritionResult(
                        params,
                        object :
                            ResultJSONObjectObserver(lifecycle) {
                            override fun onSuccess(result: JSONObject?) {
                                hideLoading()
                                // A null result hides the loader but leaves the screen open with
                                // no message.
                                if (result != null) {
                                    // The refresh event is posted before the result screen opens
                                    // with the returned testRecordId and the host activity
                                    // finishes.
                                    RxBus.getDefault().post(NutritionResultRefreshEvent())
                                    NutritionResultActivity.startActivity(
                                        mContext!!, result.getString("testRecordId"), "2"
                                    )
                                    mContext!!
                                        .finish()
                                }
                            }

                            // On failure the answers stay in place, so the user can press commit
                            // again.
                            override fun onFail(msg: String) {
                                hideLoading()
                                ToastUtil.showText(mContext as Activity, msg)
                            }
                        })
                }
            }).showDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments, bean stays null and totalNum stays 0.
            bean = requireArguments().getSerializable(ARG_PARAM1) as NutritionQuestionBean?
            totalNum = requireArguments().getInt(ARG_PARAM2)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param data The question to show.
         * @param totalNum The total number of questions.
         * @return A new instance of fragment NutritionQuestionFragment.
         */
        @JvmStatic
        fun newInstance(
            data: NutritionQuestionBean,
            totalNum: Int
        ): NutritionQuestionFragment {
            // Arguments survive fragment recreation, which is why the bean and count travel in a
            // Bundle instead of being set on the fields directly.
            val fragment =
                NutritionQuestionFragment()
            val args = Bundle()
            args.putSerializable(ARG_PARAM1, data)
            args.putInt(ARG_PARAM2, totalNum)
            fragment.arguments = args
            return fragment
        }
    }
}
