package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;

/**
 * Never supplies objects itself, so getObject always falls back to the class path.
 */
public class BankFusionBinaryDefinitionLoader extends BinaryDefinitionLoader {

	/**
	 * Always returns null, so that callers fall back to other ways of loading the class.
	 */
	@Override
	protected Object getObjectInternal(String className) throws RepositoryCacheException, ClassNotFoundException 
	{
		return null;
	}
	
	/**
	 * Always returns null, so that callers fall back to other ways of loading the class.
	 */
	@Override
	protected Object getObjectInternal(String className, Class[] paramTypes, Object[] params) throws RepositoryCacheException, ClassNotFoundException
	{
		return null;
	}

}
