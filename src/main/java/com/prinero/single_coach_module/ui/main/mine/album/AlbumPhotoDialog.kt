/*
 * Runs the camera path as a chain of asynchronous steps: permission request, single-shot capture,
 * compression on a computation thread, then an optional upload. The chain ends in deliver, which
 * hands the paths to photoListener and closes the dialog. A failing or cancelled step shows a
 * toast or simply dismisses, so the listener hears nothing. photoListener and fileType are plain
 * fields that are not kept in saved state, so both setters must be called on the shown instance.
 */
package com.prinero.single_coach_module.ui.main.mine.album

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.tbruyelle.rxpermissions2.RxPermissions
import id.zelory.compressor.Compressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.iwf.photopicker.PhotoPicker
import org.json.JSONObject
import java.io.File

/**
 * Bottom sheet offering "拍照" or "从相册选择". The album choice is handed to the host through
 * IPhoto.toGallery; a taken photo is compressed and, when the "need_upload" argument is true (the
 * default, as in UserAlbumGalleryActivity), uploaded with the file type set by setFileType, so
 * photosSelected receives server paths. Otherwise it receives the compressed local path.
 */
class AlbumPhotoDialog : DialogFragment(), View.OnClickListener {

    /**
     * These are the host callbacks: toGallery hands the album choice wholly to the host, and
     * photosSelected receives the final paths.
     */
    interface IPhoto {
        fun toGallery()

        fun photosSelected(photoPaths: ArrayList<String>)
    }

    /**
     * While this is null, results are still computed and then dropped, since every call goes
     * through ?.
     */
    private var photoListener: IPhoto? = null

    /**
     * Only uploadPhoto uses this; the local-path mode ignores it.
     */
    private var fileType = UserAlbumGalleryActivity.DEFAULT_FILE_TYPE

    fun setPhotoListener(listener: IPhoto) {
        photoListener = listener
    }

    fun setFileType(fileType: Int) {
        this.fileType = fileType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the BottomDialog style with no title bar; onStart then pins the window to the
        // bottom at full width.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_album_photo, container, false)
        view.findViewById<TextView>(R.id.tv_camera).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_album).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        return view
    }

    override fun onStart() {
        super.onStart()
        // 底部弹出，宽度铺满
        dialog?.window?.run {
            val attributes = attributes
            attributes.gravity = Gravity.BOTTOM
            // Clearing the default background drops its inset padding, so the layout reaches the
            // screen edges.
            setBackgroundDrawable(null)
            this.attributes = attributes
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Unlike the album choice, the camera path keeps the dialog open, because the capture
            // result comes back to this fragment's onActivityResult.
            R.id.tv_camera -> takePhoto()
            R.id.tv_album -> {
                // Dismissed before the host is called, so the gallery opens over a closed sheet.
                dismiss()
                photoListener?.toGallery()
            }
            R.id.tv_cancel -> dismiss()
        }
    }

    private fun takePhoto() {
        // Both camera and storage permissions are needed; granted is true only when every
        // requested permission is granted.
        RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted) {
                    // Started with this fragment, so the result arrives in onActivityResult under
                    // PhotoPicker.REQUEST_CODE.
                    PhotoPicker.builder()
                        .setPhotoCount(1)
                        .isCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(requireContext(), this, PhotoPicker.REQUEST_CODE)
                } else {
                    ToastUtil.showText("请到手机设置里给应用分配相机权限,否则无法使用手机拍照功能")
                    dismiss()
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes go only to super and do not close the dialog.
        if (requestCode != PhotoPicker.REQUEST_CODE) return
        val photos = data?.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
        // A cancelled capture or an empty photo list closes the dialog without calling the
        // listener.
        if (resultCode != Activity.RESULT_OK || photos.isNullOrEmpty()) {
            dismiss()
            return
        }
        // Only the first photo is used, since the picker was limited to one.
        compressPhoto(photos[0])
    }

    /**
     * Limits the photo to 1080 by 1920 pixels off the main thread, then returns to the main thread
     * for the upload or the delivery.
     */
    private fun compressPhoto(path: String) {
        // The dialog stays open until the path is delivered, so the listener still has a host.
        Compressor(requireContext())
            .setMaxHeight(1920)
            .setMaxWidth(1080)
            .compressToFileAsFlowable(File(path))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                if (arguments?.getBoolean(NEED_UPLOAD, true) != false) {
                    // Reached when need_upload is true or absent: both missing arguments and
                    // arguments without the key give true here.
                    uploadPhoto(file.path)
                } else {
                    // Reached only with an explicit false, which delivers the compressed local
                    // file path without uploading it.
                    deliver(arrayListOf(file.path))
                }
            }, {
                ToastUtil.showText("图片压缩出错了，请重试")
                dismiss()
            })
    }

    private fun uploadPhoto(path: String) {
        // Passes the dialog's lifecycle to the observer and sends fileType along as the upload
        // parameter.
        HttpManager.upLoadImageListHasParam(UPLOAD_URL, fileType, object : ResponseObserver<JSONObject>(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                val uploadData = result.optJSONArray("dataList")
                // A response without a dataList array counts as a failed upload.
                if (uploadData == null) {
                    ToastUtil.showText("上传失败，请重试")
                    dismiss()
                    return
                }
                // The dataList strings are parsed as they are, and delivery passes on whatever
                // list comes back, even an empty one.
                val list = Gson().fromJson<ArrayList<String>>(uploadData.toString(),
                    object : TypeToken<ArrayList<String>>() {}.type)
                deliver(list)
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
                dismiss()
            }
        }, path)
    }

    private fun deliver(paths: ArrayList<String>) {
        photoListener?.photosSelected(paths)
        dismiss()
    }

    companion object {
        /**
         * This is the argument key read in compressPhoto; the host sets it in the arguments
         * Bundle.
         */
        const val NEED_UPLOAD = "need_upload"

        /** Same upload path as UserAlbumGalleryPresenter. */
        const val UPLOAD_URL = "file/newUploadFiles"
    }
}
