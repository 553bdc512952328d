package io.util;

import functions.ImportFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Only static helpers; the static block sets the shared empty array and touches the line-ending
 * constants.
 */
public abstract class IoUtils
{
    /**
     * Empty byte array constant.
     */
    public static final byte[] EMPTY_BYTES;

    static
    {
        char separatorChar = File.separatorChar;
        // One shared zero-length array, so callers need not allocate a new empty array each time.
        EMPTY_BYTES = new byte[0];
        System.lineSeparator();
        LineEnding.LF.getClass();
        LineEnding.CRLF.getClass();
        ThreadLocal.withInitial(new ImportFragment(13));
        ThreadLocal.withInitial(new ImportFragment(14));
    }

    /**
     * Unconditionally close an {@link InputStream}.
     * <p>
     * Equivalent to {@link InputStream#close()}, except any exceptions will be ignored.
     * </p>
     *
     * @param input the InputStream to close, may be null or already closed
     */
    public static void closeQuietly(final InputStream input) {
        // A null stream is skipped, and an IOException from close is swallowed so this can sit in
        // a finally block.
        if (input != null) {
            try {
                input.close();
            } catch (final IOException ignored) {
                // ignore
            }
        }
    }
}
