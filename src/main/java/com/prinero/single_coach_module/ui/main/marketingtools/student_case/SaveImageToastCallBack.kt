/*
 * A long-image callback singleton that only shows a toast saying the image was saved to the album.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.student_case

import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.ToastUtil

object SaveImageToastCallBack: SharePopupWindow.GenerateLongImgCallBack {
     override fun generateLongImg(){
        ToastUtil.showText("图片已保存到相册")
    }
}
