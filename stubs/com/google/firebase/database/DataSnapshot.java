// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database is a server):
// an unchanging view of one node of the in-memory tree (its maps are never changed once written).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object data;

    DataSnapshot(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getKey() {
        return key;
    }

    /** A leaf's value, a Map of the children's values for an inner node, or null. */
    public Object getValue() {
        if (!(data instanceof Map)) {
            return data;
        }
        // Always a Map; Firebase gives a List for keys like array indices.
        Map<String, Object> value = new HashMap<>();
        for (DataSnapshot child : getChildren()) {
            value.put(child.getKey(), child.getValue());
        }
        return value;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (data instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) data).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
