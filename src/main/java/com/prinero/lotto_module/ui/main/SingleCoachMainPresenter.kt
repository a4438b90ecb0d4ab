/*
 * Drives a main screen: each public method makes one network call through HttpManager with an
 * observer bound to the view's lifecycle, and reports the outcome back to the view. The team-info
 * call also writes the selected shop into the locally stored user record. The advertising path is
 * the involved one: getAdvertisingList fetches ads, mapAdvertisingList reconciles the local
 * greenDAO ad table with that list, downLoadSource queues files for ads that have no local file
 * yet, and downLoad either starts a DownloadManager task or checks the status of an earlier one.
 * adsMap is shared state that records which ad each queued download id belongs to.
 */
package com.prinero.lotto_module.ui.main

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.SplashAdvertising
import com.prinero.commonlib.greendao.gen.DaoSession
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.AccessStatisticsRequestBody
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.bean.IdentityManagerBean
import com.prinero.lotto_module.bean.JoinTeamBean
import com.prinero.lotto_module.bean.MsgGroupBean
import com.prinero.lotto_module.bean.TeamInfoBean

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

/**
 * The Context is used only to resolve the app's external Downloads directory for ad files.
 */
class SingleCoachMainPresenter(var view: SingleCoachMainContract.View, val context_: Context) {


    val TAG = SingleCoachMainPresenter::class.java.simpleName
    // 下载id -> 对应的广告
    var adsMap = HashMap<Long, SplashAdvertising>()


