/*
 * Screen for filling in the base information of a custom training plan: a vertical list of info
 * rows, two four-column toggle grids and a free-text body description. The presenter owns every
 * list, and the adapters display those same list objects, so each listener edits a presenter bean
 * and then calls notifyDataSetChanged. Tapping the purpose, phase, cycle or difficulty row opens
 * an options picker, and the chosen description and code are written back into the matching row.
 * "Next step" hands the description to presenter.commit, and a successful commit opens
 * TrainingCustomPlanActivity with the program id. Leaving by back or the navigation bar asks for
 * confirmation first.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_base_info

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.base.mvc.ThemeManager
import com.prinero.commonlib.base.mvc.ThemeStorage
import com.prinero.commonlib.extend.setCommonStyle
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingBaseOptionBean
import com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan.TrainingCustomPlanActivity
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration

/**
 * 定制计划-基础信息填写
 */
class TrainingBaseInfoActivity : MvcBaseActivity(), TrainingBaseInfoContract.View {

    val tag = "TrainingBaseInfoAct"

    lateinit var rvBase: RecyclerView
    lateinit var rvGender: RecyclerView
    lateinit var rvWeekly: RecyclerView
    lateinit var etBodyDescription: EditText
    lateinit var btnNextStep: TextView


    lateinit var baseInfoAdapter: TrainningBaseInfoAdapter
    lateinit var genderAdapter: TrainningBaseInfoAdapter
    lateinit var weeklyAdapter: TrainningBaseInfoAdapter

    lateinit var presenter: TrainingBasePresenter

    companion object {

        const val PLAN_ID = "planId"

    }

    override fun onBackPressed() {
        // The hardware back key opens the same confirmation dialog as the navigation bar. It
        // relies on tipsComment having been assigned in initView.
        tipsComment.showDialog()
    }

    override fun getLayoutID() = R.layout.activity_training_base_info

    override fun showLoadingView(b: Boolean) {
        if (b) showLoading() else hideLoading()
    }


    override fun initBase() {

        ThemeManager.setCustomizedThemes(this@TrainingBaseInfoActivity, this, ThemeStorage.getThemeColor(this))
        // initView reads presenter.baseInfoList and the other lists, so this must run before
        // initView or the lateinit access throws.
        presenter = TrainingBasePresenter(this, this)

        // 判断意图携带的信息
        if (intent.hasExtra(PLAN_ID)) {

            // 重新获取planId
            val planId = intent.extras!!.getString(PLAN_ID)
            // getString can return null, and the value is stored unchanged. The check before
            // getInfoList then treats null the same as an empty id.
            presenter.programId = planId
        }


    }

    lateinit var tipsComment: CommenDialog

    override val mLifeCycle: Lifecycle
        get() = this.lifecycle

    override fun initView(savedInstanceState: Bundle?) {

        with(findViewById<NavigationBar>(R.id.view_navigation)) {
            setTitle("基础信息")
            setBackOnClickListener(View.OnClickListener {
                // This click handler reads tipsComment only when the button is pressed, so it is
                // fine that the dialog is built a few lines further down.
                tipsComment.showDialog()
            })
        }
        IntentUtils().statisticsCount(mContext!!, lifecycle, "app_workbench_zdyxljh")
        tipsComment = CommenDialog(this, "温馨提示", "未完成填写，数据将不做保存\n是否确认返回", object : CommenDialog.CommenDialogCallBack {
            override fun confirm(dialog: CommenDialog) {
                dialog.dismiss()
                // Confirming closes the screen and does not commit anything that was entered.
                finish()
            }

            override fun cancel(dialog: CommenDialog) {
                dialog.dismiss()
            }

        })
        rvBase = findViewById(R.id.recyclerView)
        rvGender = findViewById(R.id.recycler_view_gender)
        rvWeekly = findViewById(R.id.recycler_view_weekly)
        etBodyDescription = findViewById(R.id.et_body_physique_description)
        btnNextStep = findViewById(R.id.btn_next_step)

        rvBase.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        baseInfoAdapter = TrainningBaseInfoAdapter(this, presenter.baseInfoList)
        rvBase.adapter = baseInfoAdapter

        // Converts 20 dp to pixels for the grid spacing. At a display density of 2.0 this gives
        // 40f, and toInt truncates any fraction.
        val itemVerInterval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics)

        rvGender.layoutManager = GridLayoutManager(this, 4)
        genderAdapter = TrainningBaseInfoAdapter(this, presenter.genderList)
        rvGender.adapter = genderAdapter
        rvGender.addItemDecoration(GridSpacingItemDecoration(4, itemVerInterval.toInt(), true))

        rvWeekly.layoutManager = GridLayoutManager(this, 4)
        weeklyAdapter = TrainningBaseInfoAdapter(this, presenter.weeklyList)
        rvWeekly.adapter = weeklyAdapter
        rvWeekly.addItemDecoration(GridSpacingItemDecoration(4, itemVerInterval.toInt(), true))

        baseInfoAdapter.txtListener = object : TrainningBaseInfoAdapter.TxtListener {

            override fun txtChanged(v: View, pos: Int, text: String?) {

                // The adapter passes the row position, and the text, which may be null, goes
                // straight into that bean's value.
                presenter.baseInfoList[pos].value = text

            }

            // The keyboard is hidden first so it does not cover the picker that may open next.
            override fun itemclick(v: View, pos: Int) {
                hideKeyBoard(v)
                val bean = presenter.baseInfoList[pos]
                with(bean) {
                    baseInfoItemClicked(name)
                }
            }
        }


