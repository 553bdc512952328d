/*
 * Exposes a window of a seekable byte channel, from a start offset for a given length, as an
 * InputStream. Both read methods stop at the window end and read at the tracked position through
 * readAt. In mode 0, readAt seeks the shared channel under its lock. Any other mode uses a
 * positional FileChannel read, which leaves the channel's own position unchanged.
 */
package app.io;

import app.background.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;

public final class ChannelInputStream extends InputStream {
	public final SeekableByteChannel channel;
	public final long end;
	public ByteBuffer buffer;
	public long position;
	public final int mode;

	public ChannelInputStream(long position, long length, SeekableByteChannel channel, int mode) {

		this.mode = mode;
		this.end = position + length;
		// A sum that wraps past Long.MAX_VALUE makes end smaller than position, for example
		// position 10 with length Long.MAX_VALUE.
		if (this.end < position) {
			throw new IllegalArgumentException(
					Utils.newBuilderLong(position, "Invalid length of stream at offset=", ", length=")
							.append(length).toString());
		}

		this.position = position;
		this.channel = channel;
	}

	@Override
	public final synchronized int read() throws IOException {
		if (position >= end) {
			return -1;
		}

		ByteBuffer bb = this.buffer;
		if (bb == null) {
			bb = this.buffer = ByteBuffer.allocate(1);
		} else {
			// The one-byte buffer is allocated on first use and then reused, so rewind makes it
			// ready to be filled again.
			bb.rewind();
		}

		int n = readAt(position, bb);
		if (n < 1)
			return -1;

		position++;
		return bb.get() & 0xFF;
	}

	@Override
	public final synchronized int read(byte[] buffer, int offset, int length) throws IOException {
		if (position >= end) {
			return -1;
		}

		length = (int) Math.min(length, end - position);

		if (length <= 0)
			return 0;
		if (offset < 0 || offset > buffer.length || length > buffer.length - offset)
			throw new IndexOutOfBoundsException("offset or len are out of bounds");

		ByteBuffer bb = ByteBuffer.wrap(buffer, offset, length);
		int n = readAt(position, bb);

		if (n > 0)
			position += n;
		return n;
	}

	public final int readAt(long position, ByteBuffer dst) throws IOException {
		switch (this.mode) {
		case 0:
			synchronized (this.channel) {
				this.channel.position(position);
				int n = this.channel.read(dst);
				// The flip switches the buffer to reading, so the get in read starts at the byte
				// just filled.
				dst.flip();
				return n;
			}

		default:
			int n = ((FileChannel) channel).read(dst, position);
			dst.flip();
			return n;
		}
	}
}
