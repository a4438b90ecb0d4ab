/*
 * Runs a coach's bank account form: it loads saved bank details into a three-row form model plus
 * two ID photo paths, loads the selectable bank list, applies user edits and submits the result.
 * resultBean is the shared state, and each load or edit writes into it and then hands the whole
 * bean to the view. Submission is a fixed chain: confirmData validates, uploadImage uploads both
 * photos, and only a two-path reply lets commitBankInfo post the details. The loading dialog
 * opened before upload is closed on each failure branch or when the save request finishes.
 */
package com.prinero.single_coach_module.ui.main.mine.bank_account

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.BankBean
import com.prinero.single_coach_module.bean.CoachBankInfoBean
import com.prinero.single_coach_module.bean.UserBankAccountBean
import com.prinero.single_coach_module.bean.UserBankItemBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UserBankAccountPresenter(val context:Context,val view:UserBankAccountContract.View) {
    companion object {
        const val TYPE_TEXT:Int = 0
        const val TYPE_EDIT:Int = 1
    }
    /**
     * Starts with no rows and init adds exactly three. Every fixed index below (0 bank, 1 card
     * number, 2 account holder, as mapBankInfo fills them) relies on that order.
     */
    var resultBean:UserBankAccountBean = UserBankAccountBean(ArrayList(), "", "")
    private var coachBankInfo:CoachBankInfoBean = CoachBankInfoBean("", "", "", "", "", "")
    /**
     * The same list instance is passed to the view, so clearing or refilling it here also changes
     * what the view holds.
     */
    val bankList:ArrayList<BankBean> = ArrayList()

    fun getUserBankInfo(){
        HttpManager.getHasHeaderNoParam(
                HttpManager.COACH_BANK_INFO,
                object :ResultJSONObjectObserver(view.mLifeCycle){
                    override fun onSuccess(result: JSONObject?) {
                        // A null reply leaves the model as it is, but the view still gets it so
                        // the form can render.
                        if (result == null) {
                            view.showUserInfo(resultBean)
                            return
                        }
                        try {
                            coachBankInfo = Gson().fromJson(result.toString(), CoachBankInfoBean::class.java)
                            mapBankInfo(coachBankInfo)
                        }catch (e:Exception){

                        }finally {
                            // Runs whether or not parsing succeeded, so a reply that cannot be
                            // parsed still shows the current model.
                            view.showUserInfo(resultBean)
                        }
                    }

                    override fun onFail(msg: String) {
                        view.showUserInfo(resultBean)
                        view.showErrorMessage(msg)
                    }

                }
        )
    }


    fun getBankList_2(){
        // Cleared before the request, so after a null reply or a failure the list stays empty and
        // showBankList is not called.
        bankList.clear()
        HttpManager.getHasHeaderNoParam(
                HttpManager.COACH_BANK_LIST,
                object :ResultJSONArrayObserver(view.mLifeCycle){
                    override fun onSuccess(result: JSONArray?) {
                        if (result == null){
                            return
                        }
                        val gson = Gson()
                        val size = result.length()
                        for (i in 0 until size) {
                            bankList.add(gson.fromJson(result.getJSONObject(i).toString(), BankBean::class.java))
                        }
                        view.showBankList(bankList)
                    }

                    override fun onFail(msg: String) {
                        view.showErrorMessage(msg)
                    }

                }
        )
    }

    /**
     * Keeps the source order, so position i in the returned names matches position i in bankList.
     */
    fun mapBankList2StringList(sourceList:ArrayList<BankBean>):ArrayList<String>{
        var resultList:ArrayList<String> = ArrayList()
        for (bankBean in sourceList) {
            resultList.add(bankBean.bankName)
        }
        return resultList
    }

    private fun mapBankInfo(coachBankInfo: CoachBankInfoBean?){
        if (coachBankInfo == null){
            return
        }
        resultBean.baseInfo[0].text = coachBankInfo.accountBankName
        resultBean.baseInfo[0].value = coachBankInfo.accountBankId
        resultBean.baseInfo[1].text = coachBankInfo.bankCardNo
        resultBean.baseInfo[1].value = coachBankInfo.bankCardNo
        resultBean.baseInfo[2].text = coachBankInfo.bankAccountName
        resultBean.baseInfo[2].value = coachBankInfo.bankAccountName

        // Null photo paths become empty strings so that confirmData's isNotEmpty checks treat them
        // as missing.
        resultBean.idcard1 = coachBankInfo.frontPhotoPath ?: ""
        resultBean.idcard2 = coachBankInfo.behindPhotoPath ?: ""

    }

    private fun initialData(){
        // The bank row is TYPE_TEXT and gets its name and id through updateOpenBankResult; the
        // other two rows are TYPE_EDIT.
        resultBean.baseInfo.add(UserBankItemBean("开户银行", "只支持18家合作银行", "", "", "", TYPE_TEXT))
        resultBean.baseInfo.add(UserBankItemBean("银行账户", "请输入银行账号", "", "", "", TYPE_EDIT))
        resultBean.baseInfo.add(UserBankItemBean("开户人", "请输入开户人姓名", "", "", "", TYPE_EDIT))

    }

    fun updateResult(s:String?, pos:Int){
        // value keeps the raw input and text drops spaces: "6222 0000 1234" gives value "6222 0000
        // 1234" and text "622200001234". Null clears both. pos must be 0 to 2.
        resultBean.baseInfo[pos].value = s ?: ""
        resultBean.baseInfo[pos].text = s?.replace(" ", "") ?: ""
        view.showUserInfo(resultBean)
    }

    fun updateOpenBankResult(s:String, id:String){
        // text holds the bank name and value its id, which mapConfirmData later sends as
        // accountBankId.
        resultBean.baseInfo[0].text = s
        resultBean.baseInfo[0].value = id
        view.showUserInfo(resultBean)
    }

    fun confirmData(){
        // A row counts as incomplete if either text or value is null or empty. Both photo paths
        // must also be set before the upload starts.
        val isAnyItemEmpty = resultBean.baseInfo.any { it.text.isNullOrEmpty() || it.value.isNullOrEmpty() }
        if (!isAnyItemEmpty && resultBean.idcard1.isNotEmpty() && resultBean.idcard2.isNotEmpty()){
            uploadImage(mapConfirmData())
            return
        }
        view.showErrorMessage("请完善所有信息")
    }

    private fun uploadImage(coachBean: CoachBankInfoBean){
        // Front comes first and back second. The reply is read back in this same order.
        val imgs = arrayOf(coachBean.frontPhotoPath, coachBean.behindPhotoPath)
        view.showLoadingDialog(true)
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam("file/newUploadFiles", 13, object : ResponseObserver<JSONObject>(view.mLifeCycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    var imgsList: ArrayList<String> = Gson().fromJson(result.getJSONArray("dataList").toString(), object : TypeToken<ArrayList<String>>() {

                    }.type)
                    // one uploaded path per image: front first, then back
                    if (imgsList.size == 2){
                        coachBean.frontPhotoPath = imgsList[0]
                        coachBean.behindPhotoPath = imgsList[1]
                        commitBankInfo(coachBean)
                    }else {
                        view.showErrorMessage("图片上传错误")
                        view.showLoadingDialog(false)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    view.showErrorMessage("图片上传错误")
                    view.showLoadingDialog(false)
                }
            }

            override fun onFail(msg: String) {
                view.showErrorMessage(msg)
                view.showLoadingDialog(false)
            }
        }, *imgs)
    }

    internal fun commitBankInfo(coachBean: CoachBankInfoBean){
        // Each !! throws if that field is null. The photo paths were just replaced with the
        // uploaded ones, and confirmData checked the other fields for being empty.
        val bodyMap = RequestBodyUtil.getJsonRequestBody(
                        mapOf(
                                "accountBankId" to coachBean.accountBankId!!,
                                "accountBankName" to coachBean.accountBankName!!,
                                "bankAccountName" to coachBean.bankAccountName!!,
                                "bankCardNo" to coachBean.bankCardNo!!,
                                "behindPhotoPath" to coachBean.behindPhotoPath!!,
                                "frontPhotoPath" to coachBean.frontPhotoPath!!
                        )
                )
        HttpManager.postHasHeaderHasParamOfObject(
                HttpManager.COACH_BANK_INFO_SAVE,
                bodyMap,
                object:ResultJSONObjectObserver(view.mLifeCycle){
                    override fun onSuccess(result: JSONObject?) {
                        // The dialog opened in uploadImage is closed here, at the end of the
                        // chain.
                        view.commitDataSucceed()
                        view.showLoadingDialog(false)
                    }

                    override fun onFail(msg: String) {
                        view.showErrorMessage(msg)
                        view.showLoadingDialog(false)
                    }

                }
        )
    }


    /**
     * The arguments are positional, so their order must match the CoachBankInfoBean constructor.
     * Row 1 passes text, which is the card number without spaces, while rows 0 and 2 also pass
     * value.
     */
    fun mapConfirmData(): CoachBankInfoBean {
        return CoachBankInfoBean(
                resultBean.baseInfo[0].value,
                resultBean.baseInfo[0].text,
                resultBean.baseInfo[2].value,
                resultBean.baseInfo[1].text,
                resultBean.idcard2,
                resultBean.idcard1
        )
    }

    /**
     * Kotlin runs initializers and init blocks in textual order, so resultBean is declared above
     * this block and already exists when rows are added.
     */
    init {
        initialData()
    }

}
