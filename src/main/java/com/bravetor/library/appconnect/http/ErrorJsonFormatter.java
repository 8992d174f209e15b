package com.bravetor.library.appconnect.http;

import org.json.me.JSONObject;

/**
 * A JSON error message formatter for AppConnect requests.
 *
 */
public class ErrorJsonFormatter {

	/**
	 * Avoid instantiation.
	 */
	private ErrorJsonFormatter() {
	}

	/**
	 * Formats an error message as a JSON string.
	 * 
	 * @param errorMsg
	 *            the error message.
	 * @return the formatted error message.
	 */
	public static String createJsonErrorString(String errorMsg) {
		// quote() escapes the message so that it stays a valid JSON string
		return "{\"error\": " + JSONObject.quote(errorMsg) + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Formats an exception message as a JSON string.If message is null, class name will be displayed.
	 * 
	 * @param e
	 *            the exception of the error message.
	 * @return the formatted error message.
	 */
	public static String createJsonErrorString(Throwable e) {
		String errorMsg = (e.getMessage() != null) ? e.getMessage() : e.getClass().getName();
		return "{\"error\": " + JSONObject.quote(errorMsg) + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
