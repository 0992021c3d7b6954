package com.oblatro.meridian.devtools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Finds resources (properties, reports, repository documents ...) on the class path: first
 * through the given class loader, then through the thread's context class loader. A leading "/"
 * in a resource name is allowed. External resources are files, looked up relative to the
 * installation directory (system property meridian.home) when the path is not absolute.
 */
public class ResourceLoader {

	private static final Logger logger = Logger.getLogger(ResourceLoader.class);

	private static final ResourceLoader instance = new ResourceLoader();

	protected ResourceLoader() {
	}

	public static ResourceLoader getInstance() {
		return instance;
	}

	/**
	 * The URL of the resource, or null when neither class loader has it.
	 */
	public URL getResource(String name, ClassLoader classLoader) {
		String path = strip(name);
		URL url = classLoader == null ? null : classLoader.getResource(path);
		if (url == null) {
			ClassLoader context = Thread.currentThread().getContextClassLoader();
			if (context != null) {
				url = context.getResource(path);
			}
		}
		return url;
	}

	/**
	 * The resource as a stream, or null when neither class loader has it.
	 */
	public InputStream getResourceAsStream(String name, ClassLoader classLoader) {
		URL url = getResource(name, classLoader);
		if (url == null) {
			logger.debug("Resource not found: " + name);
			return null;
		}
		try {
			return url.openStream();
		} catch (IOException e) {
			logger.warn("Cannot open resource " + url, e);
			return null;
		}
	}

	/**
	 * A stream for every resource of that name on the class path (several jars may each hold one),
	 * or null when there is none.
	 */
	public List<InputStream> getResourcesAsStream(String name, ClassLoader classLoader) {
		ClassLoader loader = classLoader != null ? classLoader : Thread.currentThread().getContextClassLoader();
		List<InputStream> streams = new ArrayList<InputStream>();
		try {
			for (Enumeration<URL> urls = loader.getResources(strip(name)); urls.hasMoreElements();) {
				streams.add(urls.nextElement().openStream());
			}
		} catch (IOException e) {
			logger.warn("Cannot read resources " + name, e);
		}
		return streams.isEmpty() ? null : streams;
	}

	/**
	 * A file outside the class path, or null when it does not exist.
	 */
	public InputStream getExternalResource(String path) {
		File file = new File(path);
		String home = System.getProperty("meridian.home");
		if (!file.isAbsolute() && home != null) {
			file = new File(home, path);
		}
		if (!file.isFile()) {
			return null;
		}
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	private static String strip(String name) {
		return name.startsWith("/") ? name.substring(1) : name;
	}
}
