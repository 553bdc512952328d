/*
 * Base for buffered streams that keeps a buffer size, 8192 by default. Each new size is passed to
 * a BufferSizeChecker before it is stored.
 */
package app.io.buffer;

import app.io.options.FileOpenOptions;

import java.nio.charset.Charset;

public abstract class BufferedStreamBase extends ByteSourceBase {
    public int bufferSize = 8192;
    public final BufferSizeChecker sizeApplier;

    static {
        // Reading the field makes sure FileOpenOptions is initialised along with this class.
        int defaultFlags = FileOpenOptions.DEFAULT_FLAGS;
    }

    public BufferedStreamBase() {
        Charset.defaultCharset();
        Charset.defaultCharset();
        this.sizeApplier = new BufferSizeChecker(this);
    }

    public final void setBufferSize(int size) {
        // Zero or negative sizes fall back to the default, so setBufferSize(-5) stores 8192.
        if (size <= 0) {
            size = 8192;
        }
        this.sizeApplier.applyAsInt(size);
        this.bufferSize = size;
    }
}
