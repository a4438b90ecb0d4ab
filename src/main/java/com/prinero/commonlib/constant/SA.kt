/*
 * String keys for analytics events and their attributes: event names, moment file kinds, success
 * and publish flags, page title and platform type.
 */
package com.prinero.commonlib.constant

object SA {
    const val APP_TYPE = "app_type"//端类型
    const val CERTIFIED_STATUS = "certified_status"//教练认证状态
    const val MOMENT_TYPE_VIDEO = "video"
    const val MOMENT_TYPE_PHOTO = "photo"
    const val EVENT_UPLOADMOMENTFILE = "UploadMomentFile"//上传动态，视频图片
    const val EVENT_VERIFICATIONCODE = "VerificationCode"//获取验证码

    const val ATTR_MOMENT_TYPE = "type"
    const val ATTR_IS_SUCCESS = "is_success"//是否成功

    const val MOMENT_FILE_UPLOAD_SUCCEED = "PublishSucceed"//上传成功
    const val MOMENT_FILE_IS_PUBLISHED = "is_published"//是否同时发布动态

    /**
     * The backslash escapes the dollar sign, so the stored key starts with a literal dollar.
     */
    const val PAGE_TITLE = "\$title"

    //platform
    const val PLATFORM_TYPE = "platform_type"//平台类型
}
