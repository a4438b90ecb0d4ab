/*
 * Declares the callbacks a single-coach main screen adds to BaseContractView: unread-message
 * state, the enjoy-team dialog and its result, a user-info result and team info display.
 */
package com.prinero.single_coach_module.ui.main

import com.prinero.single_coach_module.ui.base.BaseContractView

interface SingleCoachMainContract {

    interface View : BaseContractView {

        fun showNoReadMsg(hasRead : Boolean)
        fun showEnjoyTeamDialog(title:String,content:String,teamId:String,coachManagerId:String)
        fun showEnjoyResult(succeed : Boolean,content:String)
        fun queryUsreInfoPerfectionResult()
        fun showTeamInfo()
    }



}
