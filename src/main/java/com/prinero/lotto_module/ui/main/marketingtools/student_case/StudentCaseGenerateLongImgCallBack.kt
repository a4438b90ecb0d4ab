/*
 * Share-popup callback whose only action, after a long image is generated, is a toast saying it
 * was saved.
 */
package com.prinero.lotto_module.ui.main.marketingtools.student_case

import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.ToastUtil

object StudentCaseGenerateLongImgCallBack : SharePopupWindow.GenerateLongImgCallBack {
    override fun generateLongImg() {
        ToastUtil.showText("图片已保存到相册")
    }
}
