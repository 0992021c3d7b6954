/*
 * Holds an add-on's name and add-on type, which the two-argument constructor sets and the getters
 * read back.
 */
package com.oblatro.meridian.userapi.receptacle;

import java.util.Collection;
import java.util.Map;

public class AddOnInfo 
{
	private String name;
	private String addOnType;

	public AddOnInfo(Map props)
	{
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getAddOnType()
	{
		return addOnType;
	}
	
	public AddOnInfo(String name, String addOnType)
	{
		this.name = name;
		this.addOnType = addOnType;
	}

	public Collection getPropertySets()
	{
		return null;
	}
}
