/*
 * A ShareStartCallBack singleton whose shareStart ignores the chosen media and does nothing.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.student_case

import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.umeng.SharePopupWindow

object NoOpShareStartCallBack:SharePopupWindow.ShareStartCallBack {
    override fun shareStart(media: SHARE_MEDIA?) {
    }
}
