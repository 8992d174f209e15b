/* Stands in for ej.hoka.http's HttpResponse: a response of the HttpServer stand-in. */
package ej.hoka.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** An HTTP response. */
public class HttpResponse {

	private String status = "200 OK"; //$NON-NLS-1$
	private String mimeType;
	private String encoding;
	private InputStream data;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setContentEncoding(String encoding) {
		this.encoding = encoding;
	}

	/** @param data the data, sent in UTF-8. */
	public void setData(String data) {
		setData(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
	}

	/** @param data the data, sent to its end and closed. */
	public void setData(InputStream data) {
		this.data = data;
	}

	void send(HttpExchange exchange) throws IOException {
		if (this.mimeType != null) {
			exchange.getResponseHeaders().set("Content-Type", this.mimeType); //$NON-NLS-1$
		}
		if (this.encoding != null) {
			exchange.getResponseHeaders().set("Content-Encoding", this.encoding); //$NON-NLS-1$
		}
		exchange.sendResponseHeaders(Integer.parseInt(this.status.substring(0, 3)), this.data == null ? -1 : 0);
		if (this.data != null) {
			try (InputStream in = this.data; OutputStream out = exchange.getResponseBody()) {
				byte[] buffer = new byte[4096];
				for (int length; (length = in.read(buffer)) != -1;) {
					out.write(buffer, 0, length);
				}
			}
		}
		exchange.close();
	}
}
