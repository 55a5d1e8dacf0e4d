/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): a path in
 * the in-memory tree. setValue stores the value there, objects as their JSON fields.
 */
package com.google.firebase.database;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        // A null value is stored here as JSON null, whereas Firebase's setValue(null) deletes the
        // data at that path.
        JsonElement json = new Gson().toJsonTree(value);
        String[] keys = path.split("/");
        synchronized (database.root) {
            JsonObject node = database.root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof JsonObject)) {
                    node.add(keys[i], new JsonObject());
                }
                node = node.getAsJsonObject(keys[i]);
            }
            node.add(keys[keys.length - 1], json);
        }
        Log.i("FirebaseDatabase", path + " = " + json);
        return Tasks.forResult(null);
    }
}
