/*
 * Stand-in: an in-memory replacement for Firebase's Realtime Database client, written for this
 * project because the real client is not served here. It keeps only the members the app calls.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The value of one node at one moment. Each read returns new objects. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** String, Long, Double or Boolean, a Map for a node with children, or null if missing. */
    public Object getValue() {
        return ValueMapper.copy(value);
    }

    /** The value as valueType: a bean filled through its setters, or a String, Boolean or number. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.fromPlain(value, valueType);
    }

    /** One snapshot per child, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ValueMapper.asNode(value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
