/*
 * Declares the view side of the moment detail contract: the callbacks a screen implements so other
 * code can push to it a moment's detail, its comments, like and comment counts, privacy and delete
 * results, loading state and messages.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentDetailInfoBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentCommentBean

interface FitnessMomentDetailConstract {

    interface View {

        fun showMomentDeleteSucceed(clockId: String?)
        fun showMomentPrivacy(clockId: String?, openValue: Int)
        fun showMomentDetail(detailBean: FitnessMomentDetailInfoBean?)
        fun showLoadingDialog(show: Boolean)
        fun showMessage(msg: String?)
        fun showAddCommentSucceed(isReply: Boolean,currentCommentPos:Int)
        fun showComment(commentList: ArrayList<MomentCommentBean>)
        fun showPriseNum(clockId: String?, likeCount: Int?)
        fun showMomentCommentAndLikes(detailBeanInfo: FitnessMomentDetailInfoBean)
        fun showAddCommentNum(clockId: String?, commentNum: Int)
        fun showAttentionSucceed()
        /**
         * The only property in the contract; the implementer supplies its androidx Lifecycle.
         */
        val mLifecycle: Lifecycle
        fun shareToWXShowPopupWindow(loaclThumb: String?, title: String?, des: String?)

    }
}
