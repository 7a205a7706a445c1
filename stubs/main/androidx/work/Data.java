// Stand-in for androidx WorkManager's Data (androidx.work): the key-value input of a worker.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public final class Data {
    private final Map<String, Object> mValues;

    private Data(Map<String, Object> values) {
        mValues = values;
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key, int defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @Override
    public String toString() {
        return "Data " + mValues;
    }

    public static final class Builder {
        private final Map<String, Object> mValues = new HashMap<>();

        public Builder putString(String key, String value) {
            mValues.put(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            mValues.put(key, value);
            return this;
        }

        public Data build() {
            // There is no size check in this stub, while androidx throws IllegalStateException
            // when the data serialize to more than 10240 bytes.
            return new Data(new HashMap<>(mValues));
        }
    }
}
