/*
 * Stand-in: an in-memory replacement for Firebase's Realtime Database client, written for this
 * project because the real client is not served here. It keeps only the members the app calls.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A path in the database; the reference itself holds no data. */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /** The reference below this one; pathString may hold several keys, e.g. "a/b". */
    public DatabaseReference child(String pathString) {
        List<String> keys = split(pathString);
        if (keys.isEmpty()) {
            throw new IllegalArgumentException("Empty child path: \"" + pathString + "\"");
        }
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(keys);
        return new DatabaseReference(database, childPath);
    }

    /** A child with a fresh unique key; nothing is written until setValue is called on it. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /** The last key of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores a copy of value here; null removes the node. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    /** Delivers the current value now and again after each change, on the main thread. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    static List<String> split(String pathString) {
        List<String> keys = new ArrayList<>();
        for (String key : pathString.split("/")) {
            // As in the real client, a key may not hold ". # $ [ ]".
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid key: \"" + key + "\"");
            }
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
