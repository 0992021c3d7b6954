/*
 * Adapts a single XmlBeans XmlObject to the message field API, so callers can read and write its
 * value through typed getters and setters. Each accessor runs an instanceof chain over the wrapped
 * object, casts it to the first XmlBeans type that matches, and delegates to that type's value
 * methods. If no type matches, it throws DataTypeException. When the wrapped object is null,
 * getters return null, 0 or false, but setters throw. Serialisation does nothing, meta data
 * lookups return null or false, and namespace, parent and attribute operations throw
 * UnsupportedOperationException through one private helper.
 */
package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.runtime.format.FormattingEngine;
import com.oblatro.meridian.runtime.format.ParsingEngine;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.io.Dumper;
import com.oblatro.meridian.util.xml.Namespace;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlByte;
import org.apache.xmlbeans.XmlDate;
import org.apache.xmlbeans.XmlDateTime;
import org.apache.xmlbeans.XmlDecimal;
import org.apache.xmlbeans.XmlDouble;
import org.apache.xmlbeans.XmlFloat;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlInteger;
import org.apache.xmlbeans.XmlLong;
import org.apache.xmlbeans.XmlNegativeInteger;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlPositiveInteger;
import org.apache.xmlbeans.XmlShort;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.XmlTime;

/**
 * A Simple Field is just a simple wrapper that hides an
 * XmlObject as used by the Message abstraction.
 */
public class XmlFieldImpl extends FieldImpl
{
	/** Version Number **/
	public static final String	_revision	= "$Id $";

	/** Class Logger **/
	private static transient Logger logger = Logger.getLogger( XmlFieldImpl.class.getName() );
	
	/** The XMLObject that represents the field in a message **/
	private XmlObject fieldElement;
	
	/** The name of the field **/
	private String name;
	
	/** 
	 * Constructor
	 * @param elementName the name of the field
	 * @param simpleFieldElement the XmlObject wrapped by this field
	 */
	public XmlFieldImpl( String elementName,
                         XmlObject simpleFieldElement )
	{
		super();
		// The name is kept apart from the XmlObject and is used only by getFieldName, clone, error
		// messages and dumps.
		name = elementName;
		// The XmlObject is stored by reference, not copied, so every setter writes straight into
		// the XML it belongs to; a null element is accepted here, after which getters return
		// defaults and setters throw.
		fieldElement = simpleFieldElement;
	}

