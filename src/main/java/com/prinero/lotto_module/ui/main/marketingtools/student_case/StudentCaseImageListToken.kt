/*
 * Gson type token for decoding a JSON array into ArrayList<String>.
 */
package com.prinero.lotto_module.ui.main.marketingtools.student_case

import com.google.gson.reflect.TypeToken

class StudentCaseImageListToken : TypeToken<ArrayList<String>>()
