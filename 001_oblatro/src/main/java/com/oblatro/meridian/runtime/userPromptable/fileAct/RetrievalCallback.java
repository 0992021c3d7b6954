package com.oblatro.meridian.runtime.userPromptable.fileAct;

/**
 * Called by a cache when a key is not in it, to retrieve the value from where it is kept (e.g. the
 * database).
 */
public interface RetrievalCallback
{
	/**
	 * @param key the key not found in the cache
	 * @return the value for the key, or null when there is none
	 */
	Object get(Object key);
}
