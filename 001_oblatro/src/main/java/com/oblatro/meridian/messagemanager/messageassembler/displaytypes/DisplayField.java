package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

import java.util.Locale;

/**
 * DisplayField is a struct class passed from Message Assembler to the Display Field Localisers so that they don't need
 * to get the data that they need from disk.
 * 
 */
public class DisplayField
{
	public static final String _revision = "$Id: DisplayField.java,v 1.3 2008-11-18 07:39:31 developer2 Exp $";
	
	/**
	 * The displayType.
	 */
	private String		m_displayType;
	
	/**
	 * The tag.
	 */
	private String		m_tag;
	
	/**
	 * The validationArgs.
	 */
	private String		m_validationArgs;
	
	/**
	 * The description.
	 */
	private String		m_description;
	
	/**
	 * The extendedDescription.
	 */
	private String		m_extendedDescription;
	
	/**
	 * The value.
	 */
	private String		m_value;
	
	/**
	 * The errorDescription.
	 */
	private String		m_errorDescription;
	
	/**
	 * The localised user locale.
	 */
	private Locale		m_defaultUserLocale;
	
	/**
	 * The default currency
	 */
	private CurrencyEx	m_defaultMsgCurrency;
	
	/**
	 * Sets the value from the string value of the field, or to an empty string if it cannot be read.
	 * 
	 * @param field
	 *            the field containing the new value
	 */
	public void setValue(Field field)
	{
		// A field that cannot be read as a string gets an empty value instead of failing; callers
		// then treat it as blank.
		try
		{
			m_value = field.getString();
		}
		catch (DataTypeException e)
		{
			m_value = "";
		}
	}
	
	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            the new value
	 */
	public void setValue(String value)
	{
		m_value = value;
	}
	
	/**
	 * Sets the displayType field.
	 * 
	 * @param value
	 *            the displayType.
	 */
	public void setDisplayType(String value)
	{
		m_displayType = value;
	}
	
	/**
	 * Sets the validationArgs
	 * 
	 * @param value
	 *            the validationArgs for the field.
	 */
	public void setValidationArgs(String value)
	{
		m_validationArgs = value;
	}
	
	/**
	 * Sets the tag field.
	 * 
	 * @param value
	 *            the field tag value
	 */
	public void setTag(String value)
	{
		m_tag = value;
	}
	
	/**
	 * Sets the extendedDescription field.
	 * 
	 * @param value
	 *            the extendedDescription.
	 */
	public void setExtendedDescription(String value)
	{
		m_extendedDescription = value;
	}
	
	/**
	 * Sets the description field.
	 * 
	 * @param value
	 *            the description.
	 */
	public void setDescription(String value)
	{
		m_description = value;
	}
	
	/**
	 * Sets the defaultMsgCurrency field.
	 * 
	 * @param defaultCurrency
	 *            the defaultCurrency.
	 */
	public void setDefaultMsgCurrency(CurrencyEx defaultCurrency)
	{
		// Null is allowed and means there is no default currency for the message.
		m_defaultMsgCurrency = defaultCurrency;
	}

	/**
	 * Gets the defaultMsgCurrency field.
	 * 
	 * @return  the defaultCurrency.
	 */
	public CurrencyEx getDefaultMsgCurrency()
	{
		return m_defaultMsgCurrency;
	}
	
	/**
	 * Sets the errorDescription field
	 * 
	 * @param errorDescription
	 *            the errorDescription.
	 */
	public void setErrorDescription(String errorDescription)
	{
		m_errorDescription = errorDescription;
	}
	
	/**
	 * Gets the errorDescription field.
	 * 
	 * @return   the errorDescription.
	 */
	public String getErrorDescription()
	{
		return m_errorDescription;
	}
	
	/**
	 * Sets the localeUserLocale field.
	 * 
	 * @param value
	 *            the localised user locale.
	 */
	public void setLocale(Locale value)
	{
		m_defaultUserLocale = value;
	}
	
	/**
	 * Gets the localeUserLocale field.
	 * 
	 * @return value
	 *            the localised user locale.
	 */
	public Locale getLocale()
	{
		return m_defaultUserLocale;
	}
	
	/**
	 * Gets the displayType field.
	 * @return String containing value of displayType
	 */
	public String getDisplayType()
	{
		return m_displayType;
	}
	
	/**
	 * Gets the tag field.
	 * @return String containing value of tag.
	 */
	public String getTag()
	{
		return m_tag;
	}
	
	/**
	 * Gets the extended description
	 * @return the extended description
	 */
	public String getExtendedDescription()
	{
		return m_extendedDescription;
	}
	
	/**
	 * Gets the description
	 * @return the description
	 */
	public String getDescription()
	{
		return m_description;
	}
	
	/**
	 * Gets the validation arguments.
	 * @return String containing value of validationArgs.
	 */
	public String getValidationArgs()
	{
		return m_validationArgs;
	}
	
	/**
	 * Gets the value field.
	 * @return returns the Value string
	 */
	public String getValue()
	{
		return m_value;
	}
}
