package com.bravetor.library.appconnect;

/**
 * Thrown when the device cannot serve an AppConnect request.
 */
public class AppConnectException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an AppConnect exception.
	 * 
	 * @param message
	 *            the error message.
	 */
	public AppConnectException(String message) {
		super(message);
	}
}
