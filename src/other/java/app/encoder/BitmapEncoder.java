/*
 * Compresses a bitmap into a byte array through the Encoder interface, and also writes
 * little-endian integers of 2, 4 or 8 bytes to an output stream. Both uses share the two public
 * fields. The writers cast target to an OutputStream and add to counter, while encode reads target
 * as the compression format and counter as the quality. Callers must set target to the matching
 * type before each call, or the cast throws ClassCastException.
 */
package app.encoder;

import android.graphics.Bitmap;

import options.EncodeOptions;

import engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import bytes.BytesResource;

import transcode.Encoder;

public final class BitmapEncoder implements Encoder {
    // Holds an OutputStream, a Bitmap.CompressFormat or a double[] depending on how the instance is used
    public Object target;
    // Byte counter for the little-endian writers, compression quality for encode
    public int counter;

    // Writes the low 4 bytes in little-endian order
    public void writeInt(long value) throws IOException {
        // Masking with 255 keeps one byte per write, so 0x01020304 goes out as 04 03 02 01.
        OutputStream outputStream = (OutputStream) this.target;
        outputStream.write((int) (value & 255));
        outputStream.write((int) ((value >>> 8) & 255));
        outputStream.write((int) ((value >>> 16) & 255));
        outputStream.write((int) ((value >>> 24) & 255));
        this.counter += 4;
    }

    // Writes all 8 bytes in little-endian order
    public void writeLong(long value) throws IOException {
        OutputStream outputStream = (OutputStream) this.target;
        outputStream.write((int) (value & 255));
        outputStream.write((int) ((value >>> 8) & 255));
        outputStream.write((int) ((value >>> 16) & 255));
        outputStream.write((int) ((value >>> 24) & 255));
        outputStream.write((int) ((value >>> 32) & 255));
        outputStream.write((int) ((value >>> 40) & 255));
        outputStream.write((int) ((value >>> 48) & 255));
        outputStream.write((int) ((value >>> 56) & 255));
        this.counter += 8;
    }

    @Override  // transcode.Encoder
    public final Resource encode(Resource resource, EncodeOptions options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = (Bitmap)resource.get();
        Bitmap.CompressFormat format = (Bitmap.CompressFormat) this.target;
        int quality = this.counter;
        // The image is written into the in-memory stream, with quality taken straight from
        // counter.
        bitmap.compress(format, quality, stream);
        // Recycling comes only after compress, because compress still reads the bitmap's pixels.
        resource.recycle();
        return new BytesResource(stream.toByteArray());
    }

    // Writes the low 2 bytes in little-endian order
    public void writeShort(int value) throws IOException {
        OutputStream outputStream = (OutputStream) this.target;
        // For 0x1234 this writes 34 and then 12.
        outputStream.write(value & 255);
        outputStream.write((value >>> 8) & 255);
        this.counter += 2;
    }

    /**
     * target gets a private copy of values, so later changes to the caller's array do not reach
     * it.
     */
    public BitmapEncoder(double[] values, int offset) {
        double[] copy = new double[values.length];
        System.arraycopy(values, 0, copy, 0, values.length);
        this.target = copy;
        this.counter = offset;
    }

    /**
     * target stays null and counter stays zero until a caller sets them.
     */
    public BitmapEncoder() {}
}
