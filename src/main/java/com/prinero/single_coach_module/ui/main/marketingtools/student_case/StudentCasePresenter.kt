/*
 * Drives the student case screen: it loads a case's detail and the coach's WeChat QR code, saves
 * edited before/after case data, and uploads a long image, reporting each result to
 * StudentCaseContract.View. Every network call is bound to view.mLifecycle, and all but the QR
 * request show the view's loading dialog while they run. The fields hold state shared between
 * calls. getStudentTrainingDetail records which kind of id it used in caseParamesType and caches
 * templateBean and memberName on success. saveStudentCase reads templateId and caseId and writes
 * the returned id back into caseId, so a later save without an explicit id targets the same case.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.student_case

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.StudentCaseDetailBean
import com.prinero.single_coach_module.bean.StudentCasePOS
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class StudentCasePresenter (val context: Context, val view: StudentCaseContract.View) {
    var templateId: String? = ""
    var caseId: String? = ""
    var memberId:String?=""
    var memberName:String?=""
    var templateBean:StudentCaseDetailBean?=null
    var imgCaseLeft: String? = ""
    var imgCaseRight: String? = ""
    /**
     * Set by getStudentTrainingDetail to one of the QUEST_TYPE_ constants below; it stays -1 until
     * the first detail request.
     */
    var caseParamesType=-1
    companion object{
        const val QUEST_TYPE_TEMPLATE=1
        const val QUEST_TYPE_MEMBER_ID=2
        const val QUEST_TYPE_CASE_ID=3
    }


    /**
     * Picks one endpoint from whichever id is non-empty and shows the loading dialog. On success
     * it parses the JSON into a StudentCaseDetailBean and hands it to showInfo.
     */
    fun getStudentTrainingDetail(
        memberId: String? = "",
        templateId: String? = "",
        caseId: String? = ""
    ) {
        //templateId 优先级最低，memberId次之，caseId最高
    mapOf("templateId" to templateId).apply {
        val url:String
        val params:Map<String,String?>
        // Example: caseId "" with memberId "m1" skips this branch, because isNullOrEmpty treats
        // empty as absent, so the member detail URL is used with QUEST_TYPE_MEMBER_ID. The
        // template branch runs even when templateId is null or empty.
        if (!caseId.isNullOrEmpty()) {
            url = HttpManager.URL_STUDENT_CASE_BY_ID
            params=mapOf("caseId" to caseId)
            caseParamesType= QUEST_TYPE_CASE_ID
        } else if (!memberId.isNullOrEmpty()) {
            // The parameter shadows the property, and inside apply this is the map, so the label
            // is needed to store into the presenter; the other branches do not store their ids.
            this@StudentCasePresenter.memberId = memberId
            url = HttpManager.URL_STUDENT_CASE_DETAIL
            params=mapOf("memberId" to memberId)
                caseParamesType= QUEST_TYPE_MEMBER_ID
        } else {
            url = HttpManager.URL_STUDENT_CASE_TEMPLATE
            params=mapOf("templateId" to templateId)
            caseParamesType= QUEST_TYPE_TEMPLATE
        }
        //数据获取之后，进行显示
        view.showLoadingDialog(true)
        // The response handler reads caseParamesType when the result arrives, not a value captured
        // when the call was made.
        HttpManager.getHasHeaderHasParamOfAny(url, params, object :
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // A null body only hides the dialog; showInfo is not called.
                result ?: return
                val bean = Gson().fromJson(
                    result.toString(),
                    StudentCaseDetailBean::class.java
                )
                // Only template requests refresh the cached templateBean; case and member results
                // leave it as it was.
                if (caseParamesType== QUEST_TYPE_TEMPLATE) {
                    templateBean = bean
                }
                view.showInfo(bean)
                // memberName is updated after showInfo, so during showInfo it still holds the
                // previous response's name.
                memberName = bean.name
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)

            }
        })
    }
    }

    /**
     * 获取教练微信二维码
     */
    fun getCoachWechatImg() {
        // No loading dialog is shown here. The raw string result goes straight to
        // showCoachWeChatQR, and a failure only shows a message.
        val url = HttpManager.URL_WECHAT_PROGRAM_CODE
        val params = mapOf("appPotentialMemberType" to "1")
        HttpManager.getHasHeaderHasParamOfAny(
            url,
            params,
            object : ResultStringObserver(view.mLifecycle) {

                override fun onSuccess(result: String?) {
                    view.showCoachWeChatQR(result)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            })
    }

    fun saveStudentCase(
        caseImg: String?,
        courseName: String?,
        id: String?,
        memberId: String?,
        name: String?,
        fitnessImg_left: String?,
        weight_left: String?,
        tzl_left: String?,
        jrl_left: String?,
        ytb_left: String?,
        tbq_left: String?,
        jbqxq_left: String?,
        fitnessImg_right: String?,
        weight_right: String?,
        tzl_right: String?,
        jrl_right: String?,
        ytb_right: String?,
        tbq_right: String?,
        jbqxq_right: String?
    ) {
        val url = HttpManager.URL_STUDENT_CASE_SAVE
        // templateId and caseImg are sent as they are, possibly null, while the other text fields
        // become empty strings. Example for id: id null and caseId "c9" sends "c9", and an empty
        // id stays empty because ?: replaces only null. The left and right values are passed in
        // mapStudentCasePos's own parameter order (fitnessImg, jbqxq, jrl, tbq, tzl, weight, ytb),
        // which differs from this method's, so the two must stay aligned by position.
        val map=mapOf(
            "templateId" to templateId,
            "caseImg" to caseImg,
            "courseName" to (courseName ?: ""),
            "id" to (id ?: caseId?:""), //添加案例保存，传入""而非null
            "memberId" to (memberId ?: ""),
            "name" to (name ?: ""),
            "caseTcDtos" to mapStudentCasePos(
                fitnessImg_left,
                jbqxq_left,
                jrl_left,
                tbq_left,
                tzl_left,
                weight_left,
                ytb_left,
                fitnessImg_right,
                jbqxq_right,
                jrl_right,
                tbq_right,
                tzl_right,
                weight_right,
                ytb_right
            )
        )
        // The map, including the nested StudentCasePOS list, is serialized into a JSON request
        // body.
        val body = RequestBodyUtil.getJsonRequestBody(map)
        view.showLoadingDialog(true)
        HttpManager.postHasHeaderHasParamOfObject(
            url,
            body,
            object : ResultStringObserver(view.mLifecycle) {
                override fun onSuccess(result: String?) {
                    view.showLoadingDialog(false)
                    view.showSaveSuccess()
                    // Storing the returned id makes a later call with a null id update this case
                    // instead of creating another; a null result resets caseId to empty.
                    caseId = result ?: ""
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }


    /**
     * Returns true when the case data is incomplete: the list is null, empty or has fewer than two
     * entries, or any entry has a null or empty jbqxq, jrl, tbq, tzl, weight or ytb; fitnessImg
     * and type are not checked. Example: two fully filled entries give false, and a second entry
     * with weight "" gives true.
     */
    fun checkNeedShowCopyDataDialog(caseTcVos: java.util.ArrayList<StudentCasePOS>?): Boolean {
        // isNullOrEmpty smart-casts caseTcVos to non-null, so size can be read after the first
        // test.
        if (caseTcVos.isNullOrEmpty()||caseTcVos.size<2) return true
        for (studentCasePOS in caseTcVos) {
            if (studentCasePOS.jbqxq.isNullOrEmpty()) return true
            if (studentCasePOS.jrl.isNullOrEmpty()) return true
            if (studentCasePOS.tbq.isNullOrEmpty()) return true
            if (studentCasePOS.tzl.isNullOrEmpty()) return true
            if (studentCasePOS.weight.isNullOrEmpty()) return true
            if (studentCasePOS.ytb.isNullOrEmpty()) return true
        }
        return false
    }

    /**
     * 保存案例时，空或者 - -的内容改为上传空字符串
     */
    private fun mapStudentCasePos(
        fitnessImg_left: String?,
        jbqxq_left: String?,
        jrl_left: String?,
        tbq_left: String?,
        tzl_left: String?,
        weight_left: String?,
        ytb_left: String?,
        fitnessImg_right: String?,
        jbqxq_right: String?,
        jrl_right: String?,
        tbq_right: String?,
        tzl_right: String?,
        weight_right: String?,
        ytb_right: String?
    ): java.util.ArrayList<StudentCasePOS> {
        // Each local keeps its parameter's name and shadows it, so from here on these names refer
        // to the normalized values.
        val src_left = mapStudentCasePOSAtrr(fitnessImg_left)
        val jbqxq_left = mapStudentCasePOSAtrr(jbqxq_left)
        val jrl_left = mapStudentCasePOSAtrr(jrl_left)
        val tbq_left = mapStudentCasePOSAtrr(tbq_left)
        val tzl_left = mapStudentCasePOSAtrr(tzl_left)
        val weight_left = mapStudentCasePOSAtrr(weight_left)
        val ytb_left = mapStudentCasePOSAtrr(ytb_left)
        val src_right = mapStudentCasePOSAtrr(fitnessImg_right)
        val jbqxq_right = mapStudentCasePOSAtrr(jbqxq_right)
        val jrl_right = mapStudentCasePOSAtrr(jrl_right)
        val tbq_right = mapStudentCasePOSAtrr(tbq_right)
        val tzl_right = mapStudentCasePOSAtrr(tzl_right)
        val weight_right = mapStudentCasePOSAtrr(weight_right)
        val ytb_right = mapStudentCasePOSAtrr(ytb_right)
        // The list always holds exactly two entries: left with type 0 first, then right with type
        // 1.
        return arrayListOf(
                StudentCasePOS(
                        fitnessImg = src_left,
                        jbqxq = jbqxq_left,
                        jrl = jrl_left,
                        tbq = tbq_left,
                        type = 0,
                        tzl = tzl_left,
                        weight = weight_left,
                        ytb = ytb_left
                ),
                StudentCasePOS(
                        fitnessImg = src_right,
                        jbqxq = jbqxq_right,
                        jrl = jrl_right,
                        tbq = tbq_right,
                        type = 1,
                        tzl = tzl_right,
                        weight = weight_right,
                        ytb = ytb_right
                )
        )
    }

    /**
     * Only null, empty or exactly "- -" become ""; for example "60" stays "60", while "--" or " -
     * -" pass through unchanged.
     */
    private fun mapStudentCasePOSAtrr(part: String?) = if (part.isNullOrEmpty() || "- -" == part) ""
    else part

    /**
     * 上传案例长图，成功后回调showUploadIamgeSucceed
     */
    fun saveCaseLongImg(imgFile: File) {
        // The upload call is fully qualified so it resolves to the commonlib HttpManager rather
        // than the module HttpManager imported above. The file's path is spread into its trailing
        // vararg as the only entry.
        view.showLoadingDialog(true)
        //由于HTTPManager中没有上传文件并获取文件请求的方法，
        // 因此直接使用通用请求工具类中的上传方法
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam(
            "file/newUploadFiles",
            36,
            object : ResponseObserver<JSONObject>(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        // dataList is read as a JSON array and converted with Gson, using
                        // StudentCaseImageListType so the list keeps its String element type.
                        val imgPathArray = Gson().fromJson<java.util.ArrayList<String>>(
                            result.getJSONArray("dataList").toString(),
                            StudentCaseImageListType().type
                        )
                        view.showUploadIamgeSucceed(imgPathArray)
                    } catch (e: JSONException) {
                        // A missing or non-array dataList throws JSONException above, and its text
                        // is shown to the user.
                        e.printStackTrace()
                        view.showMessage(e.toString())
                    } finally {
                        // The finally block hides the dialog whether parsing succeeded or threw a
                        // JSONException.
                        view.showLoadingDialog(false)
                    }
                }

                // On failure the dialog is hidden and the message is shown, the same as in the
                // other requests.
                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }

            },
            *arrayOf(imgFile.path))
    }

}
