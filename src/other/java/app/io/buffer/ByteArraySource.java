/*
 * Wraps a required byte array in an IoBase subclass.
 */
package app.io.buffer;

import app.io.base.IoBase;

import java.util.Objects;

/**
 * Holds a byte array as its origin.
 */
public final class ByteArraySource extends IoBase {

    public final Object origin;

    public ByteArraySource(byte[] data) {
        this.origin = Objects.requireNonNull(data, "origin");
    }

    @Override
    public final String toString() {
        // Arrays use Object.toString, so this prints the array's type and hash code, not its
        // bytes.
        return ByteArraySource.class.getSimpleName() + "[" + this.origin.toString() + "]";
    }
}
