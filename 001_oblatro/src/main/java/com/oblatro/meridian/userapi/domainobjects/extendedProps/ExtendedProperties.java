/*
 * Represents a name/value property pair with an associated return name and value, persisted
 * through ExtendedPropertiesDA. The static read and find and the instance add, delete and update
 * each fetch the ExtendedPropertiesDA bean from AppContextManager at call time. They hand it the
 * query or this object, so the object keeps no reference to its data-access layer. toString lists
 * the four fields, one per line.
 */
package com.oblatro.meridian.userapi.domainobjects.extendedProps;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.extendedProps.ExtendedPropertiesDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class ExtendedProperties extends AbstractDomainObject {

	private static final Logger logger = Logger
			.getLogger(ExtendedProperties.class);

	private String propertyName;
	private String propertyValue;
	private String returnName;
	private String returnValue;

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
	 */
	@Override
	public long getDomainObjectIdentifier() {
		// Every instance returns the same value: the class name's hash, widened to long.
		return ExtendedProperties.class.getName().hashCode();
	}

	public static ExtendedProperties read(QueryByExample qbe) {
		// The DA result is cast, so read throws ClassCastException if the DA returns anything
		// other than an ExtendedProperties or null.
		return (ExtendedProperties) AppContextManager.getBean(ExtendedPropertiesDA.class)
				.read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(ExtendedPropertiesDA.class).find(qbe);
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#add()
	 */	
	@Override
	public long add() {
		// Passes this object itself; the returned long comes straight from the DA add call.
		return AppContextManager.getBean(ExtendedPropertiesDA.class).add(this);
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#delete()
	 */	
	@Override
	public boolean delete() {
		return AppContextManager.getBean(ExtendedPropertiesDA.class).delete(this);
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#update()
	 */	
	@Override
	public int update() {
		return AppContextManager.getBean(ExtendedPropertiesDA.class).update(this);
	}

	@Override
	public String toString() {
		// Example: with propertyName "a" and the rest unset, the output is "ExtendedProperties[ "
		// followed by "PropertyName= a", "PropertyValue= null", "ReturnName= null" and
		// "ReturnValue= null" on separate lines, then a closing "]". String concatenation renders
		// null as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("ExtendedProperties[ \n");

		builder.append("PropertyName= " + this.getPropertyName() + "\n");
		builder.append("PropertyValue= " + this.getPropertyValue() + "\n");
		builder.append("ReturnName= " + this.getReturnName() + "\n");
		builder.append("ReturnValue= " + this.getReturnValue() + "\n");
		builder.append("]");
		return builder.toString();
	}

	/**
	 * @return the propertyName
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * @param propertyName
	 *            the propertyName to set
	 */
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * @return the propertyValue
	 */
	public String getPropertyValue() {
		return propertyValue;
	}

	/**
	 * @param propertyValue
	 *            the propertyValue to set
	 */
	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}
		  
	   /**
	 * @return the returnName
	 */
	public String getReturnName(){
	   return returnName ;   
	}

	/**
	 * @param returnName the returnName to set
	 */
	public void setReturnName(String returnName) {
		this.returnName = returnName;
	}
	 
    /**
	 * @return the returnValue
	 */
	public String getReturnValue(){
	  return returnValue;
	}  

	/**
	 * @param returnValue the returnValue to set
	 */
	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}
}
