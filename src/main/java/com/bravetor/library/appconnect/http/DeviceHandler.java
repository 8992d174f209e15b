/*
 * Serves device and evaluation information as one JSON object. Both values are fetched from the
 * device service once, in the constructor. Each request reuses them, so later changes in the
 * service are not seen.
 */
package com.bravetor.library.appconnect.http;

import com.bravetor.library.appconnect.Device;
import com.bravetor.library.appconnect.DeviceService;
import com.bravetor.library.appconnect.EvaluationInformation;
import com.bravetor.library.appconnect.Log;

import ej.hoka.http.HttpRequest;
import ej.hoka.http.HttpResponse;
import ej.hoka.http.requesthandler.RequestHandler;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Provides the device and evaluation information.
 *
 */
public class DeviceHandler implements RequestHandler {

	private final EvaluationInformation evalInfo;
	private final Device device;

	/**
	 * Device information provider.
	 * 
	 * @param deviceService
	 *            the device services.
	 */
	public DeviceHandler(DeviceService deviceService) {
		this.device = deviceService.getDeviceInformation();
		this.evalInfo = deviceService.getEvaluationInformation();
	}

	@Override
	public void process(HttpRequest request, HttpResponse response) {
		try {
			JSONObject jsonResponse = new JSONObject();

			// A null value leaves its key out. With no evaluation info the reply is
			// {"device":{...}}, and with both null it is {}.
			if (this.evalInfo != null) {
				jsonResponse.put("evaluation", this.evalInfo.toJson()); //$NON-NLS-1$
			}
			if (this.device != null) {
				jsonResponse.put("device", this.device.toJson()); //$NON-NLS-1$
			}
			response.setStatus("200 OK"); //$NON-NLS-1$
			response.setMimeType("application/json"); //$NON-NLS-1$
			response.setData(jsonResponse.toString());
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
