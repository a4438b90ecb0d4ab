/*
 * Declares a contract for supplying an optional, read-only PosVipBean.
 */
package com.prinero.pos.Interface_pos

import com.prinero.pos.bean.PosVipBean

interface IPosAddVipBean {
    val vipBean: PosVipBean?

}
