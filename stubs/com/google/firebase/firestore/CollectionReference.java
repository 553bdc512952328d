// Stand-in for com.google.firebase.firestore.CollectionReference (firebase-firestore, not served here): one collection of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        if (path.isEmpty() || path.split("/").length % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but " + path + " has " + path.split("/").length);
        }
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    /** A new document with a generated id. */
    public DocumentReference document() {
        return document(firestore.store.newId());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /** Writes a new document with a generated id. */
    public Task<DocumentReference> add(Map<String, ?> data) {
        DocumentReference ref = document();
        firestore.store.set(ref.getPath(), data, false);
        return Tasks.forResult(ref);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = firestore.store.documentsOf(path);
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot d : docs) changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
        return Tasks.forResult(new QuerySnapshot(docs, changes));
    }

    /** The first snapshot lists every document as ADDED; each later one carries the change of one write. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.store.listenCollection(path, listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionReference && ((CollectionReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
