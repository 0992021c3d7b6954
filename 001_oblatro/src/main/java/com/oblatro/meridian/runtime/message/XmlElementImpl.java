/*
 * Exposes one element of a schema based XML message as a typed field, with the element held by the
 * inherited XmlMessageImpl state. Each typed getter asks getFieldValue for a property name such as
 * "IntValue", casts the result to the matching wrapper type and unwraps it. Each typed setter
 * builds a parameter type array and a value array of the same length and hands them to
 * setFieldValue. Every MessageException from those calls is rethrown as DataTypeException naming
 * the current element. set(XmlObject) swaps the wrapped element, so later reads and writes act on
 * the new object, and hasElement uses reflection on that element's class.
 */
package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.MessageException;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * A nested element of a schema based message, exposed as a field.
 * 
 * Typed values are read from and written to the underlying XmlObject through
 * the inherited XmlMessageImpl accessors.
 */
public class XmlElementImpl extends XmlMessageImpl {
    public static final String _revision = "$Id $";

    /**
     * Shared by all instances. Only debug messages are written here, each behind an isDebugEnabled
     * check so the message text is not built when debug logging is off.
     */
    private static transient Logger logger = Logger.getLogger(XmlElementImpl.class.getName());

    /**
     * Default constructor
     * 
     */
    public XmlElementImpl() {
        super();
    }

    /**
     * Creates an element wrapping the given XmlObject.
     * 
     * @param elementName
     * @param parentMessage
     * @param currentMessage
     */
    public XmlElementImpl(String elementName, XmlObject parentMessage, XmlObject currentMessage) throws MessageException {
        // The superclass stores the element name and both XmlObjects; the getters and setters
        // below rely on the current element it records.
        super(elementName, parentMessage, currentMessage);
        if (logger.isDebugEnabled()) {
            logger.debug("XmlElementImpl(): Successfully created an XmlElementImpl instance");
        }
    }

    /**
     * @return XmlObject
     */
    public XmlObject getXmlObject() {
        // Returns the element held by the superclass, which is whatever the constructor or the
        // last set(XmlObject) call supplied.
        return getCurrentElement();
    }

    /**
     * @return boolean
     * @throws DataTypeException
     */
    public boolean getBoolean() throws DataTypeException {
        // The initial false is never returned: the method either overwrites it or throws.
        boolean returnVal = false;
        try {
            // Only MessageException is converted. If getFieldValue returns null, the unboxing call
            // throws NullPointerException, and a result of another type throws ClassCastException;
            // neither is caught here. The same holds for every primitive getter below.
            returnVal = ((Boolean) getFieldValue("BooleanValue", true)).booleanValue();
        } catch (MessageException me) {
            throw new DataTypeException("Unable to retrieve boolean value of complex element " + getCurrentElementName(), me);
        }
        return returnVal;
    }

    /**
     * @return long
     * @throws DataTypeException
     */
    public long getLong() throws DataTypeException {
        long returnVal = 0;
        try {
            returnVal = ((Long) getFieldValue("LongValue", true)).longValue();
        } catch (MessageException me) {
            throw new DataTypeException("Unable to retrieve long value of complex element " + getCurrentElementName(), me);
        }
        return returnVal;
    }

