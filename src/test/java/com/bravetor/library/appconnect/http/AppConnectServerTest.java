/*
 * Runs one AppConnectServer on a free port for the whole class and drives each HTTP route with
 * HttpURLConnection, checking status codes, content types and JSON bodies. Each request goes
 * through call, which stores the connection and status in fields, so a status assertion always
 * refers to the latest call. Installed apps stay on the shared server from test to test, so each
 * test installs under its own name.
 */
package com.bravetor.library.appconnect.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests each job over HTTP, on the device stand-in, as its main starts the server.
 */
public class AppConnectServerTest {

	/**
	 * Packed as icon.png into each test JAR and compared byte for byte with what the icon route
	 * returns; posted alone it is not a JAR, so installing it fails.
	 */
	private static final byte[] ICON = { (byte) 0x89, 'P', 'N', 'G' };

	/**
	 * Shared by all tests; port is also what call connects to, so changing it redirects every
	 * later request.
	 */
	private static AppConnectServer server;
	private static int port;

	private int status;
	private HttpURLConnection connection;

	@BeforeClass
	public static void startServer() throws IOException {
		server = startOnFreePort();
	}

	@AfterClass
	public static void stopServer() {
		server.stopServer();
	}

	/**
	 * Binding port 0 makes the OS choose a free port; try-with-resources closes the socket before
	 * the server binds that port.
	 */
	private static AppConnectServer startOnFreePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The server reads its port from this property, so it is set before the server is created
		// and started.
		System.setProperty("appconnect.http.port", Integer.toString(port));
		AppConnectServer started = new AppConnectServer();
		started.start();
		return started;
	}

	/**
	 * With a binary, sends a one-part multipart body named binary. Statuses of 400 or more are
	 * read from the error stream, which can be null when there is no body, giving an empty array.
	 */
	private byte[] call(String method, String path, byte[] binary) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		http.setRequestMethod(method);
		if (binary != null) {
			http.setDoOutput(true);
			// The boundary XYZ must match the delimiters written below.
			http.setRequestProperty("Content-Type", "multipart/form-data; boundary=XYZ");
			try (OutputStream out = http.getOutputStream()) {
				out.write("--XYZ\r\nContent-Disposition: form-data; name=\"binary\"\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.write(binary);
				out.write("\r\n--XYZ--\r\n".getBytes(StandardCharsets.US_ASCII));
			}
		}
		this.connection = http;
		// Sends the request; the body is then read by status.
		this.status = http.getResponseCode();
		InputStream body = this.status < 400 ? http.getInputStream() : http.getErrorStream();
		return body == null ? new byte[0] : Utils.read(body).toByteArray();
	}

	private JSONObject json(String method, String path, byte[] binary) throws IOException {
		return new JSONObject(new String(call(method, path, binary), StandardCharsets.UTF_8));
	}

	/**
	 * A manifest line without a trailing newline is not read, so the newline after the name is
	 * needed; the name becomes the app's id.
	 */
	private static byte[] jar(String name) throws IOException {
		Manifest manifest = new Manifest(new ByteArrayInputStream(
				("Manifest-Version: 1.0\nApplication-Name: " + name + "\n").getBytes(StandardCharsets.US_ASCII)));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes, manifest)) {
			jar.putNextEntry(new ZipEntry("icon.png"));
			jar.write(ICON);
		}
		return bytes.toByteArray();
	}

	private int install(String name) throws IOException {
		return json("POST", "/api/app/install", jar(name)).getInt("pid");
	}

	/**
	 * Starting a second server reassigns port, so the ping reaches it (204). After it is stopped,
	 * the next ping throws the expected ConnectException, and finally restores port for the other
	 * tests.
	 */
	@Test(expected = ConnectException.class)
	public void startsPingsAndStops() throws IOException {
		int firstPort = port;
		AppConnectServer other = startOnFreePort();
		call("GET", "/api/ping", null);
		assertEquals(204, this.status);
		other.stopServer();
		try {
			call("GET", "/api/ping", null);
		} finally {
			port = firstPort;
		}
	}

	@Test
	public void servesTheWebPage() throws IOException {
		byte[] page = call("GET", "/", null);
		assertTrue(this.connection.getContentType().startsWith("text/html"));
		assertEquals("gzip", this.connection.getContentEncoding());
		assertTrue(new String(Utils.read(new GZIPInputStream(new ByteArrayInputStream(page))).toByteArray(),
				StandardCharsets.UTF_8).contains("/api/"));
	}

	/**
	 * A freshly installed app is INSTALLED, which the web state maps to stopped. similar compares
	 * keys and values regardless of order. The app is expected last because it was installed most
	 * recently.
	 */
	@Test
	public void listsApps() throws IOException {
		JSONObject listed = new JSONObject().put("pid", install("listed")).put("id", "listed").put("state", "stopped");
		JSONArray apps = json("GET", "/api/app", null).getJSONArray("applications");
		assertTrue(listed.similar(apps.getJSONObject(apps.length() - 1)));
	}

	/**
	 * No body gives 400; a body that is not a JAR gives 500 with an error field.
	 */
	@Test
	public void installs() throws IOException {
		assertEquals("running", json("POST", "/api/app/install?start=true", jar("started")).getString("state"));
		call("POST", "/api/app/install", null);
		assertEquals(400, this.status);
		assertTrue(json("POST", "/api/app/install", ICON).has("error"));
		assertEquals(500, this.status);
	}

	/**
	 * Without force the taken name gives 500. With force a new, larger pid replaces the old app,
	 * so an icon request for the old pid gives 404.
	 */
	@Test
	public void replacesTakenNameOnlyWhenForced() throws IOException {
		int pid = install("taken");
		assertTrue(json("POST", "/api/app/install?name=taken", jar("taken")).has("error"));
		assertEquals(500, this.status);
		assertTrue(json("POST", "/api/app/install?name=taken&force=true", jar("taken")).getInt("pid") > pid);
		call("GET", "/api/app/icon?id=" + pid, null);
		assertEquals(404, this.status);
	}

	/**
	 * Once uninstalled, the pid no longer names an app, so start fails with 500. A missing or
	 * non-numeric id is 400.
	 */
	@Test
	public void managesApps() throws IOException {
		String path = "/api/app/manage?id=" + install("managed") + "&action=";
		assertEquals("running", json("POST", path + "start", null).getString("state"));
		assertEquals("stopped", json("POST", path + "stop", null).getString("state"));
		assertEquals("uninstalled", json("POST", path + "uninstall", null).getString("state"));
		assertTrue(json("POST", path + "start", null).has("error"));
		assertEquals(500, this.status);
		assertEquals("Unknown action: jump", json("POST", path + "jump", null).getString("error"));
		call("POST", "/api/app/manage?action=start", null);
		assertEquals(400, this.status);
		assertTrue(json("POST", "/api/app/manage?action=start&id=x", null).has("error"));
		assertEquals(400, this.status);
	}

	/**
	 * An empty preferredSize is rejected with 400 rather than taken as a default; pid 999 names no
	 * app, so the route gives 404.
	 */
	@Test
	public void servesIcons() throws IOException {
		assertArrayEquals(ICON, call("GET", "/api/app/icon?preferredSize=32&id=" + install("iconic"), null));
		assertEquals("image/png", this.connection.getContentType());
		call("GET", "/api/app/icon", null);
		assertEquals(400, this.status);
		call("GET", "/api/app/icon?id=1&preferredSize=", null);
		assertEquals(400, this.status);
		call("GET", "/api/app/icon?id=999", null);
		assertEquals(404, this.status);
	}

	@Test
	public void givesDeviceInformation() throws IOException {
		JSONObject device = json("GET", "/api/device", null);
		// Expects this JVM's os.arch, because the server runs in the same JVM as the test.
		assertEquals(System.getProperty("os.arch"), device.getJSONObject("device").getString("architecture"));
		assertTrue(device.has("evaluation"));
	}
}
