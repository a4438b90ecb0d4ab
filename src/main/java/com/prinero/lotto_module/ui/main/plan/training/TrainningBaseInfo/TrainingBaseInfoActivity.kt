package com.prinero.lotto_module.ui.main.plan.training.TrainningBaseInfo

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingBaseInfoBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingBaseOptionBean
import com.prinero.lotto_module.ui.main.plan.training.TrainingCustomPlan.TrainingCustomPlanActivity
import com.prinero.lotto_module.widget.GridSpacingItemDecoration

import java.util.ArrayList

/**
 * initView reads presenter on its first statements that touch data, so initBase must already have
 * run; otherwise the lateinit access throws.
 */
class TrainingBaseInfoActivity : MvcBaseActivity(), TrainingBaseInfoContract.View {
    val tag: String = "TrainingBaseInfoAct"
    lateinit var rvBase: RecyclerView
    lateinit var rvGender: RecyclerView
    lateinit var rvWeekly: RecyclerView
    lateinit var etBodyDescription: EditText
    lateinit var btnNextStep: TextView
    lateinit var presenter: TrainingBasePresenter
    lateinit var baseInfoAdapter: TrainningBaseInfoAdapter
    lateinit var genderAdapter: TrainningBaseInfoAdapter
    lateinit var weeklyAdapter: TrainningBaseInfoAdapter
    /**
     * Shared by the navigation back button and the system back key, so both exits go through the
     * same confirm-or-stay prompt.
     */
    lateinit var tipsComment: CommenDialog

