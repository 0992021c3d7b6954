package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.mpm.framework.constant.impl.Resource;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The FilterChain class loads the filter names and parameters from a
 * file, initialises the instances of the filter class, and invokes
 * the filters according to the parameters specified for a node.
 * 
 */
public abstract class FilterChain extends Filter {
	
	public enum FilterMode {INPUT, OUTPUT};

	private static final Logger LOGGER = 
		Logger.getLogger(FilterChain.class);
	
	/**
	 * Loaded once when the class loads, and every chain subclass shares it.
	 */
	private static Properties props = MPMUtil.loadProperties(Resource.FILTER_PROPERTIES.getResourceName());
	
	/**
	 * Filled only in the static block, so later changes to the properties file take effect only
	 * after a restart.
	 */
	private static Map<String, Filter[]> filterCache = new HashMap<String, Filter[]>();
	
	/*
	 * Static initialisation block to create a cache of the filters
	 */
	static {
	
		LOGGER.info("Loading Filter Cache");
	
		Enumeration<Object> keys = props.keys();
		
        while (keys.hasMoreElements()) {
        	String key = (String) keys.nextElement();
        	String prop = props.getProperty(key);
        	LOGGER.debug(MPMLogger.logProperty(key, prop));
        	// Each value is a comma list of filter names, used as written without trimming; the
        	// array order is the run order.
        	String[] filterNames = prop.split(",");
        	
        	Filter[] filters = new Filter[filterNames.length];
        	for (int i=0; i<filterNames.length; i++) {
        		try {
        			filters[i] = FilterLocator.getFilterLocator().getFilter(filterNames[i]);
        		} catch (Exception e1) {
        			// A filter that fails to load leaves a null slot, and it fails with the other
        			// exceptions caught inside execute.
        			LOGGER.error(MPMLogger.logUnableToInitFilter(filterNames[i], e1));
        		}
        	}
        	filterCache.put(key, filters);
        }
        
        LOGGER.info("Filter Cache has " + filterCache.size() + " elements");
	}
	
	/**
	 * Looks up the filters using the node name and mode and invokes it.
	 */
	public FilterResult execute(Message sourceMsg, 
			FilterContext fCtx, 
			SessionContext sCtx) 
		throws TransactionalException {
		
		try {
	        Filter[] filters = getFiltersForNode(fCtx.getNodeName(), getFilterMode());
	        
	        FilterResult result = new FilterResult();
	        result.setResult(0);
	        
	        /*
	         * Execute each of the filters; a result of 1 or 2 stops the chain
	         */
	        for (int i=0; i<filters.length; i++) {
	        	if (LOGGER.isDebugEnabled()) {
	        		LOGGER.debug(MPMLogger.logFilterExecution(
	        				filters[i].getClass().getName()));
	        	}
	        	try {
	        		/*
	        		 * Can return a number of other of error codes as well as success
	        		 */
	        		FilterResult fr = null;
	        		// Filter instances are cached and shared across threads, so each call holds
	        		// that filter's lock.
	        		synchronized (filters[i]) {
	        			fr = filters[i].execute(sourceMsg, fCtx, sCtx);
					}
	        		// A later filter gets the message the previous one returned, which may be a
	        		// new object.
	        		sourceMsg = fr.getMessage();
	        		if (2 == fr.getResult()) {
	        			result.setResult(2);
	        			// Setting the index to the length ends the loop after this pass.
	        			i=filters.length;
	        		} else if (1 == fr.getResult()) {
	        			result.setResult(1);
	        			i=filters.length;
	        		}
	        	} catch (Exception e1) {
	        		LOGGER.error("Unable to execute filter: ", e1);
	        	}
	        }
	        result.setMessage(sourceMsg);
	        
	        return result;
	        
		} catch (Exception e1) {
			throw new FilterException("Unable to process FilterChain: ", e1);
		}
	}
	
	/**
	 * Execute the postWriteExecute method on the filters for the node and mode.
	 */
	public void postWriteExecute(Message sourceMsg, 
			FilterContext fCtx, 
			SessionContext sCtx) 
		throws TransactionalException {
		
        try {
	        Filter[] filters = getFiltersForNode(fCtx.getNodeName(), getFilterMode());

	        /*
	         * Execute each of the filters
	         */
	        for (Filter filter : filters) {
	        	if (LOGGER.isDebugEnabled()) {
	        		LOGGER.debug(MPMLogger.logFilterExecution(
	        				filter.getClass().getName()));
	        	}
	        	try {
	        		filter.postWriteExecute(sourceMsg, fCtx, sCtx);
	        	} catch (Exception e1) {
	        		LOGGER.error("Unable to execute filter: ", e1);
	        	}
	        }
	
        } catch (Exception e1) {
			throw new FilterException("Unable to process FilterChain: ", e1);
		}
	}
	
	/**
	 * getFiltersForNode() returns the appropriate Filter[] for the 
	 * node and mode passed in. If nodename = CS10xxx and mode = INPUT,
	 * then look up filters using CS10xxx.input.filters propertyname.
	 * An empty array is returned if no filters are configured.
	 */
	private Filter[] getFiltersForNode(String node, FilterMode mode) {
		String key = null;
		
		if (mode.equals(FilterMode.INPUT)) {
			key = node+".input.filters";
		} else if (mode.equals(FilterMode.OUTPUT)) {
			key = node+".output.filters";
		}
		
		// A node with no configured key gets a new empty array, so the chain does nothing and
		// returns 0.
		Filter[] filters = filterCache.get(key);
		if (filters==null)
			return new Filter[0];
		
		return filters;
	}
	
	public abstract FilterMode getFilterMode();
}
