package com.bravetor.library.appconnect;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * The evaluation information of the device.
 */
public class EvaluationInformation {

	private final boolean evaluation;

	/**
	 * Creates the evaluation information.
	 * 
	 * @param evaluation
	 *            whether the device runs an evaluation licence.
	 */
	public EvaluationInformation(boolean evaluation) {
		this.evaluation = evaluation;
	}

	/**
	 * Formats the evaluation information as JSON.
	 * 
	 * @return the JSON object of the evaluation information.
	 * @throws JSONException
	 *             on formatting error.
	 */
	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("evaluation", Boolean.valueOf(this.evaluation)); //$NON-NLS-1$
	}
}
