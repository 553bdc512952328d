// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage, not served here): objects are files in a
// folder of the app (files dir "firebase_storage", or a temp folder when no application is running).
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public final class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The folder that holds the objects: the running application's files dir, else java.io.tmpdir. */
    File rootDir() {
        File base = null;
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) base = ((Context) app).getFilesDir();
        } catch (Exception ignored) {
            // no running application: fall back to the temp folder
        }
        if (base == null) base = new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "firebase_storage");
    }
}
