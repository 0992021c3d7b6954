/*
 * Applies a property map to a filter by reflection. The map is stored on the filter, then each
 * non-null value is passed to the public one-String setter named "set" plus the key.
 * Filter.createCopyOfTemplate calls this on each new copy.
 */
package com.oblatro.meridian.userapi.filter;

import com.oblatro.meridian.repository.loader.RepositoryLoaderException;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Responsible for setting the various filter properties on a filter instance
 */
public class FilterHelper
{	
	public static final String _revision = 
		"$Id: FilterHelper.java,v 1.3 2009-03-24 14:27:43 asmith Exp $";
		
	public final static  Logger logger = Logger.getLogger(FilterHelper.class.getName());	
	
	public final static String PATH = "path";

	public final static String LITERAL = "literal";
	
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat();

	public FilterHelper()
	{
	}
	
	/**
	 * Stores the properties on the filter and calls the matching
	 * set&lt;name&gt;(String) method for each non-null property value.
	 */
	public void setFiltersProps(Filter filter,Map props)
	throws RepositoryLoaderException
	{
		// The map is stored before any setter runs, so it stays on the filter even if a later
		// setter fails.
		filter.props = props;
		for(Iterator iter=props.entrySet().iterator();iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iter.next();
			
			String propName = (String)entry.getKey();
			// The key is used as is, so its case must match the setter. For example, "Host" finds
			// setHost, but "host" looks for sethost.
			String methodName = "set"+propName;		
			Object propValue = entry.getValue();
			
			// Null values are skipped, and the setter keeps its current field value.
			if(propValue!=null)
			{
				try
				{
					
					logger.debug("setProperties(), method name = " + methodName + " property name = " + propName +
								 " on object " + filter.getClass().getName());
					// getMethod finds only public methods, inherited ones included. A non-String
					// value makes invoke throw, which falls to the general catch.
					Method method = filter.getClass().getMethod(methodName, new Class[]{String.class});
					method.invoke(filter,new Object[]{propValue});

				}
				catch (NoSuchMethodException e)
				{
					// A missing setter is only logged, and the loop goes on to the next entry.
					logger.warn("No such method error on:" + methodName +" with parameter value:" + propValue + ". Method on object: " + filter.getClass().getName());
				}
				catch (Exception e)
				{
					logger.warn("Can't set property on method: " + methodName + "\n With parameter value:" + propValue + "\n" + e.getMessage());
					// Any other failure, including one thrown by the setter, ends the loop.
					// Entries applied before it stay set.
					throw new RepositoryLoaderException("Can't set property '"+propName+"' on "+filter.getClass().getName());
				}
			}
		}
	}
}
