/*
 * View contracts for the invitation screens. Each is implemented by a screen and called back by
 * its presenter with parsed server data and refresh results.
 */
package com.prinero.single_coach_module.ui.main.mine.invitation2share;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.prinero.single_coach_module.bean.InvitationCoachInfo;
import com.prinero.single_coach_module.bean.InvitationToshareBean;

import java.util.List;

public interface Contract {
    interface RecordsView {
        Context getContext();

        Lifecycle getMLifeCycle();

        void showTotalRecord(Integer totalRecord);

        void showScore(Integer score);

        void showCoachList(List<InvitationCoachInfo> data);

        /**
         * isSuccess reports the request outcome; isFresh selects pull-to-refresh (true) or
         * load-more (false).
         */
        void finishReFreshLayout(boolean isSuccess, Boolean isFresh);
    }
     interface ShareView {
        Lifecycle getMLifecycle();

        void showInfo(InvitationToshareBean data);
    }
     interface ToShareView {

    }
}
