/*
 * Holds one connector's name, type, a flag for referencing an existing connector, string
 * properties, property sets and a database vendor. Property sets are stored by reference but
 * handed out as copies. The AppServerConnector property is kept apart from the other properties.
 */
package com.oblatro.meridian.userapi.receptacle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds connector configuration properties and property sets.
 */
public class ConnectorInfo 
{
	public static final String	_revision = "$Id: ConnectorInfo.java,v 1.9 2006-07-20 09:51:00 developer Exp $";
	private static Logger logger = Logger.getLogger(ConnectorInfo.class.getName());
	private static final String APP_SERVER_CONNECTOR = "AppServerConnector";
    private String appServerConfigName = null;
	
	private boolean referenceExistingConnector = false;
	public static final String XA_STATUS = "XA";
	public static final String MIN_POOL_SIZE = "MinPoolSize";
	public static final String MAX_POOL_SIZE = "MaxPoolSize";
	public static final String CONNECTOR_TIMEOUT = "ConnectorTimeout";
	public static final String UNUSED_TIMEOUT = "UnusedTimeout";
	public static final String USERNAME = "UserName";
	public static final String PASSWORD = "Password";
	private HashMap properties = new HashMap();
	private ArrayList propertySets = new ArrayList();
	private String name;
	private String connectorType;
	private String databaseVendor;

	public ConnectorInfo( String name,String connectorType, String refExisting)
	{
		properties = new HashMap();
		
		this.name = name;
		this.connectorType = connectorType;
		// Only the exact string "True" sets the flag, so "true" leaves it false. A null
		// refExisting throws NullPointerException.
		if( refExisting.equals("True"))
		{
			referenceExistingConnector=true;
		}
	}

	public boolean doIReferenceExistingConnector()
	{
		return referenceExistingConnector;
	}
	public String getConnectorType( )
	{
		return connectorType;
	}
	public String getName()
	{
		return name;
	}

	public Collection getPropertySets()
	{
		// The list is cloned shallowly. Callers can add to or remove from the result without
		// changing this connector, but the PropertySet objects themselves are shared.
		return (Collection)propertySets.clone();
	}

	/**
	 * Returns a new list of cloned sets whose name equals the argument, or an empty list when none
	 * match. Changes to the results do not reach the stored sets.
	 */
	public Collection getPropertySetsByName(String name)
	{
		Iterator iter = propertySets.iterator();
		Collection subset = new ArrayList();
		PropertySet bag;

		while( iter.hasNext())
		{
			bag = (PropertySet)iter.next();

			if( bag.getName().equals(name))
			{
				subset.add(bag.clone());
			}
		}

		return subset;
	}
	/**
	 * Works the same way as getPropertySetsByName but matches on type. For example, two stored
	 * sets of one type give two clones.
	 */
	public Collection getPropertySetsByType(String type)
	{
		logger.debug("getPropertySetsByType(): Looking for type = "+type);
		Iterator iter = propertySets.iterator();
		Collection subset = new ArrayList();
		PropertySet bag;

		while( iter.hasNext())
		{
			bag = (PropertySet)iter.next();

			if( bag.getType().equals(type))
			{
				logger.debug("getPropertySetsByType(): Found type = "+type);
				subset.add(bag.clone());
			}
		}

		return subset;
	}
	// hides internal implementation
	public void addToPropertySets( PropertySet propSet )
	{
		// The set is kept by reference and duplicates are allowed, so later changes the caller
		// makes to propSet show up here.
		propertySets.add(propSet);
	}

	public String getProperty( String key )
	{
		return (String) properties.get(key);
	}

	public void setProperty( String key, String property )
	{
		// A null value is ignored, so it can neither clear nor overwrite an earlier value for the
		// key.
		if( property != null )
		{
            // The AppServerConnector key goes only to appServerConfigName. getProperty,
            // containsKey and getProperties never see it; read it through getAppServerConnector.
            if( key.equals(APP_SERVER_CONNECTOR))
            {
                this.appServerConfigName = property;
            }
            else
            {
                properties.put(key,property);
            }
		}
	}

    public String getAppServerConnector()
    {
        return appServerConfigName;
    }
	
	public boolean containsKey(String key)
	{
		return properties.containsKey(key);
	}
	
	public Map getProperties()
	{
		// Returns a shallow copy, so callers cannot add keys to this connector through the
		// returned map.
		return (Map)properties.clone();
	}

    public String getDatabaseVendor()
	{
		return databaseVendor;
	}
	
	public void setDatabaseVendor(String databaseVendor)
	{
	    this.databaseVendor = databaseVendor;
	}
}
