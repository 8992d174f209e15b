/* Stands in for the device that runs this library, a host these machines lack. */
package device;

import com.bravetor.library.appconnect.App;
import com.bravetor.library.appconnect.AppConnectException;
import com.bravetor.library.appconnect.ApplicationService;
import com.bravetor.library.appconnect.Device;
import com.bravetor.library.appconnect.DeviceService;
import com.bravetor.library.appconnect.EvaluationInformation;
import com.bravetor.library.appconnect.http.AppConnectServer;
import com.bravetor.library.appconnect.http.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * A device whose apps, kept in memory, are JARs named by their manifest's {@code Application-Name}, with an optional
 * {@code icon.png}; its information is the JVM's.
 */
public class StandInDevice implements ApplicationService, DeviceService {

	private final Map<Integer, App> apps = new LinkedHashMap<>();
	private final Map<String, byte[]> icons = new HashMap<>();
	private int nextPid = 1;

	/** Starts the AppConnect server of the device. @throws IOException when it cannot be started. */
	public static void main(String[] args) throws IOException {
		new AppConnectServer().start();
	}

	@Override
	public synchronized List<App> getInstalledApplications() {
		return new ArrayList<>(this.apps.values());
	}

	@Override
	public synchronized App findAppById(int pid) {
		return this.apps.get(pid);
	}

	@Override
	public synchronized App findAppByName(String name) {
		for (App app : this.apps.values()) {
			if (app.getId().equals(name)) {
				return app;
			}
		}
		return null;
	}

	@Override
	public synchronized InputStream findAppIcon(String appId, int preferredSize) {
		byte[] icon = this.icons.get(appId);
		return icon == null ? null : new ByteArrayInputStream(icon);
	}

	@Override
	public synchronized App install(InputStream binary, boolean force) throws AppConnectException {
		String id;
		byte[] icon = null;
		try (JarInputStream jar = new JarInputStream(new ByteArrayInputStream(Utils.read(binary).toByteArray()))) {
			Manifest manifest = jar.getManifest();
			id = manifest == null ? null : manifest.getMainAttributes().getValue("Application-Name"); //$NON-NLS-1$
			for (JarEntry entry; (entry = jar.getNextJarEntry()) != null;) {
				if ("icon.png".equals(entry.getName())) { //$NON-NLS-1$
					icon = Utils.read(jar).toByteArray();
				}
			}
		} catch (IOException e) {
			throw new AppConnectException("Not a JAR: " + e.getMessage()); //$NON-NLS-1$
		}
		if (id == null) {
			throw new AppConnectException("No Application-Name in the JAR manifest"); //$NON-NLS-1$
		}
		App old = findAppByName(id);
		if (old != null) {
			if (!force) {
				throw new AppConnectException("An app with this name already exists: " + id); //$NON-NLS-1$
			}
			this.apps.remove(old.getPid());
		}
		this.icons.put(id, icon);
		return put(new App(this.nextPid++, id, App.INSTALLED));
	}

	@Override
	public synchronized App start(int pid) throws AppConnectException {
		return put(new App(pid, get(pid).getId(), App.STARTED));
	}

	@Override
	public synchronized App stop(int pid) throws AppConnectException {
		App app = get(pid);
		return put(new App(pid, app.getId(), App.STARTED.equals(app.getState()) ? App.STOPPED : app.getState()));
	}

	@Override
	public synchronized App uninstall(int pid) throws AppConnectException {
		App app = get(pid);
		this.apps.remove(pid);
		return new App(pid, app.getId(), App.UNINSTALLED);
	}

	@Override
	public Device getDeviceInformation() {
		return new Device(System.getProperty("os.name"), System.getProperty("os.version"), //$NON-NLS-1$ //$NON-NLS-2$
				System.getProperty("os.arch")); //$NON-NLS-1$
	}

	@Override
	public EvaluationInformation getEvaluationInformation() {
		return new EvaluationInformation(false);
	}

	private App get(int pid) throws AppConnectException {
		App app = findAppById(pid);
		if (app == null) {
			throw new AppConnectException("No app with id " + pid); //$NON-NLS-1$
		}
		return app;
	}

	private App put(App app) {
		this.apps.put(app.getPid(), app);
		return app;
	}
}
