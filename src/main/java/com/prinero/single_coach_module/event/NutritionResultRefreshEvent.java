package com.prinero.single_coach_module.event;

/**
 * Description: 刷新饮食记录实体
 *
 */

public class NutritionResultRefreshEvent {
}
