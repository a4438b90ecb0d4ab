/*
 * Shows a dialog offering the camera or the album, then crops, compresses and uploads the chosen
 * photo, and passes the strings returned by the server to the caller. showPickerWithUpload stores
 * the callback and shows the dialog. A click checks the runtime permission and launches
 * PhotoPicker with request code 233. onActivityResult then either routes the photo through
 * ClipActivity (REQUEST_CLIP_PHOTO) or goes straight to compression. Compression leads to
 * uplaodImage and finally to uploadCallBack. The mode bit flags are read in onCreate and decide
 * the dialog style, the layout and whether cropping happens.
 */
package com.prinero.commonlib.widget

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.extend.startActivityForResultWithFragment
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.widget.selectheadicon.ClipActivity

import id.zelory.compressor.Compressor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import me.iwf.photopicker.PhotoPicker

import org.json.JSONException
import org.json.JSONObject

class PickerPhotoDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Set in onCreate by casting the host activity, so hosting this fragment in any other activity
     * type throws ClassCastException; its lifecycle scopes the upload observer.
     */
    lateinit var contentActivity: MvcBaseActivity

    /**
     * Stays null until onViewCreated runs, which is why every use is null-checked.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Only showPickerWithUpload assigns this. If the dialog is shown with plain show(), a
     * successful upload throws UninitializedPropertyAccessException when it reaches the callback.
     */
    lateinit var uploadCallBack: UploadCallBack

    /**
     * Sent unchanged as the upload request's type parameter; callers may change it before showing
     * the dialog.
     */
    var fileType = 10

    /**
     * 打开方式,由标志位组合:
     * 是否剪裁 MODE_CLIP|MODE_NO_CLIP, 显示位置 MODE_BOTTOM|MODE_CENTER
     */
    var mode = MODE_CLIP

    companion object {
        val OPEN_MODE = "MODE"
        /**
         * Kept distinct from 233, the picker's request code, so onActivityResult can tell a crop
         * result from a pick result.
         */
        val REQUEST_CLIP_PHOTO = 520
        /**
         * The four modes are separate bits and are combined with or, e.g. MODE_CLIP or MODE_BOTTOM
         * = 5 means crop and show as a bottom sheet.
         */
        val MODE_CLIP = 1
        val MODE_NO_CLIP = 2
        val MODE_BOTTOM = 4
        val MODE_CENTER = 8

        /**
         * Putting the mode in the arguments bundle lets onCreate read it back after the framework
         * recreates the fragment.
         */
        fun newInstant(mode: Int): PickerPhotoDialogFragment {
            val args = Bundle()
            val fragment = PickerPhotoDialogFragment()
            args.putInt(OPEN_MODE, mode)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.item_popupwindows_camera -> takePhoto()
            R.id.item_popupwindows_photo -> selectAlbum()
            R.id.item_popupwindows_cancel -> dismiss()
            else -> {
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the dialog exists; for the bottom mode it widens the window to full width,
        // wraps its height and removes the default background. It returns quietly if there is no
        // dialog or window.
        if (mode and MODE_BOTTOM == MODE_BOTTOM) {
            val dialog = dialog ?: return
            val window = dialog.window ?: return

            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawable(null)
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        contentActivity = activity as MvcBaseActivity
        if (null != arguments) {
            // A fragment built with the plain constructor has null arguments and keeps MODE_CLIP
            // (1). That value has no position bit, so neither style branch below applies.
            // Arguments without the OPEN_MODE key make this cast throw.
            mode = arguments!!.get(OPEN_MODE) as Int
        }
        super.onCreate(savedInstanceState)

        if (mode and MODE_BOTTOM == MODE_BOTTOM) {
            // setStyle only takes effect before the dialog is created, which happens after
            // onCreate, so it must be called here.
            setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog)
        } else if (mode and MODE_CENTER == MODE_CENTER) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Any mode without MODE_BOTTOM, including one with no position bit, keeps the centred
        // dialog layout.
        var layoutId = R.layout.fragment_picker_photo_dialog
        if (mode and MODE_BOTTOM == MODE_BOTTOM) {
            // The title feature has to be dropped before the dialog's content is set, which
            // happens after this method returns.
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog?.window
            val params = window?.attributes
            params?.gravity = Gravity.BOTTOM
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            window?.attributes = params

            layoutId = R.layout.fragment_picker_photo_bottom

        } else if (mode and MODE_CENTER == MODE_CENTER) {
            layoutId = R.layout.fragment_picker_photo_dialog
        }

        val view = LayoutInflater.from(activity).inflate(layoutId, container)
        // Both layouts must contain all three ids, or findViewById returns null and this call
        // throws.
        view.findViewById<View>(R.id.item_popupwindows_camera).setOnClickListener(this)//拍照

        view.findViewById<View>(R.id.item_popupwindows_photo).setOnClickListener(this)//相册

        view.findViewById<View>(R.id.item_popupwindows_cancel).setOnClickListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity ?: return
        loadingDialog = LoadingDialog(activity!!)
    }

    private fun takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //////Android 6.0申请权限
            if (activity!!.checkSelfPermission(Manifest.permission.CAMERA) == -1) {
                RxPermissions(activity!!).request(Manifest.permission.CAMERA).subscribe {
                    if (it) {
                        capturePhoto()
                    } else {
                        Toast.makeText(activity, "请到手机设置里给应用分配相机权限,否则无法使用手机拍照功能", Toast.LENGTH_SHORT).show()
                        dismiss()
                    }
                }
            }else{
                capturePhoto()
            }
        }
        else{
            capturePhoto()
        }
    }

    override fun dismiss() {
        // setFlags(0, mask) clears FLAG_DIM_BEHIND on the host activity's window before the dialog
        // goes away.
        activity?.window?.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        super.dismiss()
    }

    private fun selectAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //////Android 6.0申请权限
            if (activity!!.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
                RxPermissions(activity!!).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe{
                    if (it){
                        selectNewAlbum()
                    }else{
                        Toast.makeText(activity,"请到手机设置里给应用分配读写权限,否则应用无法正常使用",Toast.LENGTH_SHORT).show()
                        dismiss()
                    }
                }
            }else{
                selectNewAlbum()
            }
        }else{
            selectNewAlbum()
        }
    }

    fun capturePhoto() {
        // Limits the picker to one photo, shows the camera entry, hides GIFs and skips preview.
        // The result comes back to this fragment's onActivityResult with code 233.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .isCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .startActivityForResultWithFragment(this, 233)
    }

    fun selectNewAlbum() {
        // Unlike capturePhoto, this hides the camera entry and allows GIFs; the request code is
        // the same.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .isCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .startActivityForResultWithFragment(this, 233)
    }

    fun showPickerWithUpload(fragmentManager: FragmentManager, uploadCallBack: UploadCallBack) {
        this.uploadCallBack = uploadCallBack
        show(fragmentManager, "")
    }


    interface UploadCallBack {
        fun callback(list: ArrayList<String>)
    }


    private fun uploadAftercompressPic(photo: String) {
        //进行压缩
        Compressor(requireContext()).setMaxWidth(1080).setMaxHeight(1920)
                .compressToFileAsFlowable(File(photo))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    uplaodImage(it.absolutePath)
                }, {
                    Toast.makeText(requireContext(), "图片压缩出错了，请重试", Toast.LENGTH_SHORT).show()
                })
    }

    private fun uplaodImage(filePath: String) {
        val file = File(filePath)
        // A missing file is skipped without any message.
        if (file.exists()&&file.exists()) {
            if (null != loadingDialog) {
                loadingDialog?.show()
            }

            val fileType = fileType
            // The observer takes the host activity's lifecycle, not this fragment's. The dialog is
            // normally already dismissed by the time this runs.
            HttpManager.upLoadImageListHasParam("file/newUploadFiles", fileType,object : ResponseObserver<JSONObject>(contentActivity.lifecycle) {

                override   fun onSuccess(result: JSONObject) {

                    if(null!=loadingDialog){
                        loadingDialog?.dismiss()
                    }

                    try {
                        // Expects a "dataList" array. If it is missing, the JSONException is only
                        // printed: the callback is not called and no toast appears.
                        val jsonArrya = result.getJSONArray("dataList")
                        // PickerPhotoImageListType supplies the full generic type, so Gson builds
                        // an ArrayList of String.
                        val returnImageList = Gson().fromJson<ArrayList<String>>(jsonArrya.toString(), PickerPhotoImageListType().type)
                        uploadCallBack.callback(returnImageList)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(msg: String) {
                    if(null!=loadingDialog){
                        loadingDialog?.dismiss()
                    }
                    Toast.makeText(contentActivity, msg, Toast.LENGTH_SHORT).show()
                }
            }, filePath)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than OK, such as cancelling the picker or the crop, closes the dialog.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 233) {
                val photos = data!!.getStringArrayListExtra("SELECTED_PHOTOS")

                // An empty or missing selection leaves the dialog open without uploading.
                if(null!=photos && photos.size>0){
                    pickPhotoSuccess(photos)
                }
            } else if (requestCode == REQUEST_CLIP_PHOTO) { // 剪切图片返回
                // ClipActivity hands back the cropped file path under the same "KEY_PATH" key that
                // pickPhotoSuccess sends.
                val path = data!!.getStringExtra("KEY_PATH")!!
                uploadAftercompressPic(path)
                dismiss()
            }
        } else {
            dismiss()
        }
    }

    private fun pickPhotoSuccess(photos: java.util.ArrayList<String>) {
        // Only the first photo is used. With the MODE_CLIP bit (e.g. mode 5) the crop screen is
        // started from the fragment so its result returns here. Without that bit (e.g. mode 6),
        // both remaining branches compress, upload and dismiss.
        if (mode and MODE_CLIP == MODE_CLIP) {//需要裁剪的
            val intent = Intent(activity, ClipActivity::class.java)
            intent.putExtra("KEY_PATH", photos[0])
            startActivityForResult(intent, REQUEST_CLIP_PHOTO)
        } else if (mode and MODE_NO_CLIP == MODE_CLIP) {//不需要裁剪的
            uploadAftercompressPic(photos[0])
            dismiss()
        } else {//直接返回的图片,
            uploadAftercompressPic(photos[0])
            dismiss()
        }
    }

}
