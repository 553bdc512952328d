/*
 * Describes a region by its offset and its length.
 */
package app.io;

public interface Span {
	long getOffset();

	long getLength();
}
