// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage, not served here): one object path, stored as a file.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String clean = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? clean : path + "/" + clean);
    }

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    private File file() {
        return new File(storage.rootDir(), path);
    }

    /** Copies the content behind uri (file: or content:) into this object. */
    public UploadTask putFile(Uri uri) {
        // The copy runs on the calling thread, and the task has finished by the time it is
        // returned; the library uploads in the background and completes the task later.
        try {
            InputStream in;
            if ("file".equals(uri.getScheme())) {
                in = new java.io.FileInputStream(uri.getPath());
            } else {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                in = ((android.content.Context) app).getContentResolver().openInputStream(uri);
            }
            try (InputStream src = in) {
                return new UploadTask(this, write(src));
            }
        } catch (Exception e) {
            return new UploadTask(new StorageException("putFile failed: " + uri, StorageException.ERROR_UNKNOWN, e));
        }
    }

    public UploadTask putBytes(byte[] bytes) {
        try {
            return new UploadTask(this, write(new java.io.ByteArrayInputStream(bytes)));
        } catch (Exception e) {
            return new UploadTask(new StorageException("putBytes failed", StorageException.ERROR_UNKNOWN, e));
        }
    }

    private long write(InputStream in) throws java.io.IOException {
        File f = file();
        File dir = f.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new java.io.IOException("cannot create " + dir);
        long total = 0;
        try (OutputStream out = new FileOutputStream(f)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
            }
        }
        return total;
    }

    /** A file:// Uri of the stored object; fails when nothing was uploaded here. */
    public Task<Uri> getDownloadUrl() {
        File f = file();
        if (!f.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location.", StorageException.ERROR_OBJECT_NOT_FOUND, null));
        }
        return Tasks.forResult(Uri.fromFile(f));
    }

    @Override
    public String toString() {
        // Always names the bucket "local"; the library's text names the project's real bucket.
        return "gs://local/" + path;
    }
}
