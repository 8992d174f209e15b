/* Stands in for org.json.me's JSONObject: hands on to org.json:json. */
package org.json.me;

import org.json.JSONString;

/** A JSON object. */
public class JSONObject implements JSONString {

	private final org.json.JSONObject json = new org.json.JSONObject();

	/** Puts a value in this object. @return this object. @throws JSONException when it is not a JSON value. */
	public JSONObject put(String key, Object value) throws JSONException {
		try {
			this.json.put(key, value);
		} catch (RuntimeException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	/** @return the string as a quoted and escaped JSON string. */
	public static String quote(String string) {
		return org.json.JSONObject.quote(string);
	}

	@Override
	public String toJSONString() {
		return this.json.toString();
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
