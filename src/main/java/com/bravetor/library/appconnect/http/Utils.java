package com.bravetor.library.appconnect.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility functions.
 *
 */
public final class Utils {

	private static final int DEFAULT_BUFFER_SIZE = 4096;

	private Utils() {
	}

	/**
	 * Reads an input stream until the end of the stream.
	 * 
	 * @param stream
	 *            the input stream to read.
	 * @return the output stream of the data read
	 * 
	 * @throws IOException
	 *             on reading error or if the stream has already been closed.
	 */
	public static ByteArrayOutputStream read(InputStream stream) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream(stream.available());

		int buffSize = Integer.getInteger("hoka.buffer.size", DEFAULT_BUFFER_SIZE); //$NON-NLS-1$
		byte[] buff = new byte[buffSize];

		for (int readLen; (readLen = stream.read(buff)) != -1;) {
			body.write(buff, 0, readLen);
		}
		return body;
	}
}
