/*
 * Serves an app's icon as image/png, chosen by the "id" query parameter and an optional
 * "preferredSize". A missing id or a non-numeric parameter halts with 400. An unknown app or a
 * missing icon halts with 404. A service error gives 500 with an error JSON body.
 */
package com.bravetor.library.appconnect.http;

import com.bravetor.library.appconnect.App;
import com.bravetor.library.appconnect.AppConnectException;
import com.bravetor.library.appconnect.ApplicationService;
import com.bravetor.library.appconnect.Log;

import ej.hoka.http.HttpRequest;
import ej.hoka.http.HttpResponse;
import ej.hoka.http.HttpServer;
import ej.hoka.http.requesthandler.RequestHandler;

import java.io.InputStream;
import java.util.Map;

/**
 * An implementation of an HTTP request handler to serve app icons.
 *
 */
public class IconProviderHandler implements RequestHandler {
	private static final String PARAM_PREFERRED_SIZE = "preferredSize"; //$NON-NLS-1$

	private final ApplicationService appService;

	/**
	 * An handler app icons search.
	 * 
	 * @param appService
	 *            an instance of the application service.
	 */
	public IconProviderHandler(ApplicationService appService) {
		this.appService = appService;

	}

	@Override
	public void process(HttpRequest request, HttpResponse response) {
		Map<String, String> parameters = request.getQueryParams();

		if (!parameters.containsKey("id")) { //$NON-NLS-1$
			HttpServer.halt("400 Bad Request", ErrorJsonFormatter.createJsonErrorString("id param is required")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		int pid;
		int preferredSize;
		try {
			pid = Integer.parseInt(parameters.get("id")); //$NON-NLS-1$

			// The size defaults to 64 and is not range-checked. For example, ?id=3 asks for 64,
			// and ?id=3&preferredSize=128 asks for 128.
			preferredSize = parameters.containsKey(PARAM_PREFERRED_SIZE)
					? Integer.parseInt(parameters.get(PARAM_PREFERRED_SIZE))
					: 64;
		} catch (NumberFormatException e) {
			HttpServer.halt("400 Bad Request", ErrorJsonFormatter.createJsonErrorString("id and preferredSize params must be numbers")); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		// The app is looked up by pid, but the icon is then requested with the app's own getId()
		// value.
		App app = appService.findAppById(pid);
		if (app == null) {
			HttpServer.halt("404 Not Found"); //$NON-NLS-1$
		}
		try {
			InputStream icon = appService.findAppIcon(app.getId(), preferredSize);

			if (icon == null) {
				HttpServer.halt("404 Not Found"); //$NON-NLS-1$
			}

			// The icon stream is handed to the response as data instead of being read into memory
			// here.
			response.setData(icon);
			response.setStatus("200 OK"); //$NON-NLS-1$
			response.setMimeType("image/png"); //$NON-NLS-1$
		} catch (AppConnectException e) {
			if (Log.isLoggable(1000)) {
				Log.severe(e.getMessage());
			}
			response.setStatus("500 Internal Server Error"); //$NON-NLS-1$
			response.setMimeType("application/json"); //$NON-NLS-1$
			response.setData(ErrorJsonFormatter.createJsonErrorString(e));
		}
	}

}
