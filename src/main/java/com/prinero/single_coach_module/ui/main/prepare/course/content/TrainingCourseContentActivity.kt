/*
 * Edits the lesson-preparation content of one appointment, whose id comes from the launching
 * intent. The presenter loads the lesson and keeps it in prepareSaveBean, which every callback
 * here reads or changes. The screen shows either a grouped action list or a two-column image grid,
 * depending on the lesson's style. Most adapter callbacks pass straight to the presenter. Adding
 * actions opens ActionMainActivity1 for a result and merges the returned list into the matching
 * group. initializeData has to run before any view wiring, because the presenter and both adapters
 * are lateinit.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.PickerPhotoDialogFragment
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.LessonPrepareRefreshEvent
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.main1.ActionMainActivity1
import com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan.DialogEditCustomAction
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseBean
import com.prinero.single_coach_module.widget.GridItemDecoration
import kotlinx.android.synthetic.main.activity_training_content.*

class TrainingCourseContentActivity : MvcBaseActivity(), TrainingCourseContentContract.View {
    lateinit var presenter : TrainingCourseContentPresenter
    lateinit var adapter : TrainingActionAdapter
    lateinit var imgAdapter : TrainingImageAdapter
    // Style of the lesson: 0 shows the action list, 1 shows the image grid. It is kept in step
    // with prepareSaveBean.style and passed to commitData.
    private var modeType : Int = 0
    private var appoint_Id : String = ""
    // Request code for the action picker. It is overwritten with the group's actType before each
    // launch, so onActivityResult can find the group whose actType equals the code. For example, a
    // group with actType 3 launches with code 3, and only groups with actType 3 receive the
    // result.
    var requestCodeForAction = 201
    companion object{
        const val APPOINT_ID = "appointId"
    }
    override fun getLayoutID(): Int {
        return R.layout.activity_training_content
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Creates the presenter and adapters that the wiring below assigns listeners to.
        initializeData()
        head.setTitle("修改备课内容")
        head.setBackClickListener(this)

        recycler_view.isNestedScrollingEnabled = false
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        adapter.listener = object : TrainingActionAdapter.Listener{
            override fun deleteItem(parentPos: Int, childPos: Int, child: ActionItemBean) {
                presenter.actionDelete(parentPos, childPos)
            }

            override fun addItem(parentPos: Int, childPos: Int, child: ActionItemBean) {
                // Needs the lesson to be loaded already, because the double-bang throws while
                // prepareSaveBean is null.
                val course = presenter.getCommitData(presenter.prepareSaveBean!!).actGroupList!!.get(parentPos)
                val bundle = Bundle()
                // Marks the group's current actions as selected so the picker opens with them
                // checked. The selection limit falls back to 1 when maxCount is null.
                if (!course.actionLibList.isNullOrEmpty()){
                    for (i in course.actionLibList!!) {
                        i.selected = true
                    }
                    bundle.putParcelableArrayList(ActionMainActivity1.SELECTED_LIST, course.actionLibList as ArrayList<out Parcelable>?)
                    bundle.putInt(ActionMainActivity1.SELECTED_MAX, course.maxCount?:1)
                }
                bundle.putBoolean(ActionMainActivity1.SELECTED_MODE, true)
                val intentMap = HashMap<String,Any>()
                intentMap["bundle"] = bundle
                intentMap["actionType"] = course.actType ?:0

                // A group without an actType uses 201.
                requestCodeForAction = course.actType ?: 201
                IntentUtils().skipAnotherActivityForResult(this@TrainingCourseContentActivity,
                        ActionMainActivity1::class.java, intentMap, requestCodeForAction)
            }

            override fun autoAddItem(parentPos: Int, childPos: Int, child: ActionItemBean) {
                // Auto-add does nothing until the lesson has loaded. The group's actType, or -1
                // when it is missing, tells the presenter which group to fill.
                if(presenter.prepareSaveBean == null) return
                val course = presenter.prepareSaveBean!!.actGroupList!!.get(parentPos)
                presenter.actionAutoAdd(course.actType?:-1)
            }

            override fun editItem(parentPos: Int, childPos: Int, child: ActionItemBean) {
                val dialog = DialogEditCustomAction()
                val bundle = Bundle()
                bundle.putParcelable(DialogEditCustomAction.EDIT_BEAN, child)
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "editDialog")
                dialog.listener = object : DialogEditCustomAction.EditActionListener{
                    override fun editSucceed(actionItem: ActionItemBean) {
                        //修改action数量、时长
                        child.actNum = actionItem.actNum
                        child.actGroupNum = actionItem.actGroupNum
                        child.actUnit = actionItem.actUnit
                        // Suffix for the action unit: 0 adds nothing, 1 adds "S", and any other
                        // value adds "M".
                        val unStr = when(actionItem.actUnit){
                            0 -> ""
                            1 -> "S"
                            else -> "M"
                        }
                        // For example, actNum 10, unit 1 and actGroupNum 3 give "10S * 3".
                        child.actGroup = "${actionItem.actNum}${unStr} * ${child.actGroupNum}"
                        // Changes the child bean in place and then redraws the list, so no
                        // presenter call is needed.
                        adapter.notifyParentDataSetChanged(true)
                    }

                }
            }

        }

        recycler_view_img.isNestedScrollingEnabled = false
        recycler_view_img.layoutManager = GridLayoutManager(this, 2)
        // 8dp spacing, with a span count of 2 to match the grid layout manager.
        recycler_view_img.addItemDecoration(GridItemDecoration(CommonUtil.dp2px(this, 8f), 2));
        recycler_view_img.adapter = imgAdapter
        imgAdapter.listener = object : TrainingImageAdapter.Listener{
            override fun addImage() {
                val photoDialogFragment = PickerPhotoDialogFragment.newInstant(
                        PickerPhotoDialogFragment.MODE_BOTTOM)
                photoDialogFragment.showPickerWithUpload(supportFragmentManager, object :
                        PickerPhotoDialogFragment.UploadCallBack {
                    override fun callback(list: ArrayList<String>) {
                        // Only the first uploaded path is added, and an empty upload list is
                        // ignored.
                        if (list.size > 0) {
                            presenter.addImage(list[0])
                        }
                    }

                })
            }

            override fun deleteImage(position: Int) {
                presenter.deleteImage(position)
            }

        }
        // Toggles which list is visible and records the style. The style is written into the bean
        // only once the bean exists.
        rg_opration.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_mode1 -> {
                    recycler_view_img.visibility = View.GONE
                    recycler_view.visibility = View.VISIBLE
                    modeType = 0
                    presenter.prepareSaveBean?.style = modeType
                }
                R.id.rb_mode2 -> {
                    recycler_view_img.visibility = View.VISIBLE
                    recycler_view.visibility = View.GONE
                    modeType = 1
                    presenter.prepareSaveBean?.style = modeType
                }
            }
        }

        btn_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.commitData(modeType)
            }
        })

        // Starts loading the lesson. The data comes back through showPrepareLesson.
        presenter.loadPrepareLesson(appoint_Id)
    }

    private fun initializeData() {
        presenter = TrainingCourseContentPresenter(this, this)
        adapter = TrainingActionAdapter(this, ArrayList())
        imgAdapter = TrainingImageAdapter(this, ArrayList())
        if (intent.hasExtra(APPOINT_ID)){
            appoint_Id = intent.getStringExtra(APPOINT_ID)?:""
        }else{
            ToastUtil.showText("缺少appointId")
            finish()
        }
    }

    override fun showPrepareLesson(prepareSaveBean: TrainingCourseBean?) {
        if(prepareSaveBean == null) return
        // The presenter flattens the bean into adapter rows.
        adapter.resetData(presenter.mapPrepareSaveBean2ActionList(prepareSaveBean))
        showTrainingImage(prepareSaveBean.phoneImgUrls)

        modeType = prepareSaveBean.style?:0
        if(modeType != 0){
            rb_mode2.isChecked = true
        }else{
            rb_mode1.isChecked = true
        }
        showCommitStatus()
    }
    override fun showTrainingImage(logImgs: ArrayList<String>?) {
        if (logImgs == null) return
        imgAdapter.resetData(logImgs)
        showCommitStatus()
    }

    // A false result leaves the screen open. A true result notifies other screens through RxBus
    // and hands RESULT_OK back to the caller.
    override fun showCommit(b: Boolean) {
        if (b) {
            RxBus.getDefault().post(LessonPrepareRefreshEvent())
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }
    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    // Calls the contract interface's default implementation directly rather than the activity base
    // class.
    override fun loadFinish(loaded: Boolean) {
        super<TrainingCourseContentContract.View>.loadFinish(loaded)
    }
    // Called after each data reset but has no body, so it has no effect.
    private fun showCommitStatus() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only handles the request code of the most recent picker launch.
        if (requestCode == requestCodeForAction){
            if (resultCode == Activity.RESULT_OK){
                // A missing intent or an unloaded lesson skips the merge and the redraw.
                if(data == null || presenter.prepareSaveBean == null) return
                val course = presenter.prepareSaveBean!!.actGroupList
                course?.forEach {
                    if (requestCode == it.actType){
                        // Replaces the whole list of the matching group and stamps the group's
                        // actType onto each returned action. Throws if the result intent has no
                        // extras.
                        it.actionLibList =
                                data.extras!!.getParcelableArrayList(ActionMainActivity1.SELECTED_ACTION_ITEM)
                        it.actionLibList?.forEach { action ->
                            action.actType = it.actType
                        }
                    }
                }
            }
            // Redraws from the bean whenever the request code matches, even if the picker was
            // cancelled.
            showPrepareLesson(presenter.prepareSaveBean)
        }
    }
}
