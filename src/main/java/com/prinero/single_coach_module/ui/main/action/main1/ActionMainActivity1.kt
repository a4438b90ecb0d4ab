/*
 * Runs an action library screen that can also act as a picker: a side menu of categories, a
 * fragment area that lists the chosen category's actions, a right-hand filter drawer and a search
 * box. initBase loads the launch extras into ActionPresenter1 before initView wires the views and
 * calls presenter.start(), so preselected items and the limit are in place when data arrives. Menu
 * clicks, returning results and back presses all pass through showActionDetail or
 * showCustomActionDetail, which swap the fragment. A fragment lifecycle callback then gives each
 * new fragment the current menu bean, the mode and the shared presenter.preSelectedList. In select
 * mode the confirm button returns presenter.preSelectedList to the caller.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.InputDialogFragment
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.add.ActionItemAddActivity
import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.single_coach_module.ui.main.action.bean.ActionFilterPassValue
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.bean.ActionWrapFilterBean
import com.prinero.single_coach_module.ui.main.action.bean.MenuBean1
import com.prinero.single_coach_module.ui.main.action.search1.ActionSearchActivity1
import com.prinero.single_coach_module.util.AdvertisingUtils
import java.io.Serializable

/**
 * Serves as the View side of ActionContract1: the presenter holds the menu, filter and selection
 * state and calls back into the show and update methods below.
 */
class ActionMainActivity1 : MvcBaseActivity(), ActionContract1.View {
    val tag = "ActionMainActivity"
    lateinit var presenter: ActionPresenter1
    /**
     * Fragment last placed in action_container; it is checked so the custom fragment can be
     * refreshed after a group or item is added.
     */
    private var currentFragment: Fragment? = null
    /**
     * Menu entry whose fragment is showing; it is kept while a custom group is open so that back
     * can return to it.
     */
    private var currentMenuBean: MenuBean1? = null
    /**
     * Non-null only while a custom group's contents are shown. showCustomActionDetail sets it and
     * showActionDetail clears it, and it also marks the second level for back and for the group
     * button.
     */
    private var actionGroupItem: ActionCustomGroupItem? = null
    override fun getLayoutID(): Int {
        return R.layout.activity_action_main
    }

    lateinit var navigationBar: NewStyleNavigationBar
    lateinit var etSearch: EditText
    lateinit var rcMenu: RecyclerView
    lateinit var actionContainer: FrameLayout
    lateinit var tvTotal: TextView
    lateinit var btnConfirm: Button
    lateinit var btnGroup: Button
    lateinit var btnAddItem: Button
    lateinit var llCustomizeBottom: LinearLayout

    lateinit var drawerLayout: DrawerLayout
    lateinit var clRight: ConstraintLayout
    lateinit var recyclerViewFilter: RecyclerView
    lateinit var adapterFilter: ActionFilterAdapter1
    lateinit var btn_filter_cancel: Button
    lateinit var btn_filter_ok: Button
    /**
     * True when launched to pick actions; it controls the title, the confirm button, the total
     * counter and the customize bar.
     */
    var isSelectedMode: Boolean = false
    override fun initBase() {
        super.initBase()
        presenter = ActionPresenter1(this, this)
        val extras = intent.extras
        // Incoming items are flagged selected before they go into the presenter, so lists render
        // them as already checked.
        val list = extras?.getParcelableArrayList<ActionItemBean>(SELECTED_LIST)
        list?.forEach {
            it.selected = true
        }
        list?.let {
            presenter.preSelectedList.addAll(list)
        }
        // Falls back to 999 both when extras are missing and when the key is absent.
        presenter.maxSelectedNum = extras?.getInt(SELECTED_MAX, 999) ?: 999 //默认一次不能选大于999个吧
        isSelectedMode = extras?.getBoolean(SELECTED_MODE) ?: false//当前是否是选择动作的模式
    }

