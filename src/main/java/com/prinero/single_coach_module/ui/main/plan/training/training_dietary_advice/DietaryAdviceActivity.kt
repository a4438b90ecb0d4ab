/*
 * Lets the user write dietary advice and attach an optional cropped cover image, then posts both
 * with the plan id and opens TrainingPlanActivity on success. The image path runs from a card tap
 * to PickerUserPhotoDialog, then UCrop, then onActivityResult, which uploads the file and stores
 * the returned address in customPlanPath. commitData reads programId, customPlanPath and
 * dietaryAdvice at call time, so the image is only included if its upload finished before the
 * commit button was pressed. The back arrow and the system back button both go through a
 * confirmation dialog instead of closing at once.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_dietary_advice

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.plan.training.trainning_plan.TrainingPlanActivity
import com.prinero.single_coach_module.widget.PickerUserPhotoDialog
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import android.content.Intent

class DietaryAdviceActivity:MvcBaseActivity() {
    lateinit var etAdvice:EditText
    lateinit var tvAdvice:TextView
    lateinit var ivBack:ImageView
    lateinit var btnCommit:TextView
    lateinit var card: MaterialCardView
    lateinit var photoDialog: PickerUserPhotoDialog
    /**
     * Read from the "planId" intent extra; it may stay null or empty and is still sent that way by
     * commitData.
     */
    var programId:String?=null
    /**
     * Set only by uploadCallBack after a successful upload; it is null if nothing was uploaded and
     * an empty string if the server returned no addresses.
     */
    var customPlanPath: String?=null
    var dietaryAdvice: String =""
    
    override fun initBase() {
        
       // A missing id only shows a toast; the screen stays open and usable.
       programId=intent.getStringExtra("planId")
        if (programId.isNullOrEmpty()){
            ToastUtil.showText("programId 为空，数据异常")
        }
    }
    lateinit var tipsComment:CommenDialog
    override fun initView(savedInstanceState: Bundle?) {
        // Confirm finishes the activity without posting anything; cancel only dismisses, leaving
        // the screen as it was.
        tipsComment = CommenDialog(this, "温馨提示", "未完成填写，数据将不做保存\n是否确认返回", object : CommenDialog.CommenDialogCallBack {
            override fun confirm(dialog: CommenDialog) {
                dialog.dismiss()
                finish()
            }
            override fun cancel(dialog: CommenDialog) {
                dialog.dismiss()
            }
        })
        ivBack=findViewById(R.id.iv_back)
        card=findViewById(R.id.card)
        // Placeholder background shown until a cropped image replaces it in onActivityResult.
        card.background=ContextCompat.getDrawable(this,R.mipmap.bg_detary)
        etAdvice=findViewById(R.id.et_advice)
        
        tvAdvice=findViewById(R.id.tv_advice)
        btnCommit=findViewById(R.id.btn_commit)
        btnCommit.isEnabled = true

        etAdvice.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Updates the counter from the current length, e.g. 12 characters shows "(12/350)";
            // this watcher does not trim text past 350.
            override fun afterTextChanged(s: Editable?) {
                if (s==null){
                    return
                }
                var dataS=s.toString()
                tvAdvice.text = "("+dataS.length+"/350"+")"
            }
        })
        photoDialog= PickerUserPhotoDialog()
        
        card.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                photoDialog.show(supportFragmentManager,"PickerUserPhotoDialog")
            }
        })

        photoDialog.setPhotoListener(object : PickerUserPhotoDialog.IPhoto {
            override fun photoSelected(photoPathS: MutableList<String>?) {
                // Crops the first picked path into one fixed cache file, so each new crop
                // overwrites the last; output keeps a 336:130 ratio and is at most 336x130 pixels,
                // and the result arrives in onActivityResult.
                UCrop.of(Uri.fromFile(File(photoPathS!![0])),Uri.fromFile(File(cacheDir,"TrainingPlanImage.jpeg")))
                        .withAspectRatio(336f, 130f)
                        .withMaxResultSize(336, 130)
                        .start(this@DietaryAdviceActivity)
            }
        })
        
        btnCommit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Takes the text as it is at tap time, so edits made after this tap are not in the
                // request.
                dietaryAdvice = etAdvice.text.toString()
                commitData()
            }
        })

        ivBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tipsComment.showDialog()
            }
        })
    }
    
    private fun commitData(){
        val hashMap: Map<String, String?> = mapOf("dietaryAdvice" to dietaryAdvice,"imgPath" to customPlanPath,"programId" to programId)
        val requestBody = RequestBodyUtil.getJsonRequestBody(hashMap)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.TRAINING_DIETARY_SAVE, requestBody,object :ResultStringObserver(lifecycle){
            override fun onSuccess(result: String?) {
                // This activity is not finished here, so it stays beneath TrainingPlanActivity in
                // the back stack.
                var intent=Intent(this@DietaryAdviceActivity,TrainingPlanActivity::class.java)
                startActivity(intent)

            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }
        })
    }

    override fun getLayoutID(): Int =R.layout.activity_training_dietary_advice

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with UCrop's request code are handled; any other successful
        // result is ignored.
        if (resultCode==Activity.RESULT_OK){
            if (requestCode==UCrop.REQUEST_CROP){
                val resultUri = UCrop.getOutput(data!!)
                if (resultUri==null||resultUri.path==null){
                    ToastUtil.showText("图片裁剪后，地址异常")
                    return
                }
                // The preview is set as soon as the upload starts, so it can show an image whose
                // upload later fails.
                uplaodImage(resultUri.path!!)
                card.background= BitmapDrawable(resources,resultUri.path!!)

            }
        }else if (resultCode==96){
            val error = UCrop.getError(data!!)
            ToastUtil.showText("${error?.message}")

        }
    }

    /**
     * Uses the commonlib HttpManager rather than this module's, and returns silently if the
     * cropped file is absent.
     */
    private fun uplaodImage(filePath:String){
        val file = File(filePath)
        if (!file.exists()) {
            return
        }

        if (file.exists()){
            com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam("file/newUploadFiles",14,object :ResponseObserver<JSONObject>(lifecycle){
                override fun onSuccess(result: JSONObject) {
                    try {
                        // Reads "dataList" as a list of strings; on a JSONException the trace is
                        // printed and customPlanPath keeps its previous value.
                        val json: String = result.getJSONArray("dataList").toString()
                        val datas = Gson().fromJson<ArrayList<String>>(json, object : TypeToken<java.util.ArrayList<String>>() {}.type)

                        uploadCallBack(datas)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                }
            },filePath)
        }
    }
    
    private fun uploadCallBack(datas:ArrayList<String>){
        // Keeps only the first returned address, e.g. ["a","b"] gives "a", and an empty list gives
        // "".
        customPlanPath=if (!datas.isNullOrEmpty()&&datas.size>0) datas[0] else ""
    }

    /**
     * Replaces the default behaviour, so the system back button only shows the dialog and its
     * confirm does the finishing.
     */
    override fun onBackPressed() {
        tipsComment.showDialog()
    }

}
