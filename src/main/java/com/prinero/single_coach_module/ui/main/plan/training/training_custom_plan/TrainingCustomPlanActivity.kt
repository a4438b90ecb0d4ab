/*
 * Runs the screen for building a custom training plan day by day, with a seven-column week grid on
 * top and a list of action groups and action items for the selected day below. All plan data lives
 * in TrainingCustomPlanPresenter: the activity reads its compositeList, weekArray,
 * adapterWeekArray and current day, and the presenter calls back showDayTrainingInfo,
 * showNextStepState and commitSucceed. Adding actions opens ActionMainActivity1 with the group id
 * as request code, and the picked actions come back through onActivityResult into
 * presenter.mapAllData. Editing and copying go through DialogEditCustomAction and
 * DialogCopyAction, and a successful commit moves on to DietaryAdviceActivity with the same
 * planId.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.main1.ActionMainActivity1
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomActionOtherBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomWeekBean
import com.prinero.single_coach_module.ui.main.plan.training.training_dietary_advice.DietaryAdviceActivity
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration

class TrainingCustomPlanActivity : MvcBaseActivity(), TrainingCustomPlanConstract.View {

    val tag: String = "TrainingCustomPlan"

    /**
     * Created in initBase. initView dereferences it and its programId, so initBase has to have run
     * before initView.
     */
    lateinit var presenter: TrainingCustomPlanPresenter
    /**
     * Shown by both the back arrow and the system back key. Confirm finishes the activity without
     * saving anything, and cancel only closes the dialog.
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

    override fun initBase() {
        presenter = TrainingCustomPlanPresenter(
            this,
            this
        )
        // Without a planId extra, programId keeps whatever the presenter holds, and the
        // programId!! at the end of initView throws if that is null.
        if (intent.hasExtra("planId")) {
            presenter.programId = intent.extras!!.getString("planId")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        tipsComment = CommenDialog(this, "温馨提示","未完成填写，数据将不做保存\n是否确认返回",object :CommenDialog.CommenDialogCallBack{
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
        // The empty view stands for a selected day with no training content, so its text marks
        // that day as a rest day.
        val emptyTv: TextView = emptyView.getEmptyTv()
        emptyTv.setText("休息日")

        // There is one column per weekday. The 10dp gap is converted to pixels for the current
        // screen, so a density of 3 gives 30px, which is truncated to an Int for the decoration.
        weekView.layoutManager = GridLayoutManager(this, 7)
        val space = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f, resources.displayMetrics
        )
        weekView.addItemDecoration(GridSpacingItemDecoration(7, space.toInt(), true))
        weekViewAdapter = TrainingCustomWeekAdapter(this, arrayListOf())
        weekView.adapter = weekViewAdapter

        actionView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        actionViewAdapter = TrainingCustomActionAdapter(this, arrayListOf())
        actionView.adapter = actionViewAdapter
        // space is a non-null Float, so this block always runs. The inner space shadows the outer
        // one and holds an 18dp gap between action rows.
        space?.let {
            val space = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                18f, resources.displayMetrics
            )
            actionView.addItemDecoration(SpacesItemDecoration(space.toInt()))
        }
        weekViewAdapter.listener = object : TrainingCustomWeekAdapter.CustomWeekListener {
            // Grid positions are 0-based, while the presenter's day numbers are 1-based, so
            // position 0 selects day 1. The -1 used with adapterWeekArray in editSucceed relies on
            // the same mapping.
            override fun itemClick(v: View, pos: Int) {
                //选择日期
                presenter.seletedData(pos + 1)
            }
        }
        actionViewAdapter.listener = object : TrainingCustomActionAdapter.CustomActionAdapterListener {
            override fun addClick(v: View, pos: Int) {
                //点击添加训练内容
                val bean = presenter.compositeList.get(pos)
                if (bean is TrainingCustomActionOtherBean) {
                    //如果已经有选择， 重新带过去
                    val selectedList = presenter.getActionListByGroupId(bean.groupId)
                    val toAction = Intent(
                        this@TrainingCustomPlanActivity,
                        ActionMainActivity1::class.java
                    )
                    val b = Bundle()
                    // Actions already chosen for this group are marked selected and sent along, so
                    // the picker opens with them preselected.
                    if (!selectedList.isNullOrEmpty()) {
                        selectedList.forEach {
                            //能进来说明已经选择了 ， 拿出来就一定是true
                            it.selected = true
                        }
                        b.putParcelableArrayList(ActionMainActivity1.SELECTED_LIST, selectedList)
                    }
                    b.putBoolean(ActionMainActivity1.SELECTED_MODE,true)
                    // Warm-up and relax groups may hold at most 8 actions, the formal group 20,
                    // and any other group id is effectively unlimited at 999.
                    var actionMaxCount = 999
                    if (bean.groupId == TrainingCustomPlanPresenter.TYPE_WARM || bean.groupId == TrainingCustomPlanPresenter.TYPE_RELAX) {
                        actionMaxCount = 8
                    } else if (bean.groupId == TrainingCustomPlanPresenter.TYPE_FORMAL) {
                        actionMaxCount = 20
                    }

                    b.putInt(ActionMainActivity1.SELECTED_MAX, actionMaxCount)
                    toAction.putExtras(b)

                    // The group id doubles as the request code, which is how onActivityResult
                    // tells which group the picked actions belong to.
                    startActivityForResult(toAction, bean.groupId)
                } else {
                    ToastUtil.showText("数据异常")
                }
            }

            override fun autoAddClick(v: View, pos: Int) {
                //点击自动填充的时候
                val bean = presenter.compositeList.get(pos)
                if (bean is TrainingCustomActionOtherBean) {
                    // Auto-fill is delegated entirely to the presenter, which receives only the
                    // group id of the tapped header row.
                    presenter.getAutoActionList(bean.groupId)
                } else {
                    ToastUtil.showText("数据异常")
                }
            }

            override fun actionItemClick(v: View, pos: Int) {
                //点击动作修改内容点击
                val bean = presenter.compositeList.get(pos)
                // The listener is attached after show(). This still works because editSucceed
                // fires only later, when the user saves in the dialog.
                if (bean is ActionItemBean) {
                    val editDialog = DialogEditCustomAction()
                    val bundle = Bundle()
                    bundle.putParcelable(DialogEditCustomAction.EDIT_BEAN, bean)
                    editDialog.arguments = bundle
                    editDialog.show(supportFragmentManager, "editDialog")
                    editDialog.listener = object :
                        DialogEditCustomAction.EditActionListener {
                        override fun editSucceed(actionItem: ActionItemBean) {
                            //编辑完内容保存, 刷新界面
                            //更新stepVO表
                            bean.actNum = actionItem.actNum
                            bean.actGroupNum = actionItem.actGroupNum
                            bean.actUnit = actionItem.actUnit
                            var params = ""
                            // The unit maps to a suffix: 0 gives none, 1 gives "S" and 2 gives
                            // "M". Any other value keeps the empty suffix. For example, actNum 30,
                            // unit 1 and actGroupNum 3 produce "30S * 3".
                            when (actionItem.actUnit) {
                                0 -> {
                                    params = ""
                                }
                                1 -> {
                                    params = "S"
                                }
                                2 -> {
                                    params = "M"
                                }
                            }
                            bean.actGroup =
                                "${actionItem.actNum}${params} * ${bean.actGroupNum}"
                            //更新day表
                            val dayState =
                                presenter.dayEditActionComplete(presenter.getCurrentDay())
                            //更新weekVO的小对勾状态
                            val weekVo =
                                presenter.adapterWeekArray.get(presenter.getCurrentDay() - 1)
                            // dayEditActionComplete reports whether the current day is now
                            // complete. The result sets the check mark of the week entry at index
                            // currentDay - 1, so day 3 updates index 2.
                            weekVo.hasData = dayState
                            // Completion can change after an edit, so the next-step state is
                            // recomputed before both lists are redrawn.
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
                //点击删除按钮
                val bean = presenter.compositeList.get(pos)
                if (bean is ActionItemBean) {
                    //更新stepVO知道表
                    presenter.deleteActionItem(pos)
                } else {
                    ToastUtil.showText("数据异常")
                }
            }
        }

        btnCopy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //复制自当前内容
                //检查存在他不为空
                if (!presenter.checkCurrentDayHasActionItem()) {
                    ToastUtil.showText("当前内容为空，请录入训练内容。")
                    return
                }

                val selectedDay = presenter.getCurrentDay()
                val targetList = ArrayList<Int>()
                targetList.addAll(presenter.weekArray)
                // On an ArrayList<Int>, remove takes a value here, not an index, so weekArray [1,
                // 3, 5] with day 3 selected leaves targets [1, 5].
                targetList.remove(selectedDay)
                val copyDialog = DialogCopyAction()
                val b = Bundle()
                b.putIntegerArrayList(DialogCopyAction.DAY_LIST, targetList)
                copyDialog.arguments = b
                copyDialog.show(supportFragmentManager, "DialogCopyAction")
                copyDialog.listener = object : DialogCopyAction.DialogCopyActionListener {
                    override fun commit(list: List<TrainingCustomWeekBean>) {
                        // An empty selection in the copy dialog is ignored.
                        if (list.isEmpty()) return
                        presenter.copyCurrentContentToOtherDay(
                            list
                        )
                    }
                }
            }
        })

        btnNextStep.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The selected state serves as the enabled flag. It is set in showNextStepState
                // only when every enabled weekday is complete.
                if (view!!.isSelected) {
                    //正式提交
                    presenter.commitAllData()
                } else {
                    ToastUtil.showText("请补全训练日的动作内容")
                }
            }
        })

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                tipsComment.showDialog()
            }
        })

        // Loads the plan content for programId. The presenter then reports back through
        // showDayTrainingInfo and the other view callbacks.
        presenter.getTrainingContenList(presenter.programId!!)
    }

    override fun showDayTrainingInfo(list: ArrayList<Any>?) {
        //显示动作列表
        btnCopy.visibility = View.VISIBLE
        // The week grid is refreshed from adapterWeekArray on every call, so selection and
        // check-mark changes show up even when the action list is empty.
        weekViewAdapter.resetData(presenter.adapterWeekArray)
        if (list.isNullOrEmpty()) {
            emptyView.visibility = View.VISIBLE
            actionView.visibility = View.GONE
            // The copy button is first made visible, then hidden again for an empty day.
            // showNextStepState also sets this button's visibility, so whichever of the two runs
            // last wins.
            btnCopy.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            actionView.visibility = View.VISIBLE
            actionViewAdapter.resetData(list)
        }
    }

    override fun showNextStepState() {
        //显示是否可下一步
        val enable = presenter.checkAllEnableWeekDayCompleted()
        btnNextStep.isSelected = enable
        //checkCopy
        btnCopy.visibility = if (presenter.weekArray.size > 1) View.VISIBLE else View.GONE
    }

    override fun commitSucceed() {
        // This activity is not finished here, so it stays on the back stack beneath the diet
        // screen.
        val intent = Intent(this, DietaryAdviceActivity::class.java)
        intent.putExtra("planId", presenter.programId)
        startActivity(intent)
    }

    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun showLoadingView(b: Boolean) {
        if (b) showLoading() else hideLoading()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_training_custom_plan
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only RESULT_OK is handled, so a cancelled picker leaves the group unchanged. When the
        // result has no extras, list stays null and is still passed to mapAllData with the group
        // id taken from requestCode.
        super.onActivityResult(requestCode, resultCode, data)
        //requestCode就是绑定类型ID，在presenter里面有
        if (resultCode == Activity.RESULT_OK) {
            //选择了动作的回调,然后把选择的结果刷进去
            val extras = data?.extras
            var list: ArrayList<ActionItemBean>? = null
            if (extras != null) {
                list = extras.getParcelableArrayList(ActionMainActivity1.SELECTED_ACTION_ITEM)
            }
            presenter.mapAllData(list, requestCode)
        }
    }

    override fun onBackPressed() {
        // The default back behaviour is replaced, so leaving always goes through the unsaved-data
        // confirmation dialog.
        tipsComment.showDialog()
    }
}
