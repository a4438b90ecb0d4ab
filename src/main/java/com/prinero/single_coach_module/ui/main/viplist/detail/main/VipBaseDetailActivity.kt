/*
 * Shows one member's basic-info rows in a RecyclerView and sends row taps, chosen by each bean's
 * key, to a photo upload, a phone entry dialog, the invitation screen or a class-time dialog.
 * VipBaseDetailPresenter does the loading and saving and answers through the contract View
 * methods. showVipBaseInfo fills the adapter, and updateVipSingleValue patches one row and posts
 * RefreshVipBaseInfoEvent. The activity listens for that same event and reloads from the
 * presenter, so each local edit is followed by a full fetch. memberId must be set before any
 * presenter call.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.PickerPhotoDialogFragment
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBaseInfoBean
import com.prinero.single_coach_module.bean.SingleVipBaseInfoJsonBean
import com.prinero.single_coach_module.event.RefreshVipBaseInfoEvent
import com.prinero.single_coach_module.event.SingleCoachEventUtils
import com.prinero.single_coach_module.ui.main.viplist.detail.NewAddSubstractionDialog
import com.prinero.single_coach_module.ui.main.viplist.detail.SingleBaseVipInfoAdapter
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import io.reactivex.functions.Consumer

class VipBaseDetailActivity : MvcBaseActivity(), VipBaseDetailContract.View {

    /**
     * Read from the "id" extra in initView, or "" when the extra is absent. Every presenter call
     * passes it.
     */
    lateinit var memberId: String
    /**
     * Its list is what memberPhone scans and what updateVipSingleValue patches by fixed index.
     */
    var adapter: SingleBaseVipInfoAdapter = SingleBaseVipInfoAdapter(SingleBaseVipInfoAdapter.TYPE_VIP)
    lateinit var presenter: VipBaseDetailPresenter

    /**
     * Each RefreshVipBaseInfoEvent reloads the rows for memberId, including the events this
     * activity posts itself. The activity's lifecycle is passed along with the consumer.
     */
    fun addEditVipBaseInfoEvent() {
        RxBus.getDefault().toDefaultFlowable(RefreshVipBaseInfoEvent::class.java, lifecycle, Consumer { event ->
            presenter.getVipBaseInfo(memberId)
        })
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_vip_base_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        IntentUtils().statisticsCount(mContext!!, lifecycle, "app_workbench_jbxx")
        // From here on this local shadows the inherited mContext, so the presenter and the layout
        // manager receive this activity.
        val mContext = this
        presenter = VipBaseDetailPresenter(this, mContext)
        val navigationBarView = findViewById<NewStyleNavigationBar>(R.id.view_nav_vipbase)
        navigationBarView.setTitle("基础信息")
        navigationBarView.setBackClickListener(this)
        // This must be assigned before the load at the end of initView and before any row can be
        // tapped.
        memberId = intent.getStringExtra("id") ?: ""
        adapter.listener = object : SingleBaseVipInfoAdapter.CallBackListener {
            override fun click(bean: SingleVipBaseInfoBean) {
                // A tap on a row whose key is not listed here does nothing.
                when (bean.key) {
                    "headPath" -> uploadHeader(bean.key)
                    "hasBindCapp" -> {
                        // With no phone row value, the user enters a number first. The presenter's
                        // success callback for "phone" then opens the invitation screen, so
                        // neither branch skips it.
                        if (memberPhone.isBlank()) {
                            InputPhoneDialog(this@VipBaseDetailActivity, "请填写手机号", object : InputPhoneDialog.ItemClickListener {
                                override fun itemClick(phone: String) {
                                    presenter.updateVipSingleValue(memberId, "phone", phone)
                                }
                            }).show()
                        } else {
                            startActivity(SingleBuildIntentUtils.invitateStudent(this@VipBaseDetailActivity))
                        }
                    }
                    "wxTitle" -> {
                        if (memberPhone.isBlank()) {
                            InputPhoneDialog(this@VipBaseDetailActivity, "请填写手机号", object : InputPhoneDialog.ItemClickListener {
                                override fun itemClick(phone: String) {
                                    presenter.updateVipSingleValue(memberId, "phone", phone)
                                }
                            }).show()
                        } else {
                            startActivity(SingleBuildIntentUtils.invitateStudent(this@VipBaseDetailActivity))
                        }
                    }
                    "courseNum" -> {
                        // The entered amount and the operation type are passed unchanged to the
                        // presenter. Success comes back through updateClassTime.
                        val classTimeDialog = NewAddSubstractionDialog(this@VipBaseDetailActivity, object : NewAddSubstractionDialog.InputCallBack {
                            override fun confirm(et: String, type: String) {
                                presenter.oparationClassTime(memberId, et, type)
                            }
                        })
                        classTimeDialog.show()
                    }
                }
            }
        }
        val rvList = findViewById<RecyclerView>(R.id.rv_baseinfo)
        rvList.layoutManager = LinearLayoutManager(mContext)
        val rvList2 = findViewById<RecyclerView>(R.id.rv_baseinfo)
        rvList2.adapter = adapter
        findViewById<RecyclerView>(R.id.rv_baseinfo).setItemViewCacheSize(50)
        // The first load starts only after the adapter is attached. The event subscription is
        // registered after it.
        presenter.getVipBaseInfo(memberId)
        addEditVipBaseInfoEvent()
    }

    /**
     * Scans the adapter's current rows for key "phone". It returns "" when no row matches, which
     * includes any time before data loads, and the click handlers treat that as blank.
     */
    val memberPhone: String
        get() {
            for (bean in adapter.vipBaseInfoList) {
                if (TextUtils.equals("phone", bean.getKey())) {
                    return bean.getValue()
                }
            }
            return ""
        }

    /**
     * Only the first returned path is saved. An empty result sends nothing to the presenter.
     */
    fun uploadHeader(updateKey: String) {
        val photoDialogFragment: PickerPhotoDialogFragment =
                PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_BOTTOM)
        photoDialogFragment.showPickerWithUpload(supportFragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
            override fun callback(paths: ArrayList<String>) {
                if (paths.size > 0) {
                    val imgUrl = paths[0]
                    presenter.updateVipSingleValue(memberId, updateKey, imgUrl)
                }
            }
        })
    }

    /**
     * The cast requires the presenter to hand over a list that is really mutable. The name and
     * jsonBean are stored before the rows are replaced.
     */
    override fun showVipBaseInfo(list: List<SingleVipBaseInfoBean>, jsonBean: SingleVipBaseInfoJsonBean) {
        adapter.jsonBean = jsonBean
        adapter.setVipName(jsonBean.name)
        adapter.setData(list as MutableList<SingleVipBaseInfoBean>)
    }

    /**
     * 课时操作 成功
     */
    override fun updateClassTime(result: Int) {
        // result is not read. The row list is refreshed only through SingleCoachEventUtils.
        SingleCoachEventUtils.getInstance().refreshVipBaseInfoDetail()
    }

    /**
     * Rows are patched by position, so the presenter's list must keep the head image at index 0
     * and the phone at index 2. The posted event then triggers a full reload that replaces the
     * patch. Other keys are ignored.
     */
    override fun updateVipSingleValue(updateKey: String, updateValue: String) {
        when (updateKey) {
            "headPath" -> {
                adapter.vipBaseInfoList.get(0).setValue(updateValue)
                adapter.notifyItemChanged(0)
                RxBus.getDefault().post(RefreshVipBaseInfoEvent())
            }
            "phone" -> {
                adapter.vipBaseInfoList.get(2).setValue(updateValue)
                adapter.notifyItemChanged(2)
                RxBus.getDefault().post(RefreshVipBaseInfoEvent())
                // Saving a phone continues straight to the invitation screen, which completes the
                // flow started by tapping an unbound row.
                startActivity(SingleBuildIntentUtils.invitateStudent(this))
            }
        }
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * An item decoration that reserves and draws a one-pixel divider above rows, inset from the
     * left by 16dp.
     */
    inner class DivideLineItemDetector : RecyclerView.ItemDecoration() {
        var dividHeight: Int = 1
        var leftStart: Int = DensityUtil.dip2px(this@VipBaseDetailActivity, 16f)
        lateinit var paint: Paint
        /**
         * For example, with 20 items, position 0 gets no offset, positions 1 to 19 get a 1px top,
         * and position 19 also gets a 40dp bottom gap.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val pos = parent.getChildAdapterPosition(view)
            if (pos > 0) {
                outRect.top = dividHeight
                if (pos == parent.adapter!!.itemCount - 1) {
                    outRect.bottom = DensityUtil.dip2px(parent.context, 40f)
                }
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            // only attached children can be drawn; the adapter may hold more items than are laid out
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                // Only adapter positions 1 to 12 are drawn. Each divider fills the reserved gap
                // just above the child: white from x 0 to leftStart, grey from leftStart to the
                // child's right edge.
                if (position > 0 && position < 13) {
                    val top = child.top - dividHeight
                    val bottom = child.top
                    paint.color = Color.parseColor("#FFFFFF")
                    c.drawRect(0f, top.toFloat(), leftStart.toFloat(), bottom.toFloat(), paint)
                    val rect = Rect()
                    rect.left = leftStart
                    rect.top = top
                    rect.right = child.right
                    rect.bottom = bottom
                    paint.color = Color.parseColor("#E1E1E1")
                    c.drawRect(rect, paint)
                }
            }
        }

        init {
            // Assigned in init so the lateinit paint is set before onDraw can run.
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.setAntiAlias(true)
        }
    }
}
