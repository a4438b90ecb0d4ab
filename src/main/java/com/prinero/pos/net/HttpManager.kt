/*
 * Gives the POS client one place to call its backend through a Retrofit ApiService. Each public
 * method builds a full URL by putting a base host, read from SharePreferenceUtil at call time, in
 * front of one of the relative path fields. It then hands the resulting Observable to execute,
 * which subscribes on the IO scheduler and delivers results to the caller's observer on the
 * Android main thread. Most methods first load the stored user from DBManager. If there is no user
 * or no token, they open the login screen and return without subscribing; otherwise the token goes
 * to the ApiService in a one-entry map keyed "token". Several save and query methods instead
 * target the workspace-to-POS host and write a memberType entry into the caller's body when the
 * workspace flag is set.
 */
package com.prinero.pos.net

import com.alibaba.android.arouter.utils.TextUtils
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.GotoLoginActivityUtils
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.pos.bean.PosPayStateBean
import com.prinero.pos.net.requestbody.AddNewVipRequestBody
import com.prinero.pos.net.requestbody.BaiduTokenRequestBody
import com.prinero.pos.net.requestbody.FitTypeRequestBody
import com.prinero.pos.net.requestbody.PerfectRequestBody
import com.prinero.pos.net.requestbody.ShareRecordRequestBody

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

object HttpManager {

    /**
     * Created once, when the object is first used, from the shared RetrofitClient instance; every
     * request in this object goes through this single proxy.
     */
    private val apiService: ApiService = RetrofitClient.mRetrofit.create(ApiService::class.java)

    /**
     * These paths are relative and get appended to a host base only when a request is made.
     * Because they are public vars, reassigning one changes every later call that uses it.
     * QUERY_SEARCH__URL and WORKSPACE_QUERY_SEARCH__URL hold the same path.
     */
    var QUERY_SEARCH__URL: String = "coach/side/fuzzy/query/list" //查询会员信息
    var ADD_PERFECT__URL: String = "coach/side/fuzzy/saveOrUpdateWD" //插入pos完善信息
    var QUERY_RESULT_LIST__URL: String = "coach/side/fuzzy/getTestList" //查询体测记录列表
    var UPLOAD_FILE__URL: String = "file/newUploadFiles" //上传图片
    var SAVE_BODYCOMPOSITION_URL: String = "coach/side/fuzzy/saveRtcf" //保存成分体测记录
    var SAVE_SPORT_URL: String = "coach/side/fuzzy/saveOrUpdateYD" //保存运动表现测试
    var SPORT_TEST_URL: String = "coach/side/fuzzy/getChackYD" //查询运动表现测量
    var SAVE_PHYSICAL_URL: String = "coach/side/fuzzy/saveOrUpdateTn" //保存身体测试
    var SAVE_STATIC_URL: String = "coach/side/fuzzy/saveOrUpdateTy" //保存静态
    var SAVE_DYNAMIC_URL: String = "coach/side/fuzzy/saveOrUpdateDt" //保存视频分析
    var STUDENT_SEARCH_URL : String = "coach/side/fuzzy/query/list2" // 根据条件查询学员
    var POS_ADDNEWVIP_URL : String = "coach/side/fuzzy/user/userSaveOrUpdate" // POS端注册会员
    var POS_CHECK_PAY : String = "pos/coach/isUnlock"   //检测是否已支付解锁
    var FIT_TYPE_LIST_URL : String = "coach/side/fuzzy/user/fitneslist" //训练目标列表
    var POS_PAY_RECORD_LIST_URL : String = "pos/coach/order/list" //pos记录列表
    var FIT_TYPE_ADD_URL : String = "coach/side/fuzzy/user/fitnesSaveOrUpdate" //添加训练类别
    var WORKSPACE_QUERY_SEARCH__URL: String = "coach/side/fuzzy/query/list" //查询会员信息
    var REFRESH_BAIDU_TOKEN_URL : String = "member/refurbishBDToken" //获取百度身体分析参数
    var LOTTO_REFRESH_BAIDU_TOKEN_URL : String = "face/refurbishBDToken" //登录类型6时获取百度身体分析参数
    /**
     * The only absolute URL here: getBaiduBodyAnalysis uses it without any host prefix and appends
     * the access token as a query string.
     */
    var GET_BAIDU_BODY_URL : String = "https://aip.baidubce.com/rest/2.0/image-classify/v1/body_analysis" //百度身体分析
    var SHARE_REPORT_RECORD_URL : String = "coach/side/fuzzy/saveUserShareSide" //测试报告分享记录
    var URL_QUERY_POSTEST_REMIND: String = "coach/side/fuzzy/getUserAlertStatus" //查询提醒列表
    var URL_SAVE_POSTEST_REMIND : String = "coach/side/fuzzy/saveUserAlertStatus" //保存参加测试提醒记录
    var URL_POS_DELETE_REPORT : String = "coach/side/delAllReport" //删除会员报告
    var URL_NEW_ADDVIP : String = "aloneCoachMember/memberAdd" //一体机录入会员
    var URL_QUERY_VIPLIST_BY_LETTER : String = "aloneCoachMember/memberLetterGroupList" //根据拼音查询会员列表
    var SINGLECOACH_QUERY_MEMBERLIST : String = "aloneCoachMember/memberList"

