/*
 * Shows a bottom dialog with the report of a past course for one appointment. The report holds
 * header info, the course's action list and a training log of text plus images or videos.
 * Arguments read in onCreate set the window height, the appointment id and whether the bottom bar
 * shows, and onStart applies the size. onViewCreated binds the views, sets up the log grid and its
 * click handling, then calls getDetail. On success, getDetail parses the JSON with Gson and passes
 * the result to showAction and showDetail, which fill the views. The image viewer is kept in a
 * field so its page-change callback can retarget the closing transition.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.last_course

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.listeners.OnImageChangeListener
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.PrepareCourseDetailBean
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingCourseSendAdapter1
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingCourseSendAdapter2
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingLogImageAdapter
import com.prinero.lotto_module.widget.GridItemDecoration

import org.json.JSONObject

@SuppressLint("SetTextI18n")
class LastCourseSheet : DialogFragment() {
    /**
     * Argument keys a caller puts in the fragment's Bundle, read back once in onCreate.
     */
    companion object {
        const val SHEET_HEIGHT = "sheetHeight"
        const val APPOINT_ID = "appointId"
        const val SHOW_BTN = "showButton"
    }

    /**
     * A value of 0 or less means onStart falls back to a 474dp height.
     */
    private var sheetHeight = 0
    /**
     * Can end up null when no arguments were set; onViewCreated then passes an empty string to
     * getDetail.
     */
    private var appointId: String? = ""
    private var showBtn = true

    interface Listener {
        fun prepareCourse()
    }

    /**
     * Set by the host; when null, the start button only dismisses the sheet.
     */
    var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt yields 0 for a missing key, which selects the default height in onStart.
        this.sheetHeight = arguments?.getInt(SHEET_HEIGHT)?:0
        this.appointId = arguments?.getString(APPOINT_ID,"")
        this.showBtn=arguments?.getBoolean(SHOW_BTN,true)?:true
        // Only a toast is shown; the report request is still sent with the empty id.
        if (appointId.isNullOrEmpty()) {
            ToastUtil.showText("缺少appointId")
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets the layout's own background show, and BOTTOM
        // gravity pins the window to the screen's lower edge.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // A local copy, so the field keeps its 0 and the default is worked out again on every
        // start.
        var sheetHeight = this.sheetHeight
        if (sheetHeight <= 0) {
            sheetHeight = CommonUtil.dp2px(context, 474f)
        }
        val wl = dialog?.window?.attributes
        wl?.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl?.height = sheetHeight
        dialog?.window?.setWindowAnimations(R.style.BottomDialogAnimation)
        // The modified attributes are assigned back to the window so the new width and height take
        // effect.
        dialog?.window?.attributes = wl
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.lt_bottom_sheet_last_course, container, false)
    }

    private lateinit var iv_close: ImageView
    private lateinit var tv_level: TextView
    private lateinit var tip_level: TextView
    private lateinit var tv_template_name: TextView
    private lateinit var tv_date: TextView
    private lateinit var tv_shop_name: TextView
    private lateinit var iv_avatar: ImageOrTxtCircleView
    private lateinit var iv_avatar_gender: ImageView
    private lateinit var tv_coach_name: TextView
    private lateinit var recycler_view_content: RecyclerView
    private lateinit var tv_training_log: TextView
    private lateinit var recycler_view_record: RecyclerView
    private lateinit var btn_start_prepare: Button
    private var reportBean: PrepareCourseDetailBean? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_close = view.findViewById(R.id.iv_close)
        tv_level = view.findViewById(R.id.tv_level)
        tip_level = view.findViewById(R.id.tip_level)
        tv_template_name = view.findViewById(R.id.tv_template_name)
        tv_date = view.findViewById(R.id.tv_date)
        tv_shop_name = view.findViewById(R.id.tv_shop_name)
        iv_avatar = view.findViewById(R.id.iv_avatar)
        iv_avatar_gender = view.findViewById(R.id.iv_avatar_gender)
        tv_coach_name = view.findViewById(R.id.tv_coach_name)
        tv_training_log = view.findViewById(R.id.tv_training_log)
        recycler_view_record = view.findViewById(R.id.recycler_view_record)
        recycler_view_content = view.findViewById(R.id.recycler_view_content)
        btn_start_prepare = view.findViewById(R.id.btn_start_prepare)
        // GONE removes the bar from the layout entirely instead of leaving blank space.
        view.findViewById<ConstraintLayout>(R.id.cl_bottom).also {
            it.visibility=if (showBtn){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
        // Must be assigned before any image opens, because onImageChange reads this field to find
        // grid cells.
        mGridLayoutManager = GridLayoutManager(context, 3)
        recycler_view_record.layoutManager = mGridLayoutManager
        val spanCount = 3
        // The 5dp gap is split across the three columns by GridItemDecoration.
        val spacing = CommonUtil.dp2px(context, 5f)
        val spacingNew = spacing
        val itemDecoration = GridItemDecoration(spacingNew, spanCount)
        recycler_view_record.addItemDecoration(itemDecoration)
        // activity!! throws if the fragment is not attached at this point.
        logAdapter = TrainingLogImageAdapter(activity!!, arrayListOf())
        recycler_view_record.adapter = logAdapter
        logAdapter.listener = object : TrainingLogImageAdapter.Listener {
            override fun itemClick(
                position: Int,
                v: ImageView,
                bean: FileBean
            ) {
                // type 1 marks a video, which opens in the player instead of the image viewer
                if (bean.type != null && bean.type == 1)
                    // Only the tapped video is passed, at index 0, not the whole log list.
                    startActivity(Intent(requireContext(), VActivity::class.java).apply {
                        putParcelableArrayListExtra("files_data", arrayListOf(bean))
                        putExtra("item_position", 0)
                    })
                else
                    viewer = StfalconImageViewer.Builder<FileBean>(requireContext(), logAdapter.list) { view, image ->
                        ImageLoader.setImage(requireContext(), image.url, view)
                    }.withStartPosition(position)
                        .withTransitionFrom(v)
                        .withImageChangeListener(object : OnImageChangeListener {
                            // When the viewer swipes to another page, the grid cell at the same
                            // index becomes the transition target, so closing animates back to it.
                            // If that cell is not laid out, findViewByPosition returns null and
                            // the old target stays.
                            override fun onImageChange(position: Int) {
                                val itemView = mGridLayoutManager.findViewByPosition(position)
                                itemView?.also {
                                    val imageView = it.findViewById<ImageView>(R.id.iv_log)
                                    if (imageView != null) {
                                        viewer?.updateTransitionImage(imageView)
                                    }
                                }
                            }
                        })
                        .show()
            }
        }
        // Dismisses first, then notifies the host to start preparing.
        btn_start_prepare.setOnClickListener {
            this.dismiss()
            listener?.prepareCourse()
        }
        iv_close.setOnClickListener {
            this.dismiss()
        }
        // Sent only after every view field is bound, because the success callback writes into
        // them.
        getDetail(appointId?:"")
    }

    /**
     * Posts the appointment id to the report endpoint. The observer is given the fragment's
     * lifecycle.
     */
    private fun getDetail(appointId: String) {
        val map = mapOf(
            "appointId" to appointId
        )
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_PRECOURSE_REPORT_API,
            map,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // A null body is dropped silently, with no toast.
                    if (result == null) return
                    val bean = Gson().fromJson(result.toString(), PrepareCourseDetailBean::class.java)
                    if (bean != null) {
                        reportBean = bean
                        reportBean?.also {
                            // showAction returns early when temp is null, but showDetail still
                            // fills the header and log.
                            showAction(it.temp)
                            showDetail(it)
                        }
                    }
                }

                // An empty message still shows an empty toast.
                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg ?: "")
                }
            })
    }

    /**
     * Both are assigned in onViewCreated; reading either before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logAdapter: TrainingLogImageAdapter
    lateinit var mGridLayoutManager: GridLayoutManager

    private fun showDetail(bean: PrepareCourseDetailBean) {
        setHeadInfo(bean)
        setLogImage(bean.logTime, bean.logTxt, bean.logImgs)
    }

    /**
     * Returns early only when all three values are empty. Example: logTime is set while text and
     * images are null; the text becomes "" and the grid is reset to an empty list.
     */
    private fun setLogImage(logTime: String?, logTxt: String?, logImgs: ArrayList<String>?) {
        if (logTime.isNullOrEmpty() && logTxt.isNullOrEmpty() && logImgs.isNullOrEmpty()) {
            return
        }
        tv_training_log.text = logTxt ?: ""
        logAdapter.resetData(arrayListOf<FileBean>().apply {
            val hasLogImage = !logImgs.isNullOrEmpty()
            // The second null check gives the compiler a smart cast for the loop.
            if (hasLogImage && logImgs != null) {
                for (image in logImgs) {
                    if (!TextUtils.isEmpty(image)) {
                        val fileBean = FileBean(0, image)
                        // Marking videos with type 1 is what sends them to VActivity in the click
                        // listener.
                        if (CommonUtil.isVideo(image)) {
                            fileBean.type = (1)
                        }
                        add(fileBean)
                    }
                }
            }
        })
    }

    private fun setHeadInfo(bean: PrepareCourseDetailBean) {
        tv_level.text = bean.temp?.tempSortName ?: ""
        tip_level.text = bean.temp?.difficultyTxt ?: ""
        tv_template_name.text = bean.temp?.tempTitle ?: ""
        // In Kotlin, a null String concatenated with + appears as the text "null"; for example, a
        // null startDate with startTime "10:00" gives "null 10:00".
        tv_date.text = bean.startDate + " " + bean.startTime
        tv_shop_name.text = bean.merchantName + "-" + bean.shopName
        tv_coach_name.text = bean.name
        // Only gender 1 picks the man icon; any other value, including null, picks the women icon.
        val iconRes = if (bean.gender == 1) {
            R.mipmap.wt_man
        } else {
            R.mipmap.wt_women
        }
        // context!! requires the fragment to still be attached when the response arrives.
        iv_avatar_gender.setImageDrawable(ContextCompat.getDrawable(context!!, iconRes))
        // The coach name is passed as the fallback for the circle view when headPath gives no
        // image.
        ImageLoader.loadCircleOrTxt(context!!, bean.headPath, iv_avatar, bean.name ?: "")
    }


    /**
     * The layout is chosen from the first action item alone. If its actGroupList is empty, the
     * actions show in a 2-column grid with TrainingCourseSendAdapter1; otherwise they show in a
     * vertical list with TrainingCourseSendAdapter2. An empty actionLibList leaves the recycler
     * without an adapter.
     */
    private fun showAction(temp: CourseActionDetailItemBean?) {
        if (temp == null) {
            return
        }
        if (!temp.actionLibList.isNullOrEmpty()) {
            if (temp.actionLibList!![0].actGroupList.isNullOrEmpty()) {
                val layoutManager =
                    GridLayoutManager(context, 2)
                recycler_view_content.layoutManager = layoutManager
                val adapter =
                    TrainingCourseSendAdapter1(
                        context!!,
                        temp.actionLibList ?: arrayListOf()
                    )
                recycler_view_content.adapter = adapter
            } else {
                val layoutManager = LinearLayoutManager(context!!)
                recycler_view_content.layoutManager = layoutManager
                val adapter =
                    TrainingCourseSendAdapter2(
                        context!!,
                        temp.actionLibList ?: arrayListOf()
                    )
                recycler_view_content.adapter = adapter
            }
        }
    }

    /**
     * Replaced each time an image is opened; the page-change callback uses it to move the
     * transition target.
     */
    var viewer: StfalconImageViewer<FileBean>? = null
}
