/*
 * Shows the course report for one appointment and lets the coach edit its class record and send
 * the report. The appointment id comes from the intent, and `initView` asks the presenter to load
 * the detail. The presenter calls back into `showDetail` and `showAction`, which fill the header,
 * the action list and a three-column grid of log images and videos. The record button opens
 * `TrainingRecordActivity` for a result, which is written back into `presenter.reportBean` and
 * redrawn. `hasChange` is the shared flag: once it is set, both leaving the screen and a
 * successful send return `RESULT_OK` with `DATA_CHANGED`.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.stfalcon.imageviewer.StfalconImageViewer
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailItemBean
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity
import com.prinero.lotto_module.ui.main.prepare.training_record.TrainingRecordActivity
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.widget.GridItemDecoration
import kotlinx.android.synthetic.main.lt_activity_training_course_send.*

@Suppress("DEPRECATION")
class TrainingCourseSendActivity : MvcBaseActivity(), TrainingCourseSendContract.View, View.OnClickListener {

    companion object {
        /**
         * Matched in `onActivityResult` to recognise the record editor's reply.
         */
        const val REQUEST_CODE_TRAINING_RECORD = 205

        const val REPORT_BEAN = "report_bean"
        /**
         * Key of the boolean result extra that tells the caller the report or its log changed.
         */
        const val DATA_CHANGED = "data_changed"
        const val APPOINT_ID = "appoint_id"

        /**
         * When this extra is absent, `fromPrepareActivity` keeps its default of true.
         */
        const val FROM_PREPARE = "from_prepare"
    }

    // Kept as a field so the image viewer's change listener can look up grid cells by adapter
    // position.
    lateinit var mGridLayoutManager: GridLayoutManager
    lateinit var logAdapter: TrainingLogImageAdapter

    // Null until the first image tap; its own change listener reads it to move the transition
    // target.
    var viewer: StfalconImageViewer<FileBean>? = null

    // Set by a successful send, a log deletion or a returned record. While true, back press
    // finishes with `RESULT_OK` instead of the default behaviour.
    var hasChange = false

    var appointId = ""

    //是否从上课界面跳转而来（上课界面中）
    var fromPrepareActivity = true

    lateinit var presenter: TrainingCourseSendPresenter


    // The qualified super call runs the contract's default `loadFinish`, not the base activity's.
    override fun loadFinish(isSuccess: Boolean) {
        super<TrainingCourseSendContract.View>.loadFinish(isSuccess)
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_training_course_send
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Created first because the end of this method calls `presenter.getDetail`.
        presenter = TrainingCourseSendPresenter(this, this)

        (head as NewStyleNavigationBar).setTitle("课程报告")
        (head as NewStyleNavigationBar).setBackOnClickListener { onBackPressed() }

        // Without an appointment id the screen shows a toast and finishes.
        if (intent.hasExtra(APPOINT_ID)) {
            appointId = intent.getStringExtra(APPOINT_ID)!!
        } else {
            showMessage("$APPOINT_ID 缺失")
            finish()
        }

        if (intent.hasExtra(FROM_PREPARE)) {
            fromPrepareActivity = intent.getBooleanExtra(FROM_PREPARE, true)
        }

        // Coming from the class screen, this simply goes back; otherwise it opens
        // `TrainingActivity` for the same appointment and closes this screen.
        tv_fixed_content.setOnClickListener {
            if (fromPrepareActivity)
                onBackPressed()
            else {
                val intent = Intent(this, TrainingActivity::class.java)
                intent.putExtra("appointId", appointId)
                startActivity(intent)
                finish()
            }

        }

        /*logImgs*/
        recycler_view_record.isNestedScrollingEnabled = false
        recycler_view_record.setHasFixedSize(true)
        // The span of 3 matches the 3 passed to `GridItemDecoration`, with 5dp spacing.
        mGridLayoutManager = GridLayoutManager(this, 3)
        recycler_view_record.layoutManager = mGridLayoutManager
        recycler_view_record.addItemDecoration(GridItemDecoration(CommonUtil.dp2px(this, 5f), 3))
        // Starts empty; `setLogImage` fills it through `resetData`.
        logAdapter = TrainingLogImageAdapter(this, ArrayList())
        recycler_view_record.adapter = logAdapter
        logAdapter.listener = object : TrainingLogImageAdapter.Listener {
            override fun itemClick(position: Int, v: ImageView, bean: FileBean) {
                // Type 1 marks a video, set in `setLogImage`. The video opens alone in `VActivity`
                // as a one-item list at position 0.
                if (bean.type == 1) {
                    val intent = Intent(this@TrainingCourseSendActivity, VActivity::class.java)
                    intent.putParcelableArrayListExtra("files_data", arrayListOf(bean))
                    intent.putExtra("item_position", 0)
                    startActivity(intent)
                } else {
                    // Other items open in an image viewer over the whole adapter list, starting at
                    // the tapped position.
                    viewer = this@TrainingCourseSendActivity.let {
                        StfalconImageViewer.Builder(it, logAdapter.list) { imageView, bean ->
                            ImageLoader.setImage(
                                this@TrainingCourseSendActivity, bean.url, imageView
                            )
                        }.withStartPosition(position).withTransitionFrom(v)
                            .withImageChangeListener {
                                // On each swipe, the visible cell at the new position becomes the
                                // transition target, so closing animates back to the right cell.
                                // Off-screen cells give null and leave the target unchanged.
                                val viewHolder: View? = mGridLayoutManager.findViewByPosition(it)
                                viewHolder?.let {
                                    val view: ImageView? = it.findViewById(R.id.iv_log)
                                    view?.let { imageView ->
                                        viewer?.updateTransitionImage(imageView)
                                    }
                                }
                            }.show()
                    }
                }
            }
        }

        btn_training_record.setOnClickListener(this)

        btn_send.setOnClickListener(this)

        // The result arrives asynchronously through `showDetail` and `showAction`.
        presenter.getDetail(appointId)
    }

    override fun showActionList(actionList: ArrayList<Any>) {
    }

    // A null `temp` or an empty `actionLibList` leaves the list untouched. Only the first action
    // lib is inspected: with no act groups it uses a 2-column grid with
    // `TrainingCourseSendAdapter1`, otherwise a vertical list with `TrainingCourseSendAdapter2`.
    override fun showAction(temp: CourseActionDetailItemBean?, sendCourseReport: Int?) {
        if (temp == null)
            return
        if (!temp.actionLibList.isNullOrEmpty()) {
            if (temp.actionLibList!![0].actGroupList.isNullOrEmpty()) {
                recycler_view_content.layoutManager = GridLayoutManager(this, 2)
                recycler_view_content.adapter = TrainingCourseSendAdapter1(
                    this, temp.actionLibList ?: ArrayList()
                )
            } else {
                recycler_view_content.layoutManager = LinearLayoutManager(this)
                recycler_view_content.adapter = TrainingCourseSendAdapter2(
                    this, temp.actionLibList ?: ArrayList()
                )
            }
        }
    }

    override fun showDetail(fromJson: CourseReportBean) {
        setHeadInfo(fromJson)
        setLogImage(fromJson.logTime, fromJson.logTxt, fromJson.logImgs)
    }

    // A successful send always reports a change to the caller and closes the screen.
    override fun showCommitSuccess() {
        hasChange = true
        val intent = Intent()
        intent.putExtra(DATA_CHANGED, hasChange)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        if (hasChange) {
            val intent = Intent()
            intent.putExtra(DATA_CHANGED, hasChange)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    // Passing all nulls takes the empty branch of `setLogImage`, which hides the log section and
    // resets the button label.
    override fun showDeleteLogSuccess() {
        hasChange = true
        setLogImage(null, null, null)
    }

    @SuppressLint("SetTextI18n")
    fun setHeadInfo(bean: CourseReportBean) {
        //课程部分
        tv_level.text = bean.temp?.tempSortName ?: ""
        // A missing `temp` leaves the course fields blank rather than failing.
        tip_level.text = bean.temp?.difficultyTxt ?: ""
        tv_template_name.text = bean.temp?.tempTitle ?: ""

        //上课和场馆信息
        tv_date.text = bean.startDate + " " + bean.startTime + "~" + bean.endTime
        //门店
        tv_shop_name.text = bean.merchantName + "-" + bean.shopName
        //教练
        tv_coach_name.text = bean.name
        // Gender 1 selects the male icon; any other value, null included, selects the female icon.
        iv_avatar_gender.setImageDrawable(
            ContextCompat.getDrawable(
                this, when (bean.gender) {
                    1 -> R.mipmap.wt_man
                    else -> R.mipmap.wt_women
                }
            )
        )
        //头像
        ImageLoader.loadCircleOrTxt(this, bean.headPath, iv_avatar, bean.name ?: "")
    }

    // The section is hidden only when time and text are both null or empty and the image list is
    // null or empty. For example, `logTime=""`, `logTxt=null` and `logImgs=[]` hide it. The hidden
    // branch does not reset `logAdapter`.
    fun setLogImage(logTime: String?, logTxt: String?, logImgs: ArrayList<String>?) {
        // Any non-empty part shows the section.
        if (logTime.isNullOrEmpty() && logTxt.isNullOrEmpty() && !(logImgs != null && logImgs.isNotEmpty())) {
            btn_training_record.text = "填写上课记录"
            cl_training_log.visibility = View.GONE
        } else {
            btn_training_record.text = "修改上课记录"
            cl_training_log.visibility = View.VISIBLE
            tv_training_log.text = logTxt ?: ""

            // Given `["a.jpg", "", "b.mp4"]`, the empty entry is skipped and two `FileBean`s are
            // built. `b.mp4` gets type 1 only if `CommonUtil.isVideo` accepts it.
            val temp = ArrayList<FileBean>()
            logImgs?.forEach {
                if (!TextUtils.isEmpty(it)) {
                    val f = FileBean(0, it)
                    if (CommonUtil.isVideo(it))
                        f.type = 1
                    temp.add(f)
                }
            }
            logAdapter.resetData(temp)
        }

    }

    override fun showMessage(message: String) {
        ToastUtil.showText(message)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show)
            showLoading()
        else
            hideLoading()
    }

    // Hands this activity's lifecycle to whatever holds the contract view.
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            btn_training_record.id -> {
                //修改上课记录
                if (presenter.reportBean == null)
                    return
                val reportBean = presenter.reportBean!!
                val intent = Intent(this, TrainingRecordActivity::class.java)
                intent.putExtra("appointId", reportBean.appointId)
                intent.putExtra("logTxt", reportBean.logTxt ?: "")
                intent.putExtra("logTime", reportBean.logTime ?: "")
                // Null log fields are sent as an empty string or an empty list, so the editor
                // never receives a missing extra.
                intent.putExtra("logImgs", reportBean.logImgs ?: ArrayList<String>())
                startActivityForResult(intent, REQUEST_CODE_TRAINING_RECORD)
            }
            // On success the presenter calls `showCommitSuccess`, which finishes the screen.
            btn_send.id -> {
                //发送课程报告
                presenter.commit(appointId)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled editor changes nothing.
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            REQUEST_CODE_TRAINING_RECORD -> {
                data ?: return
                btn_training_record.text = "修改上课记录"
                val txt = data.getStringExtra("logTxt") ?: ""
                val time = data.getStringExtra("logTime") ?: ""
                val array = data.getStringArrayListExtra("logImgs")
                // Marks the change so that going back reports `DATA_CHANGED` even if nothing is
                // sent.
                hasChange = true
                // Updating the presenter's bean means reopening the editor pre-fills the latest
                // values. If the bean is null, only the screen is updated.
                presenter.reportBean?.let {
                    it.logTxt = txt
                    it.logTime = time
                    it.logImgs = array
                }
                // A null `array` from the result is treated as having no images.
                setLogImage(time, txt, array)
            }
        }
    }
}
