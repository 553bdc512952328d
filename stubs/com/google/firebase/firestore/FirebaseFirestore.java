// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore, not served here): the entry to the
// in-process document store (LocalStore) that everything in the process shares.
package com.google.firebase.firestore;

public final class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    final LocalStore store = new LocalStore(this);

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** For tests: empties the store and drops every snapshot listener. */
    public static void resetForTests() {
        INSTANCE.store.clear();
    }
}
