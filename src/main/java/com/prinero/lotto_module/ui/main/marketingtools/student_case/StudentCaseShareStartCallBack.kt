/*
 * Share-start callback whose handler does nothing, so starting a share triggers no action here.
 */
package com.prinero.lotto_module.ui.main.marketingtools.student_case

import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.umeng.SharePopupWindow

object StudentCaseShareStartCallBack : SharePopupWindow.ShareStartCallBack {
    override fun shareStart(share_media: SHARE_MEDIA?) {

    }
}
