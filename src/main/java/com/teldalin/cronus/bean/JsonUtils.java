/*
 * Wraps one shared Gson instance that turns objects into JSON and parses JSON back into a class or
 * a generic Type.
 */
package com.teldalin.cronus.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public abstract class JsonUtils {

    private static Gson sGson = new Gson();

    public static String toJson(Object obj) {
        return sGson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        return sGson.fromJson(json, classOfT);
    }
    
    /**
     * Use this overload for generic targets, where a plain Class would lose the type arguments.
     */
    public static <T> T fromJson(String json, Type typeOfT) throws JsonSyntaxException {
        return sGson.fromJson(json, typeOfT);
    }
}
