package com.bravetor.library.appconnect.http;

import ej.hoka.http.HttpRequest;
import ej.hoka.http.HttpResponse;
import ej.hoka.http.HttpServer;
import ej.hoka.http.requesthandler.RequestHandler;

/**
 * A no content answer HTTP request handler (used for ping request).
 *
 */
public class PingHandler implements RequestHandler {

	@Override
	public void process(HttpRequest httpRequest, HttpResponse httpResponse) {
		HttpServer.halt("204 No Content"); //$NON-NLS-1$
	}

}
