/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a listener gets the node read once
 * over HTTP (GET <url>/<path>.json), on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatabaseReference {
    private final String url;
    private final String path;

    DatabaseReference(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public DatabaseReference child(String child) {
        // Unlike Firebase, whose `child` throws a DatabaseException for invalid path characters,
        // this stub joins any string onto the path unchecked.
        return new DatabaseReference(url, path + "/" + child);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + path + ".json").openConnection();
                    if (connection.getResponseCode() != 200) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    final JsonElement value;
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        value = new JsonParser().parse(reader);
                    }
                    final String key = path.substring(path.lastIndexOf('/') + 1);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(new DataSnapshot(key, value));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(new DatabaseError(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
        return listener;
    }
}
