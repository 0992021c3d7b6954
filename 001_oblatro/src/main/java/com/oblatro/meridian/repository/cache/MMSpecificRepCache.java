/*
 * Supplies the RepCacheBridge hooks for Meridian Messaging: init does nothing, setupCaches
 * installs a SwiftUtilsImpl into SwiftUtilsFactory, and getOptionalParams reads optional
 * parameters through the given JdbcTemplate.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.swift.SwiftUtilsFactory;
import com.oblatro.meridian.util.swift.SwiftUtilsImpl;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Meridian Messaging specific parts of the repository cache.
 */
public class MMSpecificRepCache implements RepCacheBridge {

	@Override
	public void init() {
		// do nothing - no code required
	}

	@Override
	public Map getOptionalParams(JdbcTemplate jdbcTemplate) throws MeridianException {
		// Passes the fixed arguments CORE000033, System and 1 to SwitchableFeatures; any
		// MeridianException from it reaches the caller unchanged.
		return SwitchableFeatures.getOptionalParam("CORE000033", 
				"System", new Long(1), jdbcTemplate);
	}

	private JdbcTemplate getJdbcTemplate(NamespaceBean namespace) {
		return null;
	}
	 
	@Override
	public void setupCaches() {
		SwiftUtilsFactory.init(new SwiftUtilsImpl());
	}
}
