/* Stands in for ej.hoka.http.body's MultiPartBodyParser: splits a multipart body with commons-fileupload's MultipartStream. */
package ej.hoka.http.body;

import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parses a multipart body. */
public class MultiPartBodyParser {

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)"); //$NON-NLS-1$
	private static final Pattern FORM_DATA = Pattern.compile("\\b(name|filename)=\"([^\"]*)\""); //$NON-NLS-1$

	/** @return the body of the given content type, without parts when it is not multipart. */
	public MultiPartBody parseBody(InputStream body, String contentType) {
		Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType); //$NON-NLS-1$
		return new MultiPartBody(boundary.find()
				? new MultipartStream(body, boundary.group(1).getBytes(StandardCharsets.ISO_8859_1), 4096, null)
				: null);
	}

	/** A multipart body, handing out its parts one at a time. */
	public static class MultiPartBody {

		private final MultipartStream stream;
		private boolean started;

		MultiPartBody(MultipartStream stream) {
			this.stream = stream;
		}

		/** @return the next part, or null when there is none. @throws IOException when the body is malformed. */
		public HttpPart nextPart() throws IOException {
			if (this.stream == null || !(this.started ? this.stream.readBoundary() : this.stream.skipPreamble())) {
				return null;
			}
			this.started = true;
			Map<String, String> headers = new HashMap<>();
			Matcher formData = FORM_DATA.matcher(this.stream.readHeaders());
			while (formData.find()) {
				headers.put(formData.group(1), formData.group(2));
			}
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			this.stream.readBodyData(content);
			return new HttpPart(headers, content.toByteArray());
		}
	}
}
