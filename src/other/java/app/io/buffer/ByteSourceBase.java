/*
 * Base class that adds a public, mutable ByteArraySource reference, which starts as null.
 */
package app.io.buffer;

import app.io.base.IoBase;

public abstract class ByteSourceBase extends IoBase {
    public ByteArraySource source;
}
