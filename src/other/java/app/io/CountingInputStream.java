/*
 * Wraps an input stream and adds to bytesRead the number of bytes each read actually returns,
 * skipping end-of-stream results.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
    public long bytesRead;

    public CountingInputStream(InputStream in) {
        super(in);
        bytesRead = 0;
    }

    /**
     * bytesRead keeps its default of zero, as with the other constructor.
     */
    public CountingInputStream(InputStream in, int ignored) {
        super(in);
    }

    @Override
    public final int read() throws IOException {
        int b = in.read();
        if (b >= 0) bytesRead++;
        return b;
    }

    @Override
    public final int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        // A zero-length request returns at once without touching the wrapped stream.
        if (len == 0) return 0;
        int bytes = in.read(b, off, len);
        if (bytes >= 0 && bytes != -1) {
            bytesRead += bytes;
        }
        return bytes;
    }
}
