/*
 * Declares initialization, cache setup, and reading optional parameters through a Spring
 * JdbcTemplate, which may throw MeridianException.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.shared.MeridianException;

import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public interface RepCacheBridge {
    void init();

    Map getOptionalParams(JdbcTemplate jdbcTemplate) throws MeridianException;

    void setupCaches();

}
