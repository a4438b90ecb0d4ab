package com.prinero.lotto_module.event;

/**
 * 更新营养详情状态
 */



public class NutritionResultRefreshEvent {

}
