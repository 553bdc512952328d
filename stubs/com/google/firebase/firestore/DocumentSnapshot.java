// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore, not served here): an immutable copy of one document.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

import com.google.firebase.Timestamp;

import java.util.Date;
import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    @Nullable final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, @Nullable Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    /** A copy of the fields, or null when the document does not exist. */
    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : LocalStore.copyMap(data);
    }

    public boolean contains(String field) {
        // A field stored with an explicit null counts as absent here, while Firestore's contains
        // returns true for it.
        return get(field) != null;
    }

    /** Reads a field; a dotted path reads inside nested maps. */
    @Nullable
    public Object get(String field) {
        if (data == null) return null;
        Object value = LocalStore.getPath(data, field);
        return LocalStore.copyValue(value);
    }

    @Nullable
    public String getString(String field) {
        Object v = get(field);
        if (v == null) return null;
        if (!(v instanceof String)) throw new RuntimeException("Field '" + field + "' is not a String");
        return (String) v;
    }

    @Nullable
    public Long getLong(String field) {
        Object v = get(field);
        if (v == null) return null;
        if (!(v instanceof Number)) throw new RuntimeException("Field '" + field + "' is not a Number");
        return ((Number) v).longValue();
    }

    @Nullable
    public Double getDouble(String field) {
        Object v = get(field);
        if (v == null) return null;
        if (!(v instanceof Number)) throw new RuntimeException("Field '" + field + "' is not a Number");
        return ((Number) v).doubleValue();
    }

    @Nullable
    public Boolean getBoolean(String field) {
        Object v = get(field);
        if (v == null) return null;
        if (!(v instanceof Boolean)) throw new RuntimeException("Field '" + field + "' is not a Boolean");
        return (Boolean) v;
    }

    @Nullable
    public Timestamp getTimestamp(String field) {
        Object v = get(field);
        if (v == null) return null;
        if (!(v instanceof Timestamp)) throw new RuntimeException("Field '" + field + "' is not a Timestamp");
        return (Timestamp) v;
    }

    @Nullable
    public Date getDate(String field) {
        Timestamp t = getTimestamp(field);
        return t == null ? null : t.toDate();
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{" + reference.getPath() + ", data=" + data + "}";
    }
}
