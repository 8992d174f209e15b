package com.bravetor.library.appconnect;

import java.io.InputStream;
import java.util.List;

/**
 * The application manager of the device.
 */
public interface ApplicationService {

	/**
	 * @return the installed applications.
	 */
	List<App> getInstalledApplications();

	/**
	 * Finds an application by its process identifier.
	 * 
	 * @param pid
	 *            the process identifier.
	 * @return the application, or null when none.
	 */
	App findAppById(int pid);

	/**
	 * Finds an application by its name.
	 * 
	 * @param name
	 *            the application identifier.
	 * @return the application, or null when none.
	 */
	App findAppByName(String name);

	/**
	 * Finds the icon of an application.
	 * 
	 * @param appId
	 *            the application identifier.
	 * @param preferredSize
	 *            the preferred icon size, in pixels.
	 * @return the PNG icon, or null when the application has none.
	 * @throws AppConnectException
	 *             when the icon cannot be read.
	 */
	InputStream findAppIcon(String appId, int preferredSize) throws AppConnectException;

	/**
	 * Installs an application.
	 * 
	 * @param binary
	 *            the application binary.
	 * @param force
	 *            whether an installed application with the same name is replaced.
	 * @return the installed application.
	 * @throws AppConnectException
	 *             when the application cannot be installed.
	 */
	App install(InputStream binary, boolean force) throws AppConnectException;

	/**
	 * Starts an application.
	 * 
	 * @param pid
	 *            the process identifier.
	 * @return the application in its new state.
	 * @throws AppConnectException
	 *             when the application cannot be started.
	 */
	App start(int pid) throws AppConnectException;

	/**
	 * Stops an application.
	 * 
	 * @param pid
	 *            the process identifier.
	 * @return the application in its new state.
	 * @throws AppConnectException
	 *             when the application cannot be stopped.
	 */
	App stop(int pid) throws AppConnectException;

	/**
	 * Uninstalls an application.
	 * 
	 * @param pid
	 *            the process identifier.
	 * @return the application in its new state.
	 * @throws AppConnectException
	 *             when the application cannot be uninstalled.
	 */
	App uninstall(int pid) throws AppConnectException;
}
