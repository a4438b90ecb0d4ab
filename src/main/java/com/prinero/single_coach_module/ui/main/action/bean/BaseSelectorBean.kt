/*
 * Open base class giving subclasses a mutable selector flag, false by default.
 */
package com.prinero.single_coach_module.ui.main.action.bean

open class BaseSelectorBean(
    var selector: Boolean =false
)
