/*
 * Fetches object-storage settings from the server, builds an OssService from them, and then hands
 * video and image uploads to that service. getOssConfig must succeed before uploadVideo or
 * uploadImages is used; until then ossConfigBean or ossService is null, and both upload methods
 * only show a toast and return. Results reach the caller through the OssUIInterface, which is
 * passed on to OssService.
 */
package com.prinero.lotto_module.util.oss

import android.content.Context
import android.util.Log

import androidx.lifecycle.Lifecycle

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.google.gson.Gson
import com.prinero.commonlib.bean.OssConfigBean
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil

import java.util.ArrayList

import org.json.JSONObject

class OssClient(val context: Context, val lifecycle: Lifecycle, var uiInterface: OssUIInterface) {

    /**
     * Both stay null until the success callback in getOssConfig fills them.
     */
    var ossConfigBean: OssConfigBean? = null
    var ossService: OssService? = null

    fun uploadVideo(videoPath: String) {
        if (ossConfigBean == null || ossService == null) {
            ToastUtil.showText("获取OssConfig异常")
            return
        }

        // The current time in milliseconds is the only input to the remote path, so two uploads in
        // the same millisecond get the same path.
        val time = (System.currentTimeMillis()).toString()
        val ossVideoSavePath = CommonUtil.getOssVideoSavePath(time)
        ossService!!.asyncPutImage(ossVideoSavePath, videoPath, ossConfigBean!!)
    }

    fun uploadImages(listImages: ArrayList<String>) {
        if (ossConfigBean == null || ossService == null) {
            ToastUtil.showText("获取OssConfig异常")
            return
        }

        // An empty list and the total image count go along with the sources; how they are used is
        // up to OssService.
        val listImageName = ArrayList<String>()
        ossService!!.asyncPutImages(listImages, ossConfigBean!!, listImageName, listImages.size)
    }

    fun getOssConfig() {
        com.prinero.lotto_module.net.httpmanager.HttpManager.getHasHeaderNoParam(HttpManager.QUERY_OSS_CONFIG, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result == null)
                    return
                val gson = Gson()
                ossConfigBean = gson.fromJson(result.toString(), OssConfigBean::class.java)
                // A config counts as invalid if parsing gives null or if endPoint, bucket or
                // stsUrl is null or empty; ossService then keeps whatever value it had before.
                if (ossConfigBean == null
                    || ossConfigBean!!.endPoint.isNullOrEmpty()
                    || ossConfigBean!!.bucket.isNullOrEmpty()
                    || ossConfigBean!!.stsUrl.isNullOrEmpty()
                ) {
                    ToastUtil.showText("获取OssConfig异常")
                    return
                }

                //初始化Oss
                ossService =
                    initOSS(ossConfigBean!!.endPoint!!, ossConfigBean!!.bucket!!, ossConfigBean!!.stsUrl!!)
                if (ossService != null) {
                    // callbackUrl is not checked above, so it is passed on exactly as parsed.
                    ossService!!.setCallbackAddress(ossConfigBean!!.callbackUrl)
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText("网络异常")
                Log.e("onFail", "onFail: $msg")
            }
        })
    }

    /**
     * Credentials come from the STS endpoint at stsUrl. The current uiInterface reference is given
     * to OssService here, so assigning uiInterface later does not change an OssService that
     * already exists.
     */
    private fun initOSS(endpoint: String, bucket: String, stsUrl: String): OssService {
        val credentialProvider = OSSAuthCredentialsProvider(stsUrl)
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时，15秒
        conf.socketTimeout = 15 * 1000 // SOCKET超时，15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数，5个
        conf.maxErrorRetry = 2 // 失败后最大重试次数，2次

        // The application context is used so the client does not hold on to the given Context.
        val oss = OSSClient(context.applicationContext, endpoint, credentialProvider, conf)
        OSSLog.enableLog()
        return OssService(oss, bucket, uiInterface)
    }

}
