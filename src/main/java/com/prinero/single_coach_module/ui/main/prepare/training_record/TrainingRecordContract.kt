/*
 * Declares the view side of the training record screen. Through it a caller can show messages,
 * toggle loading, display course info, images and commit or update results, and read the view's
 * Lifecycle.
 */
package com.prinero.single_coach_module.ui.main.prepare.training_record

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.bean.TrainingRecordCourseBean
import com.prinero.single_coach_module.bean.TrainingRecordIamgeBean
import com.prinero.single_coach_module.bean.TrainingRecordLogBean

interface TrainingRecordContract{
    interface View{
        fun showMessage(msg: String)
        fun showLoadingView(show: Boolean)
        fun showCourseInfo(find: TrainingRecordCourseBean?)
        fun showCommitSucceed(bean: TrainingRecordLogBean?)
        fun showImags(images: ArrayList<TrainingRecordIamgeBean>)
        fun updateSucceed()
        /**
         * Exposed so that code holding only this interface can reach the view's lifecycle.
         */
        val mLifecycle: Lifecycle
    }
}
