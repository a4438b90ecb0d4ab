/*
 * Shared constants: a shop page address, edition modes numbered 1 to 3, and a student case key.
 */
package com.prinero.commonlib.constant

object CommonConstant {
    const val CONSTANT_WEIMEN_MATCHPOPULARIZE_URL = "https://shop.example/saas/tweeter/000000000000/0000000000/home/index"
    const val SINGLE_COACH_MODE = 1//单教练版
    const val TEAM_MODE = 2//团队版
    const val ENTERPRISE_MODE = 3//企业版

    const val STUDENT_CASE = "student_case" // 明星学员案例
}