    public companion object {
        /**
         * The same key is read in initBase to resume an existing plan and written in
         * showCommitSucceed to hand the id to the next screen.
         */
        public const val PLAN_ID: String = "planId"
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<NavigationBar>(R.id.view_navigation)
        navigationBar.setTitle("基础信息")
        navigationBar.setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Back taps never finish directly; tipsComment is assigned further down in
                // initView, but it is only read here when the click happens.
                tipsComment.showDialog()
            }

        })
        // The non-null assertion throws if mContext has not been set by the time initView runs.
        IntentUtils().statisticsCount(mContext!!, lifecycle, "app_workbench_zdyxljh")

        //set views
        tipsComment = CommenDialog(this, "温馨提示", "未完成填写，数据将不做保存\n是否确认返回",
                object : CommenDialog.CommenDialogCallBack {
                    override fun confirm(dialog: CommenDialog) {
                        dialog.dismiss()
                        // Confirming finishes without saving, so anything typed or picked so far
                        // is discarded.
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
        // Each adapter receives the presenter's own list, so beans changed through the listeners
        // below are the presenter's data, and notifyDataSetChanged is what repaints them.
        baseInfoAdapter = TrainningBaseInfoAdapter(this, presenter.baseInfoList)
        rvBase.adapter = baseInfoAdapter
        // Converts 20dp to pixels for the grid gaps, e.g. 40px at a density of 2; toInt later
        // drops any fraction.
        val dp2Top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F,
                resources.displayMetrics)
        rvGender.layoutManager = GridLayoutManager(this, 4)
        genderAdapter = TrainningBaseInfoAdapter(this, presenter.genderList)
        rvGender.adapter = genderAdapter
        // The span count passed to the decoration matches the four-column GridLayoutManager so the
        // gaps line up with the columns.
        rvGender.addItemDecoration(GridSpacingItemDecoration(4, dp2Top.toInt(), true))
        rvWeekly.layoutManager = GridLayoutManager(this, 4)
        weeklyAdapter = TrainningBaseInfoAdapter(this, presenter.weeklyList)
        rvWeekly.adapter = weeklyAdapter
        rvWeekly.addItemDecoration(GridSpacingItemDecoration(4, dp2Top.toInt(), true))

        baseInfoAdapter.txtListener = object : TrainningBaseInfoAdapter.TxtListener {
            override fun txtChanged(v: View, pos: Int, str: String?) {
                val bean = presenter.baseInfoList.get(pos)
                // Typed text is stored as-is on the bean; commit later reads it from
                // presenter.baseInfoList.
                bean.value = str
            }

            override fun itemclick(v: View, pos: Int) {
                hideKeyBoard(v)
                //周期、目的、阶段、难度点击后需加载pickView选择值
                val bean = presenter.baseInfoList.get(pos)
                // The row's name label, not its position, decides which option list the tapped row
                // opens.
                baseInfoItemClicked(bean.name)
            }
        }

        genderAdapter.gridListener = object : TrainningBaseInfoAdapter.GridListener {
            override fun selectedItemClick(v: View, pos: Int) {
                val bean = presenter.genderList.get(pos)
                // Each tap flips just this item, so any number of genders can be selected at once;
                // the same holds for the weekly grid.
                bean.selected = !bean.selected
                    genderAdapter.notifyDataSetChanged()
            }

        }

        weeklyAdapter.gridListener = object : TrainningBaseInfoAdapter.GridListener {
            override fun selectedItemClick(v: View, pos: Int) {
                val bean = presenter.weeklyList.get(pos)
                bean.selected = !bean.selected
                    weeklyAdapter.notifyDataSetChanged()
            }

        }

        btnNextStep.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The Editable is handed over uncopied; on success the presenter answers through
                // showCommitSucceed.
                presenter.commit(etBodyDescription.text)
            }

        })
        // Saved values are loaded only when a plan id came in through the intent; a new plan
        // starts from the presenter's default lists.
        if (!presenter.programId.isNullOrEmpty()){
            presenter.getInfoList(presenter.programId)
        }
    }

    private fun baseInfoItemClicked(name: String) {
        // Names outside these four labels do nothing. An empty cached list triggers a presenter
        // fetch instead of a picker; a non-empty one opens the picker straight away.
        when (name) {
            "目的" -> {
                if (presenter.typeList.isEmpty())
                    presenter.getFitnessTypeList()
                else
                    showTypeList(presenter.typeList)
            }
            "阶段" -> {
                if (presenter.phaseList.isEmpty())
                    presenter.getPhaseList_2()
                else
                    showPhaseList(presenter.phaseList)
            }
            "周期" -> {
                if (presenter.cycleList.isEmpty())
                    presenter.getCycleList_2()
                else
                    showWeeklyList(presenter.cycleList)
            }
            "难度" -> {
                if (presenter.diffucltList.isEmpty())
                    presenter.getDifficultList()
                else
                    showDifficultList(presenter.diffucltList)
            }
        }
    }

    override fun getMLifeCycle(): Lifecycle {
        return lifecycle
    }

    override fun showTypeList(typeList: ArrayList<TrainingBaseOptionBean>) {
        // The second argument is the row index in baseInfoList that the picked value is written
        // to: purpose 1, phase 2, cycle 3, difficulty 4. baseInfoList therefore needs those rows
        // at those positions.
        showPickedView(typeList,1)
    }

    override fun showPhaseList(phaseList: ArrayList<TrainingBaseOptionBean>) {
        showPickedView(phaseList,2)
    }

    override fun showWeeklyList(cycleList: ArrayList<TrainingBaseOptionBean>) {
        showPickedView(cycleList,3)
    }

    override fun showCommitSucceed(result: String?) {
        if (result != null && result.isNotEmpty()) {
            // A non-empty result replaces the id; an empty or null one keeps the id the screen was
            // opened with, so editing an existing plan still proceeds.
            presenter.programId = result
        }
        if (presenter.programId.isNullOrEmpty()) {
            // With no id from either source, the toast is shown and the screen stays open.
            ToastUtil.makeText(this, "programId 为空，数据异常", 0).show()
            return
        }
        //go next step
        val intent = Intent(this, TrainingCustomPlanActivity::class.java)
        intent.putExtra(PLAN_ID, presenter.programId)
        startActivity(intent)
    }

    override fun showDifficultList(diffucltList: ArrayList<TrainingBaseOptionBean>) {
        showPickedView(diffucltList,4)
    }

    override fun showSavedInfo(rightPeople: String?) {
        if (rightPeople != null){
            // A null description leaves the field untouched rather than clearing it.
            etBodyDescription.setText(rightPeople)
        }
        // All three adapters are refreshed because the presenter fills the shared lists in place.
        baseInfoAdapter.notifyDataSetChanged()
        genderAdapter.notifyDataSetChanged()
        weeklyAdapter.notifyDataSetChanged()
    }

    private fun showPickedView(typeList: ArrayList<TrainingBaseOptionBean>, pos: Int) {
        val list = arrayListOf<String>()
        typeList.forEach {
            // Labels are built in the same order as typeList, so the picker's options1 index maps
            // straight back to the bean.
            list.add(it.desc)
        }
        val pvOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                val bean = typeList[options1]
                // The row shows the option's desc as its hint and stores its code as a string
                // value, e.g. code 3 becomes "3".
                presenter.baseInfoList.get(pos).hintText = bean.desc
                presenter.baseInfoList.get(pos).value = bean.code.toString()
                baseInfoAdapter.notifyDataSetChanged()
            }

        }).setLineSpacingMultiplier(2F)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                .build<String>().apply {
                    // Only the first level is filled, so the picker shows a single column.
                    setPicker(list.toList(),null,null)
                }
        pvOptions.show()
    }

    override fun initBase() {
        presenter = TrainingBasePresenter(this, this)
        // The id is only set when the extra is present; getString can still return null, which the
        // isNullOrEmpty checks elsewhere handle.
        if (intent.hasExtra(PLAN_ID)) {
            presenter.programId = intent.extras!!.getString(PLAN_ID)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_training_base_info
    }

    override fun showLoadingView(v: Boolean) {
        if (v) showLoading() else hideLoading()
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so the only way to leave by back is confirming the
        // dialog.
        tipsComment.showDialog()
    }
}
