/*
 * Shows the user's match sign-ups in a list and lets them withdraw from one. initView wires the
 * navigation bar, the review button, the presenter and a MatchSecondAdapter whose callbacks either
 * open other screens or confirm a withdrawal. onResume asks the presenter to load the list,
 * getMatchData toggles the empty view and hands the list to the adapter, and outMatchSuccess
 * reloads after a withdrawal. presenter and adapter are lateinit, so initView must run before
 * onResume or getMatchData, or reading them throws.
 */
package com.prinero.lotto_module.ui.main.mine.match_sencond

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchSecondBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.MatchActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity

class MatchSecondActivity: MvcBaseActivity(),MatchSecondContractView.View, View.OnClickListener {
    override fun onClick(v: View) {
        when(v.id){
            // Only the review button comes here; the navigation bar's back control finishes the
            // screen itself.
            findViewById<Button>(R.id.btn_review_fitness).id -> {
                MatchActivity.startToMatchActivity(mContext, "h5app/#/games")
            }
        }
    }

    lateinit var presenter: MatchSecondPresenter

    companion object{
        /**
         * Request codes for the screens started for a result; no result is read here, and the list
         * is refreshed by onResume when this screen shows again.
         */
        val REQUEST_CODE_TO_QUALIFICATION=10020//跳转资格申请
        val REQUEST_CODE_TO_MATCH=10021//跳转比赛申请
    }
    override fun getLayoutID(): Int = R.layout.lt_activity_match_second

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar: NavigationBar = findViewById(R.id.head)
        navigationBar.setTitle("我的赛事")
        navigationBar.setBackClickListener(this)

        findViewById<Button>(R.id.btn_review_fitness).setOnClickListener(this)

        presenter = MatchSecondPresenter(this)

        // Starts empty, so no rows appear until a list is passed to getMatchData.
        val valueList = ArrayList<MatchSecondBean>()
        adapter = MatchSecondAdapter(valueList,object : MatchSecondAdapter.ItemClickCallBack{
            override fun cancelMatch(bean: MatchSecondBean?,position:Int) {
                CommenDialog(mContext,"退出提示","退赛后，报名费是不能退还的哟~",object :CommenDialog.CommenDialogCallBack{
                    override fun cancel(dialog: CommenDialog) {

                    }
                    override fun confirm(dialog: CommenDialog) {
                        // The adapter always passes its bound, non-null bean, so the !! holds for
                        // calls made from rows; only the confirm button withdraws, and cancel
                        // leaves the sign-up as it is.
                        presenter.outMatch(bean!!.areaId)
                    }
                }).showDialog()
            }

            override fun toPerfectUserInfo() {
                //申请资格  完善信息
                startActivityForResult(Intent(this@MatchSecondActivity,QualificationActivity::class.java), REQUEST_CODE_TO_QUALIFICATION)

            }
            override fun toSelectMatchArea() {
                //选择赛区
                MatchActivity.startToMatchActivityForResult(this@MatchSecondActivity,REQUEST_CODE_TO_MATCH)

            }

            override fun toCurrentMatchArea() {
                //比赛页
                MatchActivity.startToMatchActivity(mContext,"h5app/#/games")

            }
        })

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        recyclerView.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager


    }
    lateinit var adapter: MatchSecondAdapter
    /**
     * An empty list shows cl_emptyview and a non-empty one hides it; the list itself, not a copy,
     * becomes the adapter's backing list.
     */
    override fun getMatchData(list: ArrayList<MatchSecondBean>) {
        if(list.isEmpty()){
            findViewById<ConstraintLayout>(R.id.cl_emptyview).visibility=View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.cl_emptyview).visibility=View.GONE
        }
        adapter.replaceAllData(list)
    }

    override fun outMatchSuccess() {
        // Reloads the whole list after a withdrawal instead of editing one row.
        presenter.loadMatchSecondData()
    }

    override fun getMLifecycle(): Lifecycle {
        return this.lifecycle
    }

    override fun showLoadingDialog(show: Boolean) {
        //loading框
    }
    override fun showMessage(msg: String) {
        showToast(msg?:"")
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and again on return from the qualification or match screens, so
        // changes made there appear without onActivityResult.
        presenter.loadMatchSecondData()
    }

}
