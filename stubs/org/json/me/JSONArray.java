/* Stands in for org.json.me's JSONArray: hands on to org.json:json. */
package org.json.me;

import org.json.JSONString;

/** A JSON array. */
public class JSONArray implements JSONString {

	private final org.json.JSONArray json = new org.json.JSONArray();

	/** Appends a value to this array. @return this array. */
	public JSONArray put(Object value) {
		this.json.put(value);
		return this;
	}

	@Override
	public String toJSONString() {
		return this.json.toString();
	}
}
