package com.bravetor.library.appconnect;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The AppConnect logger, handing on to {@link java.util.logging} whose level numbers it takes.
 */
public final class Log {

	private static final Logger LOGGER = Logger.getLogger("com.bravetor.library.appconnect"); //$NON-NLS-1$

	private Log() {
	}

	/**
	 * Tells whether a message of the given level is logged.
	 * 
	 * @param level
	 *            the level number (500 fine, 800 info, 1000 severe).
	 * @return true when logged.
	 */
	public static boolean isLoggable(int level) {
		return LOGGER.isLoggable(Level.parse(Integer.toString(level)));
	}

	/**
	 * Logs a fine message.
	 * 
	 * @param message
	 *            the message.
	 */
	public static void fine(String message) {
		LOGGER.fine(message);
	}

	/**
	 * Logs an info message.
	 * 
	 * @param message
	 *            the message.
	 */
	public static void info(String message) {
		LOGGER.info(message);
	}

	/**
	 * Logs a severe message.
	 * 
	 * @param message
	 *            the message.
	 */
	public static void severe(String message) {
		LOGGER.severe(message);
	}
}
