/*
 * Hosts the action library screen: a menu list on the left, a detail fragment per menu entry in a
 * container, a search box and a right-side filter drawer, all driven by ActionPresenter1 through
 * ActionContract1.View. Launch extras choose between browsing and selection mode, and pre-selected
 * items are loaded into presenter.preSelectedList. That list is passed into each detail fragment
 * and to ActionSearchActivity1, and is sent back as the result. Search and filter both open
 * ActionSearchActivity1 with REQUEST_CODE, and its result either finishes this screen with one
 * item or replaces the list and rebuilds the current fragment. For menu entries with libType 1, a
 * second level shows a custom group, tracked by actionGroupItem; back navigation returns from it
 * to the first level.
 */
package com.prinero.lotto_module.ui.main.action.main1

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.add.ActionItemAddActivity
import com.prinero.lotto_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.lotto_module.ui.main.action.bean.ActionFilterPassValue
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.bean.ActionWrapFilterBean
import com.prinero.lotto_module.ui.main.action.bean.MenuBean1
import com.prinero.lotto_module.ui.main.action.search1.ActionSearchActivity1
import com.prinero.lotto_module.util.AdvertisingUtils

/**
 * Acts as the contract view, so the presenter calls showMenuList, showActionFilter,
 * updateTotalView and showLoadingView on it, while detail fragments call back into
 * updateSelectedList, showCustomActionDetail and getCanSelectedActionItem.
 */
class ActionMainActivity1 : MvcBaseActivity(), ActionContract1.View {
    val tag = "ActionMainActivity"
    lateinit var rcMenu: RecyclerView
    lateinit var etSearch: EditText
    lateinit var actionContainer: FrameLayout
    lateinit var tvTotal: TextView
    lateinit var btnConfirm: Button
    lateinit var llCustomizeBottom: LinearLayout
    lateinit var btnGroup: Button
    lateinit var btnAddItem: Button
    lateinit var navigationBar: NewStyleNavigationBar
    lateinit var presenter: ActionPresenter1
    /**
     * When true, the first item returned from a search finishes the screen at once through
     * selectedSingleItem, instead of merging into the selection.
     */
    var singleSelected: Boolean = false//是否单选
    /**
     * Controls the title, the confirm button, the total counter and the customize bottom bar, and
     * is passed to every fragment and search launch.
     */
    var isSelectedMode = false
    companion object {
        /**
         * The same key is used for the multi-item result from btnConfirm and the one-item result
         * from selectedSingleItem, so the caller reads a single key in both modes.
         */
        val SELECTED_ACTION_ITEM = "seletedActionItem"
        val SINGLE_SELECTED = "singleSelected"
        val SELECTED_LIST = "seletedList"
        val SELECTED_MODE = "selectedMode"
        val SELECTED_MAX = "selectedMax"
        val SELECTED_POS = "selectedPos"
        /**
         * Used for both keyword search and filter launches, so onActivityResult handles their
         * results in the same way.
         */
        val REQUEST_CODE = 102
        const val REQUEST_CODE_ADD = 103
    }

    lateinit var drawerLayout: DrawerLayout
    lateinit var clRight: ConstraintLayout
    lateinit var recyclerViewFilter: RecyclerView
    lateinit var btn_filter_cancel: Button
    lateinit var btn_filter_ok: Button
    lateinit var adapterFilter: ActionFilterAdapter1
    lateinit var inputDialogFragment: InputDialogFragment
    /**
     * Non-null only while a custom group's second-level page is shown. It blocks adding a new
     * group and makes back navigation return to the first level.
     */
    private var actionGroupItem: ActionCustomGroupItem? = null
    private var currentFragment: Fragment? = null
    /**
     * The last menu entry shown at the first level. It is kept while a custom group is open, so
     * back can rebuild that entry's page.
     */
    private var currentMenuBean: MenuBean1? = null
    /**
     * Reads the launch extras before initView, which depends on isSelectedMode for the title and
     * button visibility.
     */
    override fun initBase() {
        super.initBase()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        presenter = ActionPresenter1(this, this)

        val extras = intent.extras
        val seleted =
            extras?.getParcelableArrayList<ActionItemBean>(SELECTED_LIST)
        // Incoming items are flagged selected before they join the presenter's list, so fragments
        // show them as already chosen.
        if (!seleted.isNullOrEmpty()) {
            for (item in seleted) {
                item.selected = true
            }
            presenter.preSelectedList.addAll(seleted)
        }
        // With no extras at all the safe call yields null and the elvis falls back to the same
        // 999, so the limit is 999 whether extras or just the key is missing.
        presenter.maxSelectedNum = extras?.getInt(SELECTED_MAX, 999) ?: 999
        isSelectedMode = extras != null && extras.getBoolean(SELECTED_MODE, false)
        singleSelected = extras != null && extras.getBoolean(SINGLE_SELECTED, false)

    }