    /**
     * All network work is subscribed on Schedulers.io(), and so is disposal. Callbacks arrive on
     * the main thread, so observers may touch views directly. Nothing here keeps the Disposable;
     * cancelling is up to the observer.
     */
    private fun <T> execute(observable: Observable<T>, observer: Observer<T>) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)

    }


    /**
     * Sends no token and does no login check, so it also works when no user is stored; param is
     * forwarded unchanged with the regular host prefixed.
     */
    fun getNoHeaderHasParam(url: String, param: Map<String, String>, observer: Observer<JSONObject>) {
        execute(apiService.getNoHeaderHasParam(SharePreferenceUtil.getHostUrl() + url, param), observer)
    }


    fun getHasHeaderHasParam(url: String, param: Map<String, String>, observer: Observer<JSONObject>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        // Login guard repeated in the methods below: if there is no stored user or its token is
        // null/empty, the login screen opens and the method returns. The observer is then never
        // subscribed and receives no callback at all, not even onError.
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        execute(apiService.getHasHeaderHasParam(SharePreferenceUtil.getHostUrl() + url, map, param), observer)
    }

    fun postAddNewVipInfo(addNewVipRequestBody: AddNewVipRequestBody, observer: Observer<JSONObject>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        // Routing by login type, read twice from preferences: types 3 and 6 post to
        // URL_NEW_ADDVIP, and every other value, for example 1, posts to POS_ADDNEWVIP_URL. The
        // same body and token map are sent in both cases.
        if (SharePreferenceUtil.getLoginType() != 3 && SharePreferenceUtil.getLoginType() != 6){
            execute(apiService.postAddNewVipInfo(SharePreferenceUtil.getHostUrl() + POS_ADDNEWVIP_URL, map, addNewVipRequestBody), observer)
        }else{
            execute(apiService.postAddNewVipInfo(SharePreferenceUtil.getHostUrl() + URL_NEW_ADDVIP, map, addNewVipRequestBody), observer)
        }
    }

    /**
     * Generic authenticated POST for a caller-supplied relative path; the body map takes any
     * values. The letter-grouped and member-list queries at the bottom go through here.
     */
    fun postHashHeaderHasBodyParam(url:String,params : Map<String,Any>,observer: Observer<JSONObject?>){
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        execute(apiService.postHashHeaderHasBodyParam(SharePreferenceUtil.getHostUrl()+url,map,params),observer)
    }

    /**
     * Unlike postAddNewVipInfo, this method ignores the login type and always posts to
     * POS_ADDNEWVIP_URL, using the same ApiService method as the add call.
     */
    fun postUpdateVipInfo(addNewVipRequestBody: AddNewVipRequestBody, observer: Observer<JSONObject>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        execute(apiService.postAddNewVipInfo(SharePreferenceUtil.getHostUrl() + POS_ADDNEWVIP_URL, map, addNewVipRequestBody), observer)
    }

    fun postPerfectInfo(perfectRequestBody: PerfectRequestBody, observer: Observer<JSONObject>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        // In the workspace version, memberType is set to 1 on the caller's own request object.
        // Otherwise whatever value the caller put there is sent unchanged. The request then goes
        // to the workspace-to-POS host rather than the regular one.
        if (SharePreferenceUtil.isWorkSpaceVersion()) {
            perfectRequestBody.memberType = 1
        }
        execute(apiService.postPerfectInfo(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + ADD_PERFECT__URL, map, perfectRequestBody), observer)
    }


    fun saveNewSport(body: HashMap<String, String>, observer: ResponseObserver<String>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        // Writes into the caller's map, replacing any memberType it already held: the workspace
        // version sends "1", every other build sends an empty string. For example, a body of
        // {memberId=5} in a non-workspace build goes out as {memberId=5, memberType=}.
        if (SharePreferenceUtil.isWorkSpaceVersion()) {
            body["memberType"] = 1.toString()
        } else {
            body["memberType"] = ""
        }
        execute(apiService.postHasHeaderHasBodyParam(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + SAVE_SPORT_URL, map, body), observer)
    }

    fun saveBodyComposition(body: HashMap<String, String>, observer: ResponseObserver<String>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        // Same memberType rule as saveNewSport, applied to the body-composition record before
        // posting.
        if (SharePreferenceUtil.isWorkSpaceVersion()) {
            body["memberType"] = 1.toString()
        } else {
            body["memberType"] = ""
        }
        execute(apiService.postHasHeaderHasBodyParam(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + SAVE_BODYCOMPOSITION_URL, map, body), observer)
    }

    fun postStaticInfo(param: HashMap<String, String>, observer: ResponseObserver<String>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        // Unlike the other save methods, there is no else branch, so outside the workspace version
        // a memberType the caller supplied is kept as is.
        if (SharePreferenceUtil.isWorkSpaceVersion()) {
            param["memberType"] = "1"
        }
        execute(apiService.postStaticInfo(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + SAVE_STATIC_URL, map, param), observer)
    }

    fun postDynamicInfo(dynamicRequestBody: HashMap<String, String>, observer: ResponseObserver<String>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        if (SharePreferenceUtil.isWorkSpaceVersion()) {
            // The dynamic-analysis body gets the same "1"-or-empty memberType overwrite as the
            // other save calls.
            dynamicRequestBody["memberType"] = 1.toString()
        } else {
            dynamicRequestBody["memberType"] = ""
        }
        execute(apiService.postDynamicInfo(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + SAVE_DYNAMIC_URL, map, dynamicRequestBody), observer)
    }

    fun savePhysical(body: HashMap<String, String>, observer: ResponseObserver<String>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token

        // Same memberType overwrite as the other save calls, applied before posting the
        // physical-test record.
        if (SharePreferenceUtil.isWorkSpaceVersion()) {
            body["memberType"] = 1.toString()
        } else {
            body["memberType"] = ""
        }

        execute(apiService.postHasHeaderHasBodyParam(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + SAVE_PHYSICAL_URL, map, body), observer)
    }

    fun checkSingleData(body: HashMap<String, String>, observer: ResponseObserver<String>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token

        // Only the token is added here; the body is posted exactly as the caller built it, with no
        // memberType entry added.
        execute(apiService.postHasHeaderHasBodyParam(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + SPORT_TEST_URL, map, body), observer)
    }


    fun upLoadImageHasParam(imageFilePath: String, fileType: Int?, observer: Observer<JSONObject>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token


        // Creating a File does not read anything. OkHttp reads the file contents only when the
        // request body is written during the IO-thread request.
        val file = File(imageFilePath)
        // 创建 RequestBody，用于封装构建RequestBody
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // MultipartBody.Part  和后端约定好Key，这里的partName是uploadFiles
        val body = MultipartBody.Part.createFormData("uploadFiles", file.name, requestFile)

        val parts = ArrayList<MultipartBody.Part>()
        parts.add(body)
        // fileType may be null and is passed through to the ApiService as is; the upload always
        // goes to the regular host.
        execute(apiService.upLoadImageHasParam(SharePreferenceUtil.getHostUrl() + UPLOAD_FILE__URL, map, fileType, parts), observer)
    }

    /**
     * Multi-file version of the upload: the caller supplies the relative path, and each entry in
     * paths becomes its own part under the same "uploadFiles" key. An empty list still sends a
     * request, with zero parts.
     */
    fun upLoadImageListHasParam(url : String,fileType: Int?,observer: ResponseObserver<JSONObject>,paths : List<String>){
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token


        val parts = ArrayList<MultipartBody.Part>()
        for (path in paths) {
            val file = File(path)
            // 创建 RequestBody，用于封装构建RequestBody
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // MultipartBody.Part  和后端约定好Key，这里的partName是uploadFiles
            parts.add(MultipartBody.Part.createFormData("uploadFiles", file.name, requestFile))
        }

        execute(apiService.upLoadImageHasParam(SharePreferenceUtil.getHostUrl() + url, map, fileType, parts), observer)
    }

    fun checkPosPay(observer: ResponseObserver<PosPayStateBean?>){
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token

        // Sends only the token map and no body; the observer is typed to receive a PosPayStateBean
        // or null.
        execute(apiService.postHasHeaderNoParam(SharePreferenceUtil.getHostUrl()+POS_CHECK_PAY,map),observer)
    }

    fun  getVipFitTypeList(params : HashMap<String,String>,observer: Observer<JSONObject>) {
        // Delegates to getHasHeaderHasParam, so the login guard and regular host apply.
        getHasHeaderHasParam(FIT_TYPE_LIST_URL,params,observer)
    }

    fun postAddFitTypeInfo(fitTypeRequestBody : FitTypeRequestBody, observer: Observer<JSONObject>){
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        execute(apiService.postAddFitTypeInfo(SharePreferenceUtil.getHostUrl() + FIT_TYPE_ADD_URL,
                map, fitTypeRequestBody), observer)
    }

    /**
     * Same flow as getHasHeaderHasParam, written out in full, aimed at STUDENT_SEARCH_URL.
     */
    fun getVipInfoListByName2(params: HashMap<String, String>, observer: Observer<JSONObject>) {

        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        execute(apiService.getHasHeaderHasParam(SharePreferenceUtil.getHostUrl() + STUDENT_SEARCH_URL, map, params), observer)
    }

    fun getVipInfoListByName(params: HashMap<String, String>, observer: Observer<JSONObject>) {
        // Goes through getHasHeaderHasParam with WORKSPACE_QUERY_SEARCH__URL, always on the
        // regular host.
        getHasHeaderHasParam(WORKSPACE_QUERY_SEARCH__URL,params,observer)
    }

    fun getBaiduToken(observer: Observer<JSONObject>) {
        val hostUrl = SharePreferenceUtil.getHostUrl()
        // Login type 6 posts to LOTTO_REFRESH_BAIDU_TOKEN_URL with the token map and an
        // accessToken entry set to an empty string. Every other type posts a BaiduTokenRequestBody
        // to REFRESH_BAIDU_TOKEN_URL with no token map and no login check.
        if (SharePreferenceUtil.getLoginType() == 6) {
            val map = HashMap<String, String>()
            val url = hostUrl + LOTTO_REFRESH_BAIDU_TOKEN_URL
            // This branch has no empty-token check, unlike the guarded methods.
            val user = DBManager.getInstance().queryUser()
            if (user == null) {
                GotoLoginActivityUtils.goToLoginActivity()
                return
            }
            val token = user.token
            map["token"] = token
            val params = HashMap<String, String>()
            params["accessToken"] = ""

            execute(apiService.postHasHeaderHasBodyParam(url, map, params), observer)
        } else {
            val requestBody = BaiduTokenRequestBody()
            requestBody.accessToken = ""

            val url = hostUrl + REFRESH_BAIDU_TOKEN_URL
            execute(apiService.getBaiduToken(url, requestBody), observer)
        }
    }

    /**
     * Skips execute's host prefix and token handling: access_token is concatenated straight into
     * the query string, and image is passed to the ApiService as given.
     */
    fun getBaiduBodyAnalysis(image: String, access_token: String, observer: Observer<JSONObject>) {
        execute(apiService.postBaiduBodyPoint("$GET_BAIDU_BODY_URL?access_token=$access_token", image), observer)
    }

    fun postReportRecord(body: ShareRecordRequestBody, observer: Observer<JSONObject>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        // memberType is set to 1 on the caller's share-record body only in the workspace version;
        // otherwise the caller's value is left alone.
        if (SharePreferenceUtil.isWorkSpaceVersion()) {
            body.memberType = 1
        }

        execute(apiService.postReportRecord(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + SHARE_REPORT_RECORD_URL, map, body), observer)
    }

    fun getTestRecord(url : String, param: Map<String, String>, observer: Observer<JSONObject>) {
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        val hostUrl = SharePreferenceUtil.getHostUrl()
        // The base is chosen per call: the workspace version uses getWorkSpaceToPosHostUrl() + url
        // and other builds use getHostUrl() + url. The caller's relative url is appended unchanged
        // in both cases.
        val finalUrl = if (SharePreferenceUtil.isWorkSpaceVersion()) SharePreferenceUtil.getWorkSpaceToPosHostUrl() else hostUrl
        execute(apiService.getHasHeaderHasParam(finalUrl + url, map, param), observer)
    }

    fun queryPosTestRemind(body: HashMap<String, String>, observer: ResponseObserver<JSONObject?>){
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token

        // Same "1"-or-empty memberType overwrite on the caller's map as the save methods, then
        // posted to the reminder-query path.
        if (SharePreferenceUtil.isWorkSpaceVersion()) {
            body["memberType"] = 1.toString()
        } else {
            body["memberType"] = ""
        }
        execute(apiService.postHasHeaderHasBodyParam(SharePreferenceUtil.getWorkSpaceToPosHostUrl()+ URL_QUERY_POSTEST_REMIND,map,body),observer)
    }

    fun savePosTestRemind(body: HashMap<String, String>, observer: ResponseObserver<JSONObject?>){
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token

        // Same memberType rule as queryPosTestRemind, so a saved reminder and a later query carry
        // matching values.
        if (SharePreferenceUtil.isWorkSpaceVersion()) {
            body["memberType"] = 1.toString()
        } else {
            body["memberType"] = ""
        }
        execute(apiService.postHasHeaderHasBodyParam(SharePreferenceUtil.getWorkSpaceToPosHostUrl()+ URL_SAVE_POSTEST_REMIND,map,body),observer)
    }

    fun deletePosAllReport(memberId: String,observer: ResponseObserver<JSONObject?>){
        val map = HashMap<String, String>()
        val user = DBManager.getInstance().queryUser()
        if (user == null || TextUtils.isEmpty(user.token)) {
            GotoLoginActivityUtils.goToLoginActivity()
            return
        }
        val token = user.token
        map["token"] = token
        // memberId is the only parameter; it goes through the header-and-params GET method, not a
        // POST body.
        val params = HashMap<String,String>()
        params["memberId"] = memberId
        execute(apiService.getHasHeaderHasParam(SharePreferenceUtil.getHostUrl()+ URL_POS_DELETE_REPORT,map,params),observer)
    }

    fun queryVipListByLetter(map: Map<String, Any>, objectObserver: Observer<JSONObject?>) {
        // Delegates to postHashHeaderHasBodyParam, so the login guard and regular host prefix
        // apply to the letter-grouped member list.
        postHashHeaderHasBodyParam(URL_QUERY_VIPLIST_BY_LETTER,map,objectObserver)
    }

    /**
     * 查询会员列表或者关注列表
     */
    fun queryMemberOrFunsList(map: Map<String, Any>,observer: Observer<JSONObject?>) {
        // Also goes through postHashHeaderHasBodyParam, with SINGLECOACH_QUERY_MEMBERLIST as the
        // path; the caller's map is posted unchanged.
        postHashHeaderHasBodyParam(SINGLECOACH_QUERY_MEMBERLIST,map,observer)
    }
}
