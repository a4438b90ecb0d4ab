/*
 * Carries des, pic and title as three nullable mutable strings.
 */
package com.prinero.single_coach_module.bean

data class MomentShareBean(var des: String?, var pic: String?, var title: String?)