    override fun initView(savedInstanceState: Bundle?) {
        navigationBar = findViewById(R.id.view_navigation)
        navigationBar.setBackClickListener(this@ActionMainActivity1)
        navigationBar.setTitle(if (isSelectedMode) "选择动作" else "动作库")
        navigationBar.setRightTxtBtn("筛选")
        navigationBar.setRightTxtClickListener {
            //自定义动作菜单下不能筛选
            val currentSelectedMenuItem = presenter.currentSelectedMenuItem
            // libType 1 marks the custom-action menu, which has no filter conditions, so the
            // drawer is not opened for it.
            if (currentSelectedMenuItem?.libType == 1) {
                ToastUtil.showText("请选择训练部位")
            } else {
                drawerLayout.openDrawer(clRight)
            }
        }
        // mContext!! throws if the base class has not set a context by this point.
        IntentUtils().statisticsCount(mContext!!, lifecycle, "app_workbench_dzk")
        etSearch = findViewById(R.id.et_search)
        rcMenu = findViewById(R.id.menu)
        actionContainer = findViewById(R.id.action_container)
        tvTotal = findViewById(R.id.tv_total)
        btnConfirm = findViewById(R.id.btn_confirm)
        llCustomizeBottom = findViewById(R.id.ll_customize_bottom)
        btnGroup = findViewById(R.id.btn_group)
        btnAddItem = findViewById(R.id.btn_add_item)
        rcMenu.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false
        )
        rcMenu.adapter = MenuAdapter1(ArrayList<MenuBean1>(), this)
        (rcMenu.adapter as MenuAdapter1).seletedMode = isSelectedMode
        (rcMenu.adapter as MenuAdapter1).menuList = object : MenuAdapter1.MenuListener {
            override fun itemClick(v: View, pos: Int) {
                presenter.menuItemList.forEach {
                    it.selector = false
                }
                presenter.menuItemList[pos].selector = true
                rcMenu.adapter?.notifyDataSetChanged()
                presenter.currentSelectedMenuItem = presenter.menuItemList[pos]
                showActionDetail(presenter.menuItemList[pos])
            }
        }

