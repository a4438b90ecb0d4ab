/*
 * Shows a user's income totals and a filterable, paged list of income records. All loading is
 * delegated to UserIncomePresenter, which sends results back through the UserIncomeContract.View
 * callbacks. initView makes the status bar transparent, creates the typeface and presenter, binds
 * the views and wires the load-more footer, status filter, withdraw and back buttons, then
 * requests records for status -1. onResume requests the totals again, and showIncome stores the
 * withdrawable amount that the withdraw button hands to CashActivity.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.mine.income.behavior.LoadMoreFooterView
import com.prinero.single_coach_module.ui.main.mine.income.behavior.OnLoadMoreListener
import org.json.JSONObject

class UserIncomeActivity : MvcBaseActivity(), UserIncomeContract.View {
    lateinit var tvIncome: TextView
    lateinit var tvMoney: TextView
    var typeFace: Typeface? = null
    lateinit var btnCash: Button
    lateinit var tvIncomeRecordLabel: TextView
    lateinit var cardRecordFilter: CardView
    lateinit var tvRecordLabel: TextView
    lateinit var ivRecordLabel: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var tvFilter: ConstraintLayout
    lateinit var empty: EmptyView
    /**
     * Stays empty until showIncome receives a non-null withdrawMoney field, and the cash button
     * refuses to open CashActivity while it is empty.
     */
    private var withdrawMoney: String = ""

    lateinit var adapter: UserIncomeAdapter
    lateinit var presenter: UserIncomePresenter

    override fun getLayoutID(): Int {
        return R.layout.activity_income
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val window = window
        // 清除透明状态栏位FLAG
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // 由窗口自己绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // 获取窗口的顶层视图，让布局延伸到状态栏下
        val decorView = window.decorView
        // Lets the layout extend under the status bar, which is then made transparent so the
        // header content shows through it.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // 设置状态栏颜色
        window.statusBarColor = Color.TRANSPARENT
        // Must run before the typeface is applied below and before any presenter call, otherwise
        // the fonts stay null and the lateinit presenter throws
        // UninitializedPropertyAccessException.
        initialData()
        tvIncome = findViewById(R.id.tv_income)
        tvMoney = findViewById(R.id.tv_money)
        // 设置字体
        tvMoney.typeface = typeFace
        tvIncome.typeface = typeFace
        btnCash = findViewById(R.id.btn_cash)
        tvIncomeRecordLabel = findViewById(R.id.tv_income_record)
        cardRecordFilter = findViewById(R.id.card_record_filter)
        tvRecordLabel = findViewById(R.id.tv_record_label)
        ivRecordLabel = findViewById(R.id.iv_record_label)
        recyclerView = findViewById(R.id.recycler_view)
        tvFilter = findViewById(R.id.tv_filter)

        empty = findViewById(R.id.empty_view)
        empty.setMsg("暂无记录")

        // 设置manager
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Starts with an empty list, and showRecord later replaces its contents with whatever the
        // presenter returns.
        adapter = UserIncomeAdapter(this, ArrayList())
        recyclerView.adapter = adapter

        findViewById<LoadMoreFooterView>(R.id.view_footer).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // 延时加载更多记录
                findViewById<LoadMoreFooterView>(R.id.view_footer).postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<LoadMoreFooterView>(R.id.view_footer).stopLoadMore()
                        presenter.getIncomeRecordList(presenter.currentStatus, false)
                    }
                }, 2000)
            }
        })

        tvFilter.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Each item's id becomes the status sent to the presenter: -1 for all, then 0, 1
                // and 2 for the three withdrawal states.
                val popupWindow = NormalPopupWindow(this@UserIncomeActivity,
                    arrayListOf(
                        NormalPopupWindow.Item("全部", -1),
                        NormalPopupWindow.Item("待提现", 0),
                        NormalPopupWindow.Item("提现中", 1),
                        NormalPopupWindow.Item("已提现", 2)
                    ),
                    true)
                // Fixes the popup at 50dp wide, converted to pixels for the current screen
                // density, while its height follows its content.
                popupWindow.width = CommonUtil.dp2px(this@UserIncomeActivity, 50f)
                popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow.listener = object: NormalPopupWindow.ArrowPopupWindowListener {
                    override fun itemClick(itemPosition: Int, item: NormalPopupWindow.Item, mOutPosition: Int) {
                        // 获取对应状态的数据
                        presenter.getIncomeRecordList(item.id, true)
                        // The label shows the chosen item's name, so picking id 1 displays that
                        // item's text above the list.
                        tvRecordLabel.text = item.name
                    }
                }
                popupWindow.showAsDropDown(view)
            }
        })

        btnCash.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Blocks navigation when the totals have not arrived or had a null withdrawMoney,
                // and shows a toast instead.
                if (!TextUtils.isEmpty(withdrawMoney)) {
                CashActivity.toCashActivity(this@UserIncomeActivity, withdrawMoney)
                } else {
                    ToastUtil.showText(this@UserIncomeActivity, "获取提现金额失败")
                }
            }
        })

        // 点击返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                this@UserIncomeActivity.finish()
            }
        })

        // 获取记录数据
        presenter.getIncomeRecordList(-1, true)
    }
    private fun initialData() {
        typeFace = Typeface.createFromAsset(assets, "fonts/DINCond-Black.otf")
        presenter = UserIncomePresenter(this, this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the totals are fetched again after coming
        // back from CashActivity.
        presenter.getIncomeData()
    }

    override fun showIncome(result: JSONObject?) {
        if (result == null) return

        // isNull is checked first, so a missing key or a JSON null gives an empty label instead of
        // relying on optString's conversion.
        tvIncome.text = if (result.isNull("sumMoney")) "" else result.optString("sumMoney")

        withdrawMoney = if (result.isNull("withdrawMoney")) "" else result.optString("withdrawMoney")
        tvMoney.text = withdrawMoney
    }

    override fun showRecord(recordList: ArrayList<Any>) {
        adapter.resetData(recordList)
        // An empty result hides the list and shows the "no records" view, and any non-empty result
        // does the reverse.
        empty.visibility = if (recordList.size == 0) View.VISIBLE else View.GONE
        recyclerView.visibility = if (recordList.size == 0) View.GONE else View.VISIBLE
    }

    override fun showErrorMessage(msg: String?) {
        ToastUtil.showText(this, msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        // Maps the presenter's boolean onto the base activity's showLoading and hideLoading.
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Exposes this activity's Lifecycle through the contract interface.
     */
    override fun getMLifeCycle(): Lifecycle = lifecycle
}
