/*
 * Loads an upload configuration from the server, builds an OSS client from it, and uploads a video
 * or a list of image paths through OssService, which reports back to uiInterface. getOssConfig
 * must succeed before either upload call; until both ossConfigBean and ossService are set, uploads
 * only show a toast. The request observer is bound to the given lifecycle, and OSS credentials are
 * fetched from the configured STS URL.
 */
package com.prinero.single_coach_module.util.oss

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.google.gson.Gson
import com.prinero.commonlib.bean.OssConfigBean
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import org.json.JSONObject

class OssClient(val context: Context, val lifecycle: Lifecycle, var uiInterface: OssUIInterface) {

    var ossConfigBean: OssConfigBean? = null
    var ossService: OssService? = null

    fun uploadVideo(videoPath: String) {
        if(ossConfigBean!=null&&ossService!=null){
            val timeStamp: String = System.currentTimeMillis().toString()
            // The object key comes from the current time in milliseconds through
            // CommonUtil.getOssVideoSavePath.
            val snap_image_path = CommonUtil.getOssVideoSavePath(timeStamp)
            ossService!!.asyncPutImage(snap_image_path, videoPath, ossConfigBean!!)
        }else{
            ToastUtil.showText("获取OssConfig异常")
        }
    }

    fun uploadImages(listImages: ArrayList<String>) {
        if(ossConfigBean!=null&&ossService!=null){
            var pathList = ArrayList<String>()
            // Hands over an empty result list and the total image count alongside the source
            // paths.
            ossService!!.asyncPutImages(listImages,ossConfigBean!!,pathList,listImages.size)
        }else{
            ToastUtil.showText("获取OssConfig异常")
        }
    }

    fun getOssConfig() {
        com.prinero.single_coach_module.net.httpmanager.HttpManager.getHasHeaderNoParam(HttpManager.QUERY_OSS_CONFIG, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(t: JSONObject?) {
                // A null body leaves the previous configuration and service untouched and shows
                // nothing.
                if(t!=null){
                    val gson = Gson()
                    ossConfigBean = gson.fromJson<OssConfigBean>(t.toString(), OssConfigBean::class.java)
                    // Only endPoint, bucket and stsUrl are required, and callbackUrl is passed on
                    // unchecked. The bean is stored even when it fails this check, so an
                    // ossService built earlier stays in use beside it.
                    if(ossConfigBean!=null&&!ossConfigBean!!.endPoint.isNullOrEmpty()&&!ossConfigBean!!.bucket.isNullOrEmpty()&&!ossConfigBean!!.stsUrl.isNullOrEmpty()){
                        ossService = initOSS(ossConfigBean!!.endPoint!!, ossConfigBean!!.bucket!!, ossConfigBean!!.stsUrl!!)
                        ossService!!.setCallbackAddress(ossConfigBean!!.callbackUrl)
                    }else{
                        ToastUtil.showText("获取OssConfig异常")
                    }
                }

            }

            override fun onFail(msg: String?) {
                ToastUtil.showText("网络异常")
                Log.e("onFail","onFail: $msg")
            }

        })
    }

    private fun initOSS(endpoint: String, bucket: String, stsUrl: String): OssService{
        val credentialProvider: OSSCredentialProvider = OSSAuthCredentialsProvider(stsUrl)
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        // The application context keeps the long-lived client from holding on to an Activity.
        val oss = OSSClient(context!!.applicationContext, endpoint, credentialProvider, conf)
        OSSLog.enableLog()
        return OssService(oss!!,bucket,uiInterface)
    }

}
