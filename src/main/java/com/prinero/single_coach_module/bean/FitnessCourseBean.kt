package com.prinero.single_coach_module.bean

/**
 * 健身课程记录
 */
class FitnessCourseBean
