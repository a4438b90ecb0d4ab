/*
 * Presenter for the coach app's main screen. It sends HTTP requests and reports each outcome back
 * through the view contract, and some results are stored locally: team details go into the user
 * record, and splash advertisements go into a greenDAO table. The longest flow runs
 * getAdvertisingList → mapAdvertisingList → downLoadSource → downLoad. It makes the local ad table
 * match the server list, then queues a DownloadManager job for each ad that has no local file yet.
 * adsMap is the only mutable state the methods share. It maps download ids to their ads,
 * downLoadSource and downLoad add entries, and downLoad removes entries for failed jobs.
 */
package com.prinero.single_coach_module.ui.main

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.constant.DownLoadFromTypeConstant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.SplashAdvertising
import com.prinero.commonlib.greendao.gen.DaoSession
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.AccessStatisticsRequestBody
import com.prinero.commonlib.net.requestbody.SendDownloadFromRequestBody
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.bean.JoinTeamBean
import com.prinero.single_coach_module.bean.MsgGroupBean
import com.prinero.single_coach_module.bean.TeamInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.mine.mine_team.model.Department

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SingleCoachMainPresenter(var view: SingleCoachMainContract.View, val context_: Context) {

    val TAG = SingleCoachMainPresenter::class.java.simpleName

    // download id -> advertising whose source file is being downloaded
    var adsMap = HashMap<Long, SplashAdvertising>()

    /**
     * Fetches the user's detail page and tells the view only when the response status is 0. A
     * missing "status" key lands in the JSONException catch, and request failures are ignored.
     */
    fun queryUsreInfoPerfection(){
        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onFail(msg: String) {
            }

            override fun onSuccess(result: JSONObject) {
                try{
                    val status = result.getInt("status")
                    // The view callback is posted with a 400 ms delay on a Handler bound to the
                    // looper of the thread running onSuccess.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {

                            if(status == 0){
                                view.queryUsreInfoPerfectionResult()
                            }
                        }
                    }, 400)
                }catch (e : JSONException){
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * Reports the release version and the stored user's id to the shared commonlib endpoint. Both
     * outcomes are ignored.
     */
    fun requestDownloadFrom(context: Context){
        val currentVersion = DownLoadFromTypeConstant.getInstance().realeseVersion(context)
        val user = DBManager.getInstance().queryUser()
        val teamMainId = user.userId
        val sendDownloadFromRequestBody = SendDownloadFromRequestBody(currentVersion,teamMainId)
        com.prinero.commonlib.net.httpmanager.HttpManager.sendDownloadFrom(sendDownloadFromRequestBody,object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onFail(msg: String?) {
            }

            override fun onSuccess(result: JSONObject?) {
            }

        },true)
    }

    fun statisticModule(contxt: Context, key_statistic: String) {
        // Builds the version label as name, a space, then code. For example, name 2.1 and code 21
        // give "2.1 21".
        val vision = CommonUtil.getAccessStatisticsVersionName(contxt) + " " + CommonUtil.getVersionCode(contxt)
        val accessStatisticsRequestBody = AccessStatisticsRequestBody(key_statistic, vision)
        com.prinero.commonlib.net.httpmanager.HttpManager.postAccessStatistics(accessStatisticsRequestBody, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject) {}
            override fun onFail(msg: String) {}
        })
    }

    /**
     * Copies merchant, shop and team names from the returned department into the stored user.
     * showTeamInfo is called even when the body is null, so the view may redraw with the old
     * values.
     */
    fun getTeamInfo() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_GETBING, object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(bean: JSONObject?) {
                // Only hides the loading dialog, which this method never shows itself.
                view.showLoadingDialog(false)
                if(bean != null) {
                    val user = DBManager.getInstance().queryUser()
                    val department = Gson().fromJson(bean.toString(), Department::class.java)
                    user.merchantName = department.merchantName
                    user.shopName = department.name
                    user.teamName = department.departmentName
                    DBManager.getInstance().insertOrReplaceUser(user)
                }
                view.showTeamInfo()
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }
    /**
     * Does nothing, not even showing the loading dialog, unless both ids are non-empty. The same
     * ids are passed on to showEnjoyTeamDialog so a later enjoyTeam call can use them.
     */
    fun getEnjoyTeamInfo(teamId: String?, coachManagerId: String?) {
        if(teamId.isNullOrEmpty()) return
        if(coachManagerId.isNullOrEmpty()) return

        view.showLoadingDialog(true)
        val params = mapOf("departmentId" to teamId,
                   "coachManagerId" to coachManagerId)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_QUERY_TEAM_INFO, params, object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(bean: JSONObject?) {
                view.showLoadingDialog(false)
                if(bean==null) return
                val teamBean = Gson().fromJson(bean.toString(), TeamInfoBean::class.java)
                // Missing fields fall back to default labels. The description is the department
                // name, a newline, then the team name, or an empty string when there is no team
                // name.
                val leaderName = teamBean.leaderName ?: "教练经理"
                val description = (teamBean.departmentName ?: "俱乐部") + "\n " + (teamBean.name ?:"")
                view.showEnjoyTeamDialog(leaderName, description, teamId, coachManagerId)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }

    /**
     * Sends a join request. A response code of exactly 0 counts as success, while a null or any
     * other code is a failure. Server messages win over the default texts.
     */
    fun enjoyTeam(departmentId: String, coachManagerId: String){
        view.showLoadingDialog(true)
        val params = mapOf("departmentId" to departmentId,
                "coachManagerId" to coachManagerId)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_JOIN_TEAM, params, object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(bean: JSONObject?) {
                view.showLoadingDialog(false)
                if(bean==null) return
                val joinTeamBean = Gson().fromJson(bean.toString(), JoinTeamBean::class.java)
                val code = joinTeamBean.code
                if(code != null && 0 == code){
                    val msg = joinTeamBean.msg ?: "您已加入健身俱乐部，请等待对方同意"
                    view.showEnjoyResult(true, msg)
                }else{

                    val msg = joinTeamBean.msg ?: "系统异常"
                    view.showEnjoyResult(false, msg)
                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showEnjoyResult(false,msg ?: "系统异常")
            }

        })
    }

    /**
     * Fetches the detail page but ignores both results.
     */
    fun checkCoachCertification(){
        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject) {
            }

            override fun onFail(msg: String) {
            }

        })
    }

    /**
     * Lights the unread marker when any message group with type other than 5 has a pendingNum
     * above 0. For example, groups (5, 3) and (2, 0) give no marker.
     */
    fun loadMsgGroup(){
        val paramsMap = mapOf("loadType" to "1")
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MSG_GROUP, paramsMap, object : ResultJSONArrayObserver(view.getMLifecycle()){
            override fun onSuccess(bean: JSONArray?) {
                val type = object : TypeToken<java.util.ArrayList<MsgGroupBean>>() {}.getType()

                val msgList = Gson().fromJson<ArrayList<MsgGroupBean>>(bean.toString(), type)

                val msgGroup = msgList.firstOrNull {
                    it.msgGroupType != 5 && it.pendingNum > 0
                }

                view.showNoReadMsg(msgGroup != null)

            }

            override fun onFail(msg: String?) {
            }
        })
    }

    /**
     * Only failures reach the view, as a message.
     */
    fun initMsg(){
        HttpManager.getHasHeaderNoParam(HttpManager.URL_INIT_MESSAGE, object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }

            override fun onSuccess(result: JSONObject?) {}

        })
    }

    /**
     * Requests type-2 advertisements. A null body is ignored, and an empty list clears the whole
     * local ad table. Any parsing or database exception thrown inside onSuccess is swallowed, so a
     * partial sync is left as is.
     */
    fun getAdvertisingList(daoSession: DaoSession, downloadManager: DownloadManager) {
        val params = HashMap<String, Any>()
        params["type"] = 2
        HttpManager.getAdvertisBanner(
                params,
                object : ResultJSONArrayObserver(view.getMLifecycle()) {
                    override fun onSuccess(t: JSONArray?) {
                        if(t == null) return
                        try{
                           val  listBean : ArrayList<SplashAdvertising>? = Gson().fromJson<ArrayList<SplashAdvertising>>(t.toString(), object : TypeToken<ArrayList<SplashAdvertising>>() {
                            }.type)

                            if(listBean == null) return

                            if(listBean.isEmpty()) {
                                daoSession.splashAdvertisingDao.deleteAll()
                                return
                            }

                            mapAdvertisingList(listBean, daoSession, downloadManager)

                        }catch (e : Exception){
                        }
                    }

                    override fun onFail(msg: String?) {
                        view.showMessage(msg)
                    }
                })
    }

    // Syncs the local advertising table with the server list, then downloads missing source files
    internal fun mapAdvertisingList(listBean: ArrayList<SplashAdvertising>, daoSession: DaoSession, downloadManager: DownloadManager) {

        // Local rows are read before any change, so the id sets below describe the table as it
        // was.
        val listLocal = daoSession.splashAdvertisingDao.queryBuilder().build().list()

        // Returns early on an empty list, which leaves the table unchanged. Clearing happens only
        // in getAdvertisingList.
        if(listBean.isEmpty()) return

        if(listLocal.isNullOrEmpty()){
            daoSession.splashAdvertisingDao.insertInTx(listBean)
        } else {
            // Example: server ids {1,2,3} against local {2,4} delete 4, insert 1 and 3, and update
            // 2 in place.
            val listBeanIds = listBean.map { it.id }.toSet()
            val needDeleteIds = listLocal.filter {
                !listBeanIds.contains(it.id)
            }

            if(needDeleteIds.isNotEmpty()){
                val needKillAcitivityMap = needDeleteIds.map {
                    it.id
                }
                daoSession.splashAdvertisingDao.deleteByKeyInTx(needKillAcitivityMap)
            }

            val localSplashAdsIds = listLocal.map { it.id }.toSet()
            val needAddSplashAds = listBean.filterNot { localSplashAdsIds.contains(it.id) }
            daoSession.splashAdvertisingDao.insertInTx(needAddSplashAds)

             // Rows on both sides keep their local counters and path unless the source type or URL
             // changed. Schedule and link fields are always copied from the server.
             val needUpdateSourceTypeSplashAds = listBean.filter {
                        localSplashAdsIds.contains(it.id)
                    }

            val needUpdateSplashAds = arrayListOf<SplashAdvertising>()

            needUpdateSourceTypeSplashAds.forEach {
                val oldItem = listLocal.find { SplashAdvertisingBean ->
                    SplashAdvertisingBean.id == it.id
                }
                if(oldItem != null){
                    // a changed source resets the show counters and forces a new download
                    if(oldItem.uploadFileType != it.uploadFileType || oldItem.imgPopupUrl != it.imgPopupUrl){
                        oldItem.uploadFileType = it.uploadFileType
                        oldItem.imgPopupUrl = it.imgPopupUrl

                        oldItem.lastShowTime = null
                        oldItem.oneDayShowedTimes = 0
                        oldItem.totalShowedTimes = 0

                        // An empty sourcePath marks the row for download in the filter below.
                        oldItem.sourcePath = ""
                    }

                    oldItem.startTime = it.startTime
                    oldItem.endTime = it.endTime
                    oldItem.showStartTime = it.showStartTime
                    oldItem.showEndTime = it.showEndTime
                    oldItem.maxEveryday = it.maxEveryday
                    oldItem.maxEveryone = it.maxEveryone

                    oldItem.gotoType = it.gotoType
                    oldItem.link = it.link
                    oldItem.appId = it.appId
                    oldItem.businessData = it.businessData
                    oldItem.section = it.section
                    needUpdateSplashAds.add(oldItem)
                }
            }

            daoSession.splashAdvertisingDao.updateInTx(needUpdateSplashAds)
        }

        // Re-reading the table picks up the new inserts and the reset rows. Every row with an
        // empty or null path is then handed to the download step.
        val newLocalList = daoSession.splashAdvertisingDao.queryBuilder().build().list()
        Log.e(TAG, "mockNetRequest: newLocalList = " + newLocalList.toString())
        val needDownLoadSource = newLocalList.filter {
            it.sourcePath.isNullOrEmpty()
        }

        downLoadSource(needDownLoadSource, daoSession, downloadManager)
    }

    /**
     * Starts a download for each ad that has a URL and records each non-zero download id in adsMap
     * and on the ad. One batch update then saves the ids. Ads with no URL, or with a URL that
     * yields an empty file name, stay without a path.
     */
    private fun downLoadSource(needDownLoadSource: List<SplashAdvertising>, daoSession: DaoSession, downloadManager: DownloadManager) {

        needDownLoadSource.forEach {
            if(!it.imgPopupUrl.isNullOrEmpty()){
                val fileName = getFileName(it.imgPopupUrl)
                val downLoadId = downLoad(it.imgPopupUrl, fileName, it, downloadManager, daoSession)
                if(downLoadId != 0L){
                    adsMap[downLoadId] = it
                    it.sourceDownLoadId = downLoadId
                }
            }

        }

        daoSession.splashAdvertisingDao.updateInTx(needDownLoadSource)
    }

    /**
     * Returns the id of a newly queued download, or 0 when nothing was queued. If the target file
     * exists and the ad holds a download id, the job's status decides what happens. A failed job
     * deletes the ad row, its map entry and the file. A successful job stores the file name as
     * sourcePath. A running job is re-registered in adsMap. Any existing file with a known id
     * returns 0.
     */
    private fun downLoad(url: String,fileName : String, item : SplashAdvertising, downloadManager : DownloadManager, daoSession: DaoSession):Long{

        Log.e(TAG, "downLoad: $fileName")

        if(fileName.isEmpty()) return 0L

        // The target is the app-specific external Downloads directory, so the name from
        // getFileName is also the on-disk file name.
        val file = File(context_.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),fileName)
        if(file.exists()) {
            if(item.sourceDownLoadId != 0L){
                val cursor = downloadManager.query(DownloadManager.Query().setFilterById(item.sourceDownLoadId!!))
                if(cursor.moveToFirst()){
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    when(status){
                        DownloadManager.STATUS_FAILED -> {
                            Log.e(TAG, "downLoad: DownloadManager.STATUS_FAILED ")
                            daoSession.splashAdvertisingDao.delete(item)
                            if(adsMap.containsKey(item.sourceDownLoadId)) adsMap.remove(item.sourceDownLoadId)
                            file.delete()
                        }

                        DownloadManager.STATUS_SUCCESSFUL -> {
                            Log.e(TAG, "downLoad: DownloadManager.STATUS_SUCCESSFUL ")
                            item.sourcePath = getFileName(item.imgPopupUrl)
                            daoSession.splashAdvertisingDao.update(item)
                        }

                        DownloadManager.STATUS_RUNNING -> {
                            Log.e(TAG, "downLoad: DownloadManager.STATUS_RUNNING ")
                            adsMap[item.sourceDownLoadId!!] = item
                        }

                    }
                }
                // The cursor is closed whether or not a row was found. Without a matching row the
                // method still returns 0, so no new job is queued.
                cursor.close()
                return 0L
            }else{
                // file exists without a known download: drop it and download again
                file.delete()
            }
        }


        // The URL passes through CommonUtil.getImageUrl before parsing, so the stored value may be
        // a relative path.
        val uri = Uri.parse(CommonUtil.getImageUrl(url))
        val request = DownloadManager.Request(uri)
        request.setDestinationInExternalFilesDir(context_,Environment.DIRECTORY_DOWNLOADS,fileName)

        val fromFile = (Uri.fromFile(file))
        Log.e(TAG, "downLoad: fromFile= $fromFile")
        // The final destination is the same File object checked above, so the next sync finds the
        // file at that path.
        request.setDestinationUri(fromFile)
        request.setTitle("示例应用")
        request.setDescription("正在下载文件：$fileName")
        return downloadManager.enqueue(request)

    }

    /**
     * Takes the last path segment of the decoded URL. For example, ".../img/ad%201.png" gives "ad
     * 1.png". A URL ending in "/" gives an empty name, which makes downLoad return 0.
     */
    fun getFileName(imgPopupUrl: String) :String = Uri.decode(imgPopupUrl).split("/").lastOrNull() ?: ""

}
