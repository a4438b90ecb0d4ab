/*
 * Loads, edits, checks and saves a coach's bank account details for a view. The data sits in one
 * form model, resultBean, which holds three rows and two ID-photo paths. getUserBankInfo fills the
 * form from the server, and updateResult and updateOpenBankResult change it from user input.
 * getBankList_2 loads the banks to pick from. confirmData validates the form, uploadImage sends
 * both photos, and only after the upload returns exactly two server paths does commitBankInfo post
 * the full record, with one loading dialog spanning both requests.
 */
package com.prinero.lotto_module.ui.main.mine.bank_account

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.BankBean
import com.prinero.lotto_module.bean.CoachBankInfoBean
import com.prinero.lotto_module.bean.UserBankAccountBean
import com.prinero.lotto_module.bean.UserBankItemBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UserBankAccountPresenter(val context: Context, val view: UserBankAccountContract.View) {

    /**
     * Rows are fixed by position: 0 is the bank (text holds the name, value holds the id), 1 is
     * the card number and 2 is the account holder. idcard1 receives the front photo path and
     * idcard2 the behind photo path. Other methods index rows 0 to 2 directly, so they depend on
     * initialData having added them.
     */
    var resultBean: UserBankAccountBean = UserBankAccountBean(ArrayList(), "", "")

    //记录从服务端查询回来的银行信息bean
    private var coachBankInfo: CoachBankInfoBean = CoachBankInfoBean("", "", "", "", "", "")

    /**
     * Property initializers and init blocks run in declaration order, so resultBean must stay
     * declared above this block or initialData would add rows to an unset list.
     */
    init {
        initialData()
    }

    /**
     * The list is reused across calls and cleared before each request, so a failed or null
     * response leaves it empty.
     */
    val bankList = ArrayList<BankBean>()

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_EDIT = 1
    }

    //获取教练银行信息
    fun getUserBankInfo() {
        // Every outcome shows the form, so the view still gets the empty placeholder rows when
        // there is no saved data.
        HttpManager.getHasHeaderNoParam(
            HttpManager.COACH_BANK_INFO,
            object : ResultJSONObjectObserver(view.mLifeCycle) {

                override fun onSuccess(result: JSONObject?) {
                    // A null result keeps the form as it is and does not report an error.
                    if (result == null) {
                        view.showUserInfo(resultBean)
                        return
                    }
                    val gson = Gson()
                    // Any parse or mapping exception is dropped, and finally still shows whatever
                    // resultBean holds at that point.
                    try {
                        coachBankInfo =
                            gson.fromJson(result.toString(), CoachBankInfoBean::class.java)
                        mapBankInfo(coachBankInfo)
                    } catch (e: Exception) {

                    } finally {
                        view.showUserInfo(resultBean)
                    }

                }

                override fun onFail(message: String) {
                    view.showUserInfo(resultBean)
                    view.showErrorMessage(message)
                }
            }
        )
    }

    fun getBankList_2() {
        bankList.clear()
        HttpManager.getHasHeaderNoParam(
            HttpManager.COACH_BANK_LIST,
            object : ResultJSONArrayObserver(view.mLifeCycle) {
                override fun onSuccess(result: JSONArray?) {
                    // A null result returns without any view callback.
                    if (result == null) return
                    val gson = Gson()
                    for (i in 0 until result.length()) {
                        val bean = gson.fromJson(
                            result.getJSONObject(i).toString(),
                            BankBean::class.java
                        )
                        bankList.add(bean)
                    }
                    view.showBankList(bankList)
                }

                override fun onFail(message: String) {
                    view.showErrorMessage(message)
                }
            })

    }

    /**
     * Names keep the source order, so position i in the returned list matches sourceList[i].
     */
    fun mapBankList2StringList(sourceList: ArrayList<BankBean>): ArrayList<String> {
        val list = ArrayList<String>()
        sourceList.forEach {
            list.add(it.bankName)
        }
        return list
    }

    private fun mapBankInfo(coachBankInfo: CoachBankInfoBean?) {
        coachBankInfo ?: return
        // For the card number and account holder, text and value get the same string. For the bank
        // row, the id goes into value.
        resultBean.baseInfo[0].text = coachBankInfo.accountBankName
        resultBean.baseInfo[0].value = coachBankInfo.accountBankId

        resultBean.baseInfo[1].text = coachBankInfo.bankCardNo
        resultBean.baseInfo[1].value = coachBankInfo.bankCardNo

        resultBean.baseInfo[2].text = coachBankInfo.bankAccountName
        resultBean.baseInfo[2].value = coachBankInfo.bankAccountName

        // Missing photo paths become "", and confirmData treats "" as not filled.
        resultBean.idcard1 = coachBankInfo.frontPhotoPath ?: ""
        resultBean.idcard2 = coachBankInfo.behindPhotoPath ?: ""
    }

    private fun initialData() {
        resultBean.baseInfo.add(UserBankItemBean("开户银行", "只支持18家合作银行", "", "", "", TYPE_TEXT))
        resultBean.baseInfo.add(UserBankItemBean("银行账户", "请输入银行账号", "", "", "", TYPE_EDIT))
        resultBean.baseInfo.add(UserBankItemBean("开户人", "请输入开户人姓名", "", "", "", TYPE_EDIT))
    }

    fun updateResult(s: String?, pos: Int) {
        // pos must be a valid row index (0 to 2). A null s clears both fields to "".
        this.resultBean.baseInfo[pos].value = s ?: ""
        // value keeps the input as typed and text drops spaces, e.g. "6222 0000" gives text
        // "62220000". mapConfirmData sends text for the card number.
        this.resultBean.baseInfo[pos].text = s?.replace(" ", "") ?: ""
        view.showUserInfo(resultBean)


    }

    /**
     * 更新开户银行
     */
    fun updateOpenBankResult(s: String, id: String) {
        // Uses the same name-in-text, id-in-value layout as mapBankInfo, which mapConfirmData
        // reads back.
        this.resultBean.baseInfo[0].let {
            it.text = s
            it.value = id
        }
        view.showUserInfo(resultBean)

    }

    fun confirmData() {
        val unFillItem = ArrayList<UserBankItemBean>()
        for (item in resultBean.baseInfo) {
            // A row counts as unfilled if either field is null or empty. For example, typing "   "
            // gives text "" after the spaces are stripped, so that row fails.
            if (item.text.isNullOrEmpty() || item.value.isNullOrEmpty()) unFillItem.add(item)
        }
        if (unFillItem.isNotEmpty() || resultBean.idcard1.isEmpty() || resultBean.idcard2.isEmpty()) {
            view.showErrorMessage("请完善所有信息")
        } else {
            //先上传照片，再上传信息
            val bean = mapConfirmData()
            uploadImage(bean)
        }

    }

    private fun uploadImage(coachBean: CoachBankInfoBean) {
        // Front goes first and behind second. The response handler assigns returned paths in this
        // same order.
        val fileList = arrayOf(coachBean.frontPhotoPath, coachBean.behindPhotoPath)
        // The dialog stays open through commitBankInfo, and each failure path and the final commit
        // callbacks close it.
        view.showLoadingDialog(true)
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam(
            "file/newUploadFiles",
            13,
            object : ResponseObserver<JSONObject>(view.mLifeCycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        val gson = Gson()
                        val list = gson.fromJson<ArrayList<String>>(
                            result.getJSONArray("dataList").toString(),
                            object : TypeToken<ArrayList<String>>() {}.type
                        )
                        // Any count other than 2 is reported as an upload error, and nothing is
                        // committed.
                        if (list.size == 2) {
                            coachBean.frontPhotoPath = list[0]
                            coachBean.behindPhotoPath = list[1]
                            commitBankInfo(coachBean)
                        } else {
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
            }, *fileList
        )

    }

    private fun commitBankInfo(coachBean: CoachBankInfoBean) {
        // The !! assertions hold on this path: confirmData rejected null or empty row fields, and
        // uploadImage set both photo paths from the returned strings.
        val hashMap = mapOf<String, String>(
            "accountBankId" to coachBean.accountBankId!!,
            "accountBankName" to coachBean.accountBankName!!,
            "bankAccountName" to coachBean.bankAccountName!!,
            "bankCardNo" to coachBean.bankCardNo!!,
            "behindPhotoPath" to coachBean.behindPhotoPath!!,
            "frontPhotoPath" to coachBean.frontPhotoPath!!
        )
        val body = RequestBodyUtil.getJsonRequestBody(hashMap)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.COACH_BANK_INFO_SAVE,
            body,
            object : ResultJSONObjectObserver(view.mLifeCycle) {
                override fun onSuccess(result: JSONObject?) {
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


    fun mapConfirmData(): CoachBankInfoBean {
        // The card number is read from text, where spaces are stripped, while the account holder
        // is read from value, where input is kept as typed.
        val bankName = this.resultBean.baseInfo[0].text
        val bankId = this.resultBean.baseInfo[0].value
        val bankAccountName = this.resultBean.baseInfo[2].value
        val bankCardNo = this.resultBean.baseInfo[1].text
        return CoachBankInfoBean(
            bankId,
            bankName,
            bankAccountName,
            bankCardNo,
            this.resultBean.idcard2,
            this.resultBean.idcard1
        )
    }

}
