/*
 * Declares the view side of the moment detail screen as callbacks for loading state, messages, the
 * comment list, like and comment counts, privacy changes, deletion, follow results, moment details
 * and sharing.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentDetailInfoBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentCommentBean

import java.util.ArrayList

interface FitnessMomentDetailConstract {

    interface View{

        fun showLoadingDialog(show: Boolean)

        fun showMessage(msg: String?)

        fun showComment(commentList: ArrayList<MomentCommentBean>)

        fun showPriseNum(clockId: String?, likeCount: Int?)

        fun showMomentPrivacy(clockId: String, openValue: Int)

        fun showMomentDeleteSucceed(clockId: String)

        fun showMomentDetail(detailBean: FitnessMomentDetailInfoBean?)

        fun showAttentionSucceed()

        fun showMomentCommentAndLikes(detailBeanInfo: FitnessMomentDetailInfoBean)

        fun shareToWXShowPopupWindow(loaclThumb: String?, title: String?, des: String?)

        fun showAddCommentNum(clockId: String?, total: Int)

        fun showAddCommentSucceed(isReply: Boolean, currentCommentPos: Int)

        /**
         * The view must also supply its Lifecycle as a property alongside the callbacks.
         */
        val mLifecycle: Lifecycle
    }

}
