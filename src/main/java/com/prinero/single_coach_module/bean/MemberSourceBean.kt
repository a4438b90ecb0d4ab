/*
 * Plain mutable holder pairing a display name with an integer id.
 */
package com.prinero.single_coach_module.bean

class MemberSourceBean(var dictItemName: String, var dictItemId: Int)
