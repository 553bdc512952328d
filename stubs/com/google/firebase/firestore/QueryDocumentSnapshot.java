// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (firebase-firestore, not served here): a document of a query result, always existing.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }

    @NonNull
    @Override
    public Map<String, Object> getData() {
        return LocalStore.copyMap(data);
    }
}
