/* Stands in for ej.hoka.http's HttpRequest: a request of the HttpServer stand-in. */
package ej.hoka.http;

import ej.hoka.http.body.MultiPartBodyParser;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** An HTTP request. */
public class HttpRequest {

	private final HttpExchange exchange;

	HttpRequest(HttpExchange exchange) {
		this.exchange = exchange;
	}

	public String getURI() {
		return this.exchange.getRequestURI().getPath();
	}

	/** @return the decoded query parameters. */
	public Map<String, String> getQueryParams() {
		Map<String, String> params = new HashMap<>();
		String query = this.exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String param : query.split("&")) { //$NON-NLS-1$
				String[] pair = param.split("=", 2); //$NON-NLS-1$
				params.put(decode(pair[0]), pair.length > 1 ? decode(pair[1]) : ""); //$NON-NLS-1$
			}
		}
		return params;
	}

	/** @return the body, parsed by the given parser. @throws IOException when the body cannot be read. */
	public MultiPartBodyParser.MultiPartBody parseBody(MultiPartBodyParser parser) throws IOException {
		return parser.parseBody(this.exchange.getRequestBody(), this.exchange.getRequestHeaders().getFirst("Content-Type")); //$NON-NLS-1$
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
