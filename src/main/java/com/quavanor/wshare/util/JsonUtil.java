package com.quavanor.wshare.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON helpers; each returns null (or -1) for text it cannot parse.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /** The members of a JSON object as strings: plain values as they are, nested ones as JSON text. */
    public static Map<String, String> parseMap(String json) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return map;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A JSON array as a list of T. */
    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
