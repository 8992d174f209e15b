/*
 * Answers a list request with a JSON object whose "applications" array holds the JSON of each app
 * returned by the application service. If JSON building fails, it logs the error and replies 500
 * with an error body.
 */
package com.bravetor.library.appconnect.http;

import com.bravetor.library.appconnect.App;
import com.bravetor.library.appconnect.ApplicationService;
import com.bravetor.library.appconnect.Log;

import ej.hoka.http.HttpRequest;
import ej.hoka.http.HttpResponse;
import ej.hoka.http.requesthandler.RequestHandler;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * List all the applications available on the device.
 *
 */
public class AppListHandler implements RequestHandler {

	private final ApplicationService appService;

	/**
	 * Lists the deployed applications on the device.
	 * 
	 * @param appService
	 *            the application services.
	 */
	public AppListHandler(ApplicationService appService) {
		this.appService = appService;
	}

	@Override
	public void process(HttpRequest request, HttpResponse response) {
		try {
			JSONArray jsonArray = new JSONArray();
			// Array order follows the order in which the service returns the apps. With no apps
			// installed, the reply is {"applications":[]}.
			for (App app : this.appService.getInstalledApplications()) {
				jsonArray.put(app.toJson());
			}
			response.setStatus("200 OK"); //$NON-NLS-1$
			response.setMimeType("application/json"); //$NON-NLS-1$
			response.setData(new JSONObject().put("applications", jsonArray).toString()); //$NON-NLS-1$
		} catch (JSONException e) {
			if (Log.isLoggable(1000)) {
				Log.severe(e.getMessage());
			}
			response.setStatus("500 Internal Server Error"); //$NON-NLS-1$
			response.setMimeType("application/json"); //$NON-NLS-1$
			response.setData(ErrorJsonFormatter.createJsonErrorString(e));
		}
	}
}
