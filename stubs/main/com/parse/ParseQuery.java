// Stand-in for the Parse SDK (com.parse): a query over the objects of one class saved in this
// process (see ParseObject). count and find answer at once; find gives fresh copies of the saved
// objects, made with the class's no-argument constructor.
package com.parse;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ParseQuery<T extends ParseObject> {
    private final Class<T> type;
    private final Map<String, Object> equalTo = new LinkedHashMap<>();

    private ParseQuery(Class<T> type) {
        this.type = type;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(Class<T> type) {
        return new ParseQuery<>(type);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    public int count() throws ParseException {
        int count = find().size();
        Log.d(ParseObject.TAG, "count " + type.getSimpleName() + " where " + equalTo + ": " + count);
        return count;
    }

    public List<T> find() throws ParseException {
        List<T> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> saved : ParseObject.savedOf(type).entrySet()) {
            if (matches(saved.getValue())) {
                try {
                    T object = type.getDeclaredConstructor().newInstance();
                    object.loadSaved(saved.getKey(), saved.getValue());
                    found.add(object);
                } catch (ReflectiveOperationException e) {
                    throw new ParseException(e);
                }
            }
        }
        Log.d(ParseObject.TAG, "find " + type.getSimpleName() + " where " + equalTo + ": " + found.size() + " found");
        return found;
    }

    private boolean matches(Map<String, Object> values) {
        for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
            if (!Objects.equals(values.get(condition.getKey()), condition.getValue())) {
                return false;
            }
        }
        return true;
    }
}
