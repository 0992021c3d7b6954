package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.io.InputStream;

public abstract class PropertiesLoader {

	private static PropertiesLoader loader = null;

	/**
	 * Lazily creates a default ArchiveProperitesReader when no loader was registered by init. The
	 * check and the assignment are not synchronized.
	 */
	public static PropertiesLoader getInstance() {
		
		if (loader == null) loader =  new ArchiveProperitesReader();
		return loader;
	}

	/**
	 * Registers this instance as the shared loader if none is set yet.
	 */
	public void init() {
		// First registration wins; once a loader is set, later init calls leave it unchanged.
		if (loader == null) loader =  this;
	}

	
	public abstract InputStream getInputStream(String propertiesFile) throws RepositoryCacheException;
}
