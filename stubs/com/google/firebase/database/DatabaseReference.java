package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: a path in the in-memory tree of FirebaseDatabase. Listeners are answered at once,
 * from what is saved.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path + "/" + key);
    }

    /**
     * Replaces what is saved at this path; a map becomes children, null removes the value.
     */
    public void setValue(Object value) {
        // Keys are not checked here; Firebase rejects paths containing '.', '#', '$', '[' or ']'.
        synchronized (database) {
            Map<String, Object> node = database.root;
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = cast(next);
            }
            if (value == null) {
                node.remove(keys[keys.length - 1]);
            } else {
                node.put(keys[keys.length - 1], copy(value));
            }
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database) {
            value = database.root;
            for (String key : path.split("/")) {
                value = value instanceof Map ? cast(value).get(key) : null;
            }
            value = copy(value);
        }
        String[] keys = path.split("/");
        listener.onDataChange(new DataSnapshot(keys[keys.length - 1], value));
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            // Non-map values are kept as given, while Firebase turns objects into maps of their
            // bean properties.
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object node) {
        return (Map<String, Object>) node;
    }
}
