/*
 * Shows a user's photo album as a grouped vertical list, letting the owner delete photos in a
 * selection mode or add photos through a picker dialog, while another user's album (passed by the
 * USER_ID extra) is shown read-only. The activity forwards taps and commands to
 * UserAlbumPresenter, which owns the list and calls back into showList, dataChanged and
 * showCommitSucceed. The isSelectedMode flag is kept in step with the presenter through
 * setSelectedMode and decides what item taps and the bottom button do. initializeData must run
 * before anything touches the lateinit presenter or dialog.
 */
package com.prinero.lotto_module.ui.main.mine.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.BottomButton
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.UserAlbumWrapBean
import com.prinero.lotto_module.ui.main.mine.certification.PinchImageActivity

class UserAlbumActivity : MvcBaseActivity(), UserAlbumContract.View {

    /**
     * Changed only together with presenter.setSelectedMode and the button labels, so the activity
     * and presenter agree on the mode.
     */
    private var isSelectedMode = false

    /**
     * Empty means the viewer's own album. A non-empty id disables editing and is passed to
     * getPhotoList.
     */
    private var userId = ""
    override fun getLayoutID(): Int = R.layout.lt_activity_album

    override val mLifecycler: Lifecycle get() = lifecycle

    override fun showLoadingView(isShown: Boolean) {
        if (isShown) showLoading() else hideLoading()
    }

    /**
     * 是否查看别人的相册，默认是查看自己的相当
     */
    companion object {
        const val USER_ID = "user_id"
        const val READ_REQUEST_CODE = 202
    }

    /**
     * initializeData comes first: presenter, bottomDialog and userId are read later in this
     * method, and the list load at the end needs every view set.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initializeData()
        empty_view = findViewById(R.id.empty_view)
        nav = findViewById(R.id.head)
        nav.run {
            setTitle("我的相册")
            setRightTxtBtn("编辑")
        }
        btnBottom = findViewById(R.id.btn_bottom)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@UserAlbumActivity, RecyclerView.VERTICAL, false)
            // Inside run, a bare adapter means RecyclerView.adapter, so the activity's field is
            // set with a qualified this first and then assigned to the view.
            this@UserAlbumActivity.adapter = UserAlbumAdapter(this@UserAlbumActivity, ArrayList())
            adapter = this@UserAlbumActivity.adapter
        }
        // parentPos picks the group and childPos the photo within it. Outside selection mode,
        // tapping the second of three photos opens the viewer on all three paths at index 1.
        adapter.listener = object : UserAlbumAdapter.AlbumListener {
            override fun itemClick(v: View, parentPos: Int, childPos: Int) {
                if (isSelectedMode) {
                    presenter.changeListData(parentPos, childPos, isSelectedMode)
                } else {
                    // Indexes the presenter's list with the adapter's position, so both must hold
                    // the same list order.
                    presenter.list[parentPos].photoList?.let {
                        if (it.isNotEmpty()) {
                            PinchImageActivity.toPinchImageActivity(this@UserAlbumActivity,
                                it.mapTo(ArrayList<String>()) { bean -> bean.photoPath }, childPos)
                        }
                    }
                }

            }

        }
        // The right text button toggles selection mode and swaps the bottom button between delete
        // styling and upload styling.
        nav.setRightTxtClickListener {
            if (!isSelectedMode) {
                nav.setRightTxtBtn("取消")
                presenter.setSelectedMode(true)
                isSelectedMode = true
                btnBottom.run {
                    setBtnText("删除")
                    setBtnBackgroundColor(ContextCompat.getColor(this@UserAlbumActivity, R.color.red1))
                    setBtnTextColor(ContextCompat.getColor(this@UserAlbumActivity, R.color.white))
                }
            } else if (isSelectedMode) {
                nav.setRightTxtBtn("编辑")
                presenter.setSelectedMode(false)
                isSelectedMode = false
                btnBottom.run {
                    setBtnText("上传照片")
                    setBtnBackgroundColor(CommonUtil.getColorByTheme(this@UserAlbumActivity,
                        R.attr.brandColor))
                    setBtnTextColor(CommonUtil.getColorByTheme(this@UserAlbumActivity,
                        R.attr.btnBigNormalTextColor))
                }
                // Runs after the mode is already false, so the presenter updates its list for
                // normal mode.
                presenter.changeListData(0, 0, isSelectedMode)
            }
        }
        btnBottom.run {
            setListener {
                if (isSelectedMode) {
                    // With nothing selected, a toast is shown and no confirmation dialog opens.
                    if (presenter.getDeleteIamgeList().size == 0) {
                        ToastUtil.showText("请至少选择一张图片")
                        return@setListener
                    }
                    CommenDialog(this@UserAlbumActivity, "", "确认删除所选照片吗？",
                        object : CommenDialog.CommenDialogCallBack {
                            override fun confirm(dialog: CommenDialog) {
                                presenter.deleteImage()
                                dialog.dismiss()
                                // Simulates a tap on the right button, which runs the toggle above
                                // and leaves selection mode with the labels restored.
                                nav.rightTvPerformClick()
                            }

                            override fun cancel(dialog: CommenDialog) {
                                dialog.dismiss()
                            }

                        }).showDialog()
                } else {
                    // Outside selection mode, the bottom button opens the picker dialog instead.
                    bottomDialog.show(supportFragmentManager, "bottomDialog")
                }

            }
        }
        bottomDialog.run {
            setPhotoListener(object : AlbumPhotoDialog.IPhoto {
                override fun toGallery() {
                    val intent =
                        Intent(this@UserAlbumActivity, UserAlbumGalleryActivity::class.java)
                    // Started from the activity, not the dialog this block runs on, and 206 must
                    // match the branch in onActivityResult, or picked gallery images are dropped.
                    this@UserAlbumActivity.startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                }

                override fun photosSelected(photoPaths: java.util.ArrayList<String>) {
                    // Dialog picks are committed directly, the same path gallery results take in
                    // onActivityResult.
                    presenter.CommitTakePhoto(photoPaths)
                }

            })
        }
        // INVISIBLE keeps the right button's space in the bar. showList never shows it again for
        // another user.
        if (userId.isNotEmpty()) {
            btnBottom.visibility = View.GONE
            nav.setmRightTvVisibility(View.INVISIBLE)
            nav.setTitle("相册")
        }
        nav.setBackClickListener(this)
        // Loaded last, so the presenter's callbacks find every view already initialized.
        presenter.getPhotoList(userId)
    }

    private fun initializeData() {
        presenter = UserAlbumPresenter(this, this)
        bottomDialog = AlbumPhotoDialog()
        if (intent.hasExtra(USER_ID)) {
            userId = intent.getStringExtra(USER_ID)!!
        }
    }

    /**
     * A successful upload reloads the whole album from the presenter.
     */
    override fun showCommitSucceed() {
        presenter.getPhotoList(userId)
    }

