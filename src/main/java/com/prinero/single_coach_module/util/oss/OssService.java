/*
 * Uploads local image files to an OSS bucket through the Alibaba OSS SDK and reports progress,
 * success and failure to an OssUIInterface. asyncPutImage sends one file under an object key
 * chosen by the caller. asyncPutImages sends a list one file at a time: each next upload starts
 * from the success callback of the previous one, and the resulting image URLs are collected. Both
 * methods build a PutObjectRequest with CRC64 checking, an optional server callback and a progress
 * callback, and form the public URL by putting the config's image prefix before the object key.
 * The client, bucket and callback address are mutable fields, read when each upload starts.
 */
package com.prinero.single_coach_module.util.oss;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prinero.commonlib.bean.OssConfigBean;
import com.prinero.commonlib.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class OssService {
    /**
     * Replaceable through initOss; each upload uses whichever client is set when it is started.
     */
    public OSS mOss;
    private String mBucket;
    private OssUIInterface uiInterface;
    private String mCallbackAddress;
    private static String mResumableObjectKey = "resumableObject";

    public OssService(OSS oss, String bucket, OssUIInterface ui) {
        this.mOss = oss;
        mBucket = bucket;
        this.uiInterface = ui;
    }

    public void setBucketName(String name) {
        this.mBucket = name;
    }

    public void initOss(OSS oss) {
        this.mOss = oss;
    }

    /**
     * While this is non-null, every later request carries callbackUrl and callbackBody parameters.
     */
    public void setCallbackAddress(String address) {
        mCallbackAddress = address;
    }

    /**
     * Uploads filePath under the key object. An empty key or a missing file only logs a warning
     * and returns, with no callback to uiInterface.
     */
    public void asyncPutImage(final String object, final String filePath, OssConfigBean ossConfigBean) {
        final long upload_start = System.currentTimeMillis();
        OSSLog.logDebug("upload start");
        if (object.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", filePath);
            return;
        }

        // 构造上传请求
        OSSLog.logDebug("create PutObjectRequest ");
        PutObjectRequest put = new PutObjectRequest(mBucket, object, filePath);

        // 开启CRC64校验
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // 可以设置callback参数
        if (mCallbackAddress != null) {
            // Double-brace initialization: an anonymous HashMap subclass whose instance
            // initializer puts the two parameters.
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("callbackUrl", mCallbackAddress);
                    put("callbackBody", "filename=${object}");
                }
            };
            put.setCallbackParam(params);
        }

        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Whole percent, computed in long before the cast: for example, 512 of 2048 bytes
                // gives 100*512/2048 = 25.
                int progress = (int) (100 * currentSize / totalSize);
                uiInterface.updateProgress(progress);
                uiInterface.displayInfo("上传进度: " + String.valueOf(progress) + "%");
            }
        });
        OSSLog.logDebug(" asyncPutObject ");
        // The upload runs asynchronously, so this method returns without waiting; the result
        // arrives in one of the two callbacks below.
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                OSSLog.logDebug("upload cost: " + (System.currentTimeMillis() - upload_start) / (float) 1000);
                // The public URL is the configured image prefix followed by the same object key
                // that was uploaded.
                String imageUrl = ossConfigBean.getImgPre() + object;
                uiInterface.uploadComplete(imageUrl);
                uiInterface.displayInfo("Bucket: " + mBucket + "\nObject: " +
                        request.getObjectKey() + "\nETag: " +
                        result.getETag() + "\nRequestId: " +
                        result.getRequestId() + "\nCallback: " +
                        result.getServerCallbackReturnBody());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String content = "";
                // When both exceptions are present, the service exception's text is reported,
                // because it is assigned last.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    content = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                    content = serviceException.toString();
                }
                uiInterface.uploadFail(content);
                uiInterface.displayInfo(content);
            }
        });
    }

    /**
     * Uploads localFiles[0]; on success it removes that path and calls itself for the next one, so
     * files go up strictly one after another. completedList and localFiles are changed in place.
     * uploadImagesComplete fires once completedList holds at least uploadSize URLs.
     */
    public void asyncPutImages(final ArrayList<String> localFiles, final OssConfigBean ossConfigBean, final ArrayList<String> completedList, int uploadSize) {

        OSSLog.logDebug("upload start");
        // A null or empty list ends the chain with no UI callback.
        if (localFiles == null || localFiles.size() == 0) {
            return;
        }

        final String filePath = localFiles.get(0);
        // An empty path or a missing file stops the whole batch with uploadFail; URLs already in
        // completedList stay there but are not reported.
        if (TextUtils.isEmpty(filePath)) {
            uiInterface.uploadFail("FilePathNotExist");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", filePath);
            uiInterface.uploadFail("FileNotExist");
            return;
        }

        final long upload_start = System.currentTimeMillis();
        // The object key comes from CommonUtil.getOssImageSavePath applied to the current time in
        // milliseconds; the same key is used for the URL.
        final String object = CommonUtil.getOssImageSavePath(upload_start + "");

        // 构造上传请求
        OSSLog.logDebug("create PutObjectRequest ");
        PutObjectRequest put = new PutObjectRequest(mBucket, object, filePath);

        // 开启CRC64校验
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // 可以设置callback参数
        if (mCallbackAddress != null) {
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("callbackUrl", mCallbackAddress);
                    put("callbackBody", "filename=${object}");
                }
            };
            put.setCallbackParam(params);
        }

        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                int progress = (int) (100 * currentSize / totalSize);
                uiInterface.updateProgress(progress);
                uiInterface.displayInfo("上传进度: " + String.valueOf(progress) + "%");
            }
        });
        OSSLog.logDebug(" asyncPutObject ");
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                OSSLog.logDebug("upload cost: " + (System.currentTimeMillis() - upload_start) / (float) 1000);
                String imageUrl = ossConfigBean.getImgPre() + object;
                uiInterface.displayInfo("Bucket: " + mBucket + "\nObject: " +
                        request.getObjectKey() + "\nETag: " +
                        result.getETag() + "\nRequestId: " +
                        result.getRequestId() + "\nCallback: " +
                        result.getServerCallbackReturnBody());
                completedList.add(imageUrl);
                // Example: with uploadSize 3, the first two successes recurse, and the third
                // reports all three URLs in upload order.
                if (completedList.size() == uploadSize || completedList.size() > uploadSize) {
                    uiInterface.uploadImagesComplete(completedList);
                } else {
                    // Removing the finished path makes index 0 the next file for the recursive
                    // call.
                    localFiles.remove(0);
                    asyncPutImages(localFiles, ossConfigBean, completedList, uploadSize);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String content = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    content = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                    content = serviceException.toString();
                }
                // A failure ends the chain; the remaining paths in localFiles are not attempted.
                uiInterface.uploadFail(content);
                uiInterface.displayInfo(content);
            }
        });
    }

}
