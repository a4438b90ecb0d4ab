/*
 * Callbacks the income presenter drives: summary, record pages, errors, loading dialog, plus the
 * lifecycle its observers use.
 */
package com.prinero.lotto_module.ui.main.mine.income

import androidx.lifecycle.Lifecycle

import org.json.JSONObject

interface UserIncomeContract {
    interface View{
        val mLifeCycle: Lifecycle?
        fun showIncome(result:JSONObject?)
        fun showErrorMessage(msg: String?)
        fun showLoadingDialog(show: Boolean)
        fun showRecord(recordList:ArrayList<Any>)
    }
}
