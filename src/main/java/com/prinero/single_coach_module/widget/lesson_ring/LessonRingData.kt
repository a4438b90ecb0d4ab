package com.prinero.single_coach_module.widget.lesson_ring

/**
 * Ring Data
 *
 */
data class LessonRingData(var value: Float, var color: String)
