/*
 * Lets the user write dietary advice for a training program, optionally crop and upload a
 * background image, and submit both. initBase reads the program id, and initView wires the views,
 * the photo picker and the dialogs. A picked photo is cropped by UCrop, and the crop result comes
 * back through onActivityResult. That handler uploads the file and shows it on the card, and the
 * upload callback stores the returned path in customPlanPath. Submitting sends the advice text,
 * customPlanPath and programId as JSON, then opens TrainingPlanActivity on success.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingDietaryAdvice

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yalantis.ucrop.UCrop
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.plan.training.TrainningPlan.TrainingPlanActivity
import com.prinero.lotto_module.widget.PickerUserPhotoDialog

import java.io.File
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class DietaryAdviceActivity : MvcBaseActivity() {

    lateinit var tipsComment: CommenDialog
    //饮食建议
    var dietaryAdvice: String = ""
    lateinit var etAdvice: EditText
    lateinit var tvAdvice: TextView

    //图片选择
    lateinit var card: MaterialCardView
    lateinit var ivBack: ImageView
    lateinit var photoDialog: PickerUserPhotoDialog
    /**
     * Stays null until an upload responds, so a submit made before then sends a null imgPath.
     * After a response it holds the first returned path, or "" if the server returned none.
     */
    var customPlanPath: String? = null
    //programId
    var programId: String? = null

    lateinit var btnCommit: TextView


    /**
     * 基础参数获取
     */
    override fun initBase() {
        // An empty or missing "planId" extra only shows a toast. The activity keeps running, and a
        // later submit still sends the empty value.
        programId = intent.getStringExtra("planId")
        if (programId.isNullOrEmpty()) {
            ToastUtil.showText("programId 为空，数据异常")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        tipsComment = CommenDialog(
            this,
            "温馨提示",
            "未完成填写，数据将不做保存\n是否确认返回",
            object : CommenDialog.CommenDialogCallBack {
                // Confirming closes the dialog and then the activity, so any typed advice or
                // uploaded image path is discarded.
                override fun confirm(dialog: CommenDialog) {
                    dialog.dismiss()
                    finish()
                }

                override fun cancel(dialog: CommenDialog) {
                    dialog.dismiss()
                }

            }
        )
        ivBack = findViewById(R.id.iv_back)
        card = findViewById(R.id.card)
        card.background=ContextCompat.getDrawable(this,R.mipmap.lt_bg_detary)
        etAdvice = findViewById(R.id.et_advice)
        tvAdvice = findViewById(R.id.tv_advice)
        btnCommit = findViewById(R.id.btn_commit)
        btnCommit.isEnabled = true
        etAdvice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }
                // The counter shows the typed length out of 350, so "salad" gives "(5/350)". This
                // watcher only displays the count and does not limit input.
                val length = s.toString().length
                tvAdvice.text = "(${length}/350)"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        //实例化 相册选择 控件
        photoDialog = PickerUserPhotoDialog()

        card.setOnClickListener {
            photoDialog.show(supportFragmentManager, "PickerUserPhotoDialog")
        }
        //图片选择
        photoDialog.setPhotoListener(object : PickerUserPhotoDialog.IPhoto {
            // Only the first selected path is cropped. The output always goes to the same cache
            // file, so each crop replaces the previous one. The crop is fixed to a 336:130 ratio,
            // capped at 336x130 pixels, and its result returns via onActivityResult.
            override fun photoSelected(list: MutableList<String>?) {
                UCrop.of(
                    Uri.fromFile(File(list!![0])),
                    Uri.fromFile(File(cacheDir, "TrainingPlanImage.jpeg"))
                )
                    .withAspectRatio(336f, 130f)
                    .withMaxResultSize(336, 130)
                    .start(this@DietaryAdviceActivity)
            }

        })

        //按钮
        btnCommit.setOnClickListener {
            // The text is copied at click time so commitData sends what is currently in the field.
            dietaryAdvice = etAdvice.text.toString()
            commitData()
        }


        ivBack.setOnClickListener {
            tipsComment.showDialog()
        }

    }

    //提交数据
    private fun commitData() {
        // imgPath is whatever the last upload left in customPlanPath: null, "" or a server path.
        val requestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "dietaryAdvice" to dietaryAdvice,
                "imgPath" to customPlanPath,
                "programId" to programId
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.TRAINING_DIETARY_SAVE,
            requestBody, object : ResultStringObserver(lifecycle) {
                // Opens the plan screen without finishing this one.
                override fun onSuccess(result: String?) {
                    val intent = Intent(this@DietaryAdviceActivity, TrainingPlanActivity::class.java)
                    startActivity(intent)
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg)
                }

            })
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_training_dietary_advice
    }

    /**
     * 功能描述: 处理裁剪结果，上传裁剪后的图片并设置为卡片背景
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Successful crops are matched on both result and request code. Crop errors below are
        // matched on the result code only.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val resultUri: Uri? = UCrop.getOutput(data!!)
            resultUri?.let {
                if (resultUri.path == null) {
                    ToastUtil.showText("图片裁剪后，地址异常")
                    return
                }
                // The upload runs asynchronously, and the card shows the local cropped file right
                // away, whether or not the upload later succeeds.
                uplaodImage(resultUri.path!!)
                //设置ui
                card.background = BitmapDrawable(resources, resultUri.path!!)
            } ?: run {
                ToastUtil.showText("图片裁剪后，地址异常")
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            val cropError: Throwable? = UCrop.getError(data!!)
            ToastUtil.showText("${cropError?.message}")
        }
    }

    /**
     * 功能描述: 上传图片，成功后记录返回的图片地址
     */
    private fun uplaodImage(filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            if (file.exists()) {
                // Uploads the file with the integer parameter 14. The JSON response is expected to
                // carry a "dataList" array of strings.
                com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam("file/newUploadFiles", 14, object :
                        ResponseObserver<JSONObject>(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        try {
                            // If "dataList" is missing, a JSONException is thrown, caught and
                            // printed, so customPlanPath keeps its previous value.
                            val images: ArrayList<String>? = Gson().fromJson(
                                result.getJSONArray("dataList").toString(),
                                object :
                                    TypeToken<ArrayList<String>>() {}.type
                            )
                            uploadCallBack(images)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFail(msg: String) {
                        ToastUtil.showText(msg)
                    }
                }, filePath)
            }
        }
    }


    private fun uploadCallBack(list: ArrayList<String>?) {
        // For example, ["a.jpg", "b.jpg"] stores "a.jpg", and a null or empty list stores "".
        customPlanPath = if (!list.isNullOrEmpty()) {
            list[0]
        } else {
            ""
        }
    }

    /**
     * Back presses only show the confirmation dialog, so leaving without submitting always goes
     * through its confirm button.
     */
    override fun onBackPressed() {
        //提示
        tipsComment.showDialog()
    }

}
