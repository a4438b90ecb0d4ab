/*
 * A Gson TypeAdapterFactory that supplies StringNullAdapter for String fields only and leaves
 * every other type to Gson's other factories.
 */
package com.prinero.commonlib.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 数据解析容错处理逻辑
 */
public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType != String.class ) {
            // Returning null tells Gson this factory does not handle the type, so Gson moves on to
            // the next registered factory.
            return null;
        }
        return (TypeAdapter<T>) new StringNullAdapter();
    }

}
