// Stand-in for com.google.firebase.storage.StorageException (firebase-storage, not served here).
package com.google.firebase.storage;

/**
 * Defines only two of the library's error codes.
 */
public class StorageException extends Exception {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    private final int errorCode;

    StorageException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