    /**
     * 模块统计
     */
    fun statisticModule(contxt: Context, key_statistic: String) {
        // The version label is the version name and the version code joined by a space, so name
        // "1.0" and code 5 give "1.0 5". Both callbacks are empty, so the outcome is never shown.
        HttpManager.postAccessStatistics(
            AccessStatisticsRequestBody(
                key_statistic, CommonUtil.getAccessStatisticsVersionName(
                    contxt
                ) + " " + CommonUtil.getVersionCode(
                    contxt
                )
            ),
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onFail(msg: String) {

                }

                override fun onSuccess(result: JSONObject) {
                }
            }
        )
    }

    /**
     * 获取团队信息
     */
    fun getTeamInfo() {
        // The server returns the list of shops the user can switch between, and only the entry
        // flagged as selected is used.
        com.prinero.lotto_module.net.httpmanager.HttpManager.getHasHeaderNoParam(
            com.prinero.lotto_module.net.httpmanager.HttpManager.URL_GETUSERCANSWITCHSHOPLIST,
            object : ResultJSONArrayObserver(view.getMLifecycle()) {
                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg ?: "")
                }

                override fun onSuccess(result: JSONArray?) {
                    if (result == null) return
                    // A TypeToken is needed because the generic element type of ArrayList would
                    // otherwise be erased and Gson could not build IdentityManagerBean items.
                    val data = Gson()
                        .fromJson<ArrayList<IdentityManagerBean>>(result.toString(),
                            (object : TypeToken<ArrayList<IdentityManagerBean>>() {})
                                .type
                        )
                    // Comparing with true makes a null flag count as not selected. If no entry is
                    // selected, nothing is stored and the view is not refreshed. Otherwise the
                    // stored user is read, given the new merchant and shop names, and written back
                    // before the view is told.
                    data.firstOrNull { it.selected == true }?.let {
                        val userDBBean = DBManager.getInstance().queryUser()
                        userDBBean.merchantName = it.merchantName
                        userDBBean.setShopName(it.shopName)
                        DBManager.getInstance().insertOrReplaceUser(userDBBean)
                        view.showTeamInfo()
                    }
                }
            }
        )
    }

    /**
     * 分享加入别人的团队
     */
    fun getEnjoyTeamInfo(teamId: String?, coachManagerId: String?) {
        // A null or empty teamId or coachManagerId returns before the loading dialog is shown, so
        // the call is silently skipped. After these checks both values are smart-cast to String
        // for the parameter map.
        if (!teamId.isNullOrEmpty()) {
            if (coachManagerId.isNullOrEmpty()) return
            view.showLoadingDialog(true)
            val map = mapOf<String, String>("departmentId" to teamId, "coachManagerId" to coachManagerId)
            com.prinero.lotto_module.net.httpmanager.HttpManager.getHasHeaderHasParamOfAny(com.prinero.lotto_module.net.httpmanager.HttpManager.URL_QUERY_TEAM_INFO, map, object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg ?: "")
                }

                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    if (result == null) return
                    val data = Gson().fromJson<TeamInfoBean>(result.toString(), TeamInfoBean::class.java)
                    // The Chinese literals are fallback labels for a missing leader or department
                    // name. The department text is the department name, then a newline and a
                    // space, then the team name. For example, departmentName "A" with a null name
                    // gives "A\n ".
                    val coachLeaderName = data.leaderName ?: "教练经理"
                    val departmentName = StringBuilder().append(data?.departmentName ?: "俱乐部").append("\n ").append(data.name ?: "").toString()
                    view.showEnjoyTeamDialog(coachLeaderName, departmentName, teamId, coachManagerId)
                }
            })
        }
    }

    /**
     * Sends the same two parameters to the join endpoint. The loading dialog is hidden on every
     * callback path.
     */
    fun enjoyTeam(departmentId: String, coachManagerId: String) {
        view.showLoadingDialog(true)
        val map = mapOf<String, String>("departmentId" to departmentId, "coachManagerId" to coachManagerId)
        com.prinero.lotto_module.net.httpmanager.HttpManager.getHasHeaderHasParamOfAny(com.prinero.lotto_module.net.httpmanager.HttpManager.URL_JOIN_TEAM, map, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                val errorMsg = msg ?: "系统异常"
                view.showEnjoyResult(false, errorMsg)
            }

            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // A null body hides the dialog but reports no result to the view.
                if (result == null) return
                val data = Gson().fromJson<JoinTeamBean>(result.toString(), JoinTeamBean::class.java)
                // Success requires a code of exactly 0. A null or any other code counts as failure
                // and uses the server's msg, or a fallback text if msg is missing.
                if (data.code == null || data.code != 0) {
                    val errorMsg = data.msg ?: "系统异常"
                    view.showEnjoyResult(false, errorMsg)
                } else {
                    val msg = data.msg ?: "您已加入健身俱乐部，请等待对方同意"
                    view.showEnjoyResult(true, msg)
                }
            }
        })
    }




    /**
     * 接口，看教练认证状态
     */
    fun checkCoachCertification() {
        com.prinero.lotto_module.net.httpmanager.HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onFail(msg: String) {
            }

            override fun onSuccess(result: JSONObject) {
            }
        })
    }

    fun loadMsgGroup() {
        // loadType is always sent as "1".
        com.prinero.lotto_module.net.httpmanager.HttpManager.getHasHeaderHasParamOfAny(com.prinero.lotto_module.net.httpmanager.HttpManager.URL_MSG_GROUP, mapOf<String, String>("loadType" to "1"), object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onFail(msg: String?) {
            }

            override fun onSuccess(result: JSONArray?) {
                val data = Gson()
                    .fromJson<ArrayList<MsgGroupBean>>(
                        result.toString(),
                        (object : TypeToken<ArrayList<MsgGroupBean>>() {}).type
                    )
                // The unread marker is shown only if some group other than type 5 has pending
                // items. For example, [type 5 with 3 pending, type 2 with 0 pending] gives false,
                // and [type 2 with 1 pending] gives true.
                data.firstOrNull { it.msgGroupType != 5 && it.pendingNum > 0 }?.let {
                    view.showNoReadMsg(true)
                } ?: let {
                    view.showNoReadMsg(false)
                }
            }
        })
    }

    /**
     * 初始化消息
     */
    fun initMsg() {
        // Only failures reach the view. A successful response is ignored.
        com.prinero.lotto_module.net.httpmanager.HttpManager.getHasHeaderNoParam(com.prinero.lotto_module.net.httpmanager.HttpManager.URL_INIT_MESSAGE,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onFail(msg: String?) {
                    view.showMessage(msg ?: "")
                }

                override fun onSuccess(result: JSONObject?) {
                }

            })

    }

    /**
     * Requests ads of type 2 and starts the local sync and downloads on success.
     */
    fun getAdvertisingList(daoSession: DaoSession, downloadManager: DownloadManager) {
        // param is declared as a read-only Map, so it is cast back to HashMap to insert the key.
        var param: Map<String, Any> = HashMap<String, Any>()
        (param as HashMap)["type"] = 2
        com.prinero.lotto_module.net.httpmanager.HttpManager.getAdvertisBanner(param, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                if (result == null) {
                    return
                }
                // Any exception thrown while parsing, reconciling or queuing downloads is caught
                // and dropped, so a failure part way through leaves the table partly synced with
                // no message.
                try {
                    val data = Gson()
                        .fromJson<ArrayList<SplashAdvertising>>(
                            result.toString(),
                            (object : TypeToken<ArrayList<SplashAdvertising>>() {}).type
                        )
                    if (data != null) {
                        // An empty server list clears the whole ad table. A null parse result
                        // leaves the table untouched.
                        if (data.isEmpty()) {
                            daoSession.splashAdvertisingDao.deleteAll()
                        } else {
                            mapAdvertisingList(data, daoSession, downloadManager)
                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg ?: "")
            }
        })
    }

    /**
     * 同步更新本地和远端服务器数据（广告数据）
     */
    private fun mapAdvertisingList(list: ArrayList<SplashAdvertising>, daoSession: DaoSession, downloadManager: DownloadManager) {
        //------------------------------------同步更新本地和远端服务器数据--------------------------------------
        val localList = daoSession.splashAdvertisingDao.queryBuilder().build().list()
        // An empty list returns before any change. Unlike the caller's empty case, this keeps the
        // table as it is.
        if (list.isEmpty()) {
            return
        }
        //形成新的本地数据库模型
        if (localList.isNullOrEmpty()) {
            // On the first sync the server objects are inserted as they are.
            daoSession.splashAdvertisingDao.insertInTx(list)
        } else {
            // Rows are matched by id. With local ids {1,2,3} and server ids {2,3,4}, row 1 is
            // deleted, row 4 is inserted, and rows 2 and 3 are updated.
            val newListIdSet = list.map { it.id }.toSet()
            // 1. 移除本地多余广告，网络端已经删除对应广告
            //（逻辑: localList 存在对应的id  不存在 newList 的idList）
            localList.filter { !newListIdSet.contains(it.id) }.apply {
                if (isNotEmpty()) {
                    daoSession.splashAdvertisingDao.deleteByKeyInTx(this.map { it.id })
                }
            }
            val localIdSet = localList.map { it.id }.toSet()
            // 2. 网络端新增的广告信息 ， 新增数据库广告---没有
            //（逻辑: newList 存在对应的id  不存在 localList 的idList）
            list.filter { !localIdSet.contains(it.id) }.apply {
                // insertInTx is called even when the filtered list is empty.
                daoSession.splashAdvertisingDao.insertInTx(this)
            }
            // 3. 查看同步的广告信息--已经存在的--是否信息发生变化
            //（逻辑: newList 存在对应的id  存在 localList 的idList）
            val syncList: List<SplashAdvertising> = list.filter { localIdSet.contains(it.id) }
            val needUpdateList: ArrayList<SplashAdvertising> = ArrayList()
            for (item in syncList) {
                localList.firstOrNull { it.id == item.id }?.let {
                    // A new file type or URL means a different asset. The show counters and last
                    // show time are reset, and sourcePath is emptied so the file is downloaded
                    // again.
                    if (it.uploadFileType != item.uploadFileType || it.imgPopupUrl != item.imgPopupUrl) {
                        it.uploadFileType = item.uploadFileType
                        it.imgPopupUrl = item.imgPopupUrl
                        it.lastShowTime = null
                        it.oneDayShowedTimes = 0
                        it.sourcePath = ""
                        it.totalShowedTimes = 0
                    }
                    //4. 与网络数据库对比 更新状态
                    it.startTime=item.startTime
                    it.endTime=item.endTime
                    it.showStartTime=item.showStartTime
                    it.showEndTime=item.showEndTime
                    it.maxEveryday=item.maxEveryday
                    it.maxEveryone=item.maxEveryone
                    it.gotoType=item.gotoType
                    it.link=item.link
                    it.appId=item.appId
                    it.businessData=item.businessData
                    it.section=item.section
                    needUpdateList.add(it)
                }
            }
            daoSession.splashAdvertisingDao.updateInTx(needUpdateList)
        }
        // The table is read again so that rows inserted above are included. Every row whose
        // sourcePath is null or empty is passed on for download.
        val newLocalList = daoSession.splashAdvertisingDao.queryBuilder().build().list()
        Log.e(TAG, "mockNetRequest: newLocalList = $newLocalList")

        //------------------------------------按照规则下载资源 下载管理，文件下载--------------------------------------
        val needDownLoadSource: List<SplashAdvertising> = newLocalList.filter { it.sourcePath.isNullOrEmpty() }
        downLoadSource(needDownLoadSource, daoSession, downloadManager)
    }


    /**
     * Ads with a null or empty URL are skipped. A non-zero id means a new task was queued: it is
     * recorded in adsMap and on the ad row. Every row passed in is written back afterwards,
     * whether or not it changed.
     */
    private fun downLoadSource(needDownLoadSource: List<SplashAdvertising>, daoSession: DaoSession, downloadManager: DownloadManager) {
        for (item: SplashAdvertising in needDownLoadSource) {
            val url = item.imgPopupUrl
            if (!url.isNullOrEmpty()) {
                val fileName = getFileName(url)
                val downLoad = downLoad(url, fileName, item, downloadManager, daoSession)
                if (downLoad != 0L) {
                    adsMap[downLoad] = item
                    item.sourceDownLoadId = downLoad
                }
            }
        }
        daoSession.splashAdvertisingDao.updateInTx(needDownLoadSource)
    }


    /**
     * 返回新下载任务的id；文件已存在并已有下载任务时只检查其状态，返回0
     */
    private fun downLoad(url: String, fileName: String?, item: SplashAdvertising, downloadManager: DownloadManager, daoSession: DaoSession): Long {
        Log.e(TAG, "downLoad: $fileName")
        // A URL whose last segment is empty, such as one ending in "/", yields no file name, so no
        // download is made.
        if (fileName.isNullOrEmpty()) return 0
        val file = File(context_.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        // If the file exists and the ad already has a download id, the method only checks that
        // task and returns 0. Running re-registers the id in adsMap. Successful stores the file
        // name, not the full path, as sourcePath. Failed deletes the ad row, drops the id and
        // deletes the file. Any other status, or a missing record, changes nothing.
        if (file.exists()) {
            if (item.sourceDownLoadId != 0L) {
                downloadManager.query(
                    DownloadManager.Query().setFilterById(
                        item.sourceDownLoadId
                    )
                ).run {
                    if (this.moveToFirst()) {
                        when (this.getInt(this.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                            DownloadManager.STATUS_RUNNING -> {
                                Log.e(TAG, "downLoad: DownloadManager.STATUS_RUNNING ")
                                adsMap[item.sourceDownLoadId] = item
                            }
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                Log.e(TAG, "downLoad: DownloadManager.STATUS_SUCCESSFUL ")
                                item.sourcePath= getFileName(item.imgPopupUrl)
                                daoSession.splashAdvertisingDao.update(item)
                            }
                            DownloadManager.STATUS_FAILED -> {
                                Log.e(TAG, "downLoad: DownloadManager.STATUS_FAILED ")
                                daoSession.splashAdvertisingDao.delete(item)
                                if (adsMap.containsKey(item.sourceDownLoadId)) {
                                    adsMap.remove(item.sourceDownLoadId)
                                }
                                file.delete()
                            }
                        }
                    }
                    // The cursor is closed here on every branch, including when moveToFirst finds
                    // no row.
                    this.close()
                }
                return 0
            } else {
                // An existing file with no recorded download id is deleted and then downloaded
                // again below.
                file.delete()
            }
        }
        // The stored URL is passed through CommonUtil.getImageUrl before the request is built.
        val request = DownloadManager.Request(Uri.parse(CommonUtil.getImageUrl(url)))
            .apply {
                setDestinationInExternalFilesDir(context_, Environment.DIRECTORY_DOWNLOADS, fileName)
            }
        val fromFile = Uri.fromFile(file)
        Log.e(TAG, "downLoad: fromFile= $fromFile")
        // The destination set in apply is replaced here by a URI for the same file in the same
        // directory.
        request.setDestinationUri(fromFile)
        request.setTitle("示例应用")
        request.setDescription("正在下载文件：$fileName")
        // enqueue returns the new download id. downLoadSource uses it as the adsMap key.
        return downloadManager.enqueue(request)
    }

    /**
     * The URL is decoded first, and its last "/" segment becomes the file name. For example,
     * "x/b%20c.png" gives "b c.png", and "x/" gives an empty name.
     */
    fun getFileName(imgPopupUrl: String): String {
        val parts: List<String> = Uri.decode(imgPopupUrl)
            .split("/".toRegex())
        if (parts.isEmpty()) {
            return ""
        }
        return parts[parts.size - 1]
    }
}
