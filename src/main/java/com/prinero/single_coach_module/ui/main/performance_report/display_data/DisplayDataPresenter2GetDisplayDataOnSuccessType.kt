/*
 * Gson type token for ArrayList<DisplayDataWrapBean>, which lets DisplayDataPresenter2 parse a
 * JSON array into that generic list despite type erasure.
 */
package com.prinero.single_coach_module.ui.main.performance_report.display_data

import com.google.gson.reflect.TypeToken
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataWrapBean

class DisplayDataPresenter2GetDisplayDataOnSuccessType internal constructor() :
    TypeToken<ArrayList<DisplayDataWrapBean>>()
