/*
 * Carries the full generic type ArrayList<String> so Gson can deserialize the upload list.
 */
package com.prinero.commonlib.widget

import com.google.gson.reflect.TypeToken

class PickerPhotoImageListType : TypeToken<ArrayList<String>>()
