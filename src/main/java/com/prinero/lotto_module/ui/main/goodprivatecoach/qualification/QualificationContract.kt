/*
 * Declares the view callbacks for this screen: a presenter drives a loading dialog, fills fields
 * from detail or ID-card beans, shows chosen image paths, and reports whether the commit
 * succeeded.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.qualification

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.bean.IdCardInfoBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.bean.QualificationDetailBean

/*
 * 资质认证
 */
interface QualificationContract {
    interface View : BaseContractView {
        /**
         * Because tips defaults to empty, callers may pass only the show flag.
         */
        fun  showLoadingDialog(show: Boolean ,tips: String = "")
        fun findCityNameByCityId()
        fun showInfo(detailBean: QualificationDetailBean?)
        fun showInfoByIdCard(fromJson: IdCardInfoBean?)
        fun showProfessionPhoto(professionPhotoList: java.util.ArrayList<String>)
        fun showCardImg(path: String, side: Int)
        fun showEntry(path: String)
        fun showCommitSucceed(succeed: Boolean)
    }
}
