package com.bravetor.library.appconnect.http;

import com.bravetor.library.appconnect.App;
import com.bravetor.library.appconnect.AppConnectException;
import com.bravetor.library.appconnect.ApplicationService;
import com.bravetor.library.appconnect.Log;

import ej.hoka.http.HttpRequest;
import ej.hoka.http.HttpResponse;
import ej.hoka.http.HttpServer;
import ej.hoka.http.body.HttpPart;
import ej.hoka.http.body.MultiPartBodyParser;
import ej.hoka.http.requesthandler.RequestHandler;

import java.io.IOException;
import java.util.Map;

import org.json.me.JSONException;

/**
 * An implementation of an HTTP request handler that will serve an application installation call based on a multi-part
 * HTTP resource.
 *
 */
public class AppInstallHandler implements RequestHandler {

	// query params for app install request
	private static final String QPARAM_START = "start"; //$NON-NLS-1$
	private static final String QPARAM_FORCE = "force"; //$NON-NLS-1$
	private static final String QPARAM_NAME = "name"; //$NON-NLS-1$

	private final ApplicationService appService;

	/**
	 * An handler for the applications installation.
	 * 
	 * @param appService
	 *            an instance of the application service
	 */
	public AppInstallHandler(ApplicationService appService) {
		this.appService = appService;
	}

	@Override
	public void process(HttpRequest request, HttpResponse response) {
		Map<String, String> qParams = request.getQueryParams();

		// check start
		boolean start = qParams.containsKey(QPARAM_START) && Boolean.parseBoolean(qParams.get(QPARAM_START));

		// check optional 'force' parameter
		boolean force = qParams.containsKey(QPARAM_FORCE) && Boolean.parseBoolean(qParams.get(QPARAM_FORCE));

		// check optional 'name' parameter
		String appName = qParams.get(QPARAM_NAME);
		if (appName == null || appName.isEmpty()) {
			// missing query param
			// ... and keep processing since we can still get the parameter from multipart resource (binary)
		} else {
			// check if application already exists
			App registeredApp = appService.findAppByName(appName);
			if (registeredApp != null) {
				// there is already an existing application with this name
				// fail fast if 'force' was not provided
				if (!force) {
					HttpServer.halt("500 Internal Server Error", //$NON-NLS-1$
							ErrorJsonFormatter.createJsonErrorString("An app with this name already exists.")); //$NON-NLS-1$
				}

				// else, we must uninstall the existing application first
				try {
					appService.stop(registeredApp.getPid());
					appService.uninstall(registeredApp.getPid());
				} catch (AppConnectException e) {
					// log the error and abort the install
					if (Log.isLoggable(500)) {
						Log.fine("Error uninstalling existing app: " + e.getMessage()); //$NON-NLS-1$
					}
					HttpServer.halt("500 Internal Server Error", ErrorJsonFormatter.createJsonErrorString("Can't uninstall existing app")); //$NON-NLS-1$ //$NON-NLS-2$

				}
			}
		}

		// process multi-part resource (binary)
		App app = null;
		HttpPart part = null;
		MultiPartBodyParser.MultiPartBody body = null;
		boolean foundBinary = false;
		MultiPartBodyParser bodyParser = new MultiPartBodyParser();
		try {
			body = request.parseBody(bodyParser);
			while ((part = body.nextPart()) != null) {
				String name = part.getHeaders().get("name"); //$NON-NLS-1$
				if ("binary".equals(name)) { //$NON-NLS-1$
					foundBinary = true;
					app = appService.install(part, force);
				}
				part.close();
			}

			if (!foundBinary) {
				// we didn't processed any part ... 'name' query param was probably omitted AND no multi-part resource
				// was attached
				HttpServer.halt("400 Bad Request", ErrorJsonFormatter.createJsonErrorString("parameter 'binary' is required")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (app == null) {
				// not sure if this can happen (exception should have been thrown during the install phase)
				HttpServer.halt("500 Internal Server Error", ErrorJsonFormatter.createJsonErrorString("Error during app installation")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (start) {
				app = appService.start(app.getPid());
			}

			// build response
			response.setStatus("200 OK"); //$NON-NLS-1$
			response.setMimeType("application/json"); //$NON-NLS-1$
			response.setData(app.toJson().toString());

		} catch (AppConnectException | JSONException | IOException e) {
			closeRequestQuietly(part, body);

			// Clear installation if state is INSTALLED
			if (app != null && "INSTALLED".equals(app.getState())) { //$NON-NLS-1$
				uninstallApplicationQuietly(app.getPid());
			}

			response.setStatus("500 Internal Server Error"); //$NON-NLS-1$
			response.setMimeType("application/json"); //$NON-NLS-1$
			response.setData(ErrorJsonFormatter.createJsonErrorString(e));
		}

	}

	/**
	 * Ignore errors on uninstall application.
	 * 
	 * @param pid
	 *            process App identifier
	 */
	private void uninstallApplicationQuietly(int pid) {
		try {
			appService.uninstall(pid);
		} catch (AppConnectException uninstallError) {
			// Only log the the error as the installation error is already handled
			if (Log.isLoggable(1000)) {
				Log.severe(uninstallError.getMessage());
			}
		}
	}

	/**
	 * Tries to exhaust and close given HTTP part(s). Swallows IO errors if any.
	 * 
	 * @param lastPart
	 *            the last part read that may be unclosed
	 * 
	 * @param body
	 *            the body with other possibly unclosed parts.
	 */
	private void closeRequestQuietly(HttpPart lastPart, MultiPartBodyParser.MultiPartBody body) {
		try {
			byte[] buff = new byte[512];

			// exhaust & close the last part read
			if (lastPart != null) {
				while (lastPart.read(buff) != -1) {
					// noop; just exhaust
				}

				lastPart.close();
			}

			if (body == null) {
				// the multi-part (resource) was null
				return;
			}

			// try to exhaust the other possible parts (if any) as well
			while ((lastPart = body.nextPart()) != null) {
				while (lastPart.read(buff) != -1) {
					// noop; just exhaust
				}
				// close
				lastPart.close();
			}

		} catch (IOException e) {
			// may not be closed properly
			// but just swallow it
		}
	}
}
