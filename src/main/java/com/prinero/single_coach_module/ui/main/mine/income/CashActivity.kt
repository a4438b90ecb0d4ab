/*
 * Shows a cash withdrawal screen for the amount passed in the "cash" extra. It lists past
 * withdrawal records, and CashPresenter does the network work, answering through the
 * CashContract.View callbacks. Applying requires a bound WeChat account. Until a bind check
 * reports bound, the cash button and the bank label ask the presenter for bind info, tagged 1 or
 * 2. showBindInfo routes on that tag, while onResume refreshes the flag with tag 0. Records load
 * fresh on start and after a successful apply, and the footer asks for more.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CashRecordBean
import com.prinero.single_coach_module.ui.main.mine.income.behavior.LoadMoreFooterView
import com.prinero.single_coach_module.ui.main.mine.income.behavior.OnLoadMoreListener
import com.prinero.single_coach_module.ui.main.mine.weixin_account.WeiXinInfoActivity
import com.prinero.single_coach_module.ui.main.mine.weixin_account.WeiXinInfoBindActivity

/**
 * 提现页面
 */
class CashActivity : MvcBaseActivity(), CashContract.View {

    lateinit var presenter: CashPresenter
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: CashAdapter
    lateinit var btnCash: Button

    lateinit var tvBank: TextView
    lateinit var tvMoney: TextView
    var typeFace: Typeface? = null


    /**
     * Stays false until a showBindInfo callback arrives, so taps before then always go through a
     * bind query.
     */
    private var weChatBind: Boolean = false
    private var cash: String = ""


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Makes the status bar transparent and lets the layout draw underneath it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
        window.statusBarColor = Color.TRANSPARENT
        // Must run before the views are set up: it creates the typeface used on the next lines and
        // the presenter used by every listener below.
        initialData()
        tvBank = findViewById(R.id.tv_bank)
        tvMoney = findViewById(R.id.tv_money)
        tvMoney.typeface = typeFace
        btnCash = findViewById(R.id.btn_cash)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        adapter = CashAdapter(this, arrayListOf())
        recyclerView.adapter = adapter
        cash = intent.getStringExtra(CASH)
        tvMoney.text = cash
        (findViewById<LoadMoreFooterView>(R.id.view_footer) as LoadMoreFooterView)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                // Waits 2000 ms, stops the footer's loading state, then requests the list with
                // false. The initial load and the reload after a successful apply pass true
                // instead.
                override fun onLoadMore() {
                    (findViewById<LoadMoreFooterView>(R.id.view_footer) as LoadMoreFooterView)
                        .postDelayed(object : Runnable {
                            override fun run() {
                                (findViewById<LoadMoreFooterView>(R.id.view_footer) as LoadMoreFooterView)
                                    .stopLoadMore()
                                presenter.getCashList(false)
                            }
                        }, 2000)
                }
            })
        adapter.listener = (object : CashAdapter.CashAdapterListener {
            override fun reCash(v: View, position: Int) {
                // The adapter position indexes presenter.list directly, so the adapter rows must
                // stay in the same order as that list.
                var bean = presenter.list[position]
                presenter.reApplyForCash(bean.id)
            }
        })
        btnCash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (weChatBind) {
                    presenter.applyForCash(cash)
                } else {
                    presenter.getWXBindInfo(1)
                }
            }
        })
        tvBank.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (weChatBind) {
                    WeiXinInfoActivity.toWeiXinInfoActivity(this@CashActivity)
                } else {
                    presenter.getWXBindInfo(2)
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        presenter.getCashList(true)
    }

    override fun onResume() {
        super.onResume()
        presenter.getWXBindInfo(0)
    }


    private fun initialData() {
        typeFace = Typeface.createFromAsset(assets, "fonts/DINCond-Black.otf")
        presenter = CashPresenter(this, this)
    }


    /**
     * Tag 0 only stores the flag. Tag 1 always opens the binding screen, even when the result is
     * bound, and the next cash tap then applies. Tag 2 opens the binding screen or the account
     * info screen depending on the result.
     */
    override fun showBindInfo(bind: Boolean, toWhere: Int) {
        weChatBind = bind
        when (toWhere) {
            1 -> {
                WeiXinInfoBindActivity.toWeiXinInfoBindActivity(this@CashActivity)
            }
            2 -> {
                if (!weChatBind) {
                    WeiXinInfoBindActivity.toWeiXinInfoBindActivity(this@CashActivity)
                } else {
                    WeiXinInfoActivity.toWeiXinInfoActivity(this@CashActivity)
                }
            }
        }
    }

    override fun showReApplyForCashSucceed() {
        ToastUtil.showText(this, "申请提交成功")
    }

    override fun showApplyForCashSucceed(code: String, msg: String, data: String) {
        // A code of "0", after trimming, counts as success and reloads the list from the start.
        // Any other code toasts the server message.
        if (code.trim() == "0") {
            showErrorMessage("你的提现申请已成功提交")
            presenter.getCashList(true)
        } else {
            showErrorMessage(msg)
        }
        // A non-empty data string replaces the amount shown. The cash field is not updated, so a
        // later apply still sends the original extra.
        if (data.isNotEmpty() && data.length > 0)
            tvMoney.text = data
    }


    /**
     * Gives the presenter this activity's lifecycle through the contract.
     */
    override val mLifeCycle: Lifecycle get() = lifecycle
    override fun showErrorMessage(msg: String) {
        ToastUtil.showText(this, msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    /**
     * Replaces the adapter data rather than appending to it. An empty list hides the recycler and
     * shows the empty view.
     */
    override fun showCashList(list: ArrayList<CashRecordBean>) {
        adapter.resetData(list)
        findViewById<EmptyView>(R.id.empty_view).visibility =
            if (list.size == 0) View.VISIBLE else View.GONE
        recyclerView.visibility =
            if (list.size == 0) View.GONE else View.VISIBLE
    }


    companion object {
        const val CASH = "cash"
        /**
         * Starts this screen with the amount as a string. initView reads it back under the same
         * CASH key.
         */
        fun toCashActivity(activity: Activity, cash: String) {
            var intent = Intent(activity, CashActivity::class.java)
            intent.putExtra(CASH, cash)
            activity.startActivity(intent)
        }
    }


    override fun getLayoutID(): Int {
        return R.layout.activity_cash
    }


}
