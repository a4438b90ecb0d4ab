/*
 * Shows a photo album as a vertical list of photo groups and lets the owner upload or delete
 * photos. Loading, selection state, upload and delete are handed to UserAlbumPresenter, which
 * reports back through showList, dataChanged, showCommitSucceed and showLoadingView. The
 * isSelectedMode flag switches the navigation button and the bottom button between a
 * viewing/upload state and a multi-select delete state. When the intent carries a user id, the
 * page is read-only and hides its upload and edit controls.
 */
package com.prinero.single_coach_module.ui.main.mine.album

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.UserAlbumWrapBean
import com.prinero.single_coach_module.ui.main.mine.certification.PinchImageActivity

/**
 * 相册页面
 */
class UserAlbumActivity : MvcBaseActivity(), UserAlbumContract.View {

    lateinit var nav: NewStyleNavigationBar
    lateinit var presenter: UserAlbumPresenter
    lateinit var adapter: UserAlbumAdapter
    lateinit var btnBottom: BottomButton
    lateinit var empty_view: EmptyView
    lateinit var recyclerView: RecyclerView
    lateinit var bottomDialog: AlbumPhotoDialog
    /**
     * Kept in step with the presenter's selection mode. The edit button toggles both together, and
     * item taps and the bottom button branch on this flag.
     */
    private var isSelectedMode = false
    /**
     * Empty means the album can be edited. A value taken from the intent extra makes the page
     * read-only.
     */
    private var userId = ""

    override val mLifecycler: Lifecycle
        get() = lifecycle

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run before the listeners below because presenter and bottomDialog are lateinit and
        // are only assigned there. Otherwise setPhotoListener would throw.
        initializeData();
        empty_view = findViewById(R.id.empty_view)
        this.nav = findViewById(R.id.head)
        nav.setTitle("我的相册")
        nav.setRightTxtBtn("编辑")
        this.btnBottom = findViewById(R.id.btn_bottom)
        this.recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = UserAlbumAdapter(this, ArrayList())
        recyclerView.adapter = adapter
        adapter.listener = (object : UserAlbumAdapter.AlbumListener {
            override fun itemClick(v: View, parentPos: Int, childPos: Int) {
                if (isSelectedMode) {//多选模式

                    // In selection mode, a tap only passes the tapped group and photo positions to
                    // the presenter.
                    presenter.changeListData(parentPos, childPos, isSelectedMode)

                } else {//放大图片模式
                    // parentPos indexes a group in presenter.list and childPos a photo inside its
                    // photoList. For example, tapping the third photo of group 0 passes all of
                    // group 0's paths and opens the viewer at index 2.
                    val userAlbumWrapBean = presenter.list[parentPos]
                    val list = userAlbumWrapBean.photoList
                    if (!list.isNullOrEmpty()) {
                        val pathList = ArrayList<String>()
                        for (bean in list) {
                            pathList.add(bean.photoPath)
                        }
                        PinchImageActivity.toPinchImageActivity(this@UserAlbumActivity, pathList, childPos)
                    }
                }
            }
        })
        nav.setRightTxtClickListener {
            if (!isSelectedMode) {//进入编辑状态

                nav.setRightTxtBtn("取消")
                presenter.setSelectedMode(true)
                isSelectedMode = true
                btnBottom.setBtnText("删除")
                btnBottom.setBtnBackgroundColor(ContextCompat.getColor(this@UserAlbumActivity, R.color.red1))
                btnBottom.setBtnTextColor(ContextCompat.getColor(this@UserAlbumActivity, R.color.white))
            } else {//取消多选状态
                nav.setRightTxtBtn("编辑")
                presenter.setSelectedMode(false)
                isSelectedMode = false
                btnBottom.setBtnText("上传照片")
                btnBottom.setBtnBackgroundColor(CommonUtil.getColorByTheme(this@UserAlbumActivity, R.attr.brandColor))
                btnBottom.setBtnTextColor(CommonUtil.getColorByTheme(this@UserAlbumActivity, R.attr.btnBigNormalTextColor))
                // Called with isSelectedMode already false, so the presenter sees the view-mode
                // state.
                presenter.changeListData(0, 0, isSelectedMode)
            }

        }

