/*
 * Handles app management requests. It reads the "id" and "action" query parameters, runs the
 * matching application-service operation on that pid, and replies with {"state": ...}. A missing
 * parameter or a non-numeric id halts with 400. An unknown action, a service failure or a JSON
 * failure gives 500 with an error JSON body.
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

import java.util.Map;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * An implementation of an HTTP request handler to manage an application. Currently supported actions:
 * <ul>
 * <li>{@link #ACTION_START}</li>
 * <li>{@link #ACTION_STOP}</li>
 * <li>{@link #ACTION_UNINSTALL}</li>
 * </ul>
 */
public class AppManagerHandler implements RequestHandler {

	private final static String PARAM_APP_ACTION = "action"; // //$NON-NLS-1$
	public final static String ACTION_START = "start"; //$NON-NLS-1$
	public final static String ACTION_STOP = "stop"; //$NON-NLS-1$
	public final static String ACTION_UNINSTALL = "uninstall"; //$NON-NLS-1$

	private final ApplicationService appService;

	/**
	 * An handler for the applications management.
	 * 
	 * @param appService
	 *            an instance of the application service
	 */
	public AppManagerHandler(ApplicationService appService) {
		this.appService = appService;
	}

	@Override
	public void process(HttpRequest request, HttpResponse response) {
		Map<String, String> parameters = request.getQueryParams();
		// Both keys must be present; the isEmpty test is already covered by the two containsKey
		// checks.
		if (parameters.isEmpty() || !parameters.containsKey("id") //$NON-NLS-1$
				|| !parameters.containsKey(PARAM_APP_ACTION)) {
			HttpServer.halt("400 Bad Request", ErrorJsonFormatter.createJsonErrorString("id and action params are required")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		int pid;
		try {
			pid = Integer.parseInt(parameters.get("id")); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			HttpServer.halt("400 Bad Request", ErrorJsonFormatter.createJsonErrorString("id param must be a number")); //$NON-NLS-1$ //$NON-NLS-2$
			// This return lets the compiler treat pid as definitely assigned below, since it
			// cannot know that halt ends the request.
			return;
		}
		String action = parameters.get(PARAM_APP_ACTION);

		try {
			App app = processAction(action, pid);
			// make response here
			response.setStatus("200 OK"); //$NON-NLS-1$
			response.setMimeType("application/json"); //$NON-NLS-1$
			// The reply carries only the web-app form of the state from getStateForWebApp, not the
			// full app JSON.
			response.setData(new JSONObject().put("state", app.getStateForWebApp()).toString()); //$NON-NLS-1$
		} catch (AppConnectException | JSONException e) {
			if (Log.isLoggable(1000)) {
				Log.severe(e.getMessage());
			}
			response.setStatus("500 Internal Server Error"); //$NON-NLS-1$
			response.setMimeType("application/json"); //$NON-NLS-1$
			response.setData(ErrorJsonFormatter.createJsonErrorString(e));
		}
	}

	private App processAction(String action, int pid) throws AppConnectException {

		// Matching is case-sensitive, so an action such as "Start" falls to default and becomes a
		// 500 "Unknown action" reply.
		switch (action) {
		case ACTION_START:
			return appService.start(pid);
		case ACTION_STOP:
			return appService.stop(pid);
		case ACTION_UNINSTALL:
			// Uninstall first stops the app, and an error there aborts before uninstall. The reply
			// state is the one returned by uninstall.
			appService.stop(pid);
			return appService.uninstall(pid);
		default:
			throw new AppConnectException("Unknown action: " + action); //$NON-NLS-1$
		}
	}
}
