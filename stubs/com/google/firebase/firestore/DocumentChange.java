// Stand-in for com.google.firebase.firestore.DocumentChange (firebase-firestore, not served here).
package com.google.firebase.firestore;

public final class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /** For REMOVED, the document as it was before it was deleted. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
