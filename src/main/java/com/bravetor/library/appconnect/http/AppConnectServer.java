/*
 * Builds the embedded HTTP server that serves frontend files from the classpath and sends API
 * calls to handlers backed by the application and device services. The constructor reads the port,
 * worker and connection limits from system properties, registers extra MIME types, builds the
 * server, looks up both services and registers the routes. Nothing listens until start() is
 * called, and stopServer() shuts the server down. Both services must be available from
 * ServiceFactory when the constructor runs.
 */
package com.bravetor.library.appconnect.http;

import com.bravetor.library.appconnect.ApplicationService;
import com.bravetor.library.appconnect.DeviceService;
import com.bravetor.library.appconnect.Log;

import ej.hoka.http.HttpServer;
import ej.hoka.http.requesthandler.ClasspathFilesHandler;
import ej.hoka.http.support.Mime;
import ej.service.ServiceFactory;

import java.io.IOException;

/**
 * Represents the AppConnect broker server.
 */
public class AppConnectServer {

	private static final String HTTP_PORT_PROP = "appconnect.http.port"; //$NON-NLS-1$
	private static final String HTTP_WORKERS_MAX_PROP = "appconnect.http.workers.max"; //$NON-NLS-1$
	private static final String HTTP_CONNECTIONS_MAX_PROP = "appconnect.http.connections.max"; //$NON-NLS-1$

	private static final int HTTP_PORT_DEFAULT = 4001;
	private static final int HTTP_MAX_WORKERS_DEFAULT = 2;
	/**
	 * Defaults to the worker count, so with no properties set both limits are 2.
	 */
	private static final int HTTP_MAX_CONNECTIONS_DEFAULT = HTTP_MAX_WORKERS_DEFAULT;

	private static final String FRONTEND = "/com/bravetor/library/appconnect/http/frontend"; //$NON-NLS-1$

	private final HttpServer http;

	/**
	 * Default constructor for AppConnect server.
	 * 
	 */
	public AppConnectServer() {

		// Integer.getInteger falls back to the default when the property is unset or not a valid
		// integer. For example, -Dappconnect.http.port=8080 gives 8080, and no property gives
		// 4001.
		int httpPort = Integer.getInteger(HTTP_PORT_PROP, HTTP_PORT_DEFAULT);
		int httpWorkersMax = Integer.getInteger(HTTP_WORKERS_MAX_PROP, HTTP_MAX_WORKERS_DEFAULT);
		int httpConnectionsMax = Integer.getInteger(HTTP_CONNECTIONS_MAX_PROP, HTTP_MAX_CONNECTIONS_DEFAULT);

		// register the MIME types of the frontend files
		Mime.mapFileExtensionToMIMEType(".svg", "image/svg+xml; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		Mime.mapFileExtensionToMIMEType(".ico", "image/x-icon; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		Mime.mapFileExtensionToMIMEType(".css", "text/css; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		Mime.mapFileExtensionToMIMEType(".js", "application/javascript; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$

		// Requests for the frontend root get the gzipped index.html.gz welcome file from the
		// FRONTEND classpath directory.
		http = HttpServer.builder() //
				.staticFilesHandler(ClasspathFilesHandler.builder() //
						.guessMimeType()//
						.rootDirectory(FRONTEND) //
						.welcomeFile("index.html.gz") // //$NON-NLS-1$
						.build())
				.apiBase("/api/") // //$NON-NLS-1$
				.port(httpPort) //
				.simultaneousConnections(httpConnectionsMax) //
				.workerCount(httpWorkersMax) //
				.build();

		// The services are resolved once here and shared by every handler built below.
		ApplicationService applicationService = ServiceFactory.getRequiredService(ApplicationService.class);
		DeviceService deviceService = ServiceFactory.getRequiredService(DeviceService.class);
		// register routes
		http.get("app", new AppListHandler(applicationService)); // //$NON-NLS-1$
		http.get("ping", new PingHandler()); // //$NON-NLS-1$
		http.post("app/install", new AppInstallHandler(applicationService)); // //$NON-NLS-1$
		http.post("app/manage", new AppManagerHandler(applicationService)); // //$NON-NLS-1$
		http.get("app/icon", new IconProviderHandler(applicationService)); // //$NON-NLS-1$
		http.get("device", new DeviceHandler(deviceService)); // //$NON-NLS-1$

	}

	/**
	 * Starts the AppConnect server.
	 * 
	 * @throws IOException
	 *             when server cannot be started on port.
	 * 
	 */
	public void start() throws IOException {
		// This can throw IOException, for example when the port cannot be bound. In that case the
		// log line below is skipped.
		http.start();
		// The port is read back from the server rather than taken from httpPort.
		if (Log.isLoggable(800)) {
			Log.info("AppConnect listening on (http) port: " + http.getPort()); //$NON-NLS-1$
		}
	}

	/**
	 * Stops the AppConnect server.
	 */
	public void stopServer() {
		if (http != null) {
			http.stop();
		}
		if (Log.isLoggable(500)) {
			Log.fine("AppConnect stopped"); //$NON-NLS-1$
		}
	}
}
