package com.prinero.single_coach_module.event;

/**
 * 返回到我的fragment
 *
 */

public class ToMineFragmentEvent {
}
