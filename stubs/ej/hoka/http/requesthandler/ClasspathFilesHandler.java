/* Stands in for ej.hoka.http.requesthandler's ClasspathFilesHandler: serves the files of a classpath folder. */
package ej.hoka.http.requesthandler;

import ej.hoka.http.HttpRequest;
import ej.hoka.http.HttpResponse;
import ej.hoka.http.HttpServer;
import ej.hoka.http.support.Mime;

import java.io.InputStream;

/**
 * Serves a classpath folder; a {@code .gz} file gzip-encoded, under the MIME type of its name without {@code .gz}.
 */
public class ClasspathFilesHandler implements RequestHandler {

	private static final String GZIP = ".gz"; //$NON-NLS-1$

	private boolean guessMimeType;
	private String rootDirectory;
	private String welcomeFile;

	/** @return a new handler to set up. */
	public static ClasspathFilesHandler builder() {
		return new ClasspathFilesHandler();
	}

	/** Sets the MIME type of each file after its extension. */
	public ClasspathFilesHandler guessMimeType() {
		this.guessMimeType = true;
		return this;
	}

	public ClasspathFilesHandler rootDirectory(String rootDirectory) {
		this.rootDirectory = rootDirectory;
		return this;
	}

	public ClasspathFilesHandler welcomeFile(String welcomeFile) {
		this.welcomeFile = welcomeFile;
		return this;
	}

	public ClasspathFilesHandler build() {
		return this;
	}

	@Override
	public void process(HttpRequest request, HttpResponse response) {
		String name = request.getURI();
		if (name.endsWith("/")) { //$NON-NLS-1$
			name += this.welcomeFile;
		}
		InputStream file = ClasspathFilesHandler.class.getResourceAsStream(this.rootDirectory + name);
		if (file == null) {
			HttpServer.halt("404 Not Found"); //$NON-NLS-1$
		}
		if (name.endsWith(GZIP)) {
			response.setContentEncoding("gzip"); //$NON-NLS-1$
			name = name.substring(0, name.length() - GZIP.length());
		}
		if (this.guessMimeType) {
			response.setMimeType(Mime.getMIMEType(name));
		}
		response.setData(file);
	}
}
