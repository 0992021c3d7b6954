/*
 * Stores receptacle headers in a HashMap keyed by header name. Putting a second header under the
 * same key replaces the first one. Looking up an unknown name returns null, and the name iterator
 * reads the live key set of the map.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.userapi.receptacle.ReceptacleHeader;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ReceptacleHeaderCollectionImpl
	implements ReceptacleHeaderCollection
{

	public static final String _revision = "$Id: ReceptacleHeaderCollectionImpl.java,v 1.5 2005-06-03 15:40:54 devuser2 Exp $";

	Map headers = null;

	public ReceptacleHeaderCollectionImpl()
	{
		headers = new HashMap();
	}


	public ReceptacleHeader getReceptacleHeader(String headerName)
	{
		return (ReceptacleHeader) headers.get(headerName);
	}


	public Iterator getReceptacleHeaderNames()
	{
		Set s = headers.keySet();
		if (s != null)
		{
			return s.iterator();
		}
		else
		{
			return null;
		}
	}


	public void putReceptacleHeader(String key, ReceptacleHeader value)
	{
		headers.put(key, value);
	}
}
