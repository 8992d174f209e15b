package com.bravetor.library.appconnect;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Represents an application as the device reports it.
 */
public class App {

	/** The state of an installed application that has not been started. */
	public static final String INSTALLED = "INSTALLED"; //$NON-NLS-1$
	/** The state of a running application. */
	public static final String STARTED = "STARTED"; //$NON-NLS-1$
	/** The state of a stopped application. */
	public static final String STOPPED = "STOPPED"; //$NON-NLS-1$
	/** The state of an application removed from the device. */
	public static final String UNINSTALLED = "UNINSTALLED"; //$NON-NLS-1$

	private final int pid;
	private final String id;
	private final String state;

	/**
	 * Creates an application.
	 * 
	 * @param pid
	 *            the process identifier the API refers to.
	 * @param id
	 *            the application identifier, its unique name.
	 * @param state
	 *            the application state.
	 */
	public App(int pid, String id, String state) {
		this.pid = pid;
		this.id = id;
		this.state = state;
	}

	/**
	 * @return the process identifier the API refers to.
	 */
	public int getPid() {
		return this.pid;
	}

	/**
	 * @return the application identifier, its unique name.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * @return the application state: {@link #INSTALLED}, {@link #STARTED}, {@link #STOPPED} or {@link #UNINSTALLED}.
	 */
	public String getState() {
		return this.state;
	}

	/**
	 * @return the application state in the words the web application shows.
	 */
	public String getStateForWebApp() {
		switch (this.state) {
		case STARTED:
			return "running"; //$NON-NLS-1$
		case UNINSTALLED:
			return "uninstalled"; //$NON-NLS-1$
		default:
			return "stopped"; //$NON-NLS-1$
		}
	}

	/**
	 * Formats the application as JSON.
	 * 
	 * @return the JSON object of the application.
	 * @throws JSONException
	 *             on formatting error.
	 */
	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("pid", Integer.valueOf(this.pid)).put("id", this.id) //$NON-NLS-1$ //$NON-NLS-2$
				.put("state", getStateForWebApp()); //$NON-NLS-1$
	}
}
