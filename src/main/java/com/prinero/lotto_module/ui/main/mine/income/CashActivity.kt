/*
 * Withdrawal screen that shows the balance passed in by the caller and a list of past withdrawal
 * records loaded by CashPresenter. Results come back through the CashContract.View callbacks. The
 * screen keeps a cached WeChat-binding flag that getWXBindInfo refreshes on every resume. The cash
 * button and the bank label act directly when bound; otherwise they query the binding with a
 * destination code, and showBindInfo decides which screen to open.
 */
package com.prinero.lotto_module.ui.main.mine.income

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CashRecordBean
import com.prinero.lotto_module.ui.main.mine.income.behavior.LoadMoreFooterView
import com.prinero.lotto_module.ui.main.mine.income.behavior.OnLoadMoreListener
import com.prinero.lotto_module.ui.main.mine.weixin_account.WeiXinInfoActivity
import com.prinero.lotto_module.ui.main.mine.weixin_account.WeiXinInfoBindActivity
import java.util.ArrayList

class CashActivity : MvcBaseActivity(), CashContract.View{

    companion object {

        const val CASH = "cash"

        fun toCashActivity(activity: Activity, cash : String) {
            val intent = Intent(activity, CashActivity::class.java)
            intent.putExtra(CASH, cash)
            activity.startActivity(intent)
        }
    }

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: CashAdapter
    lateinit var presenter: CashPresenter
    lateinit var tvMoney: TextView
    lateinit var tvBank: TextView
    lateinit var btnCash: Button

    var typeFace: Typeface? = null

    /**
     * Stays false until the first getWXBindInfo result arrives, so an early tap takes the query
     * path.
     */
    private var weChatBind = false
    private var cash = ""

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_cash
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // 透明状态栏
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView
        // With a transparent status bar, this flag lets the layout draw underneath it.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT

        // Must run before the view setup below, because typeFace and presenter are both used
        // there.
        initialData()

        tvBank = findViewById(R.id.tv_bank)
        tvMoney = findViewById(R.id.tv_money)
        tvMoney.typeface = typeFace
        btnCash = findViewById(R.id.btn_cash)
        recyclerView = findViewById(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = CashAdapter(this, arrayListOf())
        recyclerView.adapter = adapter

        cash = intent.getStringExtra(CASH)
        tvMoney.text = cash

        val loadMoreFooterView: LoadMoreFooterView = findViewById(R.id.view_footer) as LoadMoreFooterView
        // After a fixed 2000 ms delay, the footer stops its loading state and the next page is
        // requested with false. The first load and a successful application pass true.
        loadMoreFooterView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                findViewById<LoadMoreFooterView>(R.id.view_footer).postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<LoadMoreFooterView>(R.id.view_footer).stopLoadMore()
                        presenter.getCashList(false)
                    }
                }, 2000)
            }
        })

        adapter.listener = object : CashAdapter.CashAdapterListener {
            override fun reCash(v: View, position: Int) {
                // The adapter position is used as an index into presenter.list, so the two lists
                // must stay in the same order.
                val bean = presenter.list[position]
                presenter.reApplyForCash(bean.id)
            }
        }

        btnCash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When bound, the displayed balance string is submitted as the amount. Otherwise
                // the binding is queried with code 1.
                if (weChatBind) {
                    presenter.applyForCash(cash)
                }else {
                    presenter.getWXBindInfo(1)
                }
            }
        })

        tvBank.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                if (weChatBind) {
                    WeiXinInfoActivity.toWeiXinInfoActivity(this@CashActivity)
                }else {
                    presenter.getWXBindInfo(2)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        presenter.getCashList(true)
    }

    override fun onResume() {
        super.onResume()
        // Re-queried on every resume, so returning from the bind screen updates weChatBind. Code 0
        // matches neither branch in showBindInfo, so it never navigates.
        presenter.getWXBindInfo(0)
    }

    private fun initialData() {
        typeFace = Typeface.createFromAsset(assets, "fonts/DINCond-Black.otf")
        presenter = CashPresenter(this, this)
    }

    /**
     * Code 1 (cash button) opens the bind screen. Code 2 (bank label) chooses the bind or info
     * screen from the fresh flag. Any other code only updates the flag.
     */
    override fun showBindInfo(bind: Boolean, toWhere: Int) {
        weChatBind = bind
        if (toWhere == 1) {
            WeiXinInfoBindActivity.toWeiXinInfoBindActivity(this)
        }else if (toWhere == 2){
            if (!weChatBind){
                WeiXinInfoBindActivity.toWeiXinInfoBindActivity(this)
            }else {
                WeiXinInfoActivity.toWeiXinInfoActivity(this)
            }
        }
    }

    override fun showReApplyForCashSucceed() {
        ToastUtil.showText(this, "申请提交成功")
    }

    /**
     * Success is a code equal to "0" after trimming, so " 0 " counts. On success the list is
     * reloaded from the start. A non-empty data string replaces the shown balance whether the
     * request succeeded or not.
     */
    override fun showApplyForCashSucceed(code: String, msg: String, data: String) {
        if (code.trim() == "0") {
            showErrorMessage("你的提现申请已成功提交")
            presenter.getCashList(true)
        } else {
            showErrorMessage(msg)
        }

        if (data.isNotEmpty()) {
            tvMoney.text = data
        }
    }

    override val mLifeCycle: Lifecycle
        get() = lifecycle

    override fun showErrorMessage(msg: String) {
        ToastUtil.showText(this, msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun showCashList(list: ArrayList<CashRecordBean>) {
        adapter.resetData(list)
        // An empty result shows the EmptyView and hides the RecyclerView; a non-empty one does the
        // reverse.
        findViewById<EmptyView>(R.id.empty_view).visibility = if (list.size == 0) View.VISIBLE else View.GONE
        recyclerView.visibility = if (list.size == 0) View.GONE else View.VISIBLE
    }

}
