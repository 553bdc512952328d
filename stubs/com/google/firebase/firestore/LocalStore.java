// Stand-in for the Firestore backend (firebase-firestore, not served here): one in-process document store shared by
// every FirebaseFirestore user of the process; snapshot listeners are called on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class LocalStore {
    private final FirebaseFirestore firestore;
    /** Documents by full path ("webrtc/123456/viewers/abc"), kept sorted so a collection's documents sit together. */
    private final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    LocalStore(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    final class Registration implements ListenerRegistration {
        final String path;
        final boolean collection;
        final EventListener<Object> listener;
        volatile boolean active = true;

        @SuppressWarnings("unchecked")
        Registration(String path, boolean collection, EventListener<?> listener) {
            this.path = path;
            this.collection = collection;
            this.listener = (EventListener<Object>) listener;
        }

        @Override
        public void remove() {
            active = false;
            synchronized (LocalStore.this) {
                registrations.remove(this);
            }
        }
    }

    // ---- reads ----

    synchronized DocumentSnapshot snapshot(String path) {
        Map<String, Object> data = docs.get(path);
        return new DocumentSnapshot(new DocumentReference(firestore, path), data == null ? null : copyMap(data));
    }

    synchronized List<QueryDocumentSnapshot> documentsOf(String collectionPath) {
        List<QueryDocumentSnapshot> list = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : docs.subMap(prefix, collectionPath + "0").entrySet()) {
            if (e.getKey().indexOf('/', prefix.length()) >= 0) continue; // a document of a subcollection
            list.add(new QueryDocumentSnapshot(new DocumentReference(firestore, e.getKey()), copyMap(e.getValue())));
        }
        return list;
    }

    // ---- writes ----

    Task<Void> set(String path, Map<String, ?> data, boolean merge) {
        Map<String, Object> fields = normalizeMap(data);
        synchronized (this) {
            Map<String, Object> old = docs.get(path);
            Map<String, Object> next;
            if (merge && old != null) {
                next = copyMap(old);
                deepMerge(next, fields);
            } else {
                next = fields;
            }
            put(path, old, next);
        }
        // The returned Task is already complete when set returns, and update and delete do the
        // same; in the library, a write's task finishes only once the backend acknowledges it.
        return Tasks.forResult(null);
    }

    /** Field paths with dots reach into nested maps; the document must exist. */
    Task<Void> update(String path, Map<String, ?> updates) {
        synchronized (this) {
            Map<String, Object> old = docs.get(path);
            if (old == null) {
                return Tasks.forException(new FirebaseFirestoreException(
                        "NOT_FOUND: No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
            }
            Map<String, Object> next = copyMap(old);
            for (Map.Entry<String, ?> e : updates.entrySet()) {
                setPath(next, e.getKey(), normalizeValue(e.getValue()));
            }
            put(path, old, next);
        }
        return Tasks.forResult(null);
    }

    Task<Void> delete(String path) {
        synchronized (this) {
            Map<String, Object> old = docs.get(path);
            put(path, old, null);
        }
        return Tasks.forResult(null);
    }

    String newId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(20);
        for (int i = 0; i < 20; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** Stores the new state (null = deleted) and tells the listeners of the document and of its collection. */
    private void put(String path, Map<String, Object> old, Map<String, Object> next) {
        if (next == null) docs.remove(path); else docs.put(path, next);
        if (Objects.equals(old, next)) return;
        String parent = path.substring(0, path.lastIndexOf('/'));
        DocumentReference ref = new DocumentReference(firestore, path);
        for (Registration r : new ArrayList<>(registrations)) {
            if (!r.collection && r.path.equals(path)) {
                deliver(r, new DocumentSnapshot(ref, next == null ? null : copyMap(next)));
            } else if (r.collection && r.path.equals(parent)) {
                DocumentChange.Type type = old == null ? DocumentChange.Type.ADDED
                        : next == null ? DocumentChange.Type.REMOVED : DocumentChange.Type.MODIFIED;
                QueryDocumentSnapshot doc = new QueryDocumentSnapshot(ref, copyMap(next == null ? old : next));
                List<DocumentChange> changes = new ArrayList<>();
                changes.add(new DocumentChange(type, doc));
                deliver(r, new QuerySnapshot(documentsOf(parent), changes));
            }
        }
    }

    // ---- listeners ----

    ListenerRegistration listenDocument(String path, EventListener<DocumentSnapshot> listener) {
        Registration r = new Registration(path, false, listener);
        synchronized (this) {
            registrations.add(r);
            deliver(r, snapshot(path));
        }
        return r;
    }

    ListenerRegistration listenCollection(String path, EventListener<QuerySnapshot> listener) {
        Registration r = new Registration(path, true, listener);
        synchronized (this) {
            registrations.add(r);
            List<QueryDocumentSnapshot> current = documentsOf(path);
            List<DocumentChange> changes = new ArrayList<>();
            for (QueryDocumentSnapshot d : current) changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
            deliver(r, new QuerySnapshot(current, changes));
        }
        return r;
    }

    private void deliver(Registration r, Object snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The error argument is always null here, so no listener ever sees a failure; the
            // library passes an exception, for example when access is denied.
            if (r.active) r.listener.onEvent(snapshot, null);
        });
    }

    synchronized void clear() {
        for (Registration r : registrations) r.active = false;
        registrations.clear();
        docs.clear();
    }

    // ---- values ----

    static Object getPath(Map<String, Object> data, String field) {
        Object cur = data;
        for (String part : field.split("\\.")) {
            if (!(cur instanceof Map)) return null;
            cur = ((Map<?, ?>) cur).get(part);
        }
        return cur;
    }

    @SuppressWarnings("unchecked")
    private static void setPath(Map<String, Object> data, String field, Object value) {
        String[] parts = field.split("\\.");
        Map<String, Object> cur = data;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = cur.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                cur.put(parts[i], next);
            }
            cur = (Map<String, Object>) next;
        }
        cur.put(parts[parts.length - 1], value);
    }

    @SuppressWarnings("unchecked")
    private static void deepMerge(Map<String, Object> target, Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object existing = target.get(e.getKey());
            if (existing instanceof Map && e.getValue() instanceof Map) {
                deepMerge((Map<String, Object>) existing, (Map<String, Object>) e.getValue());
            } else {
                target.put(e.getKey(), e.getValue());
            }
        }
    }

    /** Copies what callers pass into the types Firestore stores: whole numbers as Long, decimals as Double. */
    static Map<String, Object> normalizeMap(Map<?, ?> data) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : data.entrySet()) {
            if (!(e.getKey() instanceof String)) throw new IllegalArgumentException("Field names must be strings: " + e.getKey());
            out.put((String) e.getKey(), normalizeValue(e.getValue()));
        }
        return out;
    }

    static Object normalizeValue(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double
                || v instanceof Timestamp || v instanceof DocumentReference) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Date) return new Timestamp((Date) v);
        if (v instanceof Map) return normalizeMap((Map<?, ?>) v);
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(normalizeValue(o));
            return out;
        }
        if (v instanceof Object[]) return normalizeValue(Arrays.asList((Object[]) v));
        // Any type not listed above throws here, including a plain object nested in a map; the
        // library would map such an object's fields through its own class mapper.
        throw new IllegalArgumentException("Unsupported Firestore value type: " + v.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copyMap(Map<String, Object> data) {
        return (Map<String, Object>) copyValue(data);
    }

    static Object copyValue(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put((String) e.getKey(), copyValue(e.getValue()));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(copyValue(o));
            return out;
        }
        return v;
    }
}
