// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database is a
// server): one in-memory tree shared by the whole process. A node is a leaf value or a TreeMap of
// children; writes copy the maps on their path, so a published map is never changed and snapshots
// can share it. Value listeners get their node's snapshot on the main thread when added and after
// each write that changes it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object LOCK = new Object();
    private static final List<Registration> registrations = new ArrayList<>();
    private static Object root;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(split(new ArrayList<>(), path));
    }

    /** Not in the real API: empties the tree and forgets every listener (between tests). */
    public static void clear() {
        synchronized (LOCK) {
            root = null;
            for (Registration registration : registrations) {
                registration.active = false;
            }
            registrations.clear();
        }
    }

    static List<String> split(List<String> path, String pathString) {
        List<String> result = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }

    /** Sets the value at path; null removes the node, and parents left empty vanish with it. */
    static void write(List<String> path, Object value) {
        synchronized (LOCK) {
            Object oldRoot = root;
            // An object is stored whole as one leaf here, where Firebase splits a bean into
            // children by its getters.
            root = put(root, path, 0, value);
            for (Registration registration : registrations) {
                Object before = find(oldRoot, registration.path);
                Object after = find(root, registration.path);
                if (!registration.once && !Objects.equals(before, after)) {
                    deliver(registration, after);
                }
            }
        }
    }

    static void listen(List<String> path, ValueEventListener listener, boolean once) {
        synchronized (LOCK) {
            Registration registration = new Registration(path, listener, once);
            registrations.add(registration);
            deliver(registration, find(root, path));
        }
    }

    static void unlisten(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            for (Registration registration : new ArrayList<>(registrations)) {
                if (registration.listener == listener && registration.path.equals(path)) {
                    registration.active = false;
                    registrations.remove(registration);
                }
            }
        }
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof TreeMap ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object find(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof TreeMap)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /** Posts the snapshot to the main thread; a listener removed before then is not called. */
    private static void deliver(Registration registration, Object data) {
        String key = registration.path.isEmpty() ? null : registration.path.get(registration.path.size() - 1);
        DataSnapshot snapshot = new DataSnapshot(key, data);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (LOCK) {
                if (!registration.active) {
                    return;
                }
                if (registration.once) {
                    registration.active = false;
                    registrations.remove(registration);
                }
            }
            registration.listener.onDataChange(snapshot);
        });
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;
        boolean active = true;

        Registration(List<String> path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
