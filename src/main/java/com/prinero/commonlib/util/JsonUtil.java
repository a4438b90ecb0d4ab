package com.prinero.commonlib.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads from org.json objects: a null object, a missing key or a value of another type
 * gives the default (0, "", false, an empty array or object) instead of an exception.
 */
public class JsonUtil {

    public static int getInt(JSONObject jsonObject, String key) {
        return jsonObject == null ? 0 : jsonObject.optInt(key, 0);
    }

    /**
     * A JSON null is read as "".
     */
    public static String getString(JSONObject jsonObject, String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    public static boolean getBoolean(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.optBoolean(key, false);
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject getJsonObject(JSONArray jsonArray, int index) {
        JSONObject object = jsonArray == null ? null : jsonArray.optJSONObject(index);
        return object == null ? new JSONObject() : object;
    }
}
