/*
 * Looks up one return value from extended-properties records, queried by property name, property
 * value and return name. Subclasses fill the protected fields in their constructors or getters
 * before calling either lookup. readReturnValue reads a single record. findReturnValue searches
 * several records and falls back to the record for propertyValueDefault. Both return null when no
 * record matches.
 */
package com.oblatro.meridian.userapi.extendedProperties;

import com.oblatro.meridian.userapi.dataaccess.extendedProps.QBEExtendedProperties;
import com.oblatro.meridian.userapi.domainobjects.extendedProps.ExtendedProperties;

import java.util.Collection;
import java.util.Iterator;

public abstract class ExtendedPropertiesAbstract
{
	protected String propertyValueParam;
	protected String propertyNameParam;
	protected String returnNameParam;
	protected String propertyValueDefault;

	protected String readReturnValue()
	{
		QBEExtendedProperties qbe = new QBEExtendedProperties();
		qbe.setPropertyName(propertyNameParam);		
		qbe.setPropertyValue(propertyValueParam);
		qbe.setReturnName(returnNameParam);
		
		ExtendedProperties ep = ExtendedProperties.read(qbe);
		
		String returnValue = null;
		
		// A null read result means no matching record, so the method returns null.
		if(ep!=null)
			returnValue = ep.getReturnValue();		
		
		return returnValue;
	}
	
	/**
	 * Returns the value for the specific property value if present, otherwise
	 * the value for the default property value (if any).
	 */
	protected String findReturnValue()
	{		
		QBEExtendedProperties qbe = new QBEExtendedProperties();
		qbe.setPropertyName(propertyNameParam);		
		qbe.setPropertyValue(propertyValueParam);
		qbe.setReturnName(returnNameParam);
		
		Collection<ExtendedProperties> epColl = (Collection<ExtendedProperties>) ExtendedProperties.find(qbe);
		
		boolean specificValueFound = false;
		
		String returnValue = null;
		
		if( epColl != null )
		{
			// The loop stops at the first exact match, so an exact match wins in any order. A
			// default match is kept but can be overwritten. Example: with records "MT103" and
			// "ALL_MSG_TYPES" and param "MT103", the MT103 value is returned.
			for (Iterator<ExtendedProperties> iter = epColl.iterator();iter.hasNext() && ! specificValueFound; )
			{
				ExtendedProperties ep = (ExtendedProperties)iter.next();
				
				if(ep.getPropertyValue().equals(propertyValueParam))
				{
					returnValue = ep.getReturnValue();
					specificValueFound = true;
				}
				else if(ep.getPropertyValue().equals(propertyValueDefault))
					returnValue = ep.getReturnValue();
			}
		}
		
		return returnValue;		
	}	
	
}
