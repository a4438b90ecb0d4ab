/*
 * Declares what the publish presenter needs from its screen: feedback for messages, images,
 * loading and success, an OSS UI hook, and the Lifecycle given to request observers.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.util.oss.OssUIInterface

interface MomentPublishConstract {


    interface View  {

        fun showMessage(msg: String?)

        fun showImage(images: ArrayList<FileBean>)

        fun showLoadingDialog(isShowLoading: Boolean)

        fun showCommitSucceed()

        val ossUIInterface: OssUIInterface

        val mLifecycle: Lifecycle

    }

}