        // Enter runs search(); because search() always returns false, the key event is never
        // reported as consumed.
        etSearch.setOnKeyListener { view, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_ENTER) {
                hideKeyBoard(view)
                return@setOnKeyListener search()
            }
            return@setOnKeyListener false
        }
        btnConfirm.visibility = if (isSelectedMode) View.VISIBLE else View.GONE
        // Returns the current selection under SELECTED_ACTION_ITEM, reusing the launching intent
        // when one exists. The cast requires the list to be an ArrayList at runtime.
        btnConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (intent == null) {
                    intent = Intent()
                }
                val bundle = Bundle()
                bundle.putParcelableArrayList(
                    SELECTED_ACTION_ITEM,
                    presenter.preSelectedList as ArrayList<out Parcelable>
                )
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                this@ActionMainActivity1.finish()
            }
        })
        //添加自定义动作
        inputDialogFragment = InputDialogFragment()
        inputDialogFragment.setListener(object: InputDialogFragment.InputListener {
            override fun confirm(msg: String) {
                presenter.addCustomizeActionGroup(msg)
            }

            override fun cancel() {

            }

        })
        btnGroup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Groups can only be added from the top level, i.e. while no custom group is open.
                if (actionGroupItem != null) {
                    ToastUtil.showText(this@ActionMainActivity1, "请在一级页面添加分类")
                    return
                }
                inputDialogFragment.show(supportFragmentManager, "")
            }
        })
        btnAddItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The open group, or null at the top level, travels in a Bundle stored under
                // "action_group". The result comes back as REQUEST_CODE_ADD and refreshes the
                // custom fragment.
                val intent = Intent(this@ActionMainActivity1, ActionItemAddActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("action_group", actionGroupItem)
                intent.putExtra("action_group", bundle)
                startActivityForResult(intent, REQUEST_CODE_ADD)
            }
        })
        //右边筛选布局
        drawerLayout = findViewById(R.id.drawerLayout)
        clRight = findViewById(R.id.cl_right)
        recyclerViewFilter = findViewById(R.id.recycler_view_filter)
        btn_filter_cancel = findViewById(R.id.btn_filter_cancel)
        btn_filter_ok = findViewById(R.id.btn_filter_ok)
        adapterFilter = ActionFilterAdapter1(this, ArrayList())
        recyclerViewFilter.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerViewFilter.adapter = adapterFilter
        adapterFilter.setListener(object : ActionFilterAdapter1.ActionFilterListener {
            override fun itemClick(
                childItemView: View,
                parentView: View,
                childPos: Int,
                parentPos: Int
            ) {
                // parentPos picks the filter section and childPos the option inside it; options
                // with type 1 only show a toast.
                val childAdapter = presenter.filterList[parentPos]
                val item = childAdapter.list[childPos]
                //不可点击的
                if (item.type == 1) {
                    ToastUtil.showText("不可点击哦！")
                    return
                }
                // After the condition changes, filter data is requested again with the updated
                // filterMap, and the presenter returns it through showActionFilter.
                presenter.changeFilterCondition(parentPos, childPos)
                val map = presenter.filterMap
                presenter.getFilterDatas(map)
            }

            override fun arrowClick(parentView: View, parentPos: Int) {
                // Toggles one section's expanded state and mirrors it into the adapter data; the
                // !! throws if filterArrowMap has no entry for that section.
                presenter.filterArrowMap[parentPos] = !presenter.filterArrowMap[parentPos]!!
                presenter.filterList[parentPos].expand =
                    presenter.filterArrowMap[parentPos]!!
                adapterFilter.notifyDataSetChanged()
            }
        })
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            // Hides the right button while the drawer is open and fetches filter data again on
            // every opening.
            override fun onDrawerOpened(drawerView: View) {
                navigationBar.setmRightTvVisibility(View.GONE)
                //重新获取数据
                presenter.getFilterDatas(presenter.filterMap)
            }

            // Every close collapses all sections and resets the conditions, so cancel and OK both
            // end with a clean filter state.
            override fun onDrawerClosed(drawerView: View) {
                navigationBar.setmRightTvVisibility(View.VISIBLE)
                presenter.filterArrowMap.forEach {
                    presenter.filterArrowMap[it.key] = false
                }
                presenter.resetFilterCondition()
            }

            override fun onDrawerStateChanged(newState: Int) {
            }

        })
        btn_filter_cancel.setOnClickListener {
            drawerLayout.closeDrawer(clRight)
        }
        // OK does not filter here. It copies the four filterMap values, the filter text, the
        // selection, the mode and the limit into ActionSearchActivity1, then closes the drawer,
        // which resets the presenter's conditions after they were copied.
        btn_filter_ok.setOnClickListener {
            val map = presenter.filterMap
            val preSelectedList = presenter.preSelectedList
            val filterText = presenter.getFilterText()
            val intent = Intent(this, ActionSearchActivity1::class.java)
            intent.putExtra(ActionSearchActivity1.FROM_WHERE, ActionSearchActivity1.FROM_FILTER)
            intent.putExtra(ActionSearchActivity1.SELECTED_CHILD, preSelectedList as Serializable)
            intent.putExtra(
                ActionSearchActivity1.FILTER_CONDITION, ActionFilterPassValue(
                    map.get("actLevel"),
                    map.get("actType"), map.get("equipmentSortId"),
                    map.get("trainPartId")
                )
            )
            intent.putExtra(ActionSearchActivity1.FILTER_TEXT, filterText)
            intent.putExtra(ActionSearchActivity1.SELETED_MODE, isSelectedMode)
            intent.putExtra(ActionSearchActivity1.CAN_SELETED_NUM, presenter.maxSelectedNum)
            startActivityForResult(intent, REQUEST_CODE)
            drawerLayout.closeDrawer(clRight)
        }
        //Fragment视图创建后给它绑定数据
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState)
                //防止空指针
                if (currentMenuBean == null) return
                // The custom fragment also receives actionGroupItem, which is null at the top
                // level and a group when opened via showCustomActionDetail.
                if (f is AcitonDetailCustomFragment1) {
                    f.setActionDetailData(
                        currentMenuBean!!, isSelectedMode, presenter.preSelectedList,
                        actionGroupItem
                    )
                } else if (f is AcitonDetailFragment1) {
                    f.setActionDetailData(
                        currentMenuBean!!, isSelectedMode, presenter.preSelectedList
                    )
                }
            }
        }, false)
        // Started only after every view and listener is wired, because the presenter's callbacks
        // touch them.
        presenter.start()
        AdvertisingUtils().showDialogByActivity(lifecycle, this)
    }

    /**
     * Opens the search screen with the keyword, the current selection, the mode and the limit,
     * then clears the box. Blank input does nothing, and every path returns false.
     */
    fun search(): Boolean {
        val searchStr = etSearch.getText() ?: return false
        if (searchStr.isBlank()) return false
        val intent = Intent(this, ActionSearchActivity1::class.java)
        intent.putExtra(ActionSearchActivity1.FROM_WHERE, ActionSearchActivity1.FROM_SEARCH)
        intent.putExtra(ActionSearchActivity1.KEY_WORD, searchStr.toString())
        intent.putExtra(
            ActionSearchActivity1.SELECTED_CHILD,
            presenter.preSelectedList as Serializable
        )
        intent.putExtra(ActionSearchActivity1.SELETED_MODE, isSelectedMode)
        intent.putExtra(ActionSearchActivity1.CAN_SELETED_NUM, presenter.maxSelectedNum)
        startActivityForResult(intent, REQUEST_CODE)
        etSearch.editableText.clear()
        return false
    }

    override fun showMenuList(menuItemList: ArrayList<MenuBean1>) {
        (rcMenu.adapter as MenuAdapter1).resetData(menuItemList)
    }

    /**
     * Builds a new fragment on every call and clears the open group. isBack == true picks the
     * slide-right pair used when leaving a custom group; any other value, null included, uses the
     * fade pair. For example, libType 1 with isSelectedMode false shows the customize bar.
     */
    override fun showActionDetail(menuBean: MenuBean1, isBack: Boolean?) {
        currentMenuBean = menuBean
        actionGroupItem = null
        currentFragment =
            if (menuBean.libType == 1) AcitonDetailCustomFragment1() else AcitonDetailFragment1()
        if (isBack == true) {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit

            ).replace(R.id.action_container, currentFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.fragment_alpha_enter,
                R.anim.fragment_alpha_exit

            ).replace(R.id.action_container, currentFragment!!).commit()
        }
        llCustomizeBottom.visibility =
            if (menuBean.libType == 1 && !isSelectedMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Opens a group inside the custom menu: currentMenuBean is kept and the new fragment gets this
     * group through the lifecycle callback. The customize bar stays hidden in select mode.
     */
    fun showCustomActionDetail(groupItem: ActionCustomGroupItem) {
        actionGroupItem = groupItem
        currentFragment = AcitonDetailCustomFragment1()
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.fragment_slide_left_enter,
            R.anim.fragment_slide_left_exit
        ).replace(R.id.action_container, currentFragment!!).commit()
        llCustomizeBottom.visibility = if (!isSelectedMode) View.VISIBLE else View.GONE
    }

    /**
     * While a group is open, back returns to the menu entry's fragment instead of closing the
     * screen.
     */
    override fun onBackPressed() {
        if (actionGroupItem != null && currentMenuBean != null) {
            showActionDetail(currentMenuBean!!, true)
            return
        }
        super.onBackPressed()
    }

    /**
     * The added group object is not used; the custom fragment reloads instead, and only when it is
     * the one showing.
     */
    override fun showAddGroupSucceed(fromJson: ActionCustomGroupItem?) {
        if (currentFragment is AcitonDetailCustomFragment1) {
            (currentFragment as AcitonDetailCustomFragment1).refreshFragment()
        }
    }

    override fun showActionFilter(list: ArrayList<ActionWrapFilterBean>) {
        adapterFilter.resetData(list)
    }

    /**
     * Replaces the presenter's list with the given one, then recomputes per-menu counts and
     * redraws the menu and the total.
     */
    fun updateSelectedList(selectedList: ArrayList<ActionItemBean>) {
        //动作列表中选中的动作处理
        presenter.preSelectedList = selectedList
        presenter.computedMenuActionItemNum()
        showMenuList(presenter.menuItemList)
        updateTotalView()
    }

    override fun updateTotalView() {
        // The count comes from the presenter and is only visible in select mode.
        tvTotal.text = "共选（${presenter.getTotalItemSelected()}）"
        tvTotal.visibility = if (isSelectedMode) View.VISIBLE else View.GONE
    }

    lateinit var inputDialogFragment: InputDialogFragment
    /**
     * Only RESULT_OK is handled. A search or filter result replaces the selection and rebuilds the
     * selected menu entry's fragment so it shows the new checks; if no entry is selected, the
     * fragment stays as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //select RESULT_OK
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                //搜索回调
                val bundle = data?.extras
                val searchList =
                    bundle?.getParcelableArrayList<ActionItemBean>(ActionSearchActivity1.SEARCH_ITEM)
                // 回调处理
                if (searchList != null) {
                    updateSelectedList(searchList)
                }
                //回退到动作列表
                val checkedList = presenter.menuItemList.filter {
                    it.selector
                }
                if (checkedList.isNotEmpty()) {
                    showActionDetail(checkedList[0])
                }
            } else if (requestCode == REQUEST_CODE_ADD) {
                //refresh
                if (currentFragment is AcitonDetailCustomFragment1) {
                    (currentFragment as AcitonDetailCustomFragment1).refreshFragment()
                }
            }

        }
    }

    companion object {
        /**
         * Request code for the search and filter screen, whose result carries the updated
         * selection.
         */
        val REQUEST_CODE = 102
        const val REQUEST_CODE_ADD = 103
        /**
         * Intent extra keys shared with callers; callers should use these constants because the
         * stored key text differs from the constant names.
         */
        val SELECTED_LIST = "seletedList" //传入已经选中的列表
        val SELECTED_MAX = "selectedMax" //最大能够选中的个数
        val SELECTED_ACTION_ITEM = "seletedActionItem" //已经选中的动作项
        val SELECTED_MODE = "selectedMode" //用来区分是选择动作还是动作库模式
    }

    /**
     * Delegates to the presenter, which weighs the selection against maxSelectedNum.
     */
    fun getCanSelectedActionItem(): Boolean {
        return presenter.canSelectedActionItem()
    }

    /**
     * Gives the presenter this activity's lifecycle through the contract.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showLoadingView(isShow: Boolean) {
        if (isShow) {
            showLoading()
        } else {
            hideLoading()
        }
    }
}
