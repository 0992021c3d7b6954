/*
 * Holds a named, typed set of string parameters tied to a connector name. Typed getters read fixed
 * keys such as "QueueName" or "Port" from one map and return null when a key is absent. clone
 * gives the copy its own map, but getParams and getKeysOfParams expose the live map.
 */
package com.oblatro.meridian.userapi.receptacle;

import java.util.HashMap;
import java.util.Set;

public class PropertySet
{
	public static final String _revision = "$Id: PropertySet.java,v 1.10 2008-11-18 12:56:36 developer Exp $";

	private String namee;
	private String type;
	private String connector;
	private HashMap params = new HashMap();

	public PropertySet( String connector, String name, String type )
	{
		this.connector = connector;
		this.namee = name;
		this.type = type;
	}
	
	public String getName()
	{
		return namee;
	}
	
	public String getConnector()
	{
		return connector;
	}

	public void putParam( String key, String param )
	{
		// A null value is skipped, so any earlier value for the key stays in place.
		if( param != null )
		{
			params.put( key, param );
		}
	}

	public String getTargClient()
	{
		String targClient = null;
		
		targClient = (String)params.get( "TARGCLIENT" );
		
		return targClient;
	}
    
    public String getJNDIName()
    {
        String jndi = (String)params.get("JNDI");
        return jndi;
    }
    
    public String getQueueName()
    {
        String queueName = (String)params.get("QueueName");
        return queueName;
    }
    
    public String getCCSID()
    {
        return (String)params.get("CCSID");
    }

    public String getChannel()
    {
        return (String)params.get("Channel");
    }

    public String getCategory()
    {
        return (String)params.get("Category");
    }
    public String getUser()
    {
        return (String)params.get("User");
    }
    public String getPassword()
    {
        return (String)params.get("Password");
    }
    public String getExpiry()
    {
        return (String)params.get("Expiry");
    }
    public String getSpecifiedExpiry()
    {
        return (String)params.get("SpecifiedExpiry");
    }
    
    public String getHost()
    {
        return (String)params.get("Host");
    }
    
    public String getPort()
    {
        return (String)params.get("Port");
    }
    
    /**
     * Reads any key. Like the typed getters, it casts the stored value to String.
     */
    public String getParam(Object key)
    {
        return (String)params.get(key);
    }
    
    public String getType()
    {
    	return type;
    }
    
	/**
	 * The key set is the map's live view, so it reflects later putParam calls.
	 */
	public Set getKeysOfParams()
	{
		return params.keySet();
	}
	
	@Override
	public Object clone()
	{
		// The copy is built through the constructor and gets its own map. For example,
		// putParam("Port", "1415") on the copy leaves the original's Port unchanged.
		PropertySet miniMe = new PropertySet(connector, namee, type);
		miniMe.params.putAll(params);
		
		return miniMe;
	}

    public HashMap getParams() {
        // Returns the live map, not a copy, so changes made through it alter this set directly and
        // skip putParam's null check.
        return params;
    }
}
