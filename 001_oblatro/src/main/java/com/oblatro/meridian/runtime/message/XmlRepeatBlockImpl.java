/*
 * Presents one repeating XML element inside an XmlBeans-bound parent object as a repeat block that
 * callers can navigate. Element operations such as add, get, insert, remove, set, size and
 * whole-array get/set are resolved at run time. Each one builds an accessor name from a
 * camel-cased binding name and invokes it on the parent by reflection, and a missing method,
 * access error or invocation error becomes a MessageFormatException. The navigation calls
 * (addXmlElement, getXmlElement, insertNewXmlElement, next and the inner ArrayIterator) wrap the
 * chosen XmlObject in an XmlElementImpl and store it as the current element. reset and
 * removeXmlElement clear it. Almost every field, attribute, metadata and query call is forwarded
 * to that current element, so a navigation call must come first, and operations of other message
 * kinds throw UnsupportedOperationException.
 */
package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.XmlElement;
import com.oblatro.meridian.userapi.XmlRepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.io.Dumper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.common.NameUtil;

/**
 * This class implements the <code>XmlRepeatBlock</code> interface to provide the capability to manipulate schema based
 * messages.
 *
 * @see com.oblatro.meridian.userapi.XmlRepeatBlock
 *
 */
public class XmlRepeatBlockImpl extends RepeatBlockImpl
{
    public static final String _revision = "$Id$";

    /**
     * The logger is shared by every instance. The debug lines in the reflective helpers are
     * guarded by isDebugEnabled, so their string concatenation is skipped when debug logging is
     * off.
     */
    private static transient Logger logger = Logger.getLogger(XmlRepeatBlockImpl.class.getName());

    /**
     * Holds only this repeat blocks parent element
     */
    private XmlObject parent;

    /**
     * Holds the current root element, returned by the getCurrentElement method.
     */
    private XmlObject rootElement;

    /**
     * This is the repeat block name to be used in construction of the Get,Remove set Methods
     */
    private String bindingName;

    /**
     * Position used by next(). The value -1 means before the first element, so the first next()
     * moves to index 0. reset() puts it back to -1. It is separate from the cursor that each
     * ArrayIterator keeps.
     */
    private int cursor = -1;
    /**
     * The element that the delegating methods forward to. It is set by addXmlElement,
     * getXmlElement, insertNewXmlElement, a successful next() and every ArrayIterator step. It is
     * cleared by reset() and removeXmlElement. setXmlElement leaves it alone. While it is null,
     * checkCurrentElement throws IllegalStateException.
     */
    private XmlElement currentElement;

    /**
     * Public no-arg constructor.
     */
    public XmlRepeatBlockImpl()
    {
    }

    /**
     * Factory constructor - used to retrieve specific repeat-block instances from a schema based message.
     *
     * @param elementName   the name of the repeating element.
     * @param parentElement the parent element of the repeat block.
     * @param rootElement   the root element of the repeat block.
     */
    public XmlRepeatBlockImpl(String elementName, XmlObject parentElement, XmlObject rootElement)
    {
        // The repeating element name goes into the inherited name field. bindingName is not
        // derived here; the first reflective helper that runs derives it. The parent must be the
        // XmlBeans object that declares the repeating accessors. A null parent, which the no-arg
        // constructor also leaves, makes each reflective helper throw the not-found
        // MessageFormatException.
        this.name = elementName;
        this.parent = parentElement;
        this.rootElement = rootElement;
    }

    /**
     * Derives the property part of the generated accessor names from the block name, using the
     * XmlBeans conversion from a QName to a class name. The QName has no namespace, so only the
     * local name shapes the result. Each reflective helper calls this method when bindingName is
     * still unset, and later calls reuse the stored value.
     */
    private void setBindingName()
    {
        // Binding name is the camel-case version of
        // the repeat block name
        QName qField = new QName(this.name);
        this.bindingName = NameUtil.getClassNameFromQName(qField);

        // Strip off the leading packagename path
        int lastDotPos = bindingName.lastIndexOf('.');
        // Only the text after the last dot is kept. For example, a result of a.b.Item has its last
        // dot at index 3, so substring(4) yields Item. With no dot (-1), or a dot only at index 0,
        // the value stays as it is.
        if (lastDotPos>0)
            bindingName=bindingName.substring(lastDotPos+1);
    }

