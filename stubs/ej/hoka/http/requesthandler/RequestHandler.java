/* Stands in for ej.hoka.http.requesthandler's RequestHandler: the handler type of the HttpServer stand-in. */
package ej.hoka.http.requesthandler;

import ej.hoka.http.HttpRequest;
import ej.hoka.http.HttpResponse;

/** Handles HTTP requests. */
public interface RequestHandler {

	/** Processes a request, filling its response. */
	void process(HttpRequest request, HttpResponse response);
}
