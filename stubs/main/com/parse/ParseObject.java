// Stand-in for the Parse SDK (com.parse; the game's push server, not rebuilt): an object of a
// Parse class (this Java class or a subclass). save keeps a copy of its values in a process-wide
// store keyed by class (an object id is made on the first save), which ParseQuery searches;
// saveEventually saves later on the main thread. Nothing reaches a server.
package com.parse;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ParseObject {
    static final String TAG = "Parse";
    /** The saved values of every saved object, by class, then by object id. */
    private static final Map<Class<?>, Map<String, Map<String, Object>>> SAVED = new HashMap<>();

    private final Map<String, Object> data = new HashMap<>();
    private String objectId;
    private boolean dirty;

    public synchronized boolean containsKey(String key) {
        return data.containsKey(key);
    }

    public synchronized Object get(String key) {
        return data.get(key);
    }

    public synchronized void put(String key, Object value) {
        data.put(key, value);
        dirty = true;
    }

    /** Adds value to the list under key unless the list already holds it. */
    public synchronized void addUnique(String key, Object value) {
        List<Object> list = new ArrayList<>();
        if (data.get(key) instanceof List) {
            list.addAll((List<?>) data.get(key));
        }
        if (!list.contains(value)) {
            list.add(value);
            data.put(key, list);
            dirty = true;
        }
    }

    public synchronized String getObjectId() {
        return objectId;
    }

    public synchronized boolean isDirty() {
        return dirty;
    }

    public void save() throws ParseException {
        Map<String, Object> copy;
        synchronized (this) {
            if (objectId == null) {
                objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            }
            copy = copyOf(data);
            dirty = false;
        }
        synchronized (SAVED) {
            Map<String, Map<String, Object>> ofClass = SAVED.get(getClass());
            if (ofClass == null) {
                ofClass = new LinkedHashMap<>();
                SAVED.put(getClass(), ofClass);
            }
            ofClass.put(objectId, copy);
        }
        Log.d(TAG, "saved " + getClass().getSimpleName() + " " + objectId + " " + copy);
    }

    public void saveEventually() {
        Log.d(TAG, "saveEventually " + getClass().getSimpleName() + " " + getObjectId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    save();
                } catch (ParseException e) {
                    Log.e(TAG, "saveEventually failed", e);
                }
            }
        });
    }

    /** Copies of the saved values of the objects of this class, by object id. */
    static Map<String, Map<String, Object>> savedOf(Class<?> type) {
        synchronized (SAVED) {
            Map<String, Map<String, Object>> result = new LinkedHashMap<>();
            Map<String, Map<String, Object>> ofClass = SAVED.get(type);
            if (ofClass != null) {
                for (Map.Entry<String, Map<String, Object>> entry : ofClass.entrySet()) {
                    result.put(entry.getKey(), copyOf(entry.getValue()));
                }
            }
            return result;
        }
    }

    /** Makes this a fresh copy of a saved object. */
    synchronized void loadSaved(String objectId, Map<String, Object> values) {
        this.objectId = objectId;
        data.clear();
        data.putAll(values);
        dirty = false;
    }

    private static Map<String, Object> copyOf(Map<String, Object> values) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            copy.put(entry.getKey(), value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
        }
        return copy;
    }
}
