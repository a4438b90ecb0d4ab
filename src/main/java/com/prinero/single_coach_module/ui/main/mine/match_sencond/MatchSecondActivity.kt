/*
 * Shows the user's match entries in a list and refreshes them from MatchSecondPresenter on every
 * resume and after a successful withdrawal. Adapter item callbacks either open a withdrawal
 * confirmation dialog or launch the qualification or match screens. The presenter reports back
 * through getMatchData, which fills the list and toggles the empty view, and through
 * outMatchSuccess, which triggers another load.
 */
package com.prinero.single_coach_module.ui.main.mine.match_sencond

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.prinero.client_custom.newui.second_season.MatchSecondAdapter
import com.prinero.client_custom.newui.second_season.MatchSecondContractView
import com.prinero.client_custom.newui.second_season.MatchSecondPresenter
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchSecondBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.MatchActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import kotlinx.android.synthetic.main.activity_match_second.*

class MatchSecondActivity : MvcBaseActivity(), MatchSecondContractView.View, View.OnClickListener {
    override fun getMLifecycle(): Lifecycle? {
        return lifecycle
    }

    lateinit var presenter : MatchSecondPresenter
    lateinit var adapter : MatchSecondAdapter

    companion object {
        /**
         * Request codes that tag the for-result launches of the qualification screen and the
         * match-area selection.
         */
        val REQUEST_CODE_TO_QUALIFICATION = 10020
        val REQUEST_CODE_TO_MATCH = 10021
    }

    override fun showMessage(msg: String?) {
       showToast(msg ?: "")
    }

    // Left empty, so the presenter's loading state has no visible effect on this screen.
    override fun showLoadingDialog(show: Boolean) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            btn_review_fitness.id -> MatchActivity.startToMatchActivity(mContext, "h5app/#/games")
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_match_second
    }

    override fun initView(savedInstanceState: Bundle?) {
        //设置导航
        head.setTitle("我的赛事")
        head.setBackClickListener(this)
        btn_review_fitness.setOnClickListener(this)
        presenter = MatchSecondPresenter(this)
        val listener = object : MatchSecondAdapter.ItemClickCallBack {
            override fun cancelMatch(bean: MatchSecondBean, position: Int) {
                // Withdrawal runs only after the user confirms in the dialog. Cancelling dismisses
                // the dialog and leaves the list as it is.
                CommenDialog(mContext, "退出提示", "退赛后，报名费是不能退还的哟~", object : CommenDialog.CommenDialogCallBack {
                    override fun confirm(dialog: CommenDialog) {
                        // The item's areaId identifies the match to leave. On success the
                        // presenter calls outMatchSuccess, which reloads the list.
                        presenter.outMatch(bean!!.areaId)
                    }

                    override fun cancel(dialog: CommenDialog) {

                    }

                }).showDialog()
            }

            override fun toPerfectUserInfo() {
                startActivityForResult(Intent(this@MatchSecondActivity, QualificationActivity::class.java), REQUEST_CODE_TO_QUALIFICATION)
            }

            override fun toSelectMatchArea() {
                MatchActivity.startToMatchActivityForResult(this@MatchSecondActivity, REQUEST_CODE_TO_MATCH)
            }

            override fun toCurrentMatchArea() {
                MatchActivity.startToMatchActivity(mContext, "h5app/#/games")
            }
        }
        // The adapter starts with no rows and is filled only by getMatchData.
        adapter = MatchSecondAdapter(arrayListOf(), listener)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this)
    }

    override fun getMatchData(list: ArrayList<MatchSecondBean>) {
        // The adapter data is replaced even when the result is empty, so rows left from an earlier
        // load are cleared while the empty view is shown.
        cl_emptyview.visibility=if (list.isEmpty())View.VISIBLE else View.GONE
        adapter.replaceAllData(list)
    }

    override fun outMatchSuccess() {
        presenter.loadMatchSecondData()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in initView also refreshes the list when the user returns
        // from the qualification or match screens. The presenter must already be assigned by
        // initView.
        presenter.loadMatchSecondData()
    }
}
