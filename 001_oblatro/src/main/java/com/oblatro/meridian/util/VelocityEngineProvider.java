/*
 * Builds one Velocity engine on first request and returns that same instance on every later call.
 */
package com.oblatro.meridian.util;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * The shared Velocity engine; templates are found on the class path.
 */
public class VelocityEngineProvider {

	private static VelocityEngine engine;

	private VelocityEngineProvider() {
	}

	/**
	 * Synchronized so that two first callers cannot both build an engine; the field is set only
	 * after init succeeds, so a failed init leaves it null and the next call tries again.
	 */
	public static synchronized VelocityEngine getDefaultEngine() {
		if (engine == null) {
			VelocityEngine e = new VelocityEngine();
			// The loader name "classpath" must match the prefix of the next property key, or that
			// class setting would not apply to it.
			e.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
			e.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
			e.init();
			engine = e;
		}
		return engine;
	}
}
