/*
 * Defines what the presenter needs from its screen: a lifecycle that scopes request callbacks, an
 * OSS UI hook, and callbacks to show files, messages, loading and success.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_publish

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.util.oss.OssUIInterface

interface MomentPublishConstract {
    interface View {
        val mLifecycle: Lifecycle
        val ossUIInterface: OssUIInterface

        fun showImage(images: ArrayList<FileBean>)
        fun showMessage(msg: String)
        fun showCommitSucceed()
        fun showLoadingDialog(show: Boolean)
    }
}
