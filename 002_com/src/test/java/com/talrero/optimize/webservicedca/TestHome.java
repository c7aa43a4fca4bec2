package com.talrero.optimize.webservicedca;

import com.talrero.sc.config.ws.ConfigurationUpdate;
import com.talrero.sc.config.ws.PasswordEntry;
import com.talrero.sc.config.ws.updateType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * Test helper: a copy of a shipped server home on free loopback ports, and the system
 * properties a server in this JVM reads it through.
 */
public class TestHome {
	public final Path home;
	public final Path conf;
	public final int agentPort = freePort();
	public final int registryPort = freePort();

	/** Copies src/main/home/<shipped> to <dir>/<shipped> with the endpoints on free ports. */
	public TestHome(String shipped, Path dir) throws IOException {
		home = dir.resolve(shipped).toAbsolutePath();
		conf = home.resolve("conf");
		Path source = Paths.get("src/main/home", shipped);
		try (Stream<Path> files = Files.walk(source)) {
			files.forEach(file -> copy(file, home.resolve(source.relativize(file).toString())));
		}
		endpoints(true);
	}

	/** Rewrites EndpointRegistry.xml: all endpoints, or the Configuration Agent alone. */
	public byte[] endpoints(boolean all) throws IOException {
		String xml = "<endpoint-registry>\n" + endpoint("Configuration Agent", agentPort) + (all
				? endpoint("WS Registry", registryPort) + endpoint("JMS Provider", freePort()) + endpoint("MWS", freePort())
				: "") + "</endpoint-registry>\n";
		write("system/EndpointRegistry.xml", xml);
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	public void write(String confFile, String content) throws IOException {
		Files.createDirectories(conf.resolve(confFile).getParent());
		Files.write(conf.resolve(confFile), content.getBytes(StandardCharsets.UTF_8));
	}

	public void delete(String confFile) throws IOException {
		try (Stream<Path> files = Files.walk(conf.resolve(confFile))) {
			files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
		}
	}

	/** Points this JVM's server at the home. */
	public TestHome use() {
		System.setProperty("optimize.home.path", home.toString());
		System.setProperty("base.config.path", conf.toString());
		return this;
	}

	/** The java command running the class with this home, on this JVM's class path. */
	public ProcessBuilder java(String mainClass, String... args) {
		ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Doptimize.home.path=" + home,
				"-Dbase.config.path=" + conf, mainClass);
		builder.command().addAll(java.util.Arrays.asList(args));
		return builder.redirectErrorStream(true);
	}

	public String agentUrl() {
		return "http://localhost:" + agentPort + "/services";
	}

	public String registryUrl() {
		return "http://localhost:" + registryPort + "/services";
	}

	/** HTTP status of a GET, with Basic credentials when a user is given; -1 when nothing answers. */
	public static int get(String url, String user, String password) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (user != null) {
				connection.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder()
						.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
			}
			return connection.getResponseCode();
		} catch (IOException e) {
			return -1;
		}
	}

	/** Waits up to 30 seconds for the condition. */
	public static boolean await(Callable<Boolean> condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			try {
				if (condition.call()) {
					return true;
				}
			} catch (Exception e) {
				// not yet
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** A remote configuration update of one file, with the passwords it stores. */
	public static ConfigurationUpdate update(String uri, updateType type, byte[] content, PasswordEntry... passwords) {
		ConfigurationUpdate update = new ConfigurationUpdate();
		update.setURI(uri);
		update.setType(type);
		update.setBytes(content);
		update.setPasswords(passwords);
		return update;
	}

	public static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String endpoint(String name, int port) {
		return "  <endpoint name=\"" + name + "\" host=\"localhost\" port=\"" + port + "\" protocol=\"http\"/>\n";
	}

	private static void copy(Path from, Path to) {
		try {
			if (Files.isDirectory(from)) {
				Files.createDirectories(to);
			} else {
				Files.copy(from, to);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
