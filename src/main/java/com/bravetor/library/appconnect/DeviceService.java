package com.bravetor.library.appconnect;

/**
 * Provides the information of the device.
 */
public interface DeviceService {

	/**
	 * @return the device information, or null when not available.
	 */
	Device getDeviceInformation();

	/**
	 * @return the evaluation information, or null when not available.
	 */
	EvaluationInformation getEvaluationInformation();
}
