/*
 * Callbacks the presenter calls on its screen: showing records, toggling a loading indicator,
 * ending refresh or load-more, and the lifecycle its requests are bound to.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomRecord

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomRecordItemBean
import java.util.ArrayList

interface TrainingCustomRecordContract {

    interface View {
        fun showRecordList(recordList: ArrayList<TrainingCustomRecordItemBean>)

        val mLifeCycle: Lifecycle

        fun showLoadingView(visibleOrGone: Boolean)

        fun finishReFreshLayout(succeed: Boolean, freshOrLoadMore: Boolean)
    }
}
