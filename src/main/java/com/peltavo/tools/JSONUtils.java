/*
 * Converts org.json values into plain Java collections. jsonToMap and jsonToList recurse through
 * toJava, so nesting of any depth comes out as Maps and Lists. stringToMap wraps the parse so that
 * callers get an empty map instead of an exception.
 */
package com.peltavo.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * Nested objects become Maps and arrays Lists; JSON null becomes null.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    private static List<Object> jsonToList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toJava(array.get(i)));
        }
        return list;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) return jsonToMap((JSONObject) value);
        if (value instanceof JSONArray) return jsonToList((JSONArray) value);
        // JSONObject.NULL is a sentinel object, not Java null; mapping it to null lets callers
        // test with == null, while strings, numbers and booleans pass through as org.json produced
        // them.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * A null string or one that is not a JSON object gives an empty map.
     */
    public static Map<String, Object> stringToMap(String string) {
        try {
            return jsonToMap(new JSONObject(string));
        } catch (Exception e) {
            return new HashMap<String, Object>();
        }
    }
}