	@Override
	public String getFieldName()
	{
		return name;
	}

	
	/** 
	 * Get the field value as a String
	 * @throws DataTypeException if it cannot be converted to a String
	 * @see com.oblatro.meridian.userapi.Field#getString()
	 */
	@Override
	public String getString() throws DataTypeException 
	{
		// A missing element yields null instead of an exception, so a caller cannot tell it apart
		// from a wrapped value that is itself null.
		if ( fieldElement != null )
		{
			// Every XmlBeans built-in simple type extends XmlAnySimpleType, so the third branch
			// also returns the text of numeric, boolean and date fields; for example, a double
			// element whose text is 12.5 returns "12.5". Only an element of complex type reaches
			// the exception.
			if ( fieldElement instanceof XmlString )
			{
				return ((XmlString)fieldElement).getStringValue();
			}
			else if (fieldElement instanceof XmlAnyURI )
			{
				return ((XmlAnyURI)fieldElement).getStringValue();
			}
			else if (fieldElement instanceof XmlAnySimpleType )
			{
				return ((XmlAnySimpleType)fieldElement).getStringValue();
			}
			else
			{
				throw new DataTypeException("Field '" + name + "' is not of type 'String'");
			}
		}
		else
			return null;
	}

	
	/**
	 * Get the field value as a Date
	 * 
	 * @throws DataTypeException
	 *             if it cannot be converted to a Date
	 * @see com.oblatro.meridian.userapi.Field#getDate()
	 */
	@Override
	public java.util.Date getDate() throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// XmlDateTime and XmlDate are separate siblings, so both are tested; a time-only
			// XmlTime field is not accepted here and throws, while getCalendar does read it.
			if ( fieldElement instanceof XmlDateTime )
			{
				return ((XmlDateTime) fieldElement).getDateValue();
			}
			else if ( fieldElement instanceof XmlDate )
			{
				return ((XmlDate) fieldElement).getDateValue();
			}
			else
			{
				throw new DataTypeException("Field '" + name + "' is not of type 'Date'");
			}
		}
		else
			return null;
	}

	
	/**
	 * Get the field value as a double
	 * 
	 * @throws DataTypeException
	 *             if it cannot be converted to a double
	 * @see com.oblatro.meridian.userapi.Field#getDouble()
	 */
	@Override
	public double getDouble() throws DataTypeException
	{
		// Only XmlDouble is accepted, so a float or decimal field throws rather than being
		// widened, and a missing element returns 0, the same as a stored 0.0.
		if ( fieldElement != null )
		{
			if ( fieldElement instanceof XmlDouble )
				return ((XmlDouble) fieldElement).getDoubleValue();
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'Double'");
		}
		else
			return 0;
	}

	
	/**
	 * Set the value of the field as a String
	 * 
	 * @param str
	 *            the value to set
	 * @see com.oblatro.meridian.userapi.Field#set(java.lang.String)
	 */
	@Override
	public void set( String str ) throws DataTypeException
	{
		// Because the XmlAnySimpleType branch covers every built-in simple type, a string can also
		// be written into a numeric or date field as its text form.
		if ( fieldElement != null )
		{
			if ( fieldElement instanceof XmlString )
			{
				((XmlString)fieldElement).setStringValue(str);
			}
			else if (fieldElement instanceof XmlAnyURI )
			{
				((XmlAnyURI)fieldElement).setStringValue(str);
			}
			else if (fieldElement instanceof XmlAnySimpleType )
			{
				((XmlAnySimpleType)fieldElement).setStringValue(str);
			}
			else
			{
				throw new DataTypeException("set(String str): Cannot set as field '" + name + "' is not of type 'String'");
			}
		}
		else
		{
			throw new DataTypeException("set(String str): Unable to set field '" + name + "' as fieldElement is null");
		}
	}

	
	/**
	 * Set the value of the field as a Date
	 * 
	 * @param date
	 *            the Date to set the field's value as.
	 * @see com.oblatro.meridian.userapi.Field#set(java.util.Date)
	 */
	@Override
	public void set( java.util.Date date ) throws DataTypeException
	{
		// Unlike the getters, each setter throws on a missing element instead of silently ignoring
		// the value.
		if ( fieldElement != null )
		{
			if ( fieldElement instanceof XmlDateTime )
			{
				((XmlDateTime)fieldElement).setDateValue(date);
			}
			else if ( fieldElement instanceof XmlDate )
			{
				((XmlDate)fieldElement).setDateValue(date);
			}
			else
			{
				throw new DataTypeException("set(Date date): Field '" + name + "' is not of type 'Date'");
			}
		}
		else
		{
			throw new DataTypeException("set(Date date): Unable to set field '" + name + "' as fieldElement is null");
		}
	}

	/**
	 * Set the value of the field as a double
	 * 
	 * @param d
	 *            the value to set
	 * @see com.oblatro.meridian.userapi.Field#set(double)
	 */
	@Override
	public void set( double d ) throws DataTypeException
	{
		if ( fieldElement != null )
		{
			if ( fieldElement instanceof XmlDouble )
			{
				((XmlDouble)fieldElement).setDoubleValue(d);
			}
			else
			{
				throw new DataTypeException("set(double d): Field '" + name + "' is not of type 'Double'");
			}
		}
		else
		{
			throw new DataTypeException("set(double d): Unable to set field '" + name + "' as fieldElement is null");
		}
	}

	/**
	 * @see com.oblatro.meridian.userapi.Field#isNull()
	 */
	@Override
	public boolean isNull() throws DataTypeException
	{
		// Reads the xsi:nil state of the element rather than whether the value is empty, and needs
		// fieldElement to be non-null, unlike the value accessors.
		return fieldElement.isNil();
	}

	/**
	 * @see com.oblatro.meridian.userapi.Field#setToNull()
	 */
	@Override
	public void setToNull()
	{
		// Marks the element as xsi:nil through XmlBeans while leaving the element itself in place,
		// so isNull then returns true.
		fieldElement.setNil();
	}
	
	/**
	 * Determines if a field is empty or not. This is not possible until you
	 * know the type of the wrapped XML Bindings field. This method will check
	 * the type of the wrapped XmlObject and determine if it is empty -
	 * typically this is if the wrapped value is null, empty or zero.
	 * 
	 * @return <code>true</code> if the field is empty,
	 *         <code>false</code> otherwise (also when there is no wrapped field)
	 */
	public boolean isEmpty()
	{
		// retVal starts false, so any type not listed below, such as XmlBoolean or a complex type,
		// is reported as not empty.
		boolean retVal = false;
		if ( fieldElement == null )
		{
			logger.debug("isEmpty(): fieldElement is null");
			// A missing XmlObject counts as not empty, so callers cannot use this method to detect
			// an absent element.
			return false;
		}
		else
		{
			// The first matching branch wins, and XmlBeans numeric types inherit from one another
			// (XmlInteger extends XmlDecimal, XmlLong extends XmlInteger, XmlInt extends XmlLong),
			// so the order of these tests decides which emptiness rule a given field gets.
			if ( fieldElement instanceof XmlString )
			{
				// Both a null value and "" count as empty, but whitespace such as "  " has length
				// 2 and does not.
				if ( ((XmlString) fieldElement).getStringValue() == null || ((XmlString) fieldElement).getStringValue().length() == 0 )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlDouble )
			{
				// The comparison is exact: 0.0 and -0.0 are empty, while 1e-9 is not.
				if ( ((XmlDouble) fieldElement).getDoubleValue() == 0.0 )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlDate )
			{
				// Date and time fields are empty only when they carry no calendar value at all;
				// any actual date, even the epoch, is not empty.
				if ( ((XmlDate) fieldElement).getCalendarValue() == null )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlDateTime )
			{
				if ( ((XmlDateTime) fieldElement).getCalendarValue() == null )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlTime )
			{
				if ( ((XmlTime) fieldElement).getCalendarValue() == null )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlDecimal )
			{
				if ( ((XmlDecimal) fieldElement).getBigDecimalValue() == null )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlPositiveInteger )
			{
				if ( ((XmlPositiveInteger) fieldElement).getBigIntegerValue() == null )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlNegativeInteger )
			{
				if ( ((XmlNegativeInteger) fieldElement).getBigIntegerValue() == null )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlInteger )
			{
				if ( ((XmlInteger) fieldElement).getBigIntegerValue() == null )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlByte )
			{
				if ( ((XmlByte) fieldElement).getByteValue() == 0 )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlFloat )
			{
				if ( ((XmlFloat) fieldElement).getFloatValue() == 0.0 )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlShort )
			{
				if ( ((XmlShort) fieldElement).getShortValue() == 0 )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlInt )
			{
				if ( ((XmlInt) fieldElement).getIntValue() == 0 )
					retVal = true;
			}
			else if ( fieldElement instanceof XmlLong )
			{
				if ( ((XmlLong) fieldElement).getLongValue() == 0 )
					retVal = true;
			}

		}
		return retVal;
	}
	
	/**
	 * @return The field as an XmlObject
	 */
	public XmlObject getXmlObject()
	{
		// Returns the live wrapped object, so changes made through it are seen by this field and
		// the reverse; the result is null when the field was built with null.
		return fieldElement;
	}
	
	

	@Override
	public boolean getBoolean() throws DataTypeException
	{
		// A missing element returns false, the same as a stored false.
		if ( fieldElement != null )
		{
			if ( fieldElement instanceof XmlBoolean )
				return ((XmlBoolean) fieldElement).getBooleanValue();
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'boolean'");
		}
		else
			return false;
	}
	
	@Override
	public long getLong() throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// XmlInt, XmlShort and XmlByte extend XmlLong in XmlBeans, so int, short and byte
			// fields are also read through this branch.
			if ( fieldElement instanceof XmlLong )
				return ((XmlLong) fieldElement).getLongValue();
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'long'");
		}
		else
			return 0L;
	}
	
	@Override
	public Calendar getCalendar() throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// Accepts all three date and time types, which makes this the only getter that reads
			// an XmlTime field.
			if ( fieldElement instanceof XmlDate )
				return ((XmlDate) fieldElement).getCalendarValue();
			else if ( fieldElement instanceof XmlDateTime )
				return ((XmlDateTime) fieldElement).getCalendarValue();
			else if ( fieldElement instanceof XmlTime )
				return ((XmlTime) fieldElement).getCalendarValue();
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'Calendar'");
		}
		else
			return null;
	}
	
	@Override
	public BigInteger getBigInteger() throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// XmlLong, XmlInt and the positive and negative integer types all extend XmlInteger,
			// so this first test accepts every integer-valued field.
			if ( fieldElement instanceof XmlInteger )
				return ((XmlInteger) fieldElement).getBigIntegerValue();
			else if ( fieldElement instanceof XmlNegativeInteger )
				return ((XmlNegativeInteger) fieldElement).getBigIntegerValue();
			else if ( fieldElement instanceof XmlPositiveInteger )
				return ((XmlPositiveInteger) fieldElement).getBigIntegerValue();
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'BigInteger'");
		}
		else
			return null;
	}
	
	@Override
	public BigDecimal getBigDecimal() throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// XmlInteger and all its subtypes extend XmlDecimal, so integer fields are also
			// returned here as BigDecimal values.
			if ( fieldElement instanceof XmlDecimal )
			{
				return ((XmlDecimal) fieldElement).getBigDecimalValue();
			}
			else
			{
				throw new DataTypeException("Field '" + name + "' is not of type 'BigDecimal'");
			}
		}
		else
			return null;
	}
	
	@Override
	public void set(XmlObject field) throws DataTypeException
	{
		if ( fieldElement.schemaType().getPrimitiveType().equals( fieldElement.schemaType().getPrimitiveType() ) )
			fieldElement.set(field);
		else
			throw new DataTypeException("Unable to set field '" + name + "' of type " + fieldElement.schemaType().getPrimitiveType() + " to XmlObject of type  " + field.schemaType().getPrimitiveType() + " passed in as a parameter.");
	}
	
	@Override
	public void set(boolean value) throws DataTypeException
	{
		// Only an XmlBoolean element is accepted; a string element holding "true" still throws.
		if ( fieldElement != null )
		{
			if ( fieldElement instanceof XmlBoolean )
				((XmlBoolean) fieldElement).setBooleanValue(value);
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'boolean'");
		}
		else
			throw new DataTypeException("Unable to set field '" + name);
	}
	
	@Override
	public void set(Calendar value) throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// Accepts the same three date and time types as getCalendar, so a value read there can
			// be written back here unchanged in kind.
			if ( fieldElement instanceof XmlDate )
				((XmlDate) fieldElement).setCalendarValue(value);
			else if ( fieldElement instanceof XmlDateTime )
				((XmlDateTime) fieldElement).setCalendarValue(value);
			else if ( fieldElement instanceof XmlTime )
				((XmlTime) fieldElement).setCalendarValue(value);
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'Calendar'");
		}
		else
			throw new DataTypeException("Unable to set field '" + name);
	}
	
	@Override
	public void set(long value) throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// Any XmlLong subtype, such as an int, short or byte field, also passes this test and
			// receives the long value.
			if ( fieldElement instanceof XmlLong )
				((XmlLong) fieldElement).setLongValue(value);
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'long'");
		}
		else
			throw new DataTypeException("Unable to set field '" + name );
	}
	
	@Override
	public void set(BigDecimal value) throws DataTypeException
	{
		if ( fieldElement != null )
		{
			if ( fieldElement instanceof XmlDecimal )
				((XmlDecimal) fieldElement).setBigDecimalValue(value);
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'BigDecimal'");
		}
		else
			throw new DataTypeException("Unable to set field '" + name );
	}
	
	@Override
	public void set(BigInteger value) throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// The XmlInteger test comes first and matches every integer subtype, including the
			// positive, negative and bounded ones.
			if ( fieldElement instanceof XmlInteger )
				((XmlInteger) fieldElement).setBigIntegerValue(value);
			else if ( fieldElement instanceof XmlNegativeInteger )
				((XmlNegativeInteger) fieldElement).setBigIntegerValue(value);
			else if ( fieldElement instanceof XmlPositiveInteger )
				((XmlPositiveInteger) fieldElement).setBigIntegerValue(value);
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'BigInteger'");
		}
		else
			throw new DataTypeException("Unable to set field '" + name );
	}
	
	@Override
	public void set(byte value) throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// The byte is widened to int and written with setIntValue; only an XmlByte element
			// qualifies.
			if ( fieldElement instanceof XmlByte )
				((XmlByte) fieldElement).setIntValue(value);
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'int'");
		}
		else
			throw new DataTypeException("Unable to set field '" + name );
	}
	
	@Override
	public void set(float value) throws DataTypeException
	{
		if ( fieldElement != null )
		{
			if ( fieldElement instanceof XmlFloat )
				((XmlFloat) fieldElement).setFloatValue(value);
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'float'");
		}
		else
			throw new DataTypeException("Unable to set field '" + name );
	}
	
	@Override
	public void set(int value) throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// XmlShort and XmlByte extend XmlInt in XmlBeans, so short and byte fields are also
			// accepted here.
			if ( fieldElement instanceof XmlInt )
				((XmlInt) fieldElement).setIntValue(value);
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'int'");
		}
		else
			throw new DataTypeException("Unable to set field '" + name );
	}
	
	@Override
	public void set(short value) throws DataTypeException
	{
		if ( fieldElement != null )
		{
			// XmlByte extends XmlShort, so byte fields are also accepted here.
			if ( fieldElement instanceof XmlShort )
				((XmlShort) fieldElement).setShortValue(value);
			else
				throw new DataTypeException("Field '" + name + "' is not of type 'short'");
		}
		else
			throw new DataTypeException("Unable to set field '" + name );
	}
	
	/**
	 * Does nothing for a schema based field.
	 */
	@Override
	public void serialise( FormattingEngine formattingEngine ) throws MessageException
	{
	}

	/**
	 * Does nothing for a schema based field.
	 */
	@Override
	public void deserialise( ParsingEngine parsingEngine ) throws MessageFormatException
	{
	}

	/**
	 * Creates a new field with the same name wrapping the same XmlObject.
	 */
	@Override
	public Object clone()
	{
		// The clone shares the same XmlObject, so setting a value through the clone changes the
		// original field as well.
		XmlFieldImpl field = new XmlFieldImpl(name, fieldElement );
		return field;
	}

	@Override
	public void dump()
	{
		// Creates a fresh Dumper on each call and delegates, so dump and basicDump produce the
		// same output.
		this.dump(new Dumper());
	}
	
	@Override
    public void dump(Dumper dumper)
    {
		this.basicDump(dumper);
    }

    public void basicDump()
    {
    	basicDump(new Dumper());
    }
    
    @Override
    public void basicDump(Dumper dumper)
    {
    	// The indent and unindent calls are paired so the closing tag lines up with the opening
    	// one; the nested fieldElement.dump() produces its own output without using this dumper.
    	dumper.println("<xmlfield name=\"" + name + "\">");
    	dumper.indent();
    	if ( fieldElement != null )
    		fieldElement.dump();
    	dumper.unindent();
    	dumper.println("</xmlfield>");
        // Flushing at the end pushes out everything written through the dumper before the method
        // returns.
        dumper.flush();
    }

	/**
	 * Meta data is not supported.
	 * 
	 * @return always <code>null</code>
	 */
	@Override
	public String getMetaData( String name ) throws MetaDataException
	{
		return null;
	}

	/**
	 * Meta data is not supported.
	 * 
	 * @return always <code>null</code>
	 */
	@Override
	public String getOptionalMetaData( String name )
	{
		return null;
	}

	/**
	 * Meta data is not supported.
	 * 
	 * @return always <code>null</code>
	 */
	@Override
	public Iterator getMetaDataNameIterator()
	{
		return null;
	}

	/**
	 * Meta data is not supported.
	 * 
	 * @return always <code>false</code>
	 */
	@Override
	public boolean containsMetaData( String key )
	{
		return false;
	}
	
	
	@Override
	public int getElementType() {
		// Returns the same constant for every instance, whatever XmlBeans type is wrapped.
		return 3;
	}
	/**
	 * 
	 * @param typeNum
	 * @return - a string representation of the type.
	 * @throws DataTypeException - if unknown field type;
	 */
	private String getTypeName(int typeNum) throws DataTypeException
	{
		// Maps 0, 1 and 2 to "String", "Double" and "Date"; for example, 2 gives "Date", while 5
		// throws DataTypeException.
		switch (typeNum) {
		case 0:
			return "String";
		case 1:
			return "Double";
		case 2:
			return "Date";
		default:
			throw new DataTypeException("Unknown field type: " + typeNum);
		}
	}

	/**
	 * Sets the value of the field from an object whose type must match the
	 * type of the wrapped XmlObject.
	 * 
	 * @param obj the value to set
	 * @throws DataTypeException if the field is null or of an unsupported type
	 */
	public void setGenerically(Object obj) throws DataTypeException
	{
		// Each branch casts obj without checking it, so an obj whose Java class does not suit the
		// first matching branch raises ClassCastException rather than DataTypeException; the order
		// of the branches therefore decides which Java class is expected.
		if ( fieldElement != null )
		{
			if ( fieldElement instanceof XmlString )
				((XmlString)fieldElement).setStringValue((String)obj);
			else if (fieldElement instanceof XmlAnyURI )
				((XmlAnyURI)fieldElement).setStringValue((String)obj);
			else if (fieldElement instanceof XmlAnySimpleType )
				((XmlAnySimpleType)fieldElement).setStringValue((String)obj);
			else if ( fieldElement instanceof XmlDateTime )
				((XmlDateTime)fieldElement).setDateValue((Date)obj);
			else if ( fieldElement instanceof XmlDate )
				((XmlDate)fieldElement).setDateValue((Date)obj);
			else if ( fieldElement instanceof XmlDouble )
				((XmlDouble)fieldElement).setDoubleValue((Double)obj);
			else if ( fieldElement instanceof XmlBoolean )
				((XmlBoolean) fieldElement).setBooleanValue((Boolean)obj);
			else if ( fieldElement instanceof XmlDate )
				((XmlDate) fieldElement).setCalendarValue((Calendar)obj);
			else if ( fieldElement instanceof XmlDateTime )
				((XmlDateTime) fieldElement).setCalendarValue((Calendar)obj);
			else if ( fieldElement instanceof XmlTime )
				((XmlTime) fieldElement).setCalendarValue((Calendar)obj);
			else if ( fieldElement instanceof XmlLong )
				((XmlLong) fieldElement).setLongValue((Long)obj);
			else if ( fieldElement instanceof XmlDecimal )
				((XmlDecimal) fieldElement).setBigDecimalValue((BigDecimal)obj);
			else if ( fieldElement instanceof XmlInteger )
				((XmlInteger) fieldElement).setBigIntegerValue((BigInteger)obj);
			else if ( fieldElement instanceof XmlNegativeInteger )
				((XmlNegativeInteger) fieldElement).setBigIntegerValue((BigInteger)obj);
			else if ( fieldElement instanceof XmlPositiveInteger )
				((XmlPositiveInteger) fieldElement).setBigIntegerValue((BigInteger)obj);
			else if ( fieldElement instanceof XmlByte || fieldElement instanceof XmlInt)
				((XmlByte) fieldElement).setIntValue((Integer)obj);
			else if ( fieldElement instanceof XmlDecimal )
				((XmlFloat) fieldElement).setFloatValue((Float)obj);
			else if ( fieldElement instanceof XmlShort )
				((XmlShort) fieldElement).setShortValue((Short)obj);
			else
				throw new DataTypeException("Cannot set field with value " + obj + "; fieldElement is type " +

												fieldElement.getClass() + "; received object is type " + 

												obj.getClass());
		}
		else
		{
			throw new DataTypeException("set(String str): Unable to set field '" + name + "' as fieldElement is null");
		}
	}

	/**
	 * Not supported
	 */
	@Override
	public Message getRootMessage() {
		// The return statement only satisfies the compiler, which cannot see that the helper
		// always throws.
		throwUnsupportedException("getRootMessage()");
		return null;
	}

	/**
	 * Not supported
	 */
	@Override
	public void set( Field other ) throws DataTypeException
	{
		// Copying from another Field is refused; callers must instead use one of the typed setters
		// or set(XmlObject).
		throwUnsupportedException("set(Field other)");
	}

	
	/**
	 * Not supported
	 */
	@Override
	public String getNamespaceURI() {
		throwUnsupportedException("getNamespaceURI()");
		return null;
	}

	/**
	 * Not supported
	 */
	@Override
	public String getNamespacePrefix() {
		throwUnsupportedException("getNamespacePrefix()");
		return null;
	}

	/**
	 * Not supported
	 */
	@Override
	public boolean hasNamespace() {
		throwUnsupportedException("hasNamespace()");
		return false;
	}

	/**
	 * Not supported
	 */
	@Override
	public boolean hasNamespacePrefix() {
		throwUnsupportedException("hasNamespacePrefix()");
		return false;
	}

	/**
	 * Not supported
	 */
	@Override
	public boolean shouldWriteNamespacePrefix() throws MessageFormatException 
	{
		throwUnsupportedException("houldWriteNamespacePrefix()");
		return false;
	}

	/**
	 * Not supported
	 */
	@Override
	public boolean isNamespaceInScope(Namespace ns) {
		throwUnsupportedException("isNamespaceInScope(Namespace ns)");
		return false;
	}

	/**
	 * Not supported
	 */
	@Override
	public Namespace getNamespace(String uri) {
		throwUnsupportedException("getNamespace(String uri)");
		return null;
	}

	/**
	 * Not supported
	 */
	@Override
	public void setParent(MessageImpl parent) {
		throwUnsupportedException("setParent(MessageImpl parent)");
	}

	/**
	 * Not supported
	 */
	@Override
	public MessageImpl getParent() {
		throwUnsupportedException("getParent()");
		return null;
	}

	/**
	 * Not supported
	 */
	@Override
	public String getAttribute(String name) throws MessageException {
		throwUnsupportedException("getAttribute(String name)");
		return null;
	}

	/**
	 * Not supported
	 */
	@Override
	public void setAttribute(String name, String value) throws MessageException{
		throwUnsupportedException("setAttribute(String name, String value)");
	}

	/**
	 * Not supported
	 */
	@Override
	public Iterator getAttributeNameIterator() {
		throwUnsupportedException("getAttributeNameIterator()");
		return null;
	}
	
	/**
	 * Not supported
	 */
	@Override
	public boolean hasAttributes() {
		throwUnsupportedException("hasAttributes()");
		return false;
	}

	/**
	 * Not supported
	 */
	@Override
	public boolean hasAttributeValues() {
		throwUnsupportedException("hasAttributeValues()");
		return false;
	}

	/**
	 * Not supported
	 */
	@Override
	public FieldAttributes getFieldAttributes() {
		throwUnsupportedException("getFieldAttributes()");
		return null;
	}


	/**
	 * Not supported
	 */
	@Override
	public AttributeMapImpl getAttributeMapImpl() {
		throwUnsupportedException("getAttributeMapImpl()");
		return null;
	}

	/**
	 * Throws an unchecked exception, so the callers need no throws clause, and the method name in
	 * the message identifies which operation was refused.
	 */
	private void throwUnsupportedException(String methodName) throws UnsupportedOperationException 
	{
		throw new UnsupportedOperationException("Method '" + 
					methodName + 
					"' is not supported on " +
					"a schema based message.");
	}
}
