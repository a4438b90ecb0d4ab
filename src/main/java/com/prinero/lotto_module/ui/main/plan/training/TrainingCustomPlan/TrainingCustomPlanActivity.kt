/*
 * Lets the user edit a custom training plan one day at a time. A seven-column grid of days sits on
 * top, and below it is a list of the selected day's content. All plan state lives in
 * TrainingCustomPlanPresenter: the activity turns clicks into presenter calls, dialogs or a trip
 * to the action picker. The presenter reports back through showDayTrainingInfo, showNextStepState,
 * showLoadingView and commitSucceed. initBase must create the presenter before initView uses it.
 * The back icon and the system back button both go through the same confirmation dialog.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomPlan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.SpacesItemDecoration
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.main1.ActionMainActivity1
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomActionOtherBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomWeekBean
import com.prinero.lotto_module.ui.main.plan.training.TrainingDietaryAdvice.DietaryAdviceActivity
import com.prinero.lotto_module.widget.GridSpacingItemDecoration

class TrainingCustomPlanActivity : MvcBaseActivity(), TrainingCustomPlanConstract.View {

    val tag = "TrainingCustomPlan"

    /**
     * Built once in initView and reused by both back paths; only its confirm button finishes the
     * activity.
     */
    lateinit var tipsComment: CommenDialog

    lateinit var ivBack: ImageView
    lateinit var weekView: RecyclerView
    lateinit var actionView: RecyclerView
    lateinit var btnCopy: TextView
    lateinit var btnNextStep: TextView
    lateinit var emptyView: EmptyView

    lateinit var weekViewAdapter: TrainingCustomWeekAdapter
    lateinit var actionViewAdapter: TrainingCustomActionAdapter

    /**
     * Owns compositeList, weekArray, adapterWeekArray and the current day, which every handler
     * below reads or changes.
     */
    lateinit var presenter: TrainingCustomPlanPresenter


    override fun getLayoutID(): Int {
        return R.layout.lt_activity_training_custom_plan
    }

    override fun initBase() {
        presenter = TrainingCustomPlanPresenter(this, this)
        // programId is set only when the launching intent carries a "planId" extra.
        if (intent.hasExtra("planId")) {
            presenter.programId = intent.extras!!.getString("planId")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        tipsComment = CommenDialog(this@TrainingCustomPlanActivity, "温馨提示", "未完成填写，数据将不做保存\n是否确认返回", object : CommenDialog.CommenDialogCallBack {
            override fun confirm(dialog: CommenDialog) {
                dialog.dismiss()
                finish()
            }

            override fun cancel(dialog: CommenDialog) {
                dialog.dismiss()
            }
        })

        ivBack = findViewById(R.id.iv_back)
        weekView = findViewById(R.id.week_view)
        actionView = findViewById(R.id.action_view)
        btnCopy = findViewById(R.id.btn_copy)
        btnNextStep = findViewById(R.id.btn_next_step)
        emptyView = findViewById(R.id.empty_view)

        emptyView.emptyTv.text = "休息日"

        weekView.layoutManager = GridLayoutManager(this, 7)
        // Converts dp to pixels using the screen density; for example, 10dp at density 3.0 gives
        // 30px of grid spacing.
        var spacePx: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()

        weekView.addItemDecoration(GridSpacingItemDecoration(7, spacePx, true))
        weekViewAdapter = TrainingCustomWeekAdapter(this, ArrayList())
        weekView.adapter = weekViewAdapter

        actionView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        actionViewAdapter = TrainingCustomActionAdapter(this, ArrayList())
        actionView.adapter = actionViewAdapter

        // The same variable is reused for the 18dp vertical gap between rows in the action list.
        spacePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics).toInt()
        val spacesItemDecoration = SpacesItemDecoration(spacePx)
        actionView.addItemDecoration(spacesItemDecoration)


        weekViewAdapter.listener = object : TrainingCustomWeekAdapter.CustomWeekListener {
            override fun itemClick(v: View, pos: Int) {
                // Adapter positions start at 0 and presenter days start at 1, so the first cell
                // (pos 0) selects day 1. The same offset is undone at
                // adapterWeekArray[getCurrentDay() - 1].
                presenter.seletedData(pos + 1)
            }
        }

        actionViewAdapter.listener = object : TrainingCustomActionAdapter.CustomActionAdapterListener {
            override fun actionItemClick(v: View, pos: Int) {
                // compositeList mixes ActionItemBean rows with TrainingCustomActionOtherBean group
                // rows. Each handler checks the type before acting and shows a toast on a
                // mismatch.
                val obj = presenter.compositeList[pos]
                if (obj is ActionItemBean) {
                    val editDialog = DialogEditCustomAction()
                    val bundle = Bundle()
                    bundle.putParcelable(DialogEditCustomAction.EDIT_BEAN, obj)
                    editDialog.arguments = bundle
                    editDialog.show(supportFragmentManager, "editDialog")
                    // Setting the listener right after show() still works, because show() commits
                    // its fragment transaction asynchronously and the dialog cannot be used before
                    // that.
                    editDialog.listener = object : DialogEditCustomAction.EditActionListener {
                        override fun editSucceed(actionItem: ActionItemBean) {
                            // Edits are copied into the existing bean in place, so compositeList
                            // holds the new values without a reload.
                            obj.actNum = actionItem.actNum
                            obj.actGroupNum = actionItem.actGroupNum
                            obj.actUnit = actionItem.actUnit
                            // Maps the unit code to a suffix: 1 gives "S", 2 gives "M", and 0 or
                            // any other value gives none. For example, actNum 30, unit 1 and
                            // actGroupNum 3 produce "30S * 3".
                            val unit: String = when (actionItem.actUnit) {
                                0 -> ""
                                1 -> "S"
                                2 -> "M"
                                else -> ""
                            }
                            obj.actGroup = "${actionItem.actNum}$unit * ${obj.actGroupNum}"


                            // Re-checks whether the current day is complete and stores the result
                            // on its week cell. It then refreshes the next-step button and redraws
                            // both lists.
                            val hasData = presenter.dayEditActionComplete(presenter.getCurrentDay())
                            presenter.adapterWeekArray[presenter.getCurrentDay() - 1].hasData = hasData
                            showNextStepState()
                            weekViewAdapter.notifyDataSetChanged()
                            actionViewAdapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    ToastUtil.showText("数据异常")
                }
            }

            override fun actionDeleteClick(v: View, pos: Int) {
                val obj = presenter.compositeList[pos]
                if (obj is ActionItemBean) {

                    // The activity does not refresh any views here; deletion and any redraw are
                    // left to the presenter.
                    presenter.deleteActionItem(pos)

                } else {
                    ToastUtil.showText("数据异常")
                }
            }

            override fun addClick(v: View, pos: Int) {
                val obj = presenter.compositeList[pos]
                if (obj is TrainingCustomActionOtherBean) {
                    // Actions already chosen for this group are flagged selected before being
                    // sent, so the picker opens with them checked.
                    val selectedList = presenter.getActionListByGroupId(obj.groupId)
                    val intent = Intent(this@TrainingCustomPlanActivity, ActionMainActivity1::class.java)
                    var bundle = Bundle()
                    if (!selectedList.isNullOrEmpty()) {
                        for (item in selectedList) {
                            item.selected = true
                        }
                        bundle.putParcelableArrayList(ActionMainActivity1.SELECTED_LIST, selectedList)
                    }
                    bundle.putBoolean(ActionMainActivity1.SELECTED_MODE, true)
                    // Sets the picker's selection cap by group: warm-up 8, formal 20, relax 8, and
                    // 999 for any other group.
                    var max: Int = 999
                    when (obj.groupId) {
                        TrainingCustomPlanPresenter.getTYPE_WARM() -> {
                            max = 8
                        }
                        TrainingCustomPlanPresenter.getTYPE_FORMAL() -> {
                            max = 20
                        }
                        TrainingCustomPlanPresenter.getTYPE_RELAX() -> {
                            max = 8
                        }
                        else -> {
                            max = 999
                        }
                    }
                    bundle.putInt(ActionMainActivity1.SELECTED_MAX, max)
                    intent.putExtras(bundle)
                    // The group id doubles as the request code, which tells onActivityResult which
                    // group the returned actions belong to. It must therefore fit the request-code
                    // range FragmentActivity accepts.
                    startActivityForResult(intent, obj.groupId)

                } else {
                    ToastUtil.showText("数据异常")
                }
            }

            override fun autoAddClick(v: View, pos: Int) {
                val obj = presenter.compositeList[pos]
                if (obj is TrainingCustomActionOtherBean) {

                    // Auto-filling a group is handed entirely to the presenter.
                    presenter.getAutoActionList(obj.groupId)

                } else {
                    ToastUtil.showText("数据异常")
                }
            }
        }

        btnCopy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // Copying is refused while the current day has no action items.
                val hasData = presenter.checkCurrentDayHasActionItem()
                if (!hasData) {
                    ToastUtil.showText("当前内容为空，请录入训练内容。")
                    return
                }

                val currentDay = presenter.getCurrentDay()
                val arrayList = ArrayList<Int>()
                // Builds the copy targets as every plan day except the current one; for example,
                // weekArray [1, 3, 5] with current day 3 gives [1, 5]. remove(currentDay) removes
                // that value, not the element at that index.
                arrayList.addAll(presenter.weekArray)
                arrayList.remove(currentDay)

                val dialog = DialogCopyAction()
                val bundle = Bundle()
                bundle.putIntegerArrayList(DialogCopyAction.DAY_LIST, arrayList)
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "DialogCopyAction")
                dialog.listener = object : DialogCopyAction.DialogCopyActionListener {
                    override fun commit(list: List<TrainingCustomWeekBean>) {
                        // An empty selection in the copy dialog leaves everything unchanged.
                        if (list.isEmpty()) {
                            return
                        }
                        presenter.copyCurrentContentToOtherDay(list)
                    }
                }
            }
        })

        btnNextStep.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button's selected state, set in showNextStepState, serves as the "all days
                // complete" flag.
                if (v.isSelected) {

                    presenter.commitAllData()

                } else {
                    ToastUtil.showText("请补全训练日的动作内容")
                }
            }
        })


        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tipsComment.showDialog()
            }
        })


        // Loads the plan's content as soon as the views are wired up.
        presenter.getTrainingContenList(presenter.programId!!)

    }


    //携带参数返回。
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are applied. arrayList stays null when the result has no extras,
        // and it is still passed on with the request code as the group id.
        if (resultCode == Activity.RESULT_OK) {
            var arrayList: ArrayList<ActionItemBean>? = null
            val bundle: Bundle? = data?.extras
            if (bundle != null) {
                arrayList = bundle.getParcelableArrayList(ActionMainActivity1.SELECTED_ACTION_ITEM)
            }
            presenter.mapAllData(arrayList, requestCode)
        }
    }


    override fun showNextStepState() {
        val checkAllEnableWeekDayCompleted = presenter.checkAllEnableWeekDayCompleted()
        // The next-step button is marked selected only when every enabled week day is complete.
        btnNextStep.isSelected = checkAllEnableWeekDayCompleted
        // The copy button is shown only when the plan has more than one training day.
        btnCopy.visibility = when (presenter.weekArray.size > 1) {
            true -> View.VISIBLE
            false -> View.GONE
        }

    }

    /**
     * Gives the presenter access to this activity's lifecycle.
     */
    override val mLifecycle: Lifecycle get() {
        return lifecycle
    }

    override fun showLoadingView(b: Boolean) {
        when (b) {
            true -> {
                showLoading()
            }
            false -> {
                hideLoading()
            }
        }
    }

    override fun showDayTrainingInfo(list: ArrayList<Any>?) {
        // Shows the copy button every time new day content arrives; a later showNextStepState call
        // may hide it again.
        btnCopy.visibility = View.VISIBLE
        weekViewAdapter.resetData(presenter.adapterWeekArray)
        // A null or empty list is treated as a rest day, so the empty view replaces the action
        // list.
        if (list.isNullOrEmpty()) {
            emptyView.visibility = View.VISIBLE
            actionView.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            actionView.visibility = View.VISIBLE
            actionViewAdapter.resetData(list)
        }
    }

    override fun commitSucceed() {
        //跳转推荐饮食
        val intent = Intent(this, DietaryAdviceActivity::class.java)
        // Passes the same plan id on to the dietary advice screen.
        intent.putExtra("planId", presenter.programId)
        startActivity(intent)
    }

    /**
     * super.onBackPressed() is not called, so back only leaves the screen through the dialog's
     * confirm button.
     */
    override fun onBackPressed() {
        tipsComment.showDialog()
    }

}
