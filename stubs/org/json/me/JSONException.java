/* Stands in for org.json.me's JSONException: the checked error of the JSON stand-ins. */
package org.json.me;

/** Thrown on a JSON formatting error. */
public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
