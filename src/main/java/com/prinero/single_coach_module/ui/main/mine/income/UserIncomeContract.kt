/*
 * Callbacks a screen implements so the presenter can deliver income data, record pages, errors,
 * loading state and its lifecycle.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import androidx.lifecycle.Lifecycle

import org.json.JSONObject

/**
 * 用户收入
 */
interface UserIncomeContract {

  interface View {
    fun showErrorMessage(msg: String?)
    fun showIncome(result: JSONObject?)
    fun showRecord(recordList: ArrayList<Any>)
    fun showLoadingDialog(show:Boolean)
    fun getMLifeCycle(): Lifecycle
  }
}