        genderAdapter.gridListener = object : TrainningBaseInfoAdapter.GridListener {
            override fun selectedItemClick(v: View, pos: Int) {
                val bean = presenter.genderList[pos]
                // Only the tapped bean is flipped, so the selected state of the other gender
                // options is left as it was.
                bean.selected = !bean.selected
                genderAdapter.notifyDataSetChanged()
            }

        }

        weeklyAdapter.gridListener = object : TrainningBaseInfoAdapter.GridListener {
            override fun selectedItemClick(v: View, pos: Int) {


                val bean = presenter.weeklyList[pos]

                bean.selected = !bean.selected
                weeklyAdapter.notifyDataSetChanged()


            }
        }


        // 下一步 提交信息
        btnNextStep.setOnClickListener {

            // The Editable is passed as is, so the presenter reads whatever text is in the field
            // at the time of the click.
            presenter.commit(etBodyDescription.text)

        }

        // 判断是否已保存的基础信息
        if (!presenter.programId.isNullOrEmpty()) {

            // Saved information is loaded only when a program id came in through the intent. New
            // plans start from the presenter's default lists.
            presenter.getInfoList(presenter.programId)
        }

    }

    private fun baseInfoItemClicked(name: String) {
        // Rows are matched by their exact name, and any other row name does nothing.
        when (name) {
            // 运动目的
            "目的" -> {

                // The presenter is asked to fetch only while its cached list is empty. Otherwise
                // the cached options open the picker right away with no new request.
                if (presenter.typeList.isEmpty())
                    presenter.getFitnessTypeList() else {
                    showTypeList(presenter.typeList)
                }

            }
            "阶段" -> {
                if (presenter.phaseList.isEmpty())
                    presenter.getPhaseList_2() else {
                    showPhaseList(presenter.phaseList)
                }

            }
            "周期" -> {
                if (presenter.cycleList.isEmpty())
                    presenter.getCycleList_2() else {
                    showWeeklyList(presenter.cycleList)
                }

            }
            "难度" -> {
                if (presenter.diffucltList.isEmpty())
                    presenter.getDifficultList() else {
                    showDifficultList(presenter.diffucltList)
                }

            }
        }

    }

    override fun showCommitSucceed(result: String?) {


        // A non-empty result replaces the id. For example, if the screen was opened with a planId
        // and the commit returns an empty string, the id from the intent is still used.
        if (!result.isNullOrEmpty()) {
            // 更新当前programId
            presenter.programId = result!!
        }

        if (presenter.programId.isNullOrEmpty()) {
            ToastUtil.makeText(this, "programId 为空，数据异常", 0).show()
            return
        }
        val intent = Intent(this, TrainingCustomPlanActivity::class.java)
        // The same "planId" key is used, so the next screen reads the id under that name.
        intent.putExtra(PLAN_ID, presenter.programId!!)
        startActivity(intent)

    }

    override fun showTypeList(typeList: ArrayList<TrainingBaseOptionBean>) {
        // The second argument is the row index in baseInfoList, not a picker index. Indices 1 to 4
        // must line up with the purpose, phase, cycle and difficulty rows.
        showPickedView(typeList, 1)
    }

    override fun showPhaseList(phaseList: ArrayList<TrainingBaseOptionBean>) {
        showPickedView(phaseList, 2)
    }

    override fun showWeeklyList(cycleList: ArrayList<TrainingBaseOptionBean>) {
        showPickedView(cycleList, 3)
    }

    override fun showDifficultList(diffucltList: ArrayList<TrainingBaseOptionBean>) {
        showPickedView(diffucltList, 4)
    }

    override fun showSavedInfo(rightPeople: String?) {

        // A null description leaves the field as it is. All three adapters are refreshed because
        // the presenter's lists back them.
        if (rightPeople!= null) etBodyDescription.setText(rightPeople)
        baseInfoAdapter.notifyDataSetChanged()
        genderAdapter.notifyDataSetChanged()
        weeklyAdapter.notifyDataSetChanged()
    }

    private fun showPickedView(typeList: ArrayList<TrainingBaseOptionBean>, pos: Int) {

        val optionsList: ArrayList<String> = ArrayList()

        for (bean in typeList) {
            // optionsList keeps the same order as typeList, so a picker index maps straight back
            // to the bean.
            optionsList.add(bean.desc)
        }


        val pickerView = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { op1, op2, op3, v ->
                val bean = typeList[op1]
                // Picking the third option gives op1 = 2, so typeList[2].desc becomes the row's
                // visible hint and its code, as a string, becomes the value that is submitted.
                presenter.baseInfoList[pos].hintText = bean.desc
                presenter.baseInfoList[pos].value = bean.code.toString()
                baseInfoAdapter.notifyDataSetChanged()
            })
            .setLineSpacingMultiplier(2.0f)
            .setCommonStyle(this)
            .build<String>()

        // 将数据与选择器关联
        pickerView.setPicker(optionsList.toList(), null, null)
        // Only one column is filled; the second and third option levels are null.
        pickerView.show()

    }
}
