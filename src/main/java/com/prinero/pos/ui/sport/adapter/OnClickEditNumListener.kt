/*
 * Reports a tap on a nested item by big-group, group and item index.
 */
package com.prinero.pos.ui.sport.adapter

interface OnClickEditNumListener {
    fun onClick(bigGroupPos: Int, groupPos: Int, position: Int)
}
