package com.oblatro.meridian.userapi;

import java.util.HashMap;

/**
 * Instances of this class provide means of persisting arbitrary parameters from one message to the next. These are stored per node on table of the Mappers from old version of
 * Meridian.
 * <p>
 * This is actually just a wrapper around a {@link HashMap}, but this implementation allows that {@link HashMap} to persist for the lifetime of the node, whereas values put in
 * other places are either transient, or have logging implications (in the case of messageBuffer fields).
 * <p>
 * This limits the need for the end user to do such things as creating globals files and parsing the contents of the files.
 */
public class MappingParameters {

	/**
	 * CVS keyword string kept as a public constant. It has no effect on behaviour.
	 */
	public static final String _revision = "$Id: MappingParameters.java,v 1.3 2005-06-03 15:40:53 userA Exp $";

	/**
	 * Per-node store. It lives as long as the node's instance entry does, and nothing here ever
	 * removes it.
	 */
	private HashMap parameters = new HashMap();
	/**
	 * Registry of instances keyed by node name. It is created lazily and only touched inside the
	 * synchronized getInstance.
	 */
	private static HashMap instances;

	/**
	 * Private, so the only way to get an instance is getInstance, which gives one per node.
	 */
	private MappingParameters() {
	}

	/**
	 * Instantiate a Mapping Params object for a given node, if one exists.
	 * @param nodeName
	 *          the name of the node for which the mappings happen. if this doesn't exist, then create a new value.
	 * @return a new or existing MappingParameters object for the given node.
	 */
	public synchronized static MappingParameters getInstance(final String nodeName) {
		// Lazy creation is safe only because the method is synchronized on the class.
		if (instances == null) {
			instances = new HashMap();
		}
		// A null node name is a valid HashMap key, so all null-named callers share one instance.
		MappingParameters instance = (MappingParameters) instances.get(nodeName);

		if (instance == null) {
			instance = new MappingParameters();
			// Every later call with the same node name gets back this same object.
			instances.put(nodeName, instance);
		}

		return instance;
	}

	/**
	 * clear out the contents of the parameters map.
	 */
	public void clear() {
		// Empties this node's parameters only; the registry entry stays in place.
		parameters.clear();
	}

	/**
	 * get a value from the map.
	 * @param key
	 *          the key by which the required object is stored
	 * @return the object stored using the key
	 */
	public Object get(final Object key) {
		return parameters.get(key);
	}

	/**
	 *  simple wrapper around the HashMap.put() method.
	 * 
	 * @param key
	 *          the key by which the value is stored.
	 * @param value
	 *          an object to store in the HashMap.
	 * @return return value of HashMap.put().
	 */
	public Object put(final Object key, final Object value) {
		// The parameters map is not synchronized, so concurrent put and get on one node's instance
		// are not coordinated here.
		return parameters.put(key, value);
	}

	/**
	 * remove an object from the map.
	 * @param key the key by which the object is stored.
	 * @return return value of HashMap.remove().
	 */
	public Object remove(final Object key) {
		return parameters.remove(key);
	}
}
