/*
 * Serializes a parameter map to JSON with Gson and wraps it in an OkHttp request body typed as
 * UTF-8 JSON.
 */
package com.prinero.commonlib.util

import com.google.gson.Gson
import kotlin.jvm.JvmStatic
import okhttp3.MediaType
import okhttp3.RequestBody

object RequestBodyUtil {
    @JvmStatic
    fun getJsonRequestBody(params: Map<String, Any?>): RequestBody {
        val toJson = Gson().toJson(params)
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJson)
    }
}