    override fun initView(savedInstanceState: Bundle?) {
        navigationBar = findViewById(R.id.view_navigation)
        navigationBar.setBackClickListener(this)
        navigationBar.setTitle(if (isSelectedMode) "选择动作" else "动作库")
        navigationBar.setRightTxtBtn("筛选")
        navigationBar.setRightTxtClickListener { //右侧文字点击
            val currentSelectedMenuItem = presenter.currentSelectedMenuItem
            // Filtering is refused while a libType 1 (custom) entry is selected. Without any
            // selected entry, the drawer opens.
            if (currentSelectedMenuItem != null && currentSelectedMenuItem.libType == 1) {
                ToastUtil.showText("请选择训练部位")
                return@setRightTxtClickListener
            }
            drawerLayout.openDrawer(clRight)

        }//启动筛选界面
        val intentUtils = IntentUtils()
        intentUtils.statisticsCount(mContext!!, lifecycle, "app_workbench_dzk")
        etSearch = findViewById(R.id.et_search)
        rcMenu = findViewById(R.id.menu)
        actionContainer = findViewById(R.id.action_container)
        tvTotal = findViewById(R.id.tv_total)
        btnConfirm = findViewById(R.id.btn_confirm)
        llCustomizeBottom = findViewById(R.id.ll_customize_bottom)
        btnGroup = findViewById(R.id.btn_group)
        btnAddItem = findViewById(R.id.btn_add_item)
        rcMenu.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcMenu.adapter = MenuAdapter1(ArrayList(), this)
        (rcMenu.adapter as MenuAdapter1).seletedMode = isSelectedMode

        (rcMenu.adapter as MenuAdapter1).menuList = object : MenuAdapter1.MenuListener{
            override fun itemClick(v: View, pos: Int) {
                // Clears every selector and sets only the tapped one, so exactly one entry is
                // marked. onActivityResult later relies on this flag to find which page to
                // rebuild.
                presenter.menuItemList.forEach {

                    it.selector=false;
                }
                presenter.menuItemList[pos].selector=true;
                rcMenu.adapter?.notifyDataSetChanged()
                presenter.currentSelectedMenuItem= presenter.menuItemList[pos]
                showActionDetail(presenter.menuItemList[pos]);
            }

        }

        // The listener returns false, so the key event is not consumed and still reaches the
        // field's default handling.
        etSearch.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                hideKeyBoard(v)
                search()
            }

