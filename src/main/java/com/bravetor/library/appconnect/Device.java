package com.bravetor.library.appconnect;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * The information of the device.
 */
public class Device {

	private final String name;
	private final String version;
	private final String architecture;

	/**
	 * Creates the device information.
	 * 
	 * @param name
	 *            the device name.
	 * @param version
	 *            the device version.
	 * @param architecture
	 *            the device architecture.
	 */
	public Device(String name, String version, String architecture) {
		this.name = name;
		this.version = version;
		this.architecture = architecture;
	}

	/**
	 * Formats the device information as JSON.
	 * 
	 * @return the JSON object of the device.
	 * @throws JSONException
	 *             on formatting error.
	 */
	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("name", this.name).put("version", this.version) //$NON-NLS-1$ //$NON-NLS-2$
				.put("architecture", this.architecture); //$NON-NLS-1$
	}
}
