/* Stands in for ej.hoka.http.support's Mime: the MIME types of the HttpServer stand-in. */
package ej.hoka.http.support;

import java.util.HashMap;
import java.util.Map;

/** The MIME types of file extensions. */
public class Mime {

	private static final Map<String, String> TYPES = new HashMap<>();

	static {
		TYPES.put(".html", "text/html; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Maps a file extension, such as {@code ".css"}, to a MIME type. */
	public static void mapFileExtensionToMIMEType(String extension, String mimeType) {
		TYPES.put(extension, mimeType);
	}

	/** @return the MIME type of a file name's extension, or null when unknown. */
	public static String getMIMEType(String fileName) {
		return TYPES.get(fileName.substring(Math.max(fileName.lastIndexOf('.'), 0)));
	}
}
