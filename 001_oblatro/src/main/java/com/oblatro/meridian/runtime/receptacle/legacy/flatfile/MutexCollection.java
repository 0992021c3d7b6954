/*
 * Keeps one shared registry of Mutex objects, keyed by connector and endpoint, created on the
 * first getCollection call.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import java.util.concurrent.ConcurrentHashMap;

public class MutexCollection {
	
	private static MutexCollection collection	= null;
	private ConcurrentHashMap <String, Mutex>	mutexes;
	
	private MutexCollection () {
		mutexes = new ConcurrentHashMap <String, Mutex>();
	}
	
	public static MutexCollection getCollection() {
		if (collection == null) {
			collection = new MutexCollection ();
		}
		return collection;
	}
	
	public void addMutex (String connector, String endpoint, Mutex mutex) {
		// The key joins connector and endpoint with a colon, adding the same pair again replaces
		// the earlier Mutex, and getMutex returns null for an unregistered pair.
		String key = connector + ":" + endpoint;
		mutexes.put (key, mutex);
	}
	
	public Mutex getMutex (String connector, String endpoint) {
		String key = connector+":"+endpoint;
		Mutex rc = mutexes.get (key);
		return rc;
	}
	
}
