/*
 * Holds the list of moment messages that arrive together in one response.
 */
package com.prinero.lotto_module.ui.main.message.moment_message.bean

data class MomentMessageWrapBean (
    var dataList: ArrayList<MomentMessageBean>?
    )
