/*
 * A Gson TypeToken for ArrayList<String>, so parsing keeps the String element type.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.student_case

import com.google.gson.reflect.TypeToken

class StudentCaseImageListType:TypeToken<java.util.ArrayList<String>>()
