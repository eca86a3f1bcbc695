/*
 * Gson factory that returns StringNullTypeAdapter for exactly the String type and null for every
 * other type, so Gson falls back to its other adapters for those.
 */
package com.dalralor.sleepwell.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class StringNullTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() == String.class) {
            return (TypeAdapter<T>) new StringNullTypeAdapter();
        } else {
            return null;
        }
    }
}
