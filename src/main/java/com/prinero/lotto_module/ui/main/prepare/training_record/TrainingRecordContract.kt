/*
 * Defines what the training record screen must provide: show course info, images, messages and
 * loading state, and report update or commit success.
 */
package com.prinero.lotto_module.ui.main.prepare.training_record

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.TrainingRecordCourseBean
import com.prinero.lotto_module.bean.TrainingRecordLogBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

import java.util.ArrayList

interface TrainingRecordContract {

    interface View {

        fun updateSucceed()

        fun showCourseInfo(find: TrainingRecordCourseBean?)

        fun showLoadingView(show: Boolean)

        fun showImags(images: ArrayList<FileBean>)

        fun showMessage(msg: String?)

        fun showCommitSucceed(bean: TrainingRecordLogBean?)

        /** 获取 activity  lifecycle   */
        fun getMLifecycle(): Lifecycle?
    }

}
