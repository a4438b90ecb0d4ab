/*
 * Collects a custom action's name, category, unit, count and group count, and hands them to
 * ActionItemAddPresenter for saving. initBase reads the extras into editItem, title and
 * customSortId, and initView then binds the views, fills them in edit mode and asks the presenter
 * for categories. The category list lives in presenter.categoryList: chooseCategory reads it,
 * showAddGroupSucceed inserts into it, and selectCategory keeps customSortId and the category
 * label in step. commit checks the fields and sends them along with the edited action's id.
 */
package com.prinero.single_coach_module.ui.main.action.add

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.InputDialogFragment
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

/**
 * Adds a custom action, or edits one when the intent carries "action_imte". Both extras are
 * Bundles stored under the same key as the Parcelable inside them. The result is RESULT_OK once
 * the server has saved the action.
 */
class ActionItemAddActivity : MvcBaseActivity(), ActionItemAddContract.View {

    companion object {
        /**
         * actUnit codes: 次, 秒, 分钟.
         */
        const val UNIT_TIMES = 0
        /**
         * These codes map to the radio buttons in both initView and commit, so any new unit needs
         * a branch in both.
         */
        const val UNIT_SECOND = 1
        const val UNIT_MINUTE = 2
    }

    /**
     * presenter is set in initBase and the views in initView, so a callback that runs before
     * initView would hit an uninitialized property.
     */
    lateinit var presenter: ActionItemAddPresenter
    lateinit var etName: EditText
    lateinit var tvCategory: TextView
    lateinit var rgUnit: RadioGroup
    lateinit var etActionNum: EditText
    lateinit var etActionGroup: EditText

    /**
     * Replaced by the bundle's "activity_title" when the edit extra has one.
     */
    private var title = "添加动作"
    private var editItem: ActionItemBean? = null // 编辑的动作
    // 选中的分类, null = 不分类
    private var customSortId: String? = null

    override fun initBase() {
        super.initBase()
        presenter = ActionItemAddPresenter(this, this)
        intent.getBundleExtra("action_imte")?.let {
            editItem = it.getParcelable("action_imte")
            title = it.getString("activity_title") ?: title
        }
        intent.getBundleExtra("action_group")?.let {
            customSortId = it.getParcelable<ActionCustomGroupItem>("action_group")?.customSortId
        }
        // This runs after the "action_group" bundle is read, so an edited action keeps its own
        // category even when both bundles are present.
        editItem?.let { customSortId = it.customSortId }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_action_item_add
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.view_navigation).run {
            setTitle(title)
            setBackClickListener(this@ActionItemAddActivity)
        }
        etName = findViewById(R.id.et_name)
        tvCategory = findViewById(R.id.tv_category)
        rgUnit = findViewById(R.id.rg_unit)
        etActionNum = findViewById(R.id.et_action_num)
        etActionGroup = findViewById(R.id.et_action_group)

        editItem?.let {
            etName.setText(it.name)
            etActionNum.setText(it.actNum)
            etActionGroup.setText(it.actGroupNum)
            tvCategory.text = it.curSortName
        }
        // A null or unknown actUnit, which includes add mode, checks the times button.
        rgUnit.check(
            when (editItem?.actUnit) {
                UNIT_SECOND -> R.id.rb_unit_second
                UNIT_MINUTE -> R.id.rb_unit_minute
                else -> R.id.rb_unit_times
            }
        )

        tvCategory.setOnClickListener { chooseCategory() }
        findViewById<TextView>(R.id.tv_add_category).setOnClickListener {
            val inputDialogFragment = InputDialogFragment()
            inputDialogFragment.setListener(object : InputDialogFragment.InputListener {
                override fun confirm(msg: String) {
                    // The typed name goes straight to the presenter, and the dialog's cancel does
                    // nothing.
                    presenter.addCustomizeActionGroup(msg)
                }

                override fun cancel() {
                }
            })
            inputDialogFragment.show(supportFragmentManager, "")
        }
        findViewById<Button>(R.id.btn_commit).setOnClickListener { commit() }

        // This first load lets chooseCategory open at once and lets showCategoryList label the
        // current choice.
        presenter.getActionCategory()
    }

    private fun chooseCategory() {
        // While the list is still empty, a tap only asks for it again, and the user has to tap
        // once more after it arrives.
        if (presenter.categoryList.isEmpty()) {
            presenter.getActionCategory()
            return
        }
        // names is built from the same list in the same order, so which indexes the matching
        // category.
        val names = presenter.categoryList.map { it.name }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("选择分类")
            .setItems(names) { dialog, which ->
                selectCategory(presenter.categoryList[which])
                dialog.dismiss()
            }
            .show()
    }

    private fun selectCategory(item: ActionCustomGroupItem) {
        // The "不分类" entry is sent as no category.
        customSortId = if (item.customSortId == ActionItemAddPresenter.TYPE_NULL) null else item.customSortId
        tvCategory.text = item.name
    }

    private fun commit() {
        val name = etName.text.toString().trim()
        val actionNum = etActionNum.text.toString().trim()
        val groupNum = etActionGroup.text.toString().trim()
        // Each field is trimmed first, so input made only of spaces counts as empty.
        if (name.isEmpty() || actionNum.isEmpty() || groupNum.isEmpty()) {
            ToastUtil.showText(this, "请完善所有信息")
            return
        }
        // With no button checked, the unit falls back to times.
        val unit = when (rgUnit.checkedRadioButtonId) {
            R.id.rb_unit_second -> UNIT_SECOND
            R.id.rb_unit_minute -> UNIT_MINUTE
            else -> UNIT_TIMES
        }
        // editItem?.id is null when adding.
        presenter.commitData(customSortId, name, unit, actionNum, groupNum, editItem?.id)
    }

    override fun showCategoryList(list: ArrayList<String>) {
        // Shows the name of the category already chosen, or 不分类.
        val selected = presenter.categoryList.firstOrNull { it.customSortId == customSortId }
            ?: presenter.categoryList.firstOrNull()
        selected?.let { selectCategory(it) }
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(this, msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun showAddGroupSucceed(fromJson: ActionCustomGroupItem) {
        // The new group goes right after 不分类 and becomes the chosen one.
        presenter.categoryList.add(if (presenter.categoryList.isEmpty()) 0 else 1, fromJson)
        selectCategory(fromJson)
    }

    override fun showCommitDataSucceed() {
        // The result is only set here, so leaving any other way keeps the default canceled result.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Meets the contract's getMLifecycle with the activity's own lifecycle.
     */
    override val mLifecycle: Lifecycle
        get() = lifecycle
}