    /**
     * Appends a new, empty repeating element at the end of the parent's list by calling
     * addNew<bindingName>() and returns it. With binding name Item, the call is addNewItem().
     * Every failure, including a null parent, is reported with the REPEAT_BLOCK_NOT_FOUND message
     * naming the block, and the reflective exception is kept as the cause.
     */
    private XmlObject addNewRepeat() throws MessageFormatException
    {
        Method addNewElement = null;
        XmlObject newElement = null;

        try
        {

            if (this.parent != null)
            {
                // The binding name is resolved on first use, not in the constructor, so each
                // helper makes this check before it builds a method name.
                if ((bindingName == null) || (bindingName == ""))
                {
                    setBindingName();
                }
                if (logger.isDebugEnabled())
                    logger.debug("addNewRepeat(): parent is not null and bindingName is " + this.bindingName);

                // getMethod finds only public methods whose parameter list matches exactly; here
                // the list is empty.
                addNewElement = parent.getClass().getMethod("addNew" + this.bindingName);
                // invoke returns the newly created element as Object. The cast assumes the
                // generated addNew method returns an XmlBeans object.
                newElement = (XmlObject)addNewElement.invoke(parent);

            }
            else
            {
                // With no parent there is no list to add to, so the block is reported as not found
                // instead of failing later with a null reference.
                throw new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }));
            }

        }
        catch (NoSuchMethodException e)
        {
            // Exception is thrown if no such method..
            // cannot find repeat block with the name given
            throw new MessageFormatException(
                MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }), e);
        }
        catch (IllegalAccessException e)
        {
            // Access and invocation failures get the same not-found message as a missing method.
            // The cause distinguishes them. Any exception thrown inside addNew arrives wrapped in
            // InvocationTargetException.
            throw new MessageFormatException(
                MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }), e);
        }
        catch (InvocationTargetException e)
        {
            throw new MessageFormatException(
                MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }), e);
        }

        return newElement;
    }

    /**
     * Reads the element at index i through get<bindingName>Array(int). For example,
     * getItemArray(2) returns the third Item. Any exception the getter throws is wrapped by
     * reflection and reported as REPEAT_BLOCK_ELEMENT_NOT_FOUND with the block name and the index.
     */
    private XmlObject getRepeatElement(int i) throws MessageFormatException
    {
        Method getElement = null;
        XmlObject repeatElement = null;

        try
        {

            if (this.parent != null)
            {
                if ((bindingName == null) || (bindingName == ""))
                {
                    setBindingName();
                }
                if (logger.isDebugEnabled())
                    logger.debug("getRepeatElement(int i): parent is not null and bindingName is " + this.bindingName);

                // Declaring int.class makes getMethod pick the indexed overload instead of the
                // no-argument array getter that getRepeatingElementArray uses. The index is boxed
                // below so that invoke can pass it.
                Class[] paramTypes = new Class[1];
                paramTypes[0] = int.class;

                Object[] paramValues = new Object[1];
                paramValues[0] = new Integer(i);

                getElement = parent.getClass().getMethod("get" + this.bindingName + "Array",paramTypes);

                repeatElement = (XmlObject) getElement.invoke(parent,paramValues);

            }
            else
            {
                throw new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }));
            }

        }
        catch (NoSuchMethodException e)
        {
            // Exception is thrown if no such method..
            // cannot find repeat block with the name given.
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }
        catch (IllegalAccessException e)
        {
            // The message for each of the three failures carries both the name and the index, so a
            // log shows which position failed.
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }
        catch (InvocationTargetException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }

        return repeatElement;
    }

    /**
     * Deletes the element at index i through remove<bindingName>(int). The elements after i move
     * down one position. For example, after removing index 0 from a list of three, the old index 2
     * is now index 1.
     */
    private void removeRepeatElement(int i) throws MessageFormatException
    {
        Method removeElement = null;

        try
        {

            if (this.parent != null)
            {
                if ((bindingName == null) || (bindingName == ""))
                {
                    setBindingName();
                }
                if (logger.isDebugEnabled())
                    logger.debug("removeRepeatElement(int i): parent is not null and bindingName is "
                        + this.bindingName);

                Class[] paramTypes = new Class[1];
                paramTypes[0] = int.class;

                Object[] paramValues = new Object[1];
                paramValues[0] = new Integer(i);

                // The remove method takes only the int index. Its return value is not used.
                removeElement = parent.getClass().getMethod("remove" + this.bindingName,paramTypes);

                removeElement.invoke(parent,paramValues);

            }
            else
            {
                throw new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }));
            }

        }
        catch (NoSuchMethodException e)
        {
            // Exception is thrown if no such method..
            // cannot find repeat block with the name given.
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }
        catch (IllegalAccessException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }
        catch (InvocationTargetException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }

    }

    /**
     * Returns the whole repeating list through the no-arg get<bindingName>Array() and casts the
     * result to XmlObject[]. It backs getXmlObjectArray, iterator and both dump methods. The cast
     * is outside the reflective try handling, so a getter whose result is not an XmlObject[]
     * surfaces as ClassCastException.
     */
    private XmlObject[] getRepeatingElementArray() throws MessageFormatException
    {
        Method getElementArray = null;
        XmlObject[] elementArray = null;

        try
        {

            if (this.parent != null)
            {
                if ((bindingName == null) || (bindingName == ""))
                {
                    setBindingName();
                }
                if (logger.isDebugEnabled())
                    logger.debug("getRepeatingElementArray(): parent is not null and bindingName is " + this.bindingName);

                getElementArray = parent.getClass().getMethod("get" + this.bindingName + "Array");

                // invoke returns Object, so the generated array has to be cast back to an element
                // array.
                elementArray = (XmlObject[]) (XmlObject[]) getElementArray.invoke(parent);
            }
            else
            {
                throw new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }));
            }

        }
        catch (NoSuchMethodException e)
        {
            // Exception is thrown if no such method..
            // cannot find repeat block with the name given.
            logger.error("getRepeatingElementArray(): parent is not null and bindingName is " + this.bindingName);
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }
        catch (IllegalAccessException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }
        catch (InvocationTargetException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }

        return elementArray;

    }

    /**
     * Same lookup as getRepeatingElementArray, but the result is cast to String[], for repeating
     * elements whose generated getter returns plain strings. Both helpers call the same method
     * name, so the element type alone decides which one fits.
     */
    private String[] getRepeatingStringElementArray() throws MessageFormatException
    {
        Method getElementArray = null;
        String[] elementArray = null;

        try
        {

            if (this.parent != null)
            {
                if ((bindingName == null) || (bindingName == ""))
                {
                    setBindingName();
                }
                if (logger.isDebugEnabled())
                    logger.debug("getRepeatingElementArray(): parent is not null and bindingName is " + this.bindingName);

                getElementArray = parent.getClass().getMethod("get" + this.bindingName + "Array");

                // A getter that returns XmlObject[] instead of String[] fails this cast with
                // ClassCastException, which the catch blocks below do not convert.
                elementArray = (String[]) (String[]) getElementArray.invoke(parent);
            }
            else
            {
                throw new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }));
            }

        }
        catch (NoSuchMethodException e)
        {
            // Exception is thrown if no such method..
            // cannot find repeat block with the name given.
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }
        catch (IllegalAccessException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }
        catch (InvocationTargetException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }

        return elementArray;

    }

    /**
     * Returns the current element count from sizeOf<bindingName>Array(). size() and next() call it
     * each time they run, so the count includes elements added or removed since the last call.
     */
    private int getSizeOfRepeatingElementArray() throws MessageFormatException
    {
        Method getElementArraySize = null;

        try
        {

            if (this.parent != null)
            {
                if ((bindingName == null) || (bindingName == ""))
                {
                    setBindingName();
                }
                if (logger.isDebugEnabled())
                    logger.debug("getSizeOfRepeatingElementArray(): parent is not null and bindingName is "
                        + this.bindingName);

                getElementArraySize = parent.getClass().getMethod("sizeOf" + this.bindingName + "Array");

                // invoke returns the primitive int boxed as an Integer, which is unwrapped here.
                int arraySize = ((Integer) getElementArraySize.invoke(parent)).intValue();

                return arraySize;

            }
            else
            {
                throw new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }));
            }

        }
        catch (NoSuchMethodException e)
        {
            // Exception is thrown if no such method..
            // cannot find repeat block with the name given.
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }));
        }
        catch (IllegalAccessException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }));
        }
        catch (InvocationTargetException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }));
        }

    }

    /**
     * Replaces the whole repeating list with the given array through set<bindingName>Array. The
     * parameter type given to getMethod is XmlObject[], and getMethod matches declared parameter
     * types exactly.
     */
    private void setRepeatElementArray(XmlObject[] array) throws MessageFormatException
    {
        Method setRepeatingElementArray = null;

        try
        {

            if (this.parent != null)
            {
                if ((bindingName == null) || (bindingName == ""))
                {
                    setBindingName();
                }
                if (logger.isDebugEnabled())
                    logger.debug("setRepeatElementArray(XmlObject[] array): parent is not null and bindingName is "
                        + this.bindingName);

                Class[] paramTypes = new Class[1];
                paramTypes[0] = XmlObject[].class;

                Object[] paramValues = new Object[1];
                // The array is wrapped as the single entry of paramValues. Passed directly, invoke
                // would treat it as the argument list itself and spread its elements as separate
                // arguments.
                paramValues[0] = array;

                setRepeatingElementArray = parent.getClass().getMethod("set" + this.bindingName + "Array",paramTypes);

                setRepeatingElementArray.invoke(parent,paramValues);

            }
            else
            {
                throw new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }));
            }

        }
        catch (NoSuchMethodException e)
        {
            // Exception is thrown if no such method..
            // cannot find repeat block with the name given.
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }
        catch (IllegalAccessException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }
        catch (InvocationTargetException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }

    }

    /**
     * String counterpart of setRepeatElementArray. It calls set<bindingName>Array(String[]) to
     * replace every value of a repeating element whose generated setter takes strings.
     */
    private void setRepeatStringElementArray(String[] array) throws MessageFormatException
    {
        Method setRepeatingElementArray = null;

        try
        {

            if (this.parent != null)
            {
                if ((bindingName == null) || (bindingName == ""))
                {
                    setBindingName();
                }
                if (logger.isDebugEnabled())
                    logger.debug("setRepeatElementArray(XmlObject[] array): parent is not null and bindingName is "
                        + this.bindingName);

                Class[] paramTypes = new Class[1];
                paramTypes[0] = String[].class;

                Object[] paramValues = new Object[1];
                // The same wrapping is needed here. A String[] passed directly to invoke would be
                // read as the argument array, so each string would become its own argument.
                paramValues[0] = array;

                setRepeatingElementArray = parent.getClass().getMethod("set" + this.bindingName + "Array",paramTypes);

                setRepeatingElementArray.invoke(parent,paramValues);

            }
            else
            {
                throw new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }));
            }

        }
        catch (NoSuchMethodException e)
        {
            // Exception is thrown if no such method..
            // cannot find repeat block with the name given.
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }
        catch (IllegalAccessException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }
        catch (InvocationTargetException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] { name }), e);
        }

    }

    /**
     * Overwrites position i with repeatElement through the two-argument set<bindingName>Array(int,
     * XmlObject). With binding name Item, this looks up setItemArray(int, XmlObject). Failures
     * report the name and the index.
     */
    private void setRepeatElement(int i,XmlObject repeatElement) throws MessageFormatException
    {
        Method insertElement = null;

        try
        {
            if (this.parent != null)
            {
                if ((bindingName == null) || (bindingName == ""))
                {
                    setBindingName();
                }
                if (logger.isDebugEnabled())
                    logger.debug("setRepeatElement(int i, XmlObject repeatElement): parent is not null and bindingName is "
                        + this.bindingName);

                // Both parameter types must match the declared signature exactly for getMethod to
                // find the indexed setter.
                Class[] paramTypes = new Class[2];
                paramTypes[0] = int.class;
                paramTypes[1] = XmlObject.class;

                Object[] paramValues = new Object[2];
                paramValues[0] = new Integer(i);
                paramValues[1] = repeatElement;

                insertElement = parent.getClass().getMethod("set" + this.bindingName + "Array",paramTypes);

                insertElement.invoke(parent,paramValues);

            }
            else
            {
                throw new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }));
            }

        }
        catch (NoSuchMethodException e)
        {
            // Exception is thrown if no such method..
            // cannot find repeat block with the name given.
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }
        catch (IllegalAccessException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }
        catch (InvocationTargetException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }

    }

    /**
     * Creates a new, empty element at position i through insertNew<bindingName>(int) and returns
     * it. The element that was at i, and each one after it, moves up one index. For example,
     * inserting at 0 into a list of two gives three elements with the new one first.
     */
    private XmlObject insertNewRepeatElement(int i) throws MessageFormatException
    {
        Method insertNewElement = null;
        XmlObject element = null;

        try
        {
            if (this.parent != null)
            {
                if ((bindingName == null) || (bindingName == ""))
                {
                    setBindingName();
                }
                if (logger.isDebugEnabled())
                    logger.debug("insertNewRepeatElement(int i): parent is not null and bindingName is "
                        + this.bindingName);

                Class[] paramTypes = new Class[1];
                paramTypes[0] = int.class;

                Object[] paramValues = new Object[1];
                paramValues[0] = new Integer(i);

                // The method name has no Array suffix, unlike the get and set accessors; only the
                // index parameter distinguishes the call.
                insertNewElement = parent.getClass().getMethod("insertNew" + this.bindingName,paramTypes);

                element = (XmlObject)insertNewElement.invoke(parent,paramValues);

            }
            else
            {
                throw new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000004_REPEAT_BLOCK_NOT_FOUND, new String[] { name }));
            }

        }
        catch (NoSuchMethodException e)
        {
            // Exception is thrown if no such method..
            // cannot find repeat block with the name given.
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }
        catch (IllegalAccessException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }
        catch (InvocationTargetException e)
        {
            throw new MessageFormatException(MessageFormat.format(
                LogCodes.MESSAGE000005_REPEAT_BLOCK_ELEMENT_NOT_FOUND, new Object[] {
                    name,
                    new Integer(i) }));
        }

        return element;
    }


    /**
     * Guard for the delegating methods. currentElement is null until a navigation call selects an
     * element, and it is null again after reset or removeXmlElement.
     */
    private void checkCurrentElement()
    {
        if (this.currentElement == null) {
            throw new IllegalStateException("XmlRepeatBlock '" + this.name + "' has no current element");
        }

    }

    /*************************************************************************************************
    // XmlRepeatBlock Methods
    *************************************************************************************************/
    @Override
    public XmlObject[] getXmlObjectArray() throws MessageException
    {
        // This method and the three after it work directly on the parent's whole list. They
        // neither read nor change currentElement, so they work before any navigation call.
        return getRepeatingElementArray();
    }

    @Override
    public String[] getStringArray() throws MessageException
    {
        return getRepeatingStringElementArray();
    }

    @Override
    public void setXmlObjectArray(XmlObject[] objArray) throws MessageException
    {
        setRepeatElementArray(objArray);
    }

    @Override
    public void setStringArray(String[] stringArray) throws MessageException
    {
        setRepeatStringElementArray(stringArray);
    }

    /**
     * Appends a new element to the parent and makes it the current element, so the field and
     * attribute setters called next write into the new entry.
     */
    @Override
    public XmlElement addXmlElement() throws MessageException
    {
        XmlElement newElement = new XmlElementImpl(name, parent, addNewRepeat());
        this.currentElement = newElement;
        return newElement;
    }

    /**
     * Fetches the element at index and makes it current. The assignment comes after the fetch, so
     * a lookup that throws leaves the previous current element unchanged.
     */
    @Override
    public XmlElement getXmlElement(int index) throws MessageException
    {
        XmlObject repeat = getRepeatElement(index);
        XmlElement repeatElement = new XmlElementImpl(name, parent, repeat);
        this.currentElement = repeatElement;
        return (XmlElement) repeatElement;
    }

    /**
     * Removes the element and then resets navigation. Otherwise the cursor and the current element
     * could still point at an entry that has moved or is gone. The next next() starts again from
     * the first element.
     */
    @Override
    public void removeXmlElement(int index) throws MessageException
    {
        removeRepeatElement(index);
        reset();
    }

    /**
     * Writes the underlying XmlObject of element into position index. The cursor and the current
     * element are not changed. element must not be null, because getCurrentElement is called on it
     * first.
     */
    @Override
    public void setXmlElement(int index, XmlElement element) throws MessageException
    {
        setRepeatElement(index,element.getCurrentElement());
    }

    /**
     * Inserts a new element at i and makes it current, so its fields can be filled in straight
     * away.
     */
    @Override
    public XmlElement insertNewXmlElement(int i) throws MessageException
    {
        XmlObject repeat = insertNewRepeatElement(i);
        XmlElement repeatElement = new XmlElementImpl(name,parent,repeat);
        this.currentElement = repeatElement;
        return (XmlElement) repeatElement;
    }

    /*
    * Validates the repeating element at the given index.
    */
    @Override
    public boolean validateRepeatElement(int i) throws MessageException
    {
        // Passes a local list that the caller never sees, so any errors are only written to the
        // log.
        return validateRepeatElement(i, new ArrayList());
    }

    /**
     * Validates the element at index i with XmlBeans validate. The error listener makes XmlBeans
     * add each XmlError it finds to errorList. A null errorList is replaced with a local list so
     * that the logging loop still works.
     */
    @Override
    public boolean validateRepeatElement(int i, Collection errorList) throws MessageException
    {
        XmlOptions validateOptions = new XmlOptions();
        boolean isValid = false;
        Iterator it = null;

        if (errorList == null)
        {
            errorList = new ArrayList();
        }
        // The listener has to be set before validate runs, because errors are collected only
        // during that call.
        validateOptions.setErrorListener(errorList);

        // When the lookup for i fails, a MessageFormatException propagates from here instead of a
        // false result. The null branch below applies only when the getter itself returns null.
        XmlObject repeat = getRepeatElement(i);
        if (repeat != null)
        {
            isValid = repeat.validate(validateOptions);
            if (!isValid)
            {
                logger.error("validate(Collection errorList): Validation failed for schema based message " + this.name
                    + " , see reasons listed below:");
                // Every entry in errorList is cast to XmlError and logged, including any the
                // caller put there before this call, so the collection must hold XmlError objects
                // only.
                it = errorList.iterator();

                while (it.hasNext())
                {
                    XmlError error = (XmlError) it.next();
                    logger.error("Validation message: " + error.getMessage() + "\n");
                    logger.error("Location of invalid XML: " + error.getCursorLocation().xmlText() + "\n");

                }
            }
            else
            {
                logger.info("validate(Collection errorList): Successfully validated schema based message " + this.name);
            }
            return isValid;
        }
        else
        {
            // A missing element is reported as invalid, returning false without any validation
            // errors added to the list.
            logger
                .error("validateRepeatElement(int i, Collection errorList): Unable to validate the repeating element at index "
                    + i + " as element does not exist");
            return false;
        }
    }

    /*************************************************************************************************
    // RepeatBlock Methods
    *************************************************************************************************/
    /*
    * Returns the type of this repeat block.
    */
    @Override
    public int getType()
    {
        // Returns the same fixed type code for every instance. setType is unsupported, so this
        // value cannot change.
        return 4;
    }

    /*
    * Returns an iterator that will go through each
    * individual element
    */
    @Override
    public Iterator iterator()
    {
        // Iterates the array that the parent returns at this moment. Each next() or previous() on
        // the iterator also replaces this block's current element. If the array cannot be fetched,
        // the failure is logged and null is returned instead of an iterator.
        try
        {
            return new ArrayIterator(getRepeatingElementArray());
        }
        catch (MessageFormatException e)
        {
            logger.error("iterator(): Unable to retrieve iterator for repeating element " + this.name, e);
            return null;
        }
    }

    /**
     * Returns -1 instead of throwing when the count cannot be read. Callers should check for it
     * before using the result as a count, since 0 means an empty block.
     */
    @Override
    public int size()
    {
        try
        {
            return getSizeOfRepeatingElementArray();
        }
        catch (MessageFormatException e)
        {
            logger.warn("size(): Unable to retrieve the size of repeating element " + this.name);
        }
        return -1;
    }

    /*
    * The reset method should be called prior to navigating the repeat blocks elements.
    */
    @Override
    public void reset()
    {
        // Moves navigation back to before the first element. It must be called before a next()
        // loop, and removeXmlElement calls it too.
        cursor = -1;
        currentElement = null;
    }

    /*
    * Iterates through the repeat block - IMPORTANT: the reset method MUST be called prior to navigating over the elements.
    */
    @Override
    public boolean next()
    {
        // Moves the cursor forward and selects that element as current. For example, with two
        // elements after reset: the first call sets cursor 0 and returns true, the second sets 1
        // and returns true, and the third sets 2 and returns false. The cursor keeps increasing on
        // every later call.
        int size;
        cursor++;
        try
        {
            // The size is read again on every step, so elements appended during the loop are
            // reached, and removals end it sooner.
            size = getSizeOfRepeatingElementArray();
            if (cursor >= size)
                return false; // we have completed our iteration over the repeat block.
            else
                this.currentElement = new XmlElementImpl(name, parent, getRepeatElement(cursor));
        }
        catch (MessageFormatException e)
        {
            logger.error("next(): Unable to retrieve repeat element at index " + cursor + " for repeating element " + this.name, e);
            return false;
        }
        catch (MessageException e)
        {
            logger.error("next(): Unable to retrieve repeat element at index " + cursor + " for repeating element " + this.name, e);
            return false;
        }
        return true;
    }

    @Override
    public boolean validate()
    {
        // Uses a list that is then discarded, so only the true or false result reaches the caller.
        return validate(new ArrayList());
    }

    @Override
    public boolean validate(Collection errorList)
    {
        // Validates only the current element. Use validateRepeatElement to check a given index
        // without changing the selection.
        checkCurrentElement();
        return currentElement.validate(errorList);
    }

    /**
     * The XPath is evaluated against the current element only, not across all entries in the
     * block.
     */
    @Override
    public XmlObject[] selectPath(String xpath) throws UnsupportedOperationException
    {
        checkCurrentElement();
        return currentElement.selectPath(xpath);
    }

    /**
     * The XQuery also runs only against the current element.
     */
    @Override
    public XmlObject[] executeQuery(String xquery) throws UnsupportedOperationException
    {
        checkCurrentElement();
        return currentElement.executeQuery(xquery);
    }

    /**
     * enum access method.
    */
    @Override
    public XmlObject getEnum(String name) throws MessageException
    {
        // Enumeration values are looked up by name under the current element.
        checkCurrentElement();
        return currentElement.getEnum(name);
    }

    /**
     * Access to nested structures is relative to the current element. For example, after
     * getXmlElement(1), this reads the named child of the second entry.
     */
    @Override
    public com.oblatro.meridian.userapi.XmlElement getComplexElement(String name) throws com.oblatro.meridian.userapi.MessageException
    {
        checkCurrentElement();
        return currentElement.getComplexElement(name);
    }

    @Override
    public XmlRepeatBlock getXmlRepeatBlock(String name) throws MessageException
    {
        checkCurrentElement();
        return currentElement.getXmlRepeatBlock(name);
    }

    @Override
    public com.oblatro.meridian.userapi.XmlField getXmlField(String name) throws com.oblatro.meridian.userapi.MessageException
    {
        checkCurrentElement();
        return currentElement.getXmlField(name);
    }

    /**
     * The named typed getters from here on read a child of the current element. Each one throws
     * IllegalStateException when no element is selected.
     */
    @Override
    public boolean getBoolean(String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getBoolean(name);
    }

    /**
     * long accessors
     */
    @Override
    public long getLong(String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getLong(name);
    }

    @Override
    public Calendar getCalendar(String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getCalendar(name);
    }

    @Override
    public BigInteger getBigInteger(String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException,
        UnsupportedOperationException
    {
        checkCurrentElement();
        return currentElement.getBigInteger(name);
    }

    @Override
    public BigDecimal getBigDecimal(String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getBigDecimal(name);
    }

    @Override
    public byte getByte(String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getByte(name);
    }

    @Override
    public float getFloat(String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getFloat(name);
    }

    @Override
    public int getInt(String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getInt(name);
    }

    @Override
    public short getShort(String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getShort(name);
    }

    /**
     * 'XmlObject' setters
     */
    @Override
    public void setComplexElement(String name, XmlElement element) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        // The named setters from here on write into whichever element the last navigation call
        // selected, so select the target entry before setting values.
        checkCurrentElement();
        currentElement.setComplexElement(name, element);
    }

    @Override
    public void setField(String name, XmlObject field) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, field);
    }

    /**
     * The overloads differ only in value type. Each one checks for a current element and passes
     * the name and value through unchanged.
     */
    @Override
    public void setField(String name, boolean value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException,
        UnsupportedOperationException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    @Override
    public void setField(String name, Calendar value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    @Override
    public void setField(String name, long value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    @Override
    public void setField(String name, BigDecimal value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    @Override
    public void setField(String name, BigInteger value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    @Override
    public void setField(String name, byte value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    @Override
    public void setField(String name, float value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    @Override
    public void setField(String name, int value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    @Override
    public void setField(String name, short value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    /**
     * Returns the system name of the current element, not of the block.
     */
    @Override
    public java.lang.String getSystemNameWithNamespace()
    {
        checkCurrentElement();
        return currentElement.getSystemNameWithNamespace();
    }

    @Override
    public java.lang.String getString(java.lang.String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getString(name);
    }

    @Override
    public java.util.Date getDate(java.lang.String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getDate(name);
    }

    @Override
    public double getDouble(java.lang.String name) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getDouble(name);
    }

    @Override
    public void setField(java.lang.String name, java.lang.String value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    @Override
    public void setField(java.lang.String name, java.util.Date value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    @Override
    public void setField(java.lang.String name, double value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setField(name, value);
    }

    // End of Message Interface Methods
    // -----------------------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------
    /*
    * XmlMessage interface methods.
    */
    @Override
    public com.oblatro.meridian.userapi.XmlMessage getXmlMessage(java.lang.String name) throws com.oblatro.meridian.userapi.MessageException
    {
        // Access to embedded messages is also relative to the current element.
        checkCurrentElement();
        return currentElement.getXmlMessage(name);
    }

    @Override
    public void setXmlMessage(java.lang.String name, com.oblatro.meridian.userapi.XmlMessage schema) throws com.oblatro.meridian.userapi.MessageException
    {
        checkCurrentElement();
        currentElement.setXmlMessage(name, schema);

    }

    /**
     * The one-argument form passes only the message, with no child name, to the current element.
     */
    @Override
    public void setXmlMessage(com.oblatro.meridian.userapi.XmlMessage schema) throws com.oblatro.meridian.userapi.MessageException
    {
        checkCurrentElement();
        currentElement.setXmlMessage(schema);
    }

    /**
    * End of XmlMessage Methods
    */
    // -----------------------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------
    /*
    * XmlElement focused methods
    */
    /**
    * @see com.oblatro.meridian.userapi.XmlElement#isModified
    */
    @Override
    public boolean isModified()
    {
        // Reports the modified state of the selected element only, not of the whole block.
        checkCurrentElement();
        return currentElement.isModified();
    }

    /**
    * @see com.oblatro.meridian.userapi.XmlElement#getAction
    */
    @Override
    public java.lang.String getAction()
    {
        // Action and action parameter are read from the current element.
        checkCurrentElement();
        return currentElement.getAction();
    }

    @Override
    public java.lang.String getActionParameter()
    {
        checkCurrentElement();
        return currentElement.getActionParameter();
    }

    // End of XmlElement Methods
    // -----------------------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------
    /*
    * XmlField focused methods
    */
    @Override
    public boolean getBoolean() throws com.oblatro.meridian.userapi.DataTypeException
    {
        // The no-argument field getters forward to the matching no-argument forms on the current
        // element, so the value concerns that element.
        checkCurrentElement();
        return currentElement.getBoolean();
    }

    /**
     * long accessors
     */
    @Override
    public long getLong() throws com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getLong();
    }

    @Override
    public Calendar getCalendar() throws com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getCalendar();
    }

    @Override
    public BigInteger getBigInteger() throws com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getBigInteger();
    }

    @Override
    public BigDecimal getBigDecimal() throws com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getBigDecimal();
    }

    @Override
    public byte getByte() throws com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getByte();
    }

    @Override
    public float getFloat() throws com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getFloat();
    }

    @Override
    public int getInt() throws com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getInt();
    }

    @Override
    public short getShort() throws com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getShort();
    }

    /**
     * 'XmlObject' setters
     */
    @Override
    public void set(XmlObject field) throws com.oblatro.meridian.userapi.DataTypeException
    {
        // The no-argument setters forward the value to the current element in the same way.
        checkCurrentElement();
        currentElement.set(field);
    }

    @Override
    public void set(boolean value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        this.currentElement.set(value);
    }

    @Override
    public void set(Calendar value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    @Override
    public void set(long value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    @Override
    public void set(BigDecimal value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    @Override
    public void set(BigInteger value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    @Override
    public void set(byte value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    @Override
    public void set(float value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    @Override
    public void set(int value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    @Override
    public void set(short value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    /**
     * Field name and field attributes describe the current element.
     */
    @Override
    public String getFieldName()
    {
        checkCurrentElement();
        return currentElement.getFieldName();
    }

    @Override
    public FieldAttributes getFieldAttributes()
    {
        checkCurrentElement();
        return currentElement.getFieldAttributes();
    }

    @Override
    public void set(java.lang.String value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    @Override
    public void set(java.util.Date value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    @Override
    public void set(double value) throws com.oblatro.meridian.userapi.DataTypeException
    {
        currentElement.set(value);
    }

    @Override
    public boolean isNull() throws com.oblatro.meridian.userapi.DataTypeException
    {
        return currentElement.isNull();
    }

    @Override
    public void setToNull()
    {
        currentElement.setToNull();
    }

    // End of XmlField Methods
    // -----------------------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------
    /*
    * Attribute Methods
    */

    @Override
    public boolean isEmpty()
    {
        // Reports on the current element, not on whether the block has entries; use size() for the
        // number of entries.
        checkCurrentElement();
        return currentElement.isEmpty();
    }

    /*
     * Returns the value of the named attribute of the current element,
     * using an empty namespace.
     *
     * @param name The name of the attribute
     *
     * @return the value of the attribute as a String
    */
    @Override
    public java.lang.String getAttribute(java.lang.String name) throws com.oblatro.meridian.userapi.MessageException
    {
        // Each single-name attribute getter passes an empty namespace URI to its two-argument
        // form, so the current-element check happens there.
        return getAttribute("",name);
    }

    /*
     * Sets the named attribute of the current element to the given value,
     * using an empty namespace.
     *
     * @param attname The name of the attribute.
     * @param value The value to set
    */
    @Override
    public void setAttribute(java.lang.String attname, java.lang.String value) throws MeridianException
    {
        setAttribute("",attname,value);
    }

    /*
     * Tests if the current element has attributes.
    */
    @Override
    public boolean hasAttributes ()
    {
        // Attribute presence checks look only at the current element's own attributes.
        checkCurrentElement();
        return currentElement.hasAttributes();
    }

    /*
     * Tests if the current element has attributes with a value.
    */
    @Override
    public boolean hasAttributeValues ()
    {
        checkCurrentElement();
        return currentElement.hasAttributeValues();
    }

    /*
     * Tests if the named attribute of the current element has been assigned a value.
     *
     * @param attname the qualified name of the attribute.
    */
    @Override
    public boolean attributeIsSet (String attname) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        // The name is passed as given; any qualification is handled by the current element.
        checkCurrentElement();
        return currentElement.attributeIsSet(attname);
    }

    /*
     * Unsets the named attribute of the current element.
     *
     * @param attname the qualified name of the attribute.
    */
    @Override
    public void unSetAttribute (String attname) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        // Removes the attribute from the current element only.
        checkCurrentElement();
        currentElement.unSetAttribute(attname);
    }

    /*
     * Returns the value of the attribute of the current element
     * with the given namespace and name.
     *
     * @param namespaceURI The namespace of the attribute
     * @param name The name of the attribute
     * @return the value of the attribute as a String
    */
    @Override
    public java.lang.String getAttribute(java.lang.String namespaceURI, java.lang.String name) throws com.oblatro.meridian.userapi.MessageException
    {
        // Each typed attribute getter below follows this pattern: a single-name form that passes
        // an empty namespace, and a two-argument form that checks and delegates.
        checkCurrentElement();
        return currentElement.getAttribute(namespaceURI,name);
    }

    /*
     * Returns the value of an attribute of the current element as a java.util.Date.
    */
    @Override
    public java.util.Date getDateAttribute(String name) throws MessageException,
        DataTypeException
    {
        // Typed conversion and its DataTypeException come from the current element's
        // implementation.
        return getDateAttribute("",name);
    }

    @Override
    public java.util.Date getDateAttribute(String namespaceURI,String name) throws  com.oblatro.meridian.userapi.MessageException,
        com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        return currentElement.getDateAttribute(namespaceURI, name);
    }

    /*
     * Returns the value of an attribute of the current element as a double.
    */
    @Override
    public double getDoubleAttribute(String attname) throws MessageException,
        DataTypeException
    {
        return getDoubleAttribute("",attname);
    }

    @Override
    public double getDoubleAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getDoubleAttribute(namespace,lname);
    }

    /*
     * Returns the value of an attribute of the current element as a boolean.
    */
    @Override
    public boolean getBooleanAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getBooleanAttribute(namespace,lname);
    }

    @Override
    public boolean getBooleanAttribute(String name) throws MessageException,
        DataTypeException
    {
        return getBooleanAttribute("",name);
    }

    /*
     * Returns the value of an attribute of the current element as a long.
    */
    @Override
    public long getLongAttribute(String name) throws MessageException,
        DataTypeException
    {
        return getLongAttribute("",name);
    }

    @Override
    public long getLongAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getLongAttribute(namespace,lname);
    }

    /*
     * Returns the value of an attribute of the current element as a java.util.Calendar.
    */
    @Override
    public java.util.Calendar getCalendarAttribute(String name) throws MessageException,
        DataTypeException
    {
        return getCalendarAttribute("",name);
    }

    @Override
    public java.util.Calendar getCalendarAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getCalendarAttribute(namespace,lname);
    }

    /*
     * Returns the value of an attribute of the current element as a BigInteger.
    */
    @Override
    public BigInteger getBigIntegerAttribute(String name) throws MessageException,
        DataTypeException
    {
        return getBigIntegerAttribute("",name);
    }

    @Override
    public BigInteger getBigIntegerAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getBigIntegerAttribute(namespace,lname);
    }

    /*
     * Returns the value of an attribute of the current element as a BigDecimal.
    */
    @Override
    public BigDecimal getBigDecimalAttribute(String name) throws MessageException,
        DataTypeException
    {
        return getBigDecimalAttribute("",name);
    }

    @Override
    public BigDecimal getBigDecimalAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getBigDecimalAttribute(namespace,lname);
    }

    /*
    * Returns the value of an attribute of the current element as a byte.
    */
    @Override
    public byte getByteAttribute(String name) throws MessageException,
        DataTypeException
    {
        return getByteAttribute("",name);
    }

    @Override
    public byte getByteAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getByteAttribute(namespace,lname);
    }

    /*
    * Returns the value of an attribute of the current element as a float.
    */
    @Override
    public float getFloatAttribute(String name) throws MessageException,
        DataTypeException
    {
        return getFloatAttribute("",name);
    }

    @Override
    public float getFloatAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getFloatAttribute(namespace,lname);
    }

    /*
    * Returns the value of an attribute of the current element as an int.
    */
    @Override
    public int getIntAttribute(String name) throws MessageException,
        DataTypeException
    {
        return getIntAttribute("",name);
    }

    @Override
    public int getIntAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getIntAttribute(namespace,lname);
    }

    /*
    * Returns the value of an attribute of the current element as a short.
    */
    @Override
    public short getShortAttribute(String name) throws MessageException,
        DataTypeException
    {
        return getShortAttribute("",name);
    }

    @Override
    public short getShortAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getShortAttribute(namespace,lname);
    }

    /*
    * Returns the value of an attribute of the current element as an XmlObject.
    */
    @Override
    public XmlObject getEnumAttribute(String name) throws MessageException,
        DataTypeException
    {
        // Unlike the other single-name attribute getters, this one forwards its single name
        // directly instead of going through the namespace form.
        checkCurrentElement();
        return currentElement.getEnumAttribute(name);
    }

    @Override
    public XmlObject getEnumAttribute(String namespace,String lname) throws MessageException,
        DataTypeException
    {
        checkCurrentElement();
        return currentElement.getEnumAttribute(namespace,lname);
    }

    /*
    * The setAttribute variants, these all set an attribute from a particular data type
    */
    @Override
    public void setAttribute(String attname, XmlObject value) throws MessageException,
            DataTypeException
    {
        // The XmlObject form also passes its single name straight through. The typed single-name
        // setters below go through their namespace forms instead.
        checkCurrentElement();
        currentElement.setAttribute(attname,value);
    }

    @Override
    public void setAttribute(String namespace, String lname, XmlObject value) throws MessageException,
            DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespace,lname,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, String value) throws com.oblatro.meridian.userapi.MessageException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, java.util.Date value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        // Each typed single-name setter below passes an empty namespace URI to its two-argument
        // form, which does the check and the delegation.
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, java.util.Date value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, double value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, double value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, boolean value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, boolean value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, java.util.Calendar value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, java.util.Calendar value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, long value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, long value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, java.math.BigDecimal value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, java.math.BigDecimal value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, java.math.BigInteger value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, java.math.BigInteger value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, byte value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, byte value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, float value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, float value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, int value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, int value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }

    @Override
    public void setAttribute(java.lang.String name, short value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        setAttribute("",name,value);
    }

    @Override
    public void setAttribute(java.lang.String namespaceURI, java.lang.String name, short value) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        checkCurrentElement();
        currentElement.setAttribute(namespaceURI,name,value);
    }


    /*
    * Returns an Iterator over the attribute names of the current element.
    *
    * @return An Iterator
    */
    @Override
    public java.util.Iterator getAttributeNameIterator()
    {
        // The iterator comes from the current element and lists only that element's attribute
        // names.
        checkCurrentElement();
        return currentElement.getAttributeNameIterator();
    }

    /*************************************************************************************************
    // MetaData Methods
    *************************************************************************************************/
    /*
     * Returns an Iterator over metadata property name List.
     *
     * @return An Iterator
    */
    @Override
    public java.util.Iterator getMetaDataNameIterator()
    {
        // Metadata is read from the current element; the block keeps none of its own.
        checkCurrentElement();
        return currentElement.getMetaDataNameIterator();
    }

    /*
     * Retrieves Meta Data of the current element.
     *
     * @param name The name of the meta data whose value is required
    */
    @Override
    public java.lang.String getMetaData(java.lang.String name) throws com.oblatro.meridian.userapi.MetaDataException
    {
        // Required metadata: any MetaDataException comes from the current element.
        checkCurrentElement();
        return currentElement.getMetaData(name);
    }

    /*
     * Retrieves Optional Meta Data of the current element.
     *
     * @param name The name of the meta data whose value is required
    */
    @Override
    public java.lang.String getOptionalMetaData(java.lang.String name)
    {
        // The optional form is delegated unchanged, so what it returns for a missing name depends
        // on the current element.
        checkCurrentElement();
        return currentElement.getOptionalMetaData(name);
    }
    /**
     * Is this message meta data key present.
     * @param key the key of the meta data
     * @return true if such meta data key exists, false otherwise
     */
    @Override
    public boolean containsMetaData(java.lang.String key)
    {
        // The key lookup also runs against the current element only.
        checkCurrentElement();
        return currentElement.containsMetaData(key);
    }

    /*
     * Dumps this repeat block using a new Dumper.
    */
    @Override
    public void dump()
    {
        // Dumps to a new Dumper created for this call.
        dump(new Dumper());
    }

    /*
     * Dumps this repeat block and each of its elements.
     *
     * @param dumper Dumper to accept decorated output
    */
    @Override
    public void dump(Dumper dumper)
    {
        // The block header, name and binding name come first. bindingName prints as null if no
        // reflective helper has run yet.
        dumper.println("Repeat block "+getRepeatBlockName());
        dumper.indent();
        dumper.println("name=\""+name+"\"");
        dumper.println("bindingName=\""+bindingName+"\"");
        dumper.println("Repeat block elements:");
        dumper.indent();
        try
        {
            // Walking the list with ArrayIterator also changes state: each step selects that
            // entry, so afterwards the last entry is this block's current element.
            java.util.Iterator blockIterator = new ArrayIterator(getRepeatingElementArray());
            while (blockIterator.hasNext())
            {
                // The cast holds because ArrayIterator.next always builds an XmlElementImpl.
                XmlElementImpl repeat = (XmlElementImpl) blockIterator.next();
                repeat.dump(dumper);
            }
        }
        catch (MessageFormatException e)
        {
            // A fetch failure is only logged. The header lines are already written, and the
            // unindent below still runs.
            logger.error("dump(Dumper dumper): Unable to retrieve the repeating element array with name" + this.name);
        }
        dumper.unindent();
    }

    /*
     * Dumps each element of this repeat block in basic form, indented.
     *
     * @param dumper Dumper to accept decorated output
    */
    @Override
    public void basicDump(Dumper dumper)
    {
        try
        {
            // No header is printed. The indent and unindent happen only when the array is fetched,
            // because both sit inside the try block.
            java.util.Iterator blockIterator = new ArrayIterator(getRepeatingElementArray());
            dumper.indent();
            while (blockIterator.hasNext())
            {
                XmlElementImpl repeat = (XmlElementImpl) blockIterator.next();
                repeat.basicDump(dumper);
            }
            dumper.unindent();
        }
        catch (MessageFormatException e)
        {
            logger.error("basicDump(Dumper dumper): Unable to retrieve the repeating element array with name" + this.name);
        }
    }


    /*************************************************************************************************
    // other Methods
    *************************************************************************************************/
    /*
     * Returns the root element of this repeat block.
     *
     * @return An XMLObject
    */
    @Override
    public org.apache.xmlbeans.XmlObject getCurrentElement()
    {
        // Returns the root object given to the constructor, not the element selected by
        // navigation. The selected element is reached only through the delegating methods.
        return rootElement;
    }

    /*
    * Not Supported, use getCurrentElement instead
    */
    @Override
    public org.apache.xmlbeans.XmlObject getXmlDocument()
    {
        // The return statements after throwUnsupportedException are never reached. They are there
        // because the compiler cannot tell that the helper always throws.
        throwUnsupportedException("getXmlDocument()");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public com.oblatro.meridian.userapi.Message addElement() throws IndexOutOfBoundsException
    {
        throwUnsupportedException("addElement()");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public void removeElement(int index) throws com.oblatro.meridian.userapi.MessageException
    {
        throwUnsupportedException("removeElement(int index)");
    }

    /*
     * Not Supported
    */
    @Override
    public com.oblatro.meridian.userapi.Message getElement(int index) throws com.oblatro.meridian.userapi.MessageException
    {
        throwUnsupportedException("getElement(int index)");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public void setFixedCount(int fixedCount)
    {
        throwUnsupportedException("setFixedCount(int fixedCount)");
    }

    /*
     * Not Supported
    */
    @Override
    public int getFixedCount()
    {
        throwUnsupportedException("getFixedCount()");
        return 0;
    }

    /*
     * Not Supported
    */
    @Override
    public void setCounterField(String counterField)
    {
        throwUnsupportedException("setCounterField(String counterField)");
    }

    /*
     * Not Supported
    */
    @Override
    public int getCounterField() throws com.oblatro.meridian.userapi.DataTypeException, MessageFormatException
    {
        throwUnsupportedException("getCounterField()");
        return 0;
    }

    /*
     * Not Supported
    */
    @Override
    public void setEndText(String endText)
    {
        throwUnsupportedException("setEndText(String endText)");
    }

    /*
     * Not Supported
    */
    @Override
    public String getEndText()
    {
        throwUnsupportedException("getEndText()");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public void setType(int type)
    {
        throwUnsupportedException("setType(int type)");
    }

    /*
     * Not Supported
    */
    @Override
    public void setField(com.oblatro.meridian.userapi.Field field) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        throwUnsupportedException("setField(Field field)");
    }

    /*
     * Not Supported
    */
    @Override
    public void setField(String name, com.oblatro.meridian.userapi.Field field) throws com.oblatro.meridian.userapi.MessageException, com.oblatro.meridian.userapi.DataTypeException
    {
        throwUnsupportedException("setField(String name, Field field)");
    }

    /*
     * Not Supported
    */
    @Override
    public com.oblatro.meridian.userapi.Field getField(String name) throws com.oblatro.meridian.userapi.MessageException, UnsupportedOperationException
    {
        throwUnsupportedException("getField(String name)");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public com.oblatro.meridian.userapi.Message getMessage(String name) throws com.oblatro.meridian.userapi.MessageException
    {
        throwUnsupportedException("getMessage(String name)");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public com.oblatro.meridian.userapi.RepeatBlock getRepeatBlock(String name) throws com.oblatro.meridian.userapi.MessageException
    {
        throwUnsupportedException("getRepeatBlock(String name)");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public void set(com.oblatro.meridian.userapi.Field field) throws com.oblatro.meridian.userapi.DataTypeException
    {
        throwUnsupportedException("set(Field other)");
    }

    /*
     * Not Supported
    */
    @Override
    public com.oblatro.meridian.userapi.Message cloneMessage()
    {
        throwUnsupportedException("cloneMessage()");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public java.util.Map<String, String> buildSwiftTagTable()
    {
        throwUnsupportedException("buildSwiftTagTable()");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public boolean containsTag(String tag, String fixedText)
    {
        throwUnsupportedException("containsTag(String tag, String fixedText)");
        return false;
    }

    /*
     * Not Supported
    */
    @Override
    public void buildTaggedParserTable(java.util.Set tagTable)
    {
        throwUnsupportedException("buildTaggedParserTable(Set tagTable)");
    }

    /*
     * Not Supported
    */
    @Override
    public Iterator getTagsIterator()
    {
        throwUnsupportedException("getTagsIterator()");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public int getElementType()
    {
        throwUnsupportedException("getElementType()");
        return 0;
    }

    /*
     * Not Supported
    */
    @Override
    public java.lang.Object clone()
    {
        throwUnsupportedException("clone()");
        return null;
    }

    /*
     * Not Supported
    */
    @Override
    public void serialise(com.oblatro.meridian.runtime.format.FormattingEngine formattingEngine) throws com.oblatro.meridian.userapi.MessageException
    {
        throwUnsupportedException("serialise(FormattingEngine formattingEngine)");
    }

    /*
     * Not Supported
    */
    @Override
    public void deserialise(com.oblatro.meridian.runtime.format.ParsingEngine parsingEngine) throws MessageFormatException
    {
        throwUnsupportedException("deserialise(ParsingEngine parsingEngine)");
    }

    /*
     * Not Supported
    */
    @Override
    public void setParent(MessageImpl parent)
    {
        throwUnsupportedException("setParent(MessageImpl parent)");
    }

    /**
     * not Supported
    */
    @Override
    public MessageImpl getParent()
    {
        throwUnsupportedException("getParent()");
        return null;
    }

    /**
     * Every unsupported method uses this helper, so the messages differ only in the method name.
     */
    private void throwUnsupportedException(String methodName) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException("Method '" + methodName + "' is not supported on "
            + "a standard Meridian message.");
    }

    /**
     * Read-only list iterator over a fixed array of repeat entries. As an inner class it uses the
     * enclosing block's name, parent and currentElement. Every move wraps the visited entry in a
     * new XmlElementImpl and makes it the block's current element. A cursor of -1 marks an
     * iterator that has not moved yet.
     */
    public class ArrayIterator implements ListIterator
    {
        /**
         * cursor is the index that next() reads next, with -1 before any move. lastIndex is the
         * index most recently returned.
         */
        protected Object[] array;
        protected int length;
        protected int cursor;
        protected int lastIndex;


        /*
         * Create an iterator over the array
         * @param array The array over which we are iterating
        */
        public ArrayIterator(Object[] array)
        {
            // array must not be null, because its length is read immediately.
            this.array = array;
            length = array.length;
            cursor = -1;
            lastIndex = -1;
        }

        @Override
        public boolean hasNext()
        {
            // Before the first move, any non-empty array has a next element. After that, cursor is
            // the next index. For example, with length 2, after two next() calls cursor is 2 and
            // this returns false.
            if (cursor == -1)
            {
                return length > 0;
            }
            else
            {
                return cursor < length;
            }
        }

        @Override
        public Object next()
        {
            // The cursor is copied into a local so that a read past the end throws before cursor
            // and lastIndex are updated.
            int cursor = this.cursor;
            if (cursor == -1)
            {
                cursor = 0;
            }
            try
            {
                Object o = array[cursor];
                this.lastIndex = cursor;
                this.cursor = cursor + 1;
                // Replaces the enclosing block's current element, so block-level getters and
                // setters act on this entry.
                currentElement = new XmlElementImpl(name, parent, (XmlObject)o);
                return currentElement;
            }
            catch (MessageException me)
            {
                // ListIterator methods cannot throw checked exceptions. MessageException and reads
                // past the end are therefore reported as NoSuchElementException, with the original
                // exception as the cause.
                NoSuchElementException rethrow = new NoSuchElementException("MessageException");
                rethrow.initCause(me);
                throw rethrow;
            }
            catch (ArrayIndexOutOfBoundsException aioobe)
            {
                NoSuchElementException rethrow = new NoSuchElementException("ArrayIndexOutOfBoundsException");
                rethrow.initCause(aioobe);
                throw rethrow;
            }
        }

        /*
        * Not supported.
        */
        @Override
        public void remove()
        {
            // The iterator does not change the list. remove, set and add all throw, so changes go
            // through the block's own add, insert, set and remove methods.
            throw new UnsupportedOperationException("Remove operation not supported");
        }

        @Override
        public boolean hasPrevious()
        {
            // Before any move, a non-empty array can be walked backwards from its end. After that,
            // a previous element exists only while cursor is above 0.
            if (cursor == -1)
            {
                return length > 0;
            }
            else
            {
                return cursor > 0;
            }
        }

        @Override
        public Object previous()
        {
            // Starting from -1 treats the position as just past the end, so the first previous()
            // returns the last entry. For example, with length 3, cursor becomes 3 and --cursor
            // reads index 2.
            int cursor = this.cursor;
            if (cursor == -1)
            {
                cursor = length;
            }
            try
            {
                Object o = array[--cursor];
                this.lastIndex = cursor;
                this.cursor = cursor;
                currentElement = new XmlElementImpl(name, parent, (XmlObject)o);
                return currentElement;
            }
            catch (MessageException me)
            {
                NoSuchElementException rethrow = new NoSuchElementException("MessageException");
                rethrow.initCause(me);
                throw rethrow;
            }
            catch (ArrayIndexOutOfBoundsException aioobe)
            {
                NoSuchElementException rethrow = new NoSuchElementException("ArrayIndexOutOfBoundsException");
                rethrow.initCause(aioobe);
                throw rethrow;
            }
        }

        /**
         * Both indexes are derived from the last returned position. For example, after index 1 is
         * returned, nextIndex gives 2 and previousIndex gives 0.
         */
        @Override
        public int nextIndex()
        {
            return lastIndex + 1;
        }

        @Override
        public int previousIndex()
        {
            return lastIndex - 1;
        }

        /*
        * Not supported
        */
        @Override
        public void set(Object o)
        {
            throw new UnsupportedOperationException("Set operation not supported");
        }

        /*
        * Not supported
        */
        @Override
        public void add(Object o)
        {
            throw new UnsupportedOperationException("Add operation not supported");
        }
    }

    /**
     * Returns true for every instance.
     */
    @Override
    public boolean isSchemaBased()
    {
        return true;
    }

}
