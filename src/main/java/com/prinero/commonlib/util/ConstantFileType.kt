package com.prinero.commonlib.util

/**
 * Values are not consecutive (0, 10, 36, 40, 100, 200), so compare against these constants only.
 */
object ConstantFileType {

    /**
     * 我的--头像 或 客户浏览营销素材,头像
     */
    const val TYPE_IMG_MARKETING = 10
    /**
     * 我的--认证
     */
    const val TYPE_IMG_CERTIFACITON = 0
    /**
     * 身份证
     */
    const val TYPE_IMG_ID_CARD = 200

    /***
     * 客户秀
     */
    const val TYPE_IMG_MOMENT = 40

    /**
     * 开始录制 准备界面上传的封面
     * */
    const val TYPE_IMG_RECORD_PREPARATION = 36
    /**
     * 开始录制 准备界面上传的视频
     * */
    const val TYPE_VIDEO_RECORD_PREPARATION = 100
}
