/*
 * Holds one assistant message type entry with its count, ids, picture and name.
 */
package com.prinero.single_coach_module.ui.main.performance_report.Intelligent_assistant.model

class ItemBean(
        var msgCount: Int,
        var msgPoolId: String,
        var msgTypeId: String,
        var titlePic: String,
        var typeName: String
)
