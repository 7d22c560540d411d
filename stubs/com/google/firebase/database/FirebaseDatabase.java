/*
 * Stand-in for Firebase Realtime Database (not served before AndroidX). The database URL is the
 * running application's string resource firebase_database_url, as google-services gives it;
 * nodes are read over HTTP in the database's REST form.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            Context context = ActivityThread.currentApplication();
            int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
            instance = new FirebaseDatabase(context.getString(id));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(url, "");
    }
}
