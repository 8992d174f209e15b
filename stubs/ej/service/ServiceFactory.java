/* Stands in for ej.service's ServiceFactory: hands on to java.util.ServiceLoader. */
package ej.service;

import java.util.ServiceLoader;

/** Gives the implementations of services. */
public class ServiceFactory {

	/** @return the first implementation of a service registered in {@code META-INF/services}. */
	public static <T> T getRequiredService(Class<T> service) {
		for (T implementation : ServiceLoader.load(service)) {
			return implementation;
		}
		throw new IllegalStateException("No implementation registered for " + service.getName()); //$NON-NLS-1$
	}
}
