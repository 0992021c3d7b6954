package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.runtime.mapping.MappingEngine;

import java.util.Map;

/**
 * Data structure for an entire system interface (comprising mapping engine, context
 * parameters and lookups).
 */
public class SystemInterfaceCollection
{
	public static final String _revision = "$Id: SystemInterfaceCollection.java,v 1.5 2005-06-03 15:40:54 devtwo Exp $";

	/**
	 * Never null once built by SystemInterfaceCollectionLoader, including the empty case.
	 */
	public MappingEngine mappingEngine;
	public Map mappingParams;
	public Map lookups;
	/**
	 * The ws lookup map
	 */
	public Map webServicelookups;
	
	private String systemName;
	
	public SystemInterfaceCollection( String sysName )
	{
		systemName = sysName;
	}
	
	public String getSystemName()
	{
		return systemName;
	}
}
