/* Stands in for ej.hoka.http.body's HttpPart: a part of a multipart body, read by MultiPartBodyParser. */
package ej.hoka.http.body;

import java.io.ByteArrayInputStream;
import java.util.Map;

/** A part of a multipart body. */
public class HttpPart extends ByteArrayInputStream {

	private final Map<String, String> headers;

	HttpPart(Map<String, String> headers, byte[] content) {
		super(content);
		this.headers = headers;
	}

	/** @return the part's form-data {@code name}, and {@code filename} when given. */
	public Map<String, String> getHeaders() {
		return this.headers;
	}
}
