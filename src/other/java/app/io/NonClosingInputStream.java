/*
 * Wraps a filter stream so that close leaves the wrapped stream open.
 */
package app.io;

import java.io.FilterInputStream;

public final class NonClosingInputStream extends FilterInputStream {

	public NonClosingInputStream(FilterInputStream is) {
		super(is);
	}

	/**
	 * Does not close underlying stream
	 */
	@Override
	public final void close() {
	}
}
