/*
 * Shows the user's income totals and a filterable list of income records, with all data work done
 * by UserIncomePresenter and results coming back through the UserIncomeContract.View callbacks.
 * initView styles the status bar, creates the font and presenter, binds views and wires the
 * footer, filter popup, withdraw and back buttons, then asks for the first record list with status
 * -1. onResume asks for the totals each time the screen comes to the front, and showIncome stores
 * the withdrawable amount that the withdraw button depends on. Record requests pass true when a
 * filter is chosen or on first load, and false for load-more.
 */
package com.prinero.lotto_module.ui.main.mine.income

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.mine.income.behavior.LoadMoreFooterView
import com.prinero.lotto_module.ui.main.mine.income.behavior.OnLoadMoreListener

import org.json.JSONObject

class UserIncomeActivity:MvcBaseActivity(), UserIncomeContract.View {

    lateinit var tvIncome: TextView
    lateinit var tvMoney: TextView
    lateinit var btnCash: Button
    lateinit var tvIncomeRecordLabel: TextView
    lateinit var cardRecordFilter: CardView
    lateinit var tvRecordLabel: TextView
    lateinit var ivRecordLabel: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var tvFilter: ConstraintLayout

    lateinit var adapter:UserIncomeAdapter

    lateinit var empty:EmptyView

    lateinit var presenter:UserIncomePresenter
    /**
     * Stays null until initialData loads the font asset, and is then applied to both amount text
     * views.
     */
    var typeFace: Typeface? = null

    /**
     * Stays empty until showIncome fills it. A missing or JSON-null withdrawMoney field also
     * leaves it empty, which makes the withdraw button show a toast instead of opening
     * CashActivity.
     */
    private var withdrawMoney:String = ""
    /**
     * 获取layout id
     */
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_income
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Clears the translucent flag and lets the layout draw behind a transparent status bar.
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT

        // Must run before the views are bound, because the typeface assignments below read
        // typeFace and every listener plus the final request use presenter.
        initialData()

        tvIncome = findViewById(R.id.tv_income)
        tvMoney = findViewById(R.id.tv_money)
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

        //设置layoutManager
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = linearLayoutManager

        // Starts with an empty list; showRecord later replaces its contents through resetData.
        adapter = UserIncomeAdapter(this,ArrayList<Any>())
        recyclerView.adapter = adapter

        val footer = findViewById<LoadMoreFooterView>(R.id.view_footer)

        //设置加载更多监听
        footer.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore() {
                // After a 2000 ms delay, stops the footer's loading state and requests more
                // records for the presenter's current status, passing false.
                footer.postDelayed({
                    // 当数据加载成功后，调此方法
                    footer.stopLoadMore()
                    // 加载更多
                    presenter.getIncomeRecordList(presenter.currentStatus,false)
                }, 2000)
            }

        })

        tvFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // The ids -1 to 2 are passed straight to the presenter as the record status; -1
                // matches the "全部" entry and the status used for the first load.
                val list = arrayListOf<NormalPopupWindow.Item>(
                    NormalPopupWindow.Item("全部",-1),
                    NormalPopupWindow.Item("待提现",0),
                    NormalPopupWindow.Item("提现中",1),
                    NormalPopupWindow.Item("已提现",2)
                )
                val mWindow = NormalPopupWindow(this@UserIncomeActivity, list,true)
                // 弹框宽度
                mWindow.width = CommonUtil.dp2px(this@UserIncomeActivity, 50.toFloat())
                // 弹框高度
                mWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                mWindow.listener = object : NormalPopupWindow.ArrowPopupWindowListener{
                    override fun itemClick(itemPosition: Int, item: NormalPopupWindow.Item, mOutPosition: Int) {
                        // Requests the list again for the chosen status with true, and shows the
                        // chosen name on the filter label.
                        presenter.getIncomeRecordList(item.id,true)
                        tvRecordLabel.text = item.name
                    }

                }
                mWindow.showAsDropDown(view)
            }
        })

        btnCash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (TextUtils.isEmpty(withdrawMoney)){
                    ToastUtil.showText(this@UserIncomeActivity,"获取提现金额失败")
                    return
                }
                CashActivity.toCashActivity(this@UserIncomeActivity,withdrawMoney)
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }

        })

        // Runs last, so every view, listener and the presenter already exist when results arrive.
        presenter.getIncomeRecordList(-1,true)
    }

    private fun initialData() {
        typeFace = Typeface.createFromAsset(assets, "fonts/DINCond-Black.otf")
        presenter = UserIncomePresenter(this,this)
    }

    override fun onResume() {
        super.onResume()
        // Runs after initView and again each time the screen returns to the front, so the totals
        // shown on the page, and the amount the withdraw button needs, are requested again on each
        // return.
        presenter.getIncomeData()
    }

    override val mLifeCycle: Lifecycle get() {
        return lifecycle
    }

    override fun showIncome(result: JSONObject?) {
        if (result == null){
            return
        }

        // isNull is true both for a missing key and for JSON null. Checking it first makes such
        // values show as an empty string, where optString would return the text "null" for JSON
        // null.
        tvIncome.text = if (result.isNull("sumMoney")) "" else result.optString("sumMoney")
        withdrawMoney = if (result.isNull("withdrawMoney")) "" else result.optString("withdrawMoney")
        tvMoney.text = withdrawMoney
    }

    override fun showRecord(recordList: ArrayList<Any>) {
        adapter.resetData(recordList)

        // For an empty list the EmptyView with "暂无记录" is shown and the RecyclerView hidden; any
        // records reverse this.
        empty.visibility = if (recordList.size == 0) View.VISIBLE else View.GONE
        recyclerView.visibility = if (recordList.size == 0) View.GONE else View.VISIBLE
    }

    override fun showErrorMessage(msg: String?) {
        ToastUtil.showText(this,msg)
    }

    /**
     * Maps the presenter's loading flag onto the base activity's showLoading and hideLoading.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (show){
            showLoading()
        }else{
            hideLoading()
        }
    }
}
