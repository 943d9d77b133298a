/*
 * Serialises a zzadu message into a byte array in a fixed order: two zero-terminated strings (a
 * null p is written as empty), then q and r as 8-byte big-endian longs, and finally s. One buffer
 * is reused for every call.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzadu;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MessageEncoder {
	private final ByteArrayOutputStream byteBuffer;
	private final DataOutputStream dataStream;

	public MessageEncoder() {
		byteBuffer = new ByteArrayOutputStream(512);
		dataStream = new DataOutputStream(byteBuffer);
	}

	private static void writeCString(DataOutputStream stream, String value) throws IOException {
		// writeBytes keeps only the low byte of each char.
		stream.writeBytes(value);
		stream.writeByte(0);
	}

	public final byte[] encode(zzadu message) {
		// Buffer and stream are shared across calls, so the buffer is cleared first and calls must
		// not overlap.
		byteBuffer.reset();
		try {
			writeCString(dataStream, message.o);
			String value = message.p;
			if (value == null) {
				value = "";
			}
			writeCString(dataStream, value);
			dataStream.writeLong(message.q);
			dataStream.writeLong(message.r);
			dataStream.write(message.s);
			dataStream.flush();
			return byteBuffer.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
