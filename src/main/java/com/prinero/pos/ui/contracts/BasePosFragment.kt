/*
 * Base fragment that adds two empty hooks subclasses may override.
 */
package com.prinero.pos.ui.contracts

import com.prinero.commonlib.base.mvc.MvcBaseFragment

abstract class BasePosFragment: MvcBaseFragment(){

    open fun notifySelectedChange(){

    }

    open fun reGenrate(){

    }
}
