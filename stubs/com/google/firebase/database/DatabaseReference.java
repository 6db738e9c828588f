// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database is a
// server): a path into the in-memory tree kept by the FirebaseDatabase stand-in.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // Unchecked; Firebase throws on '.', '#', '$', '[' or ']' in paths.
        return new DatabaseReference(FirebaseDatabase.split(path, pathString));
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, value);
        // The task is done at once; Firebase completes it when the server confirms the write.
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }
}
