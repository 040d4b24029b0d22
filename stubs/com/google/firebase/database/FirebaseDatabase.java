/*
 * Stand-in: an in-memory replacement for Firebase's Realtime Database client, written for this
 * project because the real client is not served here. It keeps only the members the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * One database per process: a tree of plain values (maps for nodes; String, Long, Double and
 * Boolean leaves) and the registry of value listeners. A map in the tree is never changed after it
 * is stored; a write copies the maps along its path, so a snapshot can keep the values it got.
 * Every member synchronizes on the database object.
 */
public class FirebaseDatabase {

    // In ASCII order, so keys made of these characters sort like the numbers they encode.
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** A reference to the node at path, for example "shopping_lists/abc"; "" is the root. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.split(path));
    }

    /** Stores value (a plain value, map, list or bean; null removes) and tells the listeners. */
    synchronized void write(List<String> path, Object value) {
        Object newRoot = replace(root, path, 0, ValueMapper.toPlain(value));
        for (Registration registration : registrations) {
            Object after = valueAt(newRoot, registration.path);
            // Like the real client, a listener hears only about changes to its own value.
            if (!Objects.equals(valueAt(root, registration.path), after)) {
                deliver(registration, after);
            }
        }
        root = newRoot;
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        deliver(registration, valueAt(root, path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        Iterator<Registration> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                // Callbacks already posted for it check this flag and are dropped.
                registration.active = false;
                iterator.remove();
            }
        }
    }

    /** A fresh key: 8 characters of time (kept increasing) and 12 random ones. */
    synchronized String pushKey() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = time;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 8; i < key.length; i++) {
            key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        }
        return new String(key);
    }

    /** Posts the value at the listener's path to the main thread, as the real client does. */
    private void deliver(final Registration registration, Object value) {
        List<String> path = registration.path;
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        final DataSnapshot snapshot = new DataSnapshot(key, value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Returns a copy of node with value at path; nodes left empty disappear, as in Firebase. */
    private static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> copy = ValueMapper.newNode();
        if (node instanceof Map) {
            copy.putAll(ValueMapper.asNode(node));
        }
        String key = path.get(depth);
        Object child = replace(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
