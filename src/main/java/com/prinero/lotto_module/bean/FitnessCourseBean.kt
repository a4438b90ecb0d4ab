package com.prinero.lotto_module.bean

/**
 * 健身课程记录
 */
class FitnessCourseBean
