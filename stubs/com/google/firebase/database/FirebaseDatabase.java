/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), a server that
 * can't be had here. Writes go to one in-memory JSON tree, and each is logged (tag
 * "FirebaseDatabase", path and JSON) so that a run shows what the app published.
 */
package com.google.firebase.database;

import com.google.gson.JsonObject;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final JsonObject root = new JsonObject();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
