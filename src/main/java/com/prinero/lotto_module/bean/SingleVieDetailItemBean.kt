package com.prinero.lotto_module.bean

/**
 * Type and icon are fixed at construction, while itemDescription is a var and can be replaced
 * later.
 */
class SingleVieDetailItemBean (val itemType: ItemType, val itemIcon: Int, var itemDescription: String){

    /**
     * 学员管理框架 模块 定义
     */
    enum class ItemType(var value: Int, var valueName: String){
        /**
         * The values run 0 to 7 in declaration order, so each value equals its ordinal.
         */
        ITEM_BODY(0, "基础信息"),
        ITEM_REPORT(1, "体测报告"),
        ITEM_NUTRIENT(2, "营养素评测"),
        ITEM_TRAINING_PLAN(3, "训练计划"),
        ITEM_DYNAMIC(4, "学员动态"),
        ITEM_PROGRESS(5, "跟进记录"),
        ITEM_CONTRACT(6, "学员合约"),
        ITEM_RIGHTS(7, "学员课权益")
    }

}
