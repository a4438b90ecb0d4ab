/*
 * Holds one detail-list entry: a fixed category, an integer icon and description text that can be
 * reassigned.
 */
package com.prinero.single_coach_module.bean

class SingleVieDetailItemBean(
    val itemType:ItemType,
    val itemIcon: Int,
    var itemDescription: String
) {

    /**
     * Each constant pairs an integer code, 0 through 7 in declaration order, with a display label.
     */
    enum class ItemType(var value: Int,var valueName: String) {
        ITEM_BODY(0,"基础信息"),
        ITEM_REPORT(1,"体测报告"),
        ITEM_NUTRIENT(2,"营养素评测"),
        ITEM_TRAINING_PLAN(3,"训练计划"),
        ITEM_DYNAMIC(4,"学员动态"),
        ITEM_PROGRESS(5,"跟进记录"),
        ITEM_CONTRACT(6,"学员合约"),
        ITEM_RIGHTS(7,"学员课权益");
    }
}