    /**
     * @return Calendar
     * @throws DataTypeException
     */
    public Calendar getCalendar() throws DataTypeException {
        Calendar returnVal = null;
        try {
            // Object-typed getters such as this one pass a null result straight back to the caller
            // instead of failing on unboxing.
            returnVal = (Calendar) getFieldValue("CalendarValue", true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to retrieve Calendar value of complex element " + getCurrentElementName(), me);
        }
        return returnVal;
    }

    /**
     * @return BigInteger
     * @throws DataTypeException
     */
    public BigInteger getBigInteger() throws DataTypeException {
        BigInteger returnVal = null;
        try {
            returnVal = (BigInteger) getFieldValue("BigIntegerValue", true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to retrieve BigInteger value of complex element " + getCurrentElementName(), me);
        }
        return returnVal;
    }

    /**
     * @return BigDecimal
     * @throws DataTypeException
     */
    public BigDecimal getBigDecimal() throws DataTypeException {
        BigDecimal returnVal = null;
        try {
            returnVal = (BigDecimal) getFieldValue("BigDecimalValue", true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to retrieve BigDecimal value of complex element " + getCurrentElementName(), me);
        }
        return returnVal;
    }

    /**
     * @return byte
     * @throws DataTypeException
     */
    public byte getByte() throws DataTypeException {
        byte returnVal = 0;
        try {
            returnVal = ((Byte) getFieldValue("ByteValue", true)).byteValue();
        } catch (MessageException me) {
            throw new DataTypeException("Unable to retrieve byte value of complex element " + getCurrentElementName(), me);
        }
        return returnVal;
    }

    /**
     * @return float
     * @throws DataTypeException
     */
    public float getFloat() throws DataTypeException {
        float returnVal = 0;
        try {
            returnVal = ((Float) getFieldValue("FloatValue", true)).floatValue();
        } catch (MessageException me) {
            throw new DataTypeException("Unable to retrieve float value of complex element " + getCurrentElementName(), me);
        }
        return returnVal;
    }

    /**
     * @return int
     * @throws DataTypeException
     */
    public int getInt() throws DataTypeException {
        int returnVal = 0;
        try {
            returnVal = ((Integer) getFieldValue("IntValue", true)).intValue();
        } catch (MessageException me) {
            throw new DataTypeException("Unable to retrieve int value of complex element " + getCurrentElementName(), me);
        }
        return returnVal;
    }

    /**
     * @return short
     * @throws DataTypeException
     */
    public short getShort() throws DataTypeException {
        short returnVal = 0;
        try {
            returnVal = ((Short) getFieldValue("ShortValue", true)).shortValue();
        } catch (MessageException me) {
            throw new DataTypeException("Unable to retrieve short value of complex element " + getCurrentElementName(), me);
        }
        return returnVal;
    }

    /**
     * @param field
     */
    public void set(XmlObject field) {
        // Replaces the wrapped element directly, with no type check and no DataTypeException. Any
        // later getter, setter or hasElement call reads from the new object.
        this.setCurrentElement(field);
    }

    /**
     * @param value
     */
    public void set(Calendar value) throws DataTypeException {
        // The two arrays are paired by position: paramTypes[0] describes paramValues[0].
        // Calendar.class is the object type, since Calendar has no primitive form.
        Class[] paramTypes = { Calendar.class };
        Object[] paramValues = { value };
        try {
            setFieldValue("CalendarValue", paramTypes, paramValues, true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to set Calendar value for complex element " + getCurrentElementName(), me);
        }
    }

    /**
     * @param value
     */
    public void set(BigDecimal value) throws DataTypeException {
        Class[] paramTypes = { BigDecimal.class };
        Object[] paramValues = { value };
        try {
            if (logger.isDebugEnabled()) {
                // Logs the incoming value before the write, so a failed write still leaves the
                // attempted value in the debug log.
                logger.debug(getClass().getName() + ".set: value is " + value);
            }
            setFieldValue("BigDecimalValue", paramTypes, paramValues, true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to set BigDecimal value for complex element " + getCurrentElementName(), me);
        }
    }

    /**
     * @param value
     */
    public void set(BigInteger value) throws DataTypeException {
        // The fully qualified name is the same class as the imported BigInteger.
        Class[] paramTypes = { java.math.BigInteger.class };
        Object[] paramValues = { value };
        try {
            setFieldValue("BigIntegerValue", paramTypes, paramValues, true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to set BigInteger value for complex element " + getCurrentElementName(), me);
        }
    }

    /**
     * @param value
     */
    public void set(boolean value) throws DataTypeException {
        // Boolean.TYPE is the Class for primitive boolean, not Boolean.class. The value must still
        // be boxed because the values array holds Objects. The byte, long, float, int and short
        // setters follow the same pattern with their own primitive TYPE.
        Class[] paramTypes = { Boolean.TYPE };
        Object[] paramValues = { new Boolean(value) };
        try {
            setFieldValue("BooleanValue", paramTypes, paramValues, true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to set boolean value for complex element " + getCurrentElementName(), me);
        }
    }

    /**
     * @param value
     */
    public void set(byte value) throws DataTypeException {
        Class[] paramTypes = { Byte.TYPE };
        Object[] paramValues = { new Byte(value) };
        try {
            setFieldValue("ByteValue", paramTypes, paramValues, true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to set byte value for complex element " + getCurrentElementName(), me);
        }
    }

    /**
     * @param value
     */
    public void set(long value) throws DataTypeException {
        Class[] paramTypes = { Long.TYPE };
        Object[] paramValues = { new Long(value) };
        try {
            setFieldValue("LongValue", paramTypes, paramValues, true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to set long value for complex element " + getCurrentElementName(), me);
        }
    }

    /**
     * @param value
     */
    public void set(float value) throws DataTypeException {
        Class[] paramTypes = { Float.TYPE };
        Object[] paramValues = { new Float(value) };
        try {
            setFieldValue("FloatValue", paramTypes, paramValues, true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to set float value for complex element " + getCurrentElementName(), me);
        }
    }

    /**
     * @param value
     */
    public void set(int value) throws DataTypeException {
        Class[] paramTypes = { Integer.TYPE };
        Object[] paramValues = { new Integer(value) };
        try {
            setFieldValue("IntValue", paramTypes, paramValues, true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to set int value for complex element " + getCurrentElementName(), me);
        }
    }

    /**
     * @param value
     */
    public void set(short value) throws DataTypeException {
        Class[] paramTypes = { Short.TYPE };
        Object[] paramValues = { new Short(value) };
        try {
            setFieldValue("ShortValue", paramTypes, paramValues, true);
        } catch (MessageException me) {
            throw new DataTypeException("Unable to set short value for complex element " + getCurrentElementName(), me);
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Requires a current element, since its toString is called without a null check. For
        // example, a field named Amount yields "Amount: " followed by the element's own text form.
        return getFieldName() + ": " + getCurrentElement().toString();
    }

    
    public boolean isSchemaBased() {
        // Always true for this class, whatever element it wraps.
        return true;
    }
    

	/**
	 * Checks whether the current element's class declares a getter for the named element.
	 */
	public boolean hasElement(String fieldName) {
		boolean retVal = false;
		// The getter name comes from determineGetMethodName, and the test below compares it for
		// exact, case-sensitive equality with the method names of the current element's class.
		String methodName = this.determineGetMethodName(fieldName);		
    	// getDeclaredMethods lists only methods declared by that exact class, not inherited ones,
    	// so a getter defined in a superclass is not found and the result is false. Reading
    	// currentElement directly requires it to be non-null. For example, if the computed name is
    	// "getAmount" and the class itself declares getAmount, the loop stops at that method and
    	// returns true.
    	Method m[] = this.currentElement.getClass().getDeclaredMethods();
    	for(int i = 0; i<m.length; i++) {
    		if (m[i].getName().equals(methodName)) {
    			retVal = true;
    			break;
    		}
    	}
		return retVal;
	}

}
