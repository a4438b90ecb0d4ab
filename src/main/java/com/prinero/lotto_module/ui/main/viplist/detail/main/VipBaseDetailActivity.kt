/*
 * Shows one member's base information as a list of rows and lets certain rows be edited. The
 * member id comes from the "id" extra and is passed to the presenter, which answers through the
 * View callbacks below. Row taps are routed by the row's key: "courseNum" adjusts class time,
 * "headPath" picks and uploads a photo, and "hasBindCapp" opens the invite page once a phone
 * number exists. After a saved phone or head image, the row is patched in place and a
 * RefreshVipBaseInfoEvent is posted. This activity also listens for that event and reloads
 * everything, so a local patch is always followed by a full reload.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBaseInfoBean
import com.prinero.lotto_module.bean.SingleVipBaseInfoJsonBean
import com.prinero.lotto_module.event.RefreshVipBaseInfoEvent
import com.prinero.lotto_module.event.SingleCoachEventUtils
import com.prinero.lotto_module.ui.main.viplist.detail.NewAddSubstractionDialog
import com.prinero.lotto_module.ui.main.viplist.detail.SingleBaseVipInfoAdapter
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import io.reactivex.functions.Consumer
import java.util.ArrayList

class VipBaseDetailActivity : MvcBaseActivity(), VipBaseDetailContract.View {
    /**
     * Created in initView before any list tap or event subscription can use it.
     */
    lateinit var presenter:VipBaseDetailPresenter
    /**
     * Falls back to an empty string when the extra is missing, and that value is still sent to the
     * presenter.
     */
    lateinit var memberId:String

    /**
     * Holds the rows: getMemberPhone searches them by key, while updateVipSingleValue indexes them
     * by fixed position.
     */
    var adapter = SingleBaseVipInfoAdapter(SingleBaseVipInfoAdapter.TYPE_VIP)
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_vip_base_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        IntentUtils().statisticsCount(mContext!!, lifecycle ,"app_workbench_jbxx")
        presenter = VipBaseDetailPresenter(this , this)
        val navBar = findViewById<NewStyleNavigationBar>(R.id.view_nav_vipbase)
        navBar.setTitle("基础信息")
        navBar.setBackClickListener(this)
        memberId = intent.getStringExtra("id")?:""
        // Only the three keys below react; taps on any other row do nothing.
        adapter.listener = (object :SingleBaseVipInfoAdapter.CallBackListener{
            override  fun click(bean: SingleVipBaseInfoBean) {
                val key = bean.key
                when(key){
                    "courseNum"->{
                        NewAddSubstractionDialog(this@VipBaseDetailActivity , object:NewAddSubstractionDialog.InputCallBack{
                            override fun confirm(values: String, type: String) {
                                // The dialog's values and type go to the presenter unchanged, and
                                // the outcome comes back through updateClassTime.
                                presenter.oparationClassTime(memberId , values , type)
                            }
                        }).show()
                    }
                    "headPath"->{
                        // Passes the row's key so the uploaded URL is saved under it and handled
                        // by the "headPath" branch of updateVipSingleValue.
                        uploadHeader(bean.key)
                    }
                    "hasBindCapp"->{
                        // The invite needs a phone number: a blank one is asked for and saved
                        // first, and updateVipSingleValue("phone") then opens the invite page.
                        if (getMemberPhone().isBlank()) {
                            InputPhoneDialog(this@VipBaseDetailActivity, "请填写手机号", object : InputPhoneDialog.ItemClickListener {
                                override fun itemClick(phone: String) {
                                    presenter.updateVipSingleValue(memberId, "phone", phone)
                                }
                            }).show()
                        } else {
                            startActivity(LottoBuildIntentUtils.invitateStudent(this@VipBaseDetailActivity))
                        }
                    }

                }
            }
        })

        val rcv = findViewById<RecyclerView>(R.id.rv_baseinfo)
        rcv.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_baseinfo).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_baseinfo).setItemViewCacheSize(50)
        // The result arrives through showVipBaseInfo.
        presenter.getVipBaseInfo(memberId)
        addEditVipBaseInfoEvent()
    }


    /**
     * Returns the first row whose key is "phone", or "" when the list is empty or has no such row;
     * the hasBindCapp branch treats "" as blank.
     */
    fun getMemberPhone():String{
        for (bean in adapter.vipBaseInfoList){
            if (TextUtils.equals("phone" , bean.key)){
                return bean.value
            }
        }
        return ""
    }

    /**
     * Subscribed with this activity's lifecycle, so events only trigger reloads while the screen
     * is alive.
     */
    fun addEditVipBaseInfoEvent() {
        RxBus.getDefault().toDefaultFlowable(RefreshVipBaseInfoEvent::class.java, lifecycle,
                Consumer { event ->
                    presenter.getVipBaseInfo(memberId)
                })
    }


    fun uploadHeader(updateKey: String) {
        val singlePickerMode = PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_BOTTOM)
        singlePickerMode.showPickerWithUpload(supportFragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
            override fun callback(list: ArrayList<String>) {
                // An empty list sends nothing, and only the first URL is used when several come
                // back.
                if (list.size > 0) {
                    val url = list[0]
                    presenter.updateVipSingleValue(memberId, updateKey, url)
                }
            }
        })

    }



    override fun showVipBaseInfo(list: List<SingleVipBaseInfoBean>, jsonBean: SingleVipBaseInfoJsonBean) {
        // The JSON bean and name are set before setData, so they are in place when the rows are
        // handed over.
        adapter.jsonBean = jsonBean
        adapter.setVipName(jsonBean.name)
        adapter.setData(list as MutableList<SingleVipBaseInfoBean>)
    }

    override fun updateClassTime(result:Int) {
        // The new count is not applied locally; refreshing the screen is left to
        // SingleCoachEventUtils.
        SingleCoachEventUtils.getInstance().refreshVipBaseInfoDetail()

    }

    /**
     * Rows are patched by fixed position, with the head image at 0 and the phone at 2, so the
     * presenter's row order must keep them there.
     */
    override fun updateVipSingleValue(updateKey: String, updateValue: String) {
        when(updateKey){
            "phone"->{
                adapter.vipBaseInfoList[2].value = updateValue
                adapter.notifyItemChanged(2)
                RxBus.getDefault().post(RefreshVipBaseInfoEvent())
                // Completes the hasBindCapp flow: once the missing phone is saved, the invite page
                // opens.
                startActivity(LottoBuildIntentUtils.invitateStudent(this))
            }
            "headPath"->{
                adapter.vipBaseInfoList[0].value = updateValue
                adapter.notifyItemChanged(0)
                RxBus.getDefault().post(RefreshVipBaseInfoEvent())
            }
        }
    }
    override fun getMLifecycle(): Lifecycle {
        return lifecycle;
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun loadFinish(isOpen: Boolean) {
        super.loadFinish(isOpen)
    }

    override fun showLoadingDialog(isOpen: Boolean) {
        if (isOpen) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Leaves a one-pixel gap above every row except the first and adds 40dp below the last row.
     * The gap is painted white over the first 16dp and light grey from there to the row's right
     * edge.
     */
    inner class DivideLineItemDetector : RecyclerView.ItemDecoration() {
        var dividHeight = 1
        /**
         * The 16dp left inset is converted to pixels once, when the decoration is built.
         */
        var leftStart = DensityUtil.dip2px(this@VipBaseDetailActivity, 16.0f)
        var paint = Paint(Paint.ANTI_ALIAS_FLAG)
        init {
            paint.isAntiAlias = true
        }
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Position 0 gets no top gap, and a position of -1 for a detached view is also
            // skipped.
            if (position > 0) {
                outRect.top = dividHeight
                // For example, with 10 items, position 9 gets the extra 40dp bottom space.
                if (position == parent.adapter!!.itemCount - 1) {
                    outRect.bottom = DensityUtil.dip2px(parent.context, 40.0f)
                }
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            // Only attached children can be drawn; iterating item count would hit null children
            val len = parent.childCount
            for (index in 0 until len) {
                val view = parent.getChildAt(index)
                val position = parent.getChildAdapterPosition(view)
                // Only adapter positions 1 through 12 get a painted divider; position 0 has no gap
                // above it.
                if (position <= 0 || position >=13) continue
                // The strip is the dividHeight band just above the child's top, which is the space
                // reserved by getItemOffsets.
                val top = view.top - dividHeight
                val bottom = view.top
                paint.color = Color.parseColor("#FFFFFF")
                c.drawRect(0f, top.toFloat(), leftStart.toFloat(), bottom.toFloat(), paint)
                var rect = Rect()
                rect.left = leftStart
                rect.top = top
                rect.right = view.right
                rect.bottom = bottom
                paint.color = Color.parseColor("#E1E1E1")
                c.drawRect(rect, paint)
            }
        }

    }
}