        btnBottom.setListener {
            if (isSelectedMode) {
                // Deleting needs at least one selected photo. With none selected, a toast is shown
                // and no dialog opens.
                if (presenter.getDeleteIamgeList().size == 0) {
                    ToastUtil.showText("请至少选择一张图片")
                    return@setListener
                }
                val commenDialog = CommenDialog(this@UserAlbumActivity, "", "确认删除所选照片吗？", object : CommenDialog.CommenDialogCallBack {
                    override fun confirm(dialog: CommenDialog) {
                        presenter.deleteImage()
                        dialog.dismiss()
                        // Simulates pressing the cancel button. This leaves selection mode through
                        // the same branch as a manual cancel and restores the upload button.
                        nav.rightTvPerformClick()
                    }

                    override fun cancel(dialog: CommenDialog) {
                        dialog.dismiss()
                    }
                })
                commenDialog.showDialog()
            } else {
                // Outside selection mode, the bottom button acts as upload and opens the photo
                // source sheet.
                bottomDialog.show(supportFragmentManager, "bottomDialog")
            }

        }

        bottomDialog.setPhotoListener(object : AlbumPhotoDialog.IPhoto {
            override fun toGallery() {
                val intent = Intent(this@UserAlbumActivity, UserAlbumGalleryActivity::class.java)
                // The picked paths come back in onActivityResult under the same request code.
                startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
            }

            override fun photosSelected(photoPaths: ArrayList<String>) {
                // Paths delivered directly by the dialog are uploaded at once. Gallery picks go
                // through onActivityResult instead.
                presenter.CommitTakePhoto(photoPaths)
            }

        })
        if (userId.isNotEmpty()) {
            // Read-only mode for another user's album: the upload button is removed from layout
            // and the edit button is hidden.
            btnBottom.visibility = View.GONE
            nav.setmRightTvVisibility(View.INVISIBLE)
            nav.setTitle("相册")
        }
        nav.setBackClickListener(this)
        // Starts the first load. Results arrive through showList.
        presenter.getPhotoList(userId)
    }

    private fun initializeData() {
        presenter = UserAlbumPresenter(this, this)
        bottomDialog = AlbumPhotoDialog()
        if (intent.hasExtra(USER_ID)) {
            // A null extra falls back to empty, which keeps the page editable.
            userId = intent.getStringExtra(USER_ID) ?: ""
        }
    }


    override fun showCommitSucceed() {
        // Reloads after an upload so the list shows the new photos.
        presenter.getPhotoList(userId)
    }

    override fun showList(list: ArrayList<UserAlbumWrapBean>) {
        // Only the editable album adjusts the edit button. With no photos there is nothing to
        // edit, so the button is hidden; INVISIBLE keeps its layout space.
        if (userId.isEmpty()) {
            val visible = if (list.isEmpty()) View.INVISIBLE else View.VISIBLE
            nav.setmRightTvVisibility(visible)
        }
        adapter.resetData(list)
        if (list.isEmpty()) {
            empty_view.visibility = View.VISIBLE
        } else {
            empty_view.visibility = View.GONE
        }
    }

    override fun dataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutID(): Int =
        R.layout.activity_album

    override fun showLoadingView(b: Boolean) {
        if (b) showLoading() else hideLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {//相册选照片回调
            // The gallery screen returns paths under "image_list". A null or empty list means
            // nothing is uploaded.
            val list = data?.extras?.getStringArrayList("image_list")
            if (list.isNullOrEmpty()) return
            presenter.CommitTakePhoto(list)
        }

    }

    companion object {
        const val READ_REQUEST_CODE = 0x000000ca

        /**
         * Intent extra key for the album owner's id. Callers that omit it open the editable album.
         */
        const val USER_ID = "user_id"
    }


}