            return@setOnKeyListener false
        }

        btnConfirm.visibility = if (isSelectedMode) View.VISIBLE else View.GONE
        // Returns the whole preSelectedList as the result. It reuses the launching intent, or
        // creates one if there is none.
        btnConfirm.setOnClickListener {
            if (intent == null) {
                intent = Intent()
            }
            val bundle = Bundle()
            bundle.putParcelableArrayList(SELECTED_ACTION_ITEM, presenter.preSelectedList)
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            finish()
        }
        inputDialogFragment = InputDialogFragment()
        inputDialogFragment.setListener(object : InputDialogFragment.InputListener {
            override fun confirm(msg: String) {
                presenter.addCustomizeActionGroup(msg)
            }

            override fun cancel() {

            }
        })
        btnGroup.setOnClickListener {
            // Groups can only be created at the first level, so the dialog is refused while a
            // custom group page is open.
            if (actionGroupItem != null) {
                ToastUtil.showText(this, "请在一级页面添加分类")
                return@setOnClickListener
            }
            inputDialogFragment.show(supportFragmentManager, "")
        }
        btnAddItem.setOnClickListener {
            val intent = Intent(this, ActionItemAddActivity::class.java)
            val extra = Bundle()
            // actionGroupItem may be null here, meaning the first level. It is wrapped in a Bundle
            // under the same key as the outer extra, so the receiver must unwrap twice.
            extra.putParcelable("action_group", actionGroupItem)
            intent.putExtra("action_group", extra)
            startActivityForResult(intent, REQUEST_CODE_ADD)
        }
        drawerLayout = findViewById(R.id.drawerLayout)
        clRight = findViewById(R.id.cl_right)
        recyclerViewFilter = findViewById(R.id.recycler_view_filter)
        btn_filter_cancel = findViewById(R.id.btn_filter_cancel)
        btn_filter_ok = findViewById(R.id.btn_filter_ok)
        adapterFilter = ActionFilterAdapter1(this, ArrayList())
        recyclerViewFilter.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerViewFilter.setAdapter(adapterFilter);
        adapterFilter.setListener(object:ActionFilterAdapter1.ActionFilterListener{
            override fun itemClick(
                childView: View,
                parentView: View,
                childPos: Int,
                parentPos: Int
            ) {
                var childBean=presenter.filterList.get(parentPos);
                val filterBean = childBean.list.get(childPos);
                // Options with type 1 are shown but cannot be toggled.
                if(filterBean.type==1){
                    ToastUtil.showText("不可点击哦！");
                    return;
                }

               // Each toggle immediately re-queries with the updated filterMap, so the option list
               // reflects the combined conditions.
               presenter.changeFilterCondition(parentPos,childPos);
                var filterCondition=presenter.filterMap;
                //马上重新获取数据更新筛选条件列表
                presenter.getFilterDatas(filterCondition);

            }

            override fun arrowClick(view: View, parentPos: Int) {
                // Flips the expanded flag for this group. The !! throws if parentPos has no entry
                // in filterArrowMap, so the map must hold a key for every group shown.
                presenter.filterArrowMap[parentPos]= !presenter.filterArrowMap[parentPos]!!;
                var bean=presenter.filterList.get(parentPos);
                bean.expand=presenter.filterArrowMap[parentPos]!!;
                adapterFilter.notifyDataSetChanged();
            }

        })

        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            // Closing by any route, including cancel, OK or a swipe, collapses every group and
            // resets the conditions, so an unconfirmed filter does not carry over to the next
            // opening.
            override fun onDrawerClosed(drawerView: View) {
                //关闭
                navigationBar.setmRightTvVisibility(View.VISIBLE)
                //重置收起展开状态
                for (entry in presenter.filterArrowMap) {
                    var parentPos = entry.key;
                    var expand = entry.value;
                    presenter.filterArrowMap[parentPos]=false;
                }
                presenter.resetFilterCondition();

            }

            override fun onDrawerOpened(drawerView: View) {
                //开启
                navigationBar.setmRightTvVisibility(View.GONE)
                // Each opening reloads the filter options from the current conditions, which
                // onDrawerClosed has just reset.
                presenter.getFilterDatas(presenter.filterMap);

            }

        })
        btn_filter_cancel.setOnClickListener {
            drawerLayout.closeDrawer(clRight)
        }
        btn_filter_ok.setOnClickListener {
            // filterMap is read and copied into the intent before closeDrawer, because closing the
            // drawer resets the conditions.
            val filterMap = presenter.filterMap;
            val preSelectedList = presenter.preSelectedList;
            val filterText = presenter.getFilterText();//获取筛选条件文字
            val intent = Intent(this@ActionMainActivity1, ActionSearchActivity1::class.java);
            intent.putExtra(ActionSearchActivity1.FROM_WHERE, ActionSearchActivity1.FROM_FILTER);
            intent.putExtra(ActionSearchActivity1.SELECTED_CHILD, preSelectedList);
            // Only these four filterMap keys are forwarded; a key that is missing is passed as
            // null.
            var filterPassValue = ActionFilterPassValue(
                filterMap.get("actLevel"),
                filterMap.get("actType"),
                filterMap.get("equipmentSortId"),
                filterMap.get("trainPartId")
            );
            intent.putExtra(ActionSearchActivity1.FILTER_CONDITION, filterPassValue);
            intent.putExtra(ActionSearchActivity1.FILTER_TEXT, filterText);
            intent.putExtra(ActionSearchActivity1.SELETED_MODE, isSelectedMode)
            intent.putExtra(ActionSearchActivity1.CAN_SELETED_NUM, presenter.maxSelectedNum)
            intent.putExtra(ActionSearchActivity1.SINGLE_SELECTED, singleSelected)
            startActivityForResult(intent, REQUEST_CODE);
            drawerLayout.closeDrawer(clRight)
        }
        // Fragments receive their data once their view exists, not through arguments. Each
        // fragment built by showActionDetail or showCustomActionDetail is filled here from
        // currentMenuBean and the current selection. The false flag limits this to fragments
        // directly in this activity's manager.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState)
                if(currentMenuBean==null){
                    return;
                }
                //页面可见的时候 更新 Fragment 内部的数据
                if (f is AcitonDetailCustomFragment1) {
                    // Only the custom fragment gets actionGroupItem; null means it shows the
                    // entry's first level, and non-null means that group's contents.
                    f.setActionDetailData(singleSelected,currentMenuBean!!,isSelectedMode, presenter.preSelectedList,actionGroupItem)
                } else if (f is AcitonDetailFragment1) {
                    f.setActionDetailData(singleSelected,currentMenuBean!!,isSelectedMode,presenter.preSelectedList)
                }
            }

        }, false)
        // Started only after every view and listener above exists, because the presenter's
        // callbacks write into these adapters and views.
        presenter.start()

        var utils = AdvertisingUtils();
        utils.showDialogByActivity(lifecycle, this);

    }

    /**
     * A blank query returns without launching. Otherwise it opens the search screen, then clears
     * the field, so a repeat call right after finds the field empty and does nothing. It returns
     * false in both cases.
     */
    fun search(): Boolean {
        val s = etSearch.text
        if (s.isNullOrBlank()) {
            return false
        }
        val intent = Intent(this, ActionSearchActivity1::class.java)
        intent.putExtra(ActionSearchActivity1.FROM_WHERE, ActionSearchActivity1.FROM_SEARCH)
        intent.putExtra(ActionSearchActivity1.KEY_WORD, s.toString())
        intent.putExtra(ActionSearchActivity1.SELECTED_CHILD, presenter.preSelectedList)
        intent.putExtra(ActionSearchActivity1.SELETED_MODE, isSelectedMode)
        intent.putExtra(ActionSearchActivity1.CAN_SELETED_NUM, presenter.maxSelectedNum)
        intent.putExtra(ActionSearchActivity1.SINGLE_SELECTED, singleSelected)
        startActivityForResult(intent, REQUEST_CODE)
        etSearch.editableText.clear()
        return false
    }

    override fun showMenuList(menuItemList: ArrayList<MenuBean1>) {
        (rcMenu.adapter as MenuAdapter1).resetData(menuItemList)
    }

    /**
     * Shows a first-level page and always leaves any custom group by clearing actionGroupItem.
     * libType 1 gets the custom fragment and every other value gets the standard one. isBack true
     * uses the slide-right animation for returning from a group; false or null fades instead.
     */
    override fun showActionDetail(menuBean: MenuBean1,isBack: Boolean?) {
        currentMenuBean=menuBean;
        actionGroupItem = null
        currentFragment = if (menuBean.libType == 1)
            AcitonDetailCustomFragment1()
        else
            AcitonDetailFragment1()//一个菜单项对应一个页面
        if(isBack == true){
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.lt_fragment_slide_right_enter,R.anim.lt_fragment_slide_right_exit)
                .replace(R.id.action_container, currentFragment!!).commit()

        }else{
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.lt_fragment_alpha_enter,R.anim.lt_fragment_alpha_exit)
                .replace(R.id.action_container, currentFragment!!).commit()
        }
        // The group and add buttons appear only for custom entries when not in selection mode.
        llCustomizeBottom.visibility = if (menuBean.libType == 1 && !isSelectedMode) View.VISIBLE else View.GONE
    }

    /**
     * Opens a custom group's second level with a slide-left animation. currentMenuBean is left
     * unchanged so back can rebuild the parent page.
     */
    fun showCustomActionDetail(_actionGroupItem: ActionCustomGroupItem) {
        actionGroupItem = _actionGroupItem
        currentFragment =//一个菜单项对应一个页面
            AcitonDetailCustomFragment1()
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.lt_fragment_slide_left_enter,R.anim.lt_fragment_slide_left_exit)
            .replace(R.id.action_container, currentFragment!!).commit()
        llCustomizeBottom.visibility = if (!isSelectedMode) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        // Inside a group, back rebuilds the first-level page instead of leaving the activity. For
        // example, opening group G under menu entry M and pressing back calls showActionDetail(M,
        // true), which clears G.
        if (actionGroupItem != null&&currentMenuBean!=null) {
            showActionDetail(currentMenuBean!!,true)
            return
        }
        super.onBackPressed()
    }

    override fun showAddGroupSucceed(fromJson: ActionCustomGroupItem) {
        // Only the custom fragment shows groups, so only it is refreshed.
        if (currentFragment != null && currentFragment is AcitonDetailCustomFragment1) {
            (currentFragment as AcitonDetailCustomFragment1).refreshFragment()
        }
    }

    override fun showActionFilter(list: ArrayList<ActionWrapFilterBean>) {
        //显示我的筛选列表条件
        adapterFilter.resetData(list);
    }

    /**
     * Replaces the presenter's list with the one passed in rather than merging, then recomputes
     * the per-menu counts and refreshes the menu and the total.
     */
    fun updateSelectedList(selectedList: ArrayList<ActionItemBean>) {
        Log.e(tag, "updateSelectedList: ${selectedList.toString()}")
        presenter.preSelectedList = selectedList
        presenter.computedMenuActionItemNum()
        showMenuList(presenter.menuItemList)
        updateTotalView()
    }

    override fun updateTotalView(){
        tvTotal.text = "共选（${presenter.getTotalItemSelected()}）"
        // The counter is only shown in selection mode, though its text is updated in every mode.
        tvTotal.visibility = if (isSelectedMode) View.VISIBLE else View.GONE
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the selection stays as it was.
        if (resultCode == RESULT_OK) {
            when (requestCode) {

                REQUEST_CODE -> {
                    // In single mode, only the first returned item is used, and the screen
                    // finishes with it at once. An empty or missing list leaves the screen open.
                    if (singleSelected) {
                        val extras = data?.extras
                        val list =
                            extras?.getParcelableArrayList<ActionItemBean>(ActionSearchActivity1.SEARCH_ITEM)
                        if (!list.isNullOrEmpty()) {
                            selectedSingleItem(list[0])
                        }
                    } else {
                        val extras = data?.extras
                        val seleted =
                            extras?.getParcelableArrayList<ActionItemBean>(ActionSearchActivity1.SEARCH_ITEM)
                        // A missing list leaves the selection unchanged, but the page below is
                        // still rebuilt.
                        if (seleted != null) {
                            updateSelectedList(seleted)
                        }
                        //跳转到之前选中的菜单项
                    val menus = presenter.menuItemList.filter { it.selector }
                        if (!menus.isNullOrEmpty()) {
                            showActionDetail(menus[0])
                        }

                    }
                }
                REQUEST_CODE_ADD -> {
                    // A returning add screen refreshes the custom fragment so the new item
                    // appears.
                    if (currentFragment != null && currentFragment is AcitonDetailCustomFragment1) {
                        (currentFragment as AcitonDetailCustomFragment1).refreshFragment()
                    }
                }
            }
        }
    }

     /**
      * Lets fragments ask the presenter whether another item may still be selected under
      * maxSelectedNum.
      */
     fun getCanSelectedActionItem():Boolean{
        return presenter.canSelectedActionItem()
    }
    /**
     * Finishes with a one-element list under SELECTED_ACTION_ITEM, the same key btnConfirm uses,
     * so callers parse both cases alike.
     */
    fun selectedSingleItem(item: ActionItemBean) {
         if (intent == null) {
             intent = Intent()
         }
         val bundle = Bundle()
         bundle.putParcelableArrayList(SELECTED_ACTION_ITEM, arrayListOf(item))
         intent.putExtras(bundle)
         setResult(RESULT_OK, intent)
         finish()
    }
    override val mLifecycle: Lifecycle get() {
        return lifecycle;
    }

    /**
     * Maps the presenter's loading flag onto the base activity's loading indicator.
     */
    override fun showLoadingView(b: Boolean) {
        if (b) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_action_main
    }

}
