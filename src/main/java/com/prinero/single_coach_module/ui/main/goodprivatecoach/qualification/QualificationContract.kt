/*
 * Declares the callbacks a presenter uses to drive the qualification screen: the loading dialog,
 * filling fields from detail or ID-card data, showing chosen images and reporting whether a commit
 * succeeded.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification

import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean.IdCardInfoBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean.QualificationDetailBean
import java.util.ArrayList

interface QualificationContract {
    interface View : BaseContractView {
        fun showLoadingDialog(show: Boolean, tips: String = "")

        /**
         * The detail and ID-card results are nullable, so implementations must handle null.
         */
        fun showInfo(detailBean: QualificationDetailBean?)

        fun showInfoByIdCard(fromJson: IdCardInfoBean?)

        fun showCardImg(path: String, side: Int)

        fun showEntry(path: String)

        fun showProfessionPhoto(professionPhotoList: java.util.ArrayList<String>)

        fun findCityNameByCityId()

        fun showCommitSucceed(succeed: Boolean)

    }
}
