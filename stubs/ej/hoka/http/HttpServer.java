/* Stands in for ej.hoka.http's HttpServer: a small working replacement built on the JDK's com.sun.net.httpserver. */
package ej.hoka.http;

import ej.hoka.http.requesthandler.RequestHandler;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An HTTP server of static files and API routes. */
public class HttpServer {

	private final Map<String, RequestHandler> routes = new HashMap<>();
	private RequestHandler staticFiles;
	private String apiBase;
	private int port;
	private int connections;
	private int workers;
	private com.sun.net.httpserver.HttpServer server;
	private ExecutorService executor;

	/** @return a new server to set up. */
	public static HttpServer builder() {
		return new HttpServer();
	}

	public HttpServer staticFilesHandler(RequestHandler handler) {
		this.staticFiles = handler;
		return this;
	}

	public HttpServer apiBase(String apiBase) {
		this.apiBase = apiBase;
		return this;
	}

	/** Sets the port to listen on, 0 for any free one. */
	public HttpServer port(int port) {
		this.port = port;
		return this;
	}

	public HttpServer simultaneousConnections(int connections) {
		this.connections = connections;
		return this;
	}

	public HttpServer workerCount(int workers) {
		this.workers = workers;
		return this;
	}

	public HttpServer build() {
		return this;
	}

	/** Serves the GET requests of a route under the API base. */
	public void get(String path, RequestHandler handler) {
		this.routes.put("GET " + path, handler); //$NON-NLS-1$
	}

	/** Serves the POST requests of a route under the API base. */
	public void post(String path, RequestHandler handler) {
		this.routes.put("POST " + path, handler); //$NON-NLS-1$
	}

	/** Starts listening. @throws IOException when the port cannot be bound. */
	public void start() throws IOException {
		this.server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(this.port), this.connections);
		this.executor = Executors.newFixedThreadPool(this.workers);
		this.server.setExecutor(this.executor);
		this.server.createContext("/", this::serve); //$NON-NLS-1$
		this.server.start();
	}

	public void stop() {
		if (this.server != null) {
			this.server.stop(0);
			this.executor.shutdown();
		}
	}

	public int getPort() {
		return this.server.getAddress().getPort();
	}

	/** Ends the current request at once with a status, such as {@code "404 Not Found"}. */
	public static void halt(String status) {
		halt(status, null);
	}

	/** Ends the current request at once with a status, such as {@code "404 Not Found"}, and a body. */
	public static void halt(String status, String body) {
		HttpResponse response = new HttpResponse();
		response.setStatus(status);
		if (body != null) {
			response.setData(body);
		}
		throw new Halt(response);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		RequestHandler handler = path.startsWith(this.apiBase)
				? this.routes.get(exchange.getRequestMethod() + ' ' + path.substring(this.apiBase.length()))
				: this.staticFiles;
		HttpResponse response = new HttpResponse();
		try {
			if (handler == null) {
				halt("404 Not Found"); //$NON-NLS-1$
			}
			handler.process(new HttpRequest(exchange), response);
		} catch (Halt halt) {
			response = halt.response;
		} catch (RuntimeException e) {
			response = new HttpResponse();
			response.setStatus("500 Internal Server Error"); //$NON-NLS-1$
		}
		response.send(exchange);
	}

	private static class Halt extends RuntimeException {

		final HttpResponse response;

		Halt(HttpResponse response) {
			super(null, null, false, false);
			this.response = response;
		}
	}
}
