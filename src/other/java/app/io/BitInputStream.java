package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * {@link BitInputStream} reads a bit stream from an underlying {@link InputStream}.
 */
public class BitInputStream implements Closeable {

	/** MASKS[n] has the lowest n bits set */
	public static final long[] MASKS = new long[64];

	static {

		// MASKS[0] stays 0. Each step adds one low bit, so MASKS[3] is 7 and MASKS[63] is
		// Long.MAX_VALUE.
		for (int n = 1; n <= 63; n++) {

			MASKS[n] = (MASKS[n - 1] << 1) + 1;
		}
	}

	/** Byte source, counting the bytes read */
	public final CountingInputStream source;

	/**
	 * Current bit buffer
	 */
	public long bitBuffer;

	/**
	 * Number of available bits in the bit buffer
	 */
	public int bitCount;

	/** Order of bits within a byte (for byte granularity bit reads) */
	public final ByteOrder order;

	/**
	 * Encapsulates the given {@link InputStream} in a new {@link BitInputStream}
	 *
	 * @param stream the source
	 * @param order  the order of bits within a byte (or byte granular reading of
	 *               bits)
	 */
	public BitInputStream(InputStream stream, ByteOrder order) {
		this.source = new CountingInputStream(stream);
		this.order = order;
	}

	/**
	 * Reads up to 63 bits from the stream
	 *
	 * @param count the number of bits to take from the stream,
	 *              {@code 0 <= count <= 63}
	 *
	 * @return the bits in the lowest position, or -1 at the end of the stream
	 * @throws IOException if an I/O error occurs or {@code count} is negative or
	 *                     greater than 63
	 */

	public final long readBits(int count) throws IOException {

		if (count < 0 || count > 63) {
			throw new IOException("count must not be negative or greater than 63");
		}

		// Stops before 57 bits so that adding another 8 can never pass 64. If the stream ends
		// here, -1 is returned and the buffered bits are kept.
		while (bitCount < count && bitCount < 57) {
			long newBits = source.read();

			if (newBits < 0) {
				return -1;
			}

			if (order == ByteOrder.LITTLE_ENDIAN) {
				bitBuffer |= newBits << bitCount;
			} else {
				bitBuffer = (bitBuffer << 8) | newBits;
			}
			bitCount += 8;
		}

		long bitsOut;
		// Only reached for large counts. For bitCount 58 and count 63, 5 bits come from one more
		// byte, and its other 3 bits become the new buffer.
		if (bitCount < count) {

			int last = count - bitCount;
			int shift = 8 - last;
			long readMore = source.read();

			if (readMore >= 0) {
				long leftover;
				if (order == ByteOrder.LITTLE_ENDIAN) {

					long prev = readMore & MASKS[last];
					bitBuffer |= prev << bitCount;

					leftover = readMore >>> last & MASKS[shift];
				} else {

					bitBuffer <<= last;

					long prev = readMore >>> shift & MASKS[last];
					bitBuffer |= prev;

					leftover = readMore & MASKS[shift];
				}

				bitsOut = bitBuffer & MASKS[count];
				bitBuffer = leftover;
				bitCount = shift;
			} else {

				// The extra byte was missing, so this is -1.
				bitsOut = readMore;
			}
		} else {
			bitsOut = drainBits(count);
		}

		return bitsOut;
	}

	/**
	 * Little-endian takes the lowest count bits. Big-endian takes the highest count of the
	 * bitCount valid bits.
	 */
	public final long drainBits(int count) {

		long bitsOut;
		if (order == ByteOrder.LITTLE_ENDIAN) {
			bitsOut = bitBuffer & MASKS[count];
			bitBuffer >>>= count;
		} else {

			int shift = bitCount - count;

			bitsOut = bitBuffer >> shift & MASKS[count];
		}
		bitCount -= count;
		return bitsOut;
	}

	@Override
	public final void close() throws IOException {
		source.close();
	}
}
