/*
 * Static helpers that pack integers little-endian into byte arrays and that read a requested
 * number of bytes from streams and channels, stopping early at the end of data.
 */
package app.io;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

public abstract class IoUtils {

	/** Empty byte array */
	public static final byte[] EMPTY = new byte[0];

	/** Shared 4096-byte buffer */
	public static final byte[] BUFFER = new byte[4096];

	/**
	 * Assembles octets bytes little-endian: bytes 0x01 and 0x02 at position give 0x0201. Zero
	 * octets give 0.
	 */
	public static long readLong(int position, int octets, byte[] buffer) {
		if (octets > 8)
			throw new IllegalArgumentException("Can't read more than eight bytes into a long value");

		long out = 0;
		for (int i = 0; i < octets; ++i) {
			out |= (long) (buffer[position + i] & 0xFF) << 8 * i;
		}

		return out;
	}

	/**
	 * Writes the lowest octets bytes of value, least significant first; value 0x0201 with two
	 * octets stores 0x01 and then 0x02.
	 */
	public static void writeLong(int position, int octets, long value, byte[] buffer) {
		for (int i = 0; i < octets; ++i) {
			buffer[(position + i)] = (byte) (0xFF & value);
			value >>= 8;
		}
	}

	public static int readFully(InputStream is, byte[] data, int off, int len) throws IOException {
		// The last check catches int overflow of len + off.
		if (len < 0 || off < 0 || len + off > data.length || len + off < 0) {
			throw new IndexOutOfBoundsException();
		}

		int total = 0;
		// Returns fewer than len bytes when the stream ends first, so callers must compare the
		// result with len.
		while (total != len) {
			int count = is.read(data, off + total, len - total);

			if (count == -1) {
				break;
			}

			total += count;
		}

		return total;
	}

	public static void readFullyBuffer(ReadableByteChannel ch, ByteBuffer bb) throws IOException {

		int len = bb.remaining();

		int total = 0;
		while (total < len) {
			int count = ch.read(bb);

			// A read of zero bytes counts as end of data and leads to EOFException.
			if (count <= 0) {
				break;
			}

			total += count;
		}

		if (total < len) {
			throw new EOFException();
		}
	}

	public static byte[] readBytes(FilterInputStream is, int length) throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The buffer never exceeds 8024 bytes, and the last read is cut short by the min on length
		// minus read.
		int buffer_size = (int) Math.min(8024, length);
		byte[] buffer = new byte[buffer_size];
		long read = 0;
		while (read < length) {
			int r = is.read(buffer, 0, (int) Math.min(length - read, buffer_size));
			if (-1 == r)
				break;
			bos.write(buffer, 0, r);
			read += r;
		}
		return bos.toByteArray();
	}

	public static byte[] readBytesFromChannel(ReadableByteChannel channel, int length) throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int buffer_size = Math.min(length, 8024);
		ByteBuffer buffer = ByteBuffer.allocate(buffer_size);

		int read = 0;
		while (read < length) {

			buffer.limit(Math.min(length - read, buffer.capacity()));
			int r = channel.read(buffer);
			if (r <= 0)
				break;

			bos.write(buffer.array(), 0, r);
			read += r;
			// Rewind sets the position back to zero, so the next read fills from the start of the
			// array that bos.write copies from.
			buffer.rewind();
		}
		return bos.toByteArray();
	}
}
