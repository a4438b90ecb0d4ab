package com.prinero.single_coach_module.event

/**
 * 回到主页并切换到 position（底部菜单项 id）对应的页面
 */
class ToMainActivityEvent {
    var position: Int = 0
}