    /**
     * Cancelled or failed results are ignored. A gallery result with a missing or empty
     * "image_list" commits nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            UserAlbumGalleryActivity.REQUST_CODE -> {
                val extras = data?.extras
                val imageList = extras?.getStringArrayList("image_list")
                if (imageList?.isNotEmpty() == true) {
                    // 处理选择的图片
                    presenter.CommitTakePhoto(imageList)
                }
            }
        }
    }

    override fun showList(list: ArrayList<UserAlbumWrapBean>) {
        // The edit button is only toggled for the viewer's own album. An empty album hides it,
        // since there is nothing to select.
        if (userId.isEmpty()) {
            //当是图片为空时，隐藏编辑按钮
            if (list.isEmpty()) {
                nav.setmRightTvVisibility(View.INVISIBLE)
            }else{
                nav.setmRightTvVisibility(View.VISIBLE)
            }
        }
        // The empty view and the list are shown mutually exclusively, based on the same list.
        adapter.resetData(list)
        if (list.isEmpty()) {
            empty_view.visibility = View.VISIBLE
        } else {
            empty_view.visibility = View.GONE
        }
    }

    override fun dataChanged() {
        // A full refresh with no positions, so every visible row is rebound.
        adapter.notifyDataSetChanged()
    }

    /**
     * All of these are assigned in initializeData or initView. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: UserAlbumPresenter
    lateinit var adapter:UserAlbumAdapter
    lateinit var btnBottom: BottomButton
    lateinit var recyclerView: RecyclerView
    lateinit var empty_view: EmptyView
    lateinit var nav: NewStyleNavigationBar
    lateinit var bottomDialog: AlbumPhotoDialog

}
