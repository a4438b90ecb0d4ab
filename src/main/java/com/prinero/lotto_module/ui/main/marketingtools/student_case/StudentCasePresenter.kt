/*
 * Drives the student case screen and reports every outcome through StudentCaseContract.View. It
 * loads case detail from one of three endpoints, fetches a mini-program QR code, saves a case and
 * uploads a generated long image. caseParamesType records which kind of load was requested and is
 * read back when the response arrives. templateBean keeps the last template, and caseId is
 * refreshed after each save so later saves reuse it. Load, save and upload show the loading dialog
 * first and hide it on both success and failure.
 */
package com.prinero.lotto_module.ui.main.marketingtools.student_case

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.StudentCaseDetailBean
import com.prinero.lotto_module.bean.StudentCasePOS
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class StudentCasePresenter(val context: Context, val view: StudentCaseContract.View) {
    companion object {
        // 获取模板
        const val QUEST_TYPE_TEMPLATE=1
        // 学员档案--会员Id
        const val QUEST_TYPE_MEMBER_ID=2
        // 包含学愿档案--案例Id
        const val QUEST_TYPE_CASE_ID=3
    }
    // 案例模板
    var templateBean: StudentCaseDetailBean? = null
    // 模板Id
    var templateId: String? =""
    // 已经保存的案例Id
    var caseId: String? =""
    // 学员
    var memberId: String? = ""
    var memberName: String? = ""
    // 该案例 before 的图片路径
    var imgCaseLeft: String? =""
    // 该案例 af 的图片路径
    var imgCaseRight: String? =""

    /**
     * Starts at -1 and is set by each getStudentTrainingDetail call; the response handler reads
     * the current value, so a response that arrives after a newer load started is judged by the
     * newer call's type.
     */
    var caseParamesType=-1

    /**
     * 获取模板or学员或已保存的案例
     * 参数为空则获取模板
     * */
    fun getStudentTrainingDetail(memberId: String?="",templateId: String?="",caseId:String?="") {
        // 默认 获取模板
        var url=HttpManager.URL_STUDENT_CASE_TEMPLATE
        var param= mapOf("templateId" to templateId)
        // 已保存的案例
        if (!caseId.isNullOrEmpty()){
            // A case id takes priority over a member id: called with both, only the saved case is
            // requested and memberId is not stored.
            url=HttpManager.URL_STUDENT_CASE_BY_ID
            param= mapOf("caseId" to caseId)
            caseParamesType= QUEST_TYPE_CASE_ID
        }
        // 学员
        else if (!memberId.isNullOrEmpty()){
            // The stored member id changes only in this branch; the other branches leave the
            // previous value in place.
            this.memberId=memberId!!
            url=HttpManager.URL_STUDENT_CASE_DETAIL
            param= mapOf("memberId" to memberId)
            caseParamesType= QUEST_TYPE_MEMBER_ID
        }else{
            url=HttpManager.URL_STUDENT_CASE_TEMPLATE
            param= mapOf("templateId" to templateId)
            caseParamesType= QUEST_TYPE_TEMPLATE
        }
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderHasParamOfAny(url,param,object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // A null body hides the dialog and shows nothing else.
                if (result!=null){
                    val info=Gson().fromJson(result.toString(),StudentCaseDetailBean::class.java)
                    // Only a template load replaces templateBean, so case and member loads keep
                    // the last template available.
                    if (this@StudentCasePresenter.caseParamesType== QUEST_TYPE_TEMPLATE)
                        this@StudentCasePresenter.templateBean=info
                    view.showInfo(info)
                    // Set after showInfo, so code run from that callback still reads the previous
                    // name.
                    this@StudentCasePresenter.memberName=info.name
                }
            }
            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }
    /**
     * 获取学员小程序二维码
     * */
    fun getCoachWechatImg() {
        val param= mapOf("appPotentialMemberType" to "1")
        // Unlike the other requests this one shows no loading dialog; the string result, possibly
        // null, goes straight to showCoachWeChatQR.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_WECHAT_PROGRAM_CODE,param,object : ResultStringObserver(view.getMLifecycle()){
            override fun onSuccess(result: String?) {
                view.showCoachWeChatQR(result)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }
    /**
     * 保存案例
     * */
    fun saveStudentCase( caseImg: String?,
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
                         jbqxq_right: String?) {
        // The measurements are reordered here to match mapStudentCasePos's positional parameters;
        // since all are String?, swapping two would compile and silently store one measurement in
        // another's field.
        val caseTcVosTemp= mapStudentCasePos(fitnessImg_left,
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
                ytb_right)
        // The id falls back from the argument to the stored caseId to an empty string, so after
        // one successful save a call with a null id sends the id that save returned. templateId
        // and caseImg are sent as they are, possibly null; the other text fields become empty
        // strings.
        val param= mapOf(
                "templateId" to templateId,
                "caseImg" to caseImg,//成果图地址
                "courseName" to (courseName?:""),//课程名称
                "id" to (id?:caseId?:""),//已保存的案例Id 新建则为空
                "memberId" to (memberId?:""),//学员Id
                "name" to (name?:""),//学员姓名
                "caseTcDtos" to caseTcVosTemp//对比数据
        )
        val requestBody= RequestBodyUtil.getJsonRequestBody(param)
        view.showLoadingDialog(true)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_STUDENT_CASE_SAVE,requestBody,object : ResultStringObserver(view.getMLifecycle()){
            override fun onSuccess(result: String?) {
                view.showLoadingDialog(false)
                view.showSaveSuccess()
                // A null result stores an empty string; assigned after showSaveSuccess, so that
                // callback still sees the old id.
                this@StudentCasePresenter.caseId=result?:""
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    /**
     * 保存长图
     * */
    fun saveCaseLongImg(imgFile:File){
        view.showLoadingDialog(true)
        val list= arrayOf(imgFile.path)
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam("file/newUploadFiles",36, object : ResponseObserver<JSONObject>(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject) {
                try {
                    // The uploaded file addresses come from the response's dataList array, decoded
                    // through the type token; a missing dataList throws JSONException, which is
                    // shown as a message instead.
                    val dataListTemp=Gson().fromJson<java.util.ArrayList<String>>(result.getJSONArray("dataList").toString(),StudentCaseImageListToken().type)
                    view.showUploadIamgeSucceed(dataListTemp)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    view.showMessage(e.toString())
                }finally {
                    // Runs on both the parsed and the JSONException paths, so the dialog is hidden
                    // either way.
                    view.showLoadingDialog(false)
                }
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        },*list)

    }
    /**
     * 数据整理，防止null
     * 返回可以上传的 List<StudentCasePOS>
     * */
    private fun mapStudentCasePos(fitnessImg_left: String?, jbqxq_left: String?, jrl_left: String?, tbq_left: String?, tzl_left: String?, weight_left: String?, ytb_left: String?, fitnessImg_right: String?, jbqxq_right: String?, jrl_right: String?, tbq_right: String?, tzl_right: String?, weight_right: String?, ytb_right: String?): ArrayList<StudentCasePOS> {
        // 模板左边的数据
        val fitnessImg_left_temp= mapStudentCasePOSAtrr(fitnessImg_left)
        // Each value goes through mapStudentCasePOSAtrr: null, empty or the literal "- -" becomes
        // an empty string and any other text passes unchanged, e.g. "- -" gives "" and "62.5"
        // stays "62.5".
        val jbqxq_left_temp= mapStudentCasePOSAtrr(jbqxq_left)
        val jrl_left_temp= mapStudentCasePOSAtrr(jrl_left)
        val tbq_left_temp= mapStudentCasePOSAtrr(tbq_left)
        val tzl_left_temp= mapStudentCasePOSAtrr(tzl_left)
        val weight_left_temp= mapStudentCasePOSAtrr(weight_left)
        val ytb_left_temp= mapStudentCasePOSAtrr(ytb_left)
        // 模板右边的数据
        val fitnessImg_right_temp= mapStudentCasePOSAtrr(fitnessImg_right)
        val jbqxq_right_temp= mapStudentCasePOSAtrr(jbqxq_right)
        val jrl_right_temp= mapStudentCasePOSAtrr(jrl_right)
        val tbq_right_temp= mapStudentCasePOSAtrr(tbq_right)
        val tzl_right_temp= mapStudentCasePOSAtrr(tzl_right)
        val weight_right_temp= mapStudentCasePOSAtrr(weight_right)
        val ytb_right_temp= mapStudentCasePOSAtrr(ytb_right)
        // 模板左右两边的数据提交
        var caseTcVosTemp=arrayListOf(
                StudentCasePOS(fitnessImg_left_temp, jbqxq_left_temp, jrl_left_temp, tbq_left_temp, 0,tzl_left_temp, weight_left_temp,ytb_left_temp),
                StudentCasePOS(fitnessImg_right_temp, jbqxq_right_temp, jrl_right_temp, tbq_right_temp, 1,tzl_right_temp, weight_right_temp,ytb_right_temp)
        )
        // Always two entries, the left values with 0 and the right values with 1 as the fifth
        // constructor argument, in that order.
        return caseTcVosTemp
    }
    /**
     * 处理值
     * */
    private fun mapStudentCasePOSAtrr(jbqxqLeft: String?) = if (jbqxqLeft.isNullOrEmpty()||jbqxqLeft=="- -") "" else jbqxqLeft
    /**
     * 检查数据是否完整，不完整才弹出复制全部的操作框
     * */
    fun checkNeedShowCopyDataDialog(caseTcVos: ArrayList<StudentCasePOS>?): Boolean {
        // Null, empty or single-entry lists count as incomplete and ask for the dialog.
        if (caseTcVos.isNullOrEmpty()||caseTcVos.size<2)
            return true
        // Any entry missing any of the six measurements returns true at once; fitnessImg is not
        // checked, so an entry lacking only its image still counts as complete.
        caseTcVos.forEach {
            if (it.jbqxq.isNullOrEmpty()) return true
            if (it.jrl.isNullOrEmpty()) return true
            if (it.tbq.isNullOrEmpty()) return true
            if (it.tzl.isNullOrEmpty()) return true
            if (it.weight.isNullOrEmpty()) return true
            if (it.ytb.isNullOrEmpty()) return true
        }
        // Reached only when at least two entries exist and every one has all six measurements.
        return false
    }

}
