package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.MetaDataMapImpl;
import com.oblatro.meridian.runtime.format.FormattingEngine;
import com.oblatro.meridian.runtime.format.ParsingEngine;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlElement;
import com.oblatro.meridian.userapi.XmlField;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.XmlRepeatBlock;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.io.Dumper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlByte;
import org.apache.xmlbeans.XmlCalendar;
import org.apache.xmlbeans.XmlDate;
import org.apache.xmlbeans.XmlDateTime;
import org.apache.xmlbeans.XmlDecimal;
import org.apache.xmlbeans.XmlDouble;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlFloat;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlInteger;
import org.apache.xmlbeans.XmlLong;
import org.apache.xmlbeans.XmlNegativeInteger;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlPositiveInteger;
import org.apache.xmlbeans.XmlShort;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.XmlTime;
import org.apache.xmlbeans.impl.common.NameUtil;
import org.apache.xmlbeans.impl.values.JavaDecimalHolderEx;

/**
 * An instance of this class represents either a single schema based message.
 * XML serialisation and deserialisation is managed using the Apache XmlBeans data binding library.
 * 
 * Since a single instance of schema based message is not a wrapper on any other meridian component, no
 * constructor with a domain argument is defined. Furthermore, schema based messages do not support
 * the concept of domain specific static objects.
 */

/**
 * @exhibitclass layer="model" stateless="No"
 */
public class XmlMessageImpl extends MessageImpl {

    private static final long    serialVersionUID      = 1L;

    private final static String  SET_STRING_VALUE = "setStringValue";

    private final static String  SET_BIG_DECIMAL_VALUE = "setBigDecimalValue";

    private final static String  SET_CCY               = "setCcy";

    /**
     * A keyword which is replaced by CVS when the file is checked in.
     */
    public static final String _revision = "$Id: XmlMessageImpl.java,v 1.8.2.1 2010-09-22 14:04:44 jdoe Exp $";

    private static transient Logger logger = Logger.getLogger(XmlMessageImpl.class.getName());

    public static Hashtable<String,StringBuffer> displayedMethodList = new Hashtable();


    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String DOCUMENT            = "Document";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String $FACTORY            = "$Factory";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String PARSE            = "parse";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String REMOVE            = "remove";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String SIZEOF            = "sizeOf";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String GET            = "get";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String XGET            = "xget";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String SET            = "set";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String ISSET            = "isSet";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String UNSET            = "unset";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String XSET            = "xset";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String ADDNEW            = "addNew";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String INSERTNEW            = "insertNew";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String NEWINSTANCE            = "newInstance";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String ARRAY           = "Array";

    /**
     * @exhibitfield purposes="immutable"
     */
    public static final String $ENUM           = "$Enum";

    /**
     * @exhibitfield purposes="immutable"
     */
    private static final String ENUM_GET_STRING_NAME    = "forString";

    private String dataBindingClassName;

    private XmlObject msgDocument;

    XmlObject parent;

    private String currentElementName;

    private String bindingCurrentElementName;

    private String schemaNamespaceURI;

    /** element type for this message
     * this will usually be a complex element contained in a repeat block
     * and will be used as a parent to the current element always
     */
    protected XmlObject currentElement;


    private XmlOptions options;

    /**
     * Create a new empty XML template document.
     * This empty document, which is obtained by XMLBeans from Meridian serves as
     * a skeletal structure of the XML document and defines the valid set of elements
     * and values that the element may contain
     *
     * @param dataBindingClassName data binding class name, eg "cmf.schema.transaction.adorchestration.booking.v1.TransactionRQDocument"
     * @return a new xml document
     * @throws UnparsableMessageException
     */
    public static XmlObject newXmlDoc(String dataBindingClassName) throws UnparsableMessageException {

        Class xmlDocFactory = null;
        Object xmlDoc = null;
        Method newInstanceMethod = null;

        String xmlDocClassName = dataBindingClassName;
        String xmlDocFactoryClassName = xmlDocClassName + $FACTORY;

        try {

            // XMLBeans 5 binding classes hold their factory in the static field Factory, not in a
            // nested $Factory class.
            Object factory = Class.forName(xmlDocClassName).getField("Factory").get(null);
            xmlDocFactory = factory.getClass();

            // Instantiate the XML document
            Class[] paramTypes = {XmlOptions.class};
            newInstanceMethod = xmlDocFactory.getMethod(NEWINSTANCE, paramTypes);
            XmlOptions xmlOptions = new XmlOptions();
            xmlDoc = newInstanceMethod.invoke(factory, xmlOptions);

            return (XmlObject)xmlDoc;

        } catch (Exception e) {
            throw new UnparsableMessageException("Unable to create xml template document for schema with data binding class name " + dataBindingClassName, e, "");
        }
    }

    /**
     * Construct a new schema based message instance.
     */
    public XmlMessageImpl() {
        setDefaultFormatName("StandardXML");
        setFormatName("StandardXML");
        msgDocument = null;
        currentElement = null;
    }

    /**
     * Construct a new schema based message.
     * This constructor is used for constructing components of the new message that are not repeat blocks.
     * Instead of creating the xml object, you must pass in the complex element you want to use as your current element.
     * This xmlmessage will use this component as its current element and will use it to set and get fields.
     *
     * @param    elementName the name of the current element
     * @param    parentElement the parent of the current element
     * @param    currentElement the xmlobject you want to set as the message's current element
     * @throws   MessageException if any instantiation problems occurred
     */
    public XmlMessageImpl (String elementName , XmlObject parentElement, XmlObject currentElement) throws MessageException {
        setDefaultFormatName("StandardXML");
        setFormatName("StandardXML");
        this.currentElement = currentElement;
        this.parent = parentElement;
        this.setcurrentElementClassName(elementName);
        this.name = elementName;
        this.msgDocument = null;

        if (logger.isDebugEnabled()) {
            logger.debug("XmlMessageImpl(): Constructed a schema based mesage with current element name "+ elementName);
        }
    }

    /**
     * Construct a new schema based message using the given data binding class
     *
     * @param    schemaName the plain xsd name which identifies this message
     * @param    dataBindingClassName the identifier of the message schema definition
     * @throws   MessageException if any instantiation problems occurred
     */
    public XmlMessageImpl(String schemaName, String dataBindingClassName) throws MessageException {
        this(newXmlDoc(dataBindingClassName), schemaName, dataBindingClassName);
    }

    /**
     * Construct a new XML message using the given template document.
     * here the document will not be null, unless you are creating a sub xmlmessage which is for components, not repeat blocks
     * @param msgDocument new xml document
     * @param schemaName the plain xsd name which identifies this message
     * @param dataBindingClassName the identifier of the message schema definition
     * @throws MessageException if any instantiation problems occurred
     */
    public XmlMessageImpl(XmlObject msgDocument, String schemaName, String dataBindingClassName) throws MessageException {
        setDefaultFormatName("StandardXML");
        setFormatName("StandardXML");
        this.msgDocument = msgDocument;
        this.currentElement = this.msgDocument;
        this.name = schemaName;
        this.dataBindingClassName = dataBindingClassName;
        configureMemberVariables(dataBindingClassName);
        if (this.msgDocument != null){
            initialiseCurrentElement();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("XmlMessageImpl(): Constructed a schema based mesage with schema name "+ schemaName + " and data binding class name "+ dataBindingClassName);
        }

    }

    /**
     * Derives the binding name of the current element from the data binding class name
     *
     * @param dataBindingClassName the name of the Java data binding class for this
     * schema based message.
     */
    private void configureMemberVariables(String dataBindingClassName) {

        // The binding element name is cut from the data binding class name: the text between the
        // last dot and the last "Document". For example "a.b.TransactionRQDocument" gives the
        // prefix "a.b.TransactionRQ" and then "TransactionRQ", which later forms getTransactionRQ
        // and addNewTransactionRQ on the document object.
        int lastDocumentPos = dataBindingClassName.lastIndexOf(DOCUMENT);

        // A position of zero means the name starts with "Document" and leaves no prefix, and -1
        // means it has no "Document" at all; in both cases the whole class name is used as the
        // element name.
        if (lastDocumentPos > 0) {
            String bindingClassPrefix = dataBindingClassName.substring(0, lastDocumentPos);
            int lastDotPos = bindingClassPrefix.lastIndexOf('.');
            // A prefix with no package, such as "TransactionRQ" from "TransactionRQDocument", has
            // no dot to cut after and is used as it stands.
            if (lastDotPos > 0) {
                bindingCurrentElementName = bindingClassPrefix.substring(lastDotPos + 1);
            } else {
                bindingCurrentElementName = bindingClassPrefix;
            }
        } else {
            bindingCurrentElementName = dataBindingClassName;
        }
    }

    /**
     * Set up the current element which is a instance variable for field accesses on
     *  XmlMessage objects that have global elements. The logic here goes something
     *  like this:
     *
     *  Try to get type class' establisher.
     *  If the establisher is not null
     *     Set instance variable currentElement to the type's establisher
     *  Otherwise
     *     Create a new instance of type class.
     *     Set the type's establisher using this new instance
     *     Set instance variable currentElement to the type's establisher
     *
     * @throws MessageException if the data binding class name is unrecognised
     */
    private void initialiseCurrentElement() throws MessageException {
        try {
            if (msgDocument != null) {
                // The getter takes no arguments, so the lookup passes no parameter types; a schema
                // whose generated document class has no get<Name> method ends in the
                // NoSuchMethodException branch below.
                Method getCurrentElement = msgDocument.getClass().getMethod(GET + this.bindingCurrentElementName);
                currentElement = (XmlObject) getCurrentElement.invoke(msgDocument);

                if (currentElement == null) {
                     //create a new message instance
                    Method addCurrentElement = msgDocument.getClass().getMethod(ADDNEW + this.bindingCurrentElementName);
                    currentElement = (XmlObject) addCurrentElement.invoke(msgDocument);
                }
            } else if (parent != null) {
                Method getCurrentElement = parent.getClass().getMethod(GET + this.bindingCurrentElementName);
                currentElement = (XmlObject) getCurrentElement.invoke(parent);

                if (currentElement == null) {
                     //create a new message instance
                    Method addCurrentElement = parent.getClass().getMethod(ADDNEW + this.bindingCurrentElementName);
                    currentElement = (XmlObject) addCurrentElement.invoke(parent);
                }
            } else {
                throw new NoMessageDefinitionException("Unable to initialise current element for schema based message " + name);
            }

            // Both the get and the addNew paths can in theory yield null; failing here keeps every
            // later field access from working on a null current element.
            if (currentElement == null) {
                throw new NoMessageDefinitionException("Unable to initialise current element for schema based message " + name);
            }
            return;
        } catch (java.lang.NoSuchMethodException e) {
            // The method lists are logged before the exception is thrown so the log shows which
            // getters the generated class actually offers.
            if (msgDocument != null) {
                logger.error("Method " + GET + bindingCurrentElementName + " not supported on class " + msgDocument.getClass().getName());
                displayAvailableMethodsForClass(currentElement);
                throw new NoMessageDefinitionException("initialiseCurrentElement(): Method '"+ GET + bindingCurrentElementName +"' is not supported on class "+ msgDocument.getClass().getName(), e);
            }
            if (parent != null) {
                logger.error("Method " + GET + bindingCurrentElementName + " not found on class " + parent.getClass().getName());
                displayAvailableMethodsForClass(currentElement);
                throw new NoMessageDefinitionException("initialiseCurrentElement(): Method '"+ GET + bindingCurrentElementName +"' is not supported on class "+ parent.getClass().getName(), e);
            }
            throw new NoMessageDefinitionException("initialiseCurrentElement(): msgDocument and parent are both null", e);

        } catch (IllegalAccessException e) {
            throw new NoMessageDefinitionException("initialiseCurrentElement(): Method called with incorrect argument types", e);
        } catch (InvocationTargetException e) {
            throw new NoMessageDefinitionException(e);
        }
    }

    /**
     * get the value of the field
     * @param name Name of simpleTypes field or name of complexElement used in setter method
     * @param  useJavaTypes get the underlying java object if true, get the XMLBeans object if false
     * @throws MessageException if any instantiation problems occurred
     */
    protected Object getFieldValue(String name, boolean useJavaTypes) throws MessageException {

        Method getFieldElement = null;
        Object fieldValue = null;
        String bindingFieldName = null;

        // Field access works by naming convention: the schema name is turned into the XMLBeans
        // Java name and combined with "get" (plain Java value) or "xget" (XMLBeans value object).
        // All typed getters below pass false and so receive XmlObject values to test with
        // instanceof.
        try {
            // get the appropriate method according to useJavaTypes.  The naming convention is as follows:
            //  get<COMPONENT_NAME> or xget<COMPONENT_NAME>
            bindingFieldName = NameUtil.getClassNameFromQName(new QName(name));
            int lastDotPos = bindingFieldName.lastIndexOf('.');
            if (lastDotPos > 0) {
                bindingFieldName = bindingFieldName.substring(lastDotPos + 1);
            }

            // currentElement is set up lazily here, so messages built without a document, such as
            // those from the no-argument constructor, can still be used once a document or parent
            // is present.
            if (currentElement == null) {
                this.initialiseCurrentElement();
            }

            if (useJavaTypes) {
                getFieldElement = currentElement.getClass().getMethod(GET + bindingFieldName);
            } else {
                getFieldElement = currentElement.getClass().getMethod(XGET + bindingFieldName);
            }

            // Invoke the function call
            fieldValue = getFieldElement.invoke(currentElement);
            return fieldValue;

        } catch (SecurityException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] { name, getMessageName() }), Level.DEBUG);
        } catch (java.lang.NoSuchMethodException e) {
            if (useJavaTypes) {
                logger.error("Method " + GET + bindingFieldName + " not found on class " + currentElement.getClass().getName());
            } else {
                logger.error("Method " + XGET + bindingFieldName + " not found on class " + currentElement.getClass().getName());
            }
            displayAvailableMethodsForClass(currentElement);
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] { name, getMessageName() }), Level.DEBUG);
        } catch (IllegalArgumentException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] { name, getMessageName() }), Level.DEBUG);
        } catch (IllegalAccessException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] { name, getMessageName() }), Level.DEBUG);
        } catch (InvocationTargetException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] { name, getMessageName() }), Level.DEBUG);
        }
    }

    /* return true if the element has been set for example trx.getElement().isSet(); */
    private Object isSet(String name) throws MessageException {
        Method attrIsSet = null;
        Object returnValue = null;
        String bindingFieldName = null;

        try {
            // the naming convention is isSet<COMPONENT_NAME>
            bindingFieldName = NameUtil.getClassNameFromQName(new QName(name));
            int lastDotPos = bindingFieldName.lastIndexOf('.');
            if (lastDotPos > 0) {
                bindingFieldName = bindingFieldName.substring(lastDotPos + 1);
            }

            if (currentElement == null) {
                this.initialiseCurrentElement();
            }

            // Only optional elements and attributes get an isSet method from XMLBeans, so calling
            // this for a required field ends in the attribute-not-found exception.
            attrIsSet = currentElement.getClass().getMethod(ISSET + bindingFieldName);

            // Invoke the function call
            returnValue = attrIsSet.invoke(currentElement);
            return returnValue;

        } catch (SecurityException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000001_ATTR_NOT_FOUND, new Object[] { name }));
        } catch (java.lang.NoSuchMethodException e) {
            logger.error("Method " + ISSET + bindingFieldName + " not found on class "	+ currentElement.getClass().getName());
            displayAvailableMethodsForClass(currentElement);
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000001_ATTR_NOT_FOUND, new Object[] { name }));
        } catch (IllegalArgumentException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000001_ATTR_NOT_FOUND, new Object[] { name }));
        } catch (IllegalAccessException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000001_ATTR_NOT_FOUND, new Object[] { name }));
        } catch (InvocationTargetException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000001_ATTR_NOT_FOUND, new Object[] { name }));
        }
    }

    /* unset the element, for example trx.unsetElement(); */
    private void unset(String name) throws MessageException {
        Method attrIsSet = null;
         String bindingFieldName = null;

        try {
            // the naming convention is unset<COMPONENT_NAME>
            bindingFieldName = NameUtil.getClassNameFromQName(new QName(name));
            int lastDotPos = bindingFieldName.lastIndexOf('.');
            if (lastDotPos > 0) {
                bindingFieldName = bindingFieldName.substring(lastDotPos + 1);
            }

            if (currentElement == null) {
                this.initialiseCurrentElement();
            }

            // As with isSet, unset<Name> exists only for optional items; the variable name is
            // shared with isSet but the method looked up here is unset.
            attrIsSet = currentElement.getClass().getMethod(UNSET + bindingFieldName);

            // Invoke the function call
            attrIsSet.invoke(currentElement);
            return;

        } catch (SecurityException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000001_ATTR_NOT_FOUND, new Object[] { name }), Level.DEBUG);
        } catch (java.lang.NoSuchMethodException e) {
            logger.error("Method " + UNSET + bindingFieldName + " not found on class "	+ currentElement.getClass().getName());
            displayAvailableMethodsForClass(currentElement);
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000001_ATTR_NOT_FOUND, new Object[] { name }), Level.DEBUG);
        } catch (IllegalArgumentException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000001_ATTR_NOT_FOUND, new Object[] { name }), Level.DEBUG);
        } catch (IllegalAccessException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000001_ATTR_NOT_FOUND, new Object[] { name }), Level.DEBUG);
        } catch (InvocationTargetException e) {
            throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000001_ATTR_NOT_FOUND, new Object[] { name }), Level.DEBUG);
        }
    }


        /**
         * get the field element, adding a new one if it is not yet instantiated
         *
         * @param name Name of field
         * @throws MessageException If simple name doesn't suit any of the methods
         */

        private XmlObject getFieldElement(String name) throws MessageException {
            XmlObject fieldElement = null;
            boolean calledAddNew = false;

            try {

                if (currentElement == null) {
                    this.initialiseCurrentElement();
                }

                String getMethodName = determineGetMethodName(name);
                Method getFieldElement = currentElement.getClass().getMethod(getMethodName);

                // A name whose getter carries the "Array" suffix is a repeating element; only its
                // first entry is used here, and an empty array is treated the same as a missing
                // element so that addNew creates one.
                if (getMethodName.endsWith(ARRAY)) {
                    // if there are repeating elements with this name, there should be only one (this is a complete element, not an entire block!)
                    Class<?> arrayReturnType = getFieldElement.getReturnType();
                    // The check guards the cast below; a repeating simple type returns an array of
                    // Java values, not XmlObjects, and then fieldElement stays null and addNew is
                    // tried.
                    if (XmlObject[].class.isAssignableFrom(arrayReturnType)) {
                         XmlObject[] elements = (XmlObject[]) getFieldElement.invoke(currentElement);
                         if (elements != null && elements.length > 0) {
                              fieldElement = elements[0];
                         } else {
                             // there is an element with that name but it is currently null
                             fieldElement = null;
                         }
                    }
                } else {
                    // invoke the get<COMPONENT_NAME> method and get back the component (generated by XMLBeans),
                    //this may be null
                    fieldElement = (XmlObject) getFieldElement.invoke(currentElement);
                }

                if (fieldElement == null) {
                    // invoke addNew<COMPONENT_NAME> and get back the new component
                    calledAddNew = true;
                    // The addNew name is built from the bare binding name, without the "Array"
                    // suffix, which is how XMLBeans names the add method for both single and
                    // repeating elements.
                    String addMethodName = ADDNEW + determineBindingFieldName(name);
                    Method addFieldElement = currentElement.getClass().getMethod(addMethodName);
                    fieldElement = (XmlObject) addFieldElement.invoke(currentElement);
                }

                return fieldElement;


            } catch (SecurityException e) {
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] {name, getMessageName()}));
            } catch (java.lang.NoSuchMethodException e) {
                // determineBindingFieldName is called again here because the method name built in
                // the try block is not in scope.
                if (calledAddNew) {
                    logger.error("Method " + ADDNEW + determineBindingFieldName(name) + " not found on class " + currentElement.getClass().getName());
                } else {
                    logger.error("Method " + GET + determineBindingFieldName(name) + " not found on class " + currentElement.getClass().getName());
                }
                displayAvailableMethodsForClass(currentElement);
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] {name, getMessageName()}), e);
            } catch (IllegalArgumentException e) {
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] {name, getMessageName()}), e);
            } catch (IllegalAccessException e) {
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] {name, getMessageName()}), e);
            } catch (InvocationTargetException e) {
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] {name, getMessageName()}), e);
            }

        }

        /**
         * Determine whether this element name is part of a repeating block (complex or simple)
         * and return the appropriate "get-method" name.  Here we assume that if you have a
         * repeating complex or simple, there will be only one and it must be obtained using
         * get<COMPONENT-NAME>Array.
         *
         * @param fieldName Name of field
         * @return the "get..." method name to use, including "Array" if it is a repeating block
         */

        protected String determineGetMethodName(String fieldName) {
            String getMethodName = GET + determineBindingFieldName(fieldName);

            // does this method exist as is? if so, use it, otherwise assume that you must use "ARRAY"
            Method[] methods = currentElement.getClass().getDeclaredMethods();
            boolean getterFound = false;
            for (Method m : methods) {
                if (m.getName().endsWith(getMethodName)) {
                    getterFound = true;
                    break;
                }
            }
            // When no plain getter is found the name is assumed to be a repeating element;
            // getFieldElement then fails with NoSuchMethodException if that guess is wrong.
            if (!getterFound) {
                getMethodName += ARRAY;
            }
            return getMethodName;
        }

        /**
         * given the XML schema element name, return the name which the XMLBeans binding will use
         *
         * @param fieldName Name of field
         */
        private String determineBindingFieldName(String fieldName) {
           String bindingFieldName = NameUtil.getClassNameFromQName(new QName(fieldName));
           int lastDotPos = bindingFieldName.lastIndexOf('.');
           if (lastDotPos > 0) {
               bindingFieldName = bindingFieldName.substring(lastDotPos + 1);
           }
           return bindingFieldName;
        }

        /**
         * @param   name Name of field or component
         * @param   paramTypes An array containing the Java datatypes of the parameters
         * @param   paramValues An array containing the parameter values
         * @param   usingJavaTypes true to use the set method, false to use the xset method
         * @throws MessageException If given field or component is not supported
         */
        protected void setFieldValue(String name, Class<?>[] paramTypes, Object[] paramValues, boolean usingJavaTypes) throws MessageException {

            // A null value is only logged; the call still goes ahead, and the conversions below
            // decide whether null reaches the setter.
            if(paramValues == null || paramValues[0] == null){
                logger.info("Setting Field " + name + "; received a null value.");
                logger.debug("Setting Field " + name + "; received a null value.");
            }

            Method setFieldElement = null;
            String bindingFieldName = null;

			// The setter is looked up on this class, taken before the lazy initialisation below.
			Class<?> fieldClass = currentElement.getClass();

			logger.debug(this.getClass().getName()
					+ ".setFieldValue: name=" + name
					+ "; fieldClass=" + fieldClass.getName());

            try {
                bindingFieldName = determineBindingFieldName(name);

                if (currentElement == null) {
                    this.initialiseCurrentElement();
                }

                String setterMethodName;
                if (usingJavaTypes) {
                	setterMethodName = SET + bindingFieldName;
                } else {
                	setterMethodName = XSET + bindingFieldName;
                }

    			logger.debug(this.getClass().getName()
    					+ ".setFieldValue: before updating, setterMethodName="
    					+ setterMethodName);
                try {
					// updateParamTypeAndValue may return a different setter name; the returned
					// name must be used for the lookup because the parameter type it chose has to
					// match that method.
					setterMethodName = updateParamTypeAndValue(
							paramTypes,
							paramValues,
							fieldClass,
							setterMethodName);
                } catch (Exception e) {
                	// Any conversion failure, such as an unparseable number string or an enum
                	// lookup error, is reported as one format exception for this field.
                	throw new MessageFormatException("Error setting parameter type or value for field "
							+ name + ", parameters " + paramValues, e);
                }
    			logger.debug(this.getClass().getName()
    					+ ".setFieldValue: after updating, setterMethodName="
    					+ setterMethodName);

    			// getMethod needs the exact parameter type, which is why slot zero was rewritten
    			// to the setter's own declared type first; a mismatch here shows up as
    			// NoSuchMethodException.
    			setFieldElement = fieldClass.getMethod(setterMethodName, paramTypes);
    			logger.debug(this.getClass().getName()
    					+ ".setFieldValue: setFieldElement=" + setFieldElement.getName());

                //this will set the field values for existing/non existing values
                setFieldElement.invoke(currentElement, paramValues);
            } catch (SecurityException e) {
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] { name, getMessageName() }), Level.DEBUG);
            } catch (java.lang.NoSuchMethodException e) {
                if (usingJavaTypes) {
                    logger.error("Method " + SET + bindingFieldName + " not found on class " + currentElement.getClass().getName());
                } else {
                    logger.error("Method " + XSET + bindingFieldName + " not found on class " + currentElement.getClass().getName());
                }
                displayAvailableMethodsForClass(currentElement);
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] { name, getMessageName() }), e);
            } catch (IllegalArgumentException e) {
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] { name, getMessageName() }), e);
            } catch (IllegalAccessException e) {
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] { name, getMessageName() }), e);
            } catch (InvocationTargetException e) {
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, new Object[] { name, getMessageName() }), e);
            }
        }

        /**
         * Massage the param types and value. will figure out the setter method name as well
         *
         * @param paramTypes
         * @param paramValues
         * @param fieldClass
         * @param setterName
         * @return setter name (in case it was changed in the update)
         * @throws SecurityException
         * @throws NoSuchMethodException
         * @throws IllegalArgumentException
         * @throws IllegalAccessException
         * @throws InvocationTargetException
         */
        private String updateParamTypeAndValue(Class<?>[] paramTypes, Object[] paramValues,
				Class<?> fieldClass, String setterName)
				throws SecurityException, NoSuchMethodException,
				IllegalArgumentException, IllegalAccessException,
				InvocationTargetException {

        	logger.debug(this.getClass().getName()
        			+ ".updateParamTypeAndValue");
        	String newSetterName = null;
			Object value = paramValues[0];

			logger.debug(this.getClass().getName()
					+ ".updateParamTypeAndValue; value=" + value);

			// The type is read from the first method with this name; overloaded setters are not
			// told apart by their arguments.
			Class<?> setterParamType = getSetterParamType(fieldClass,
					setterName);

        	// Java enums are tested first; if no constant matches, slot zero is left unchanged and
        	// the later setter lookup uses the caller's original type.
        	if (setterParamType.isEnum()) {
        		updateTypeAndValueForEnums(paramTypes, paramValues, value, setterParamType);
        	}
        	else if (StringEnumAbstractBase.class.isAssignableFrom(setterParamType)) {
        		updateTypeAndValueForXbeansEnum(paramTypes, paramValues, value,
        				setterParamType);
        	}
	        else if (setterParamType.isAssignableFrom(Calendar.class)) {
	        	updateTypeAndValueForCalendar(paramTypes, paramValues, value);
            } else if (setterParamType.isAssignableFrom(BigDecimal.class)) {
                logger.debug(this.getClass().getName()
                		+ ".updateParamTypeAndValue; about to call updateTypeAndValueForBigDecimal");

               	updateTypeAndValueForBigDecimal(paramTypes, paramValues, fieldClass);

    			logger.debug(this.getClass().getName()
						+ ".updateParamTypeAndValue; new values are paramTypes="
						+ paramTypes[0]
						+ "; paramValues=" + paramValues[0]
						+ "; fieldClass=" + fieldClass.getName()
						+ "; value=" + value);

			}
	        else if (setterParamType.isAssignableFrom(Boolean.class) || setterParamType.equals(boolean.class)) {
		        // The boolean is converted by BooleanAdaptatron and the setter's own type,
		        // primitive or wrapper, is used for the lookup.
		        paramValues[0] = BooleanAdaptatron.parseBoolean(value);
                paramTypes[0] = setterParamType;
			}
			else {
				 paramTypes[0] = setterParamType;
			}

        	// No branch above assigns a new name, so the setter name passed in is always returned.
        	if (newSetterName == null) {
        		// no override, use the original parameter
        		newSetterName = setterName;
        	}
        	logger.debug(this.getClass().getName()
        			+ ".updateParamTypeAndValue: returning setter name: " + newSetterName);
			return newSetterName;
		}

        /**
         * For XmlDecimal field classes the value is made a BigDecimal and the setter becomes
         * setBigDecimalValue; for other classes null is returned so the caller keeps its own
         * setter name.
         */
        private String updateTypeAndValueForXbeansSimpleType(Class<?>[] paramTypes, Object[] paramValues,
				Class<?> fieldClass) {
			String newSetterName = null;
		  // not sure how to distinguish between setting ccy and setting decimal value here
          if (XmlDecimal.class.isAssignableFrom(fieldClass)) {
        	  // The flag is always false, so the BigDecimal path is always taken for decimal
        	  // fields.
        	  boolean settingCcy = false;
        	  if (!settingCcy) {
	        	  updateTypeAndValueForBigDecimal(paramTypes, paramValues, fieldClass);
	        	  newSetterName = SET_BIG_DECIMAL_VALUE;  // this "override" will override the Xbeans "set" method name
              }
          }
          // else use setter parameter as supplied
			return newSetterName;
		}

		/**
         * The client may have passed the value as a String, Double or BigDecimal,
         * but we will always set a BigDecimal value on Meridian (because it is a
         * decimal number and because if a schema uses decimal then the generated
         * class will have a BigDecimal variable)
         *
         * @param paramTypes
         * @param paramValues
         * @param fieldClass
         */
		private void updateTypeAndValueForBigDecimal(Class<?>[] paramTypes,
				Object[] paramValues, Class<?> fieldClass) {
			Object value = paramValues[0];
			logger.debug(this.getClass().getName()
					+ ".updateTypeAndValueForBigDecimal: value=" + value
					+ "; fieldClass=" + fieldClass.getName()
					+ "; paramTypes=" + paramTypes
					+ "; paramValues=" + paramValues
					);
			paramTypes[0] = BigDecimal.class;
			// A blank string skips parsing and falls to the next branch, where a String that is
			// not a BigDecimal is replaced by zero.
			if ((value instanceof String) && !Text.isBlank((String)value)) {
	    	    // A non-blank string that is not a number makes the BigDecimal constructor throw
	    	    // NumberFormatException, which setFieldValue reports as a format error for the
	    	    // field.
	    	    paramValues[0] = new BigDecimal((String)value);  // continue validation formatting where possible
			} else if (!(value instanceof BigDecimal)) {  // otherwise it is already a BigDecimal!
				if (value instanceof Long) {
					paramValues[0] = new BigDecimal(((Long)value).longValue());
				} else if (value instanceof Integer) {
					paramValues[0] = new BigDecimal(((Integer)value).intValue());
				} else if (value instanceof Short) {
					paramValues[0] = new BigDecimal(((Short)value).shortValue());
				} else if (value instanceof Double) {
					// The double constructor keeps the binary value exactly, so 0.1 becomes
					// 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
					paramValues[0] = new BigDecimal(((Double)value).doubleValue());
				} else if (value instanceof Float) {
					paramValues[0] = new BigDecimal(((Float)value).floatValue());
				} else if (value != null){ ;   // use zero to avoid throwing a class cast exception
					paramValues[0] = BigDecimal.ZERO;
				} else {
 					// Null stays null, so the setter receives null and the element value is
 					// cleared by XMLBeans.
 					paramValues[0] = null;
				}
			}
		}

		/**
		 * Update for date/time parameter.
		 *
		 * @param paramTypes
		 * @param paramValues
		 * @param value
		 */
		private void updateTypeAndValueForCalendar(Class<?>[] paramTypes,
				Object[] paramValues, Object value) {
			XmlCalendar cal = null;
			if (value instanceof XmlCalendar) {
			    cal = (XmlCalendar)value;
			} else if (value instanceof Calendar) {
				// Only the instant is carried over through getTime; the source calendar's time
				// zone is not copied.
				cal = new XmlCalendar(((Calendar)value).getTime());
			} else if (value instanceof String) {
				String strVal = (String)value;
				// Script callers can send "undefined" or "null" for an empty date input, so those
				// words are treated as no value.
				if (!com.oblatro.meridian.devtools.Text.isBlank(strVal)
						&& !strVal.equalsIgnoreCase("undefined")
						&& !strVal.equalsIgnoreCase("null")) {
					// JS String may contain invalid values if user didn't file in a date,so check if empty String
					try {
						cal = new XmlCalendar(strVal);
					} catch (IllegalArgumentException e) {
						logger.error("Caught IllegalArgumentException in XmlMessageImpl.updateTypeAndValueForCalendar.  Received the following String, " +
								"which is supposed to contain date/time information: " + strVal, e);
					}
				}
			}
			paramTypes[0] = Calendar.class;
			paramValues[0] = cal;
		}

		/**
		 * Update for xmlbeans enum parameter.
		 *
		 * @param paramTypes
		 * @param paramValues
		 * @param value
		 * @param setterParamType
		 * @throws NoSuchMethodException
		 * @throws IllegalAccessException
		 * @throws InvocationTargetException
		 */
		private void updateTypeAndValueForXbeansEnum(Class<?>[] paramTypes,
				Object[] paramValues, Object value, Class<?> setterParamType)
				throws NoSuchMethodException, IllegalAccessException,
				InvocationTargetException {
			Method enumGetter = setterParamType.getDeclaredMethod(
					ENUM_GET_STRING_NAME,
					new Class<?>[] { String.class });
			// forString is static, hence the null target; an unknown string gives a null enum
			// value, which is then passed to the setter.
			StringEnumAbstractBase fakeEnum =
				(StringEnumAbstractBase) enumGetter.invoke(null, new Object[] { value });
			paramValues[0] = fakeEnum;
			// use the enum class as the type, not String!
			paramTypes[0] = setterParamType;
		}

		/**
		 * Update for java enum parameter.
		 * TODO sort out how this interacts with numbered properties
		 *
		 * @param paramTypes
		 * @param paramValues
		 * @param value
		 * @param setterParamType
		 */
		private void updateTypeAndValueForEnums(Class<?>[] paramTypes,
				Object[] paramValues, Object value, Class<?> setterParamType) {
			// enums - just go for a brute force approach
			// TODO improve: how do we know what locale the string
			// will be in?
			Object[] vals = setterParamType.getEnumConstants();
			for (Object o : vals) {
			    if ((value instanceof String)
			    		&& o.toString().equalsIgnoreCase((String)value)) {
			        paramValues[0] = o;
			        // The constant's runtime class is used; for enum constants with their own
			        // bodies this is a subclass, which may not match the setter's declared type in
			        // getMethod.
			        paramTypes[0] = o.getClass();
			        break;
			    }
			}
		}

		/**
		 * Find the setter method parameter type.
		 *
		 * @param fieldClass
		 * @param setterName
		 * @return the type of the setter's first parameter
		 * @throws NoSuchMethodError
		 */
		private Class<?> getSetterParamType(Class<?> fieldClass,
				String setterName) {
			Method theSetterMethod = null;
			Method[] methods = fieldClass.getMethods();
			for (Method m : methods) {
				if (m.getName().equals(setterName)) {
					// hopefully we will only have found one, otherwise we
					// need to look at the number of arguments as well
					theSetterMethod = m;
					break;
				}
			}
			if (theSetterMethod == null) {
				throw new NoSuchMethodError("No method found with name " + setterName
						+ " on class " + fieldClass.getName());
			}
			Class<?>[] parms = theSetterMethod.getParameterTypes();
			// A setter with no parameters would fail here with an index error; generated set
			// methods take one.
			return parms[0];
		}


    // diagnosis utility
    // @TODO implement facility for class attributes to be logged when present
    public void displayAvailableMethodsForClass(XmlObject anElement) {
        String className = anElement.getClass().getName();
        // Later failures on the same class only point back to the first listing, keeping the log
        // short.
        if (displayedMethodList.containsKey(className)) {
            logger.error("see previous listing of available methods for class " + className);
        } else {
            StringBuffer methodlist = new StringBuffer();
            Method[] methods = anElement.getClass().getMethods();
            String methodAndParams = "";
            Class[] params = null;
            for (int i=0; i < methods.length; i++) {
                methodAndParams = "available method " + (i+1) + ": " + methods[i].getName();
                params = methods[i].getParameterTypes();
                if (params.length == 0) {
                    methodAndParams += ("()");
                }
                for (int j=0; j < params.length; j++) {
                    // Parameter lists are written as "(A)", "(A, B)", "(A, B, C)" depending on
                    // position in the list.
                    if (params.length == 1) {
                        methodAndParams += ("(" + params[j].getName() + ")");
                    } else if (j==0) {
                        methodAndParams += ("(" + params[j].getName());
                    } else if (j==(params.length - 1)) {
                        methodAndParams += (", " + params[j].getName() + ")");
                    } else {
                        methodAndParams += (", " + params[j].getName());
                    }
                }
                methodlist.append(methodAndParams + "\n");
            }
            logger.error("\nThe following methods are available on the class " + className + ":\n" + methodlist + "end of list");
            this.displayedMethodList.put(className,methodlist);
        }
    }


    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getString(java.lang.String)
     */
    @Override
    public String getString(String name) throws MessageException, DataTypeException {
        Object fieldValue = getFieldValue(name,false);

        // A missing field gives null rather than an exception; a present field of another type
        // gives DataTypeException.
        if(fieldValue!=null){
            if(fieldValue instanceof XmlString){
                return ((XmlString)fieldValue).getStringValue();
            } else if(fieldValue instanceof XmlAnyURI){
                return ((XmlAnyURI)fieldValue).getStringValue();
            } else if(fieldValue instanceof XmlAnySimpleType){
                return ((XmlAnySimpleType)fieldValue).getStringValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'String'");
            }
        }

        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getDate(java.lang.String)
     */
    @Override
    public Date getDate(String name) throws MessageException, DataTypeException {
        Object fieldValue = getFieldValue(name,false);

        if(fieldValue!=null){
            if(fieldValue instanceof XmlDateTime){
                return ((XmlDateTime)fieldValue).getDateValue();
            } else if(fieldValue instanceof XmlDate){
                return ((XmlDate)fieldValue).getDateValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'Date'");
            }
        }

        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getDouble(java.lang.String)
     */
    @Override
    public double getDouble(String name) throws MessageException, DataTypeException {
        Object fieldValue = getFieldValue(name, false);
        if (fieldValue != null) {
            if (fieldValue instanceof XmlDouble) {
                return ((XmlDouble)fieldValue).getDoubleValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'Double'");
            }
        }

        // The primitive getters cannot return null, so an absent value is reported as 0.0, which
        // is indistinguishable from a stored zero.
        return 0.0;
    }


    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#setField
     */
    @Override
    public void setField(String name, String value) throws MessageException, DataTypeException {
        Class[] paramTypes = { String.class };
        Object[] paramValues = { value };
        setFieldValue(name,paramTypes,paramValues,true);
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#setField
     */
    @Override
    public void setField(String name, double value) throws MessageException, DataTypeException {
        Class[] paramTypes = { double.class };
        // The value is boxed because reflection needs objects; the declared type in paramTypes is
        // still the primitive, later replaced by the setter's own type.
        Object[] paramValues = { new Double(value) };
        setFieldValue(name,paramTypes,paramValues,true);
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#setField
     */
    @Override
    public void setField(String name, Date value) throws MessageException, DataTypeException {
        // the date is passed on as a Calendar
        Class[] paramTypes = { Calendar.class };
        Calendar c = Calendar.getInstance();
        c.setTime(value);
        Object[] paramValues = { c };
        setFieldValue(name,paramTypes,paramValues,true);
    }

    @Override
    public void setField(String name, Object value) throws MessageException, DataTypeException {
        // Values are routed by runtime type; every Number, including BigDecimal, goes through
        // double, so its exact decimal digits can change. Values of any other type are ignored
        // without an error.
        if (value instanceof String) {
            setField(name, (String)value);
        } else if (value instanceof Number) {
            setField(name, ((Number)value).doubleValue());
        } else if (value instanceof Date) {
            setField(name, (Date)value);
        } else if (value instanceof Calendar) {
            setField(name, (Calendar)value);
        }
   }

    @Override
    public boolean fieldExists(String fieldName) {
        try {
            getFieldValue(fieldName,false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#cloneMessage
     */
    @Override
    public Message cloneMessage() {
        // clone already copies the document, and the copy is replaced with another copy here, so
        // the result never shares XML with this message.
        XmlMessageImpl result = (XmlMessageImpl) clone();

        if (this.getXmlDocument() != null) {
            result.setXmlDocument((this.getXmlDocument()).copy());
            // copy is called a second time only to check for null; its result is discarded.
            if (this.getXmlDocument().copy() == null) {
                logger.warn("cloneMessage(): Statement getXmlDocument().copy() returns null");
            }
        } else {
            logger.warn("cloneMessage: msgDocument could not be set on schema based message clone");
        }
        return (MessageImpl) result;
    }


    @Override
    public boolean validate() {
        return validate(new ArrayList());
    }


    /**
     * validate the XML document
     *
     * @param    errorList null to return a list or a list for errors
     * @return true if valid
     */
    @Override
    public boolean validate(Collection errorList) {
        XmlOptions validateOptions = new XmlOptions();
        boolean isValid = false;

        if (errorList == null) {
            errorList = new ArrayList();
        }

        // XMLBeans adds XmlError entries to this collection during validate, which the loop below
        // then reads.
        validateOptions.setErrorListener(errorList);

        if (msgDocument != null) {
            isValid = msgDocument.validate(validateOptions);
        } else if (parent != null) {
            isValid = parent.validate(validateOptions);
        } else {
            logger.error("validate(Collection errorList): Unable to validate the message as the XML document and parent element are null");
            return false;
        }


        if (!isValid) {
            logger.error("validate(Collection errorList): Validation failed for schema based message " + this.name + " , see reasons listed below:");
            Iterator it = errorList.iterator();

            while (it.hasNext()) {
                // Entries are cast to XmlError, so a list passed in must hold only entries
                // XMLBeans adds.
                XmlError error = (XmlError) it.next();
                logger.error("Validation message: " + error.getMessage() + "\n");
                logger.debug("Location of invalid XML: " + error.getCursorLocation().xmlText() + "\n");
            }
        } else {
            logger.info("validate(Collection errorList): Successfully validated schema based message " + this.name);
        }

        return isValid;
    }

    /**
     * Finds element sequences in the XML document which match the path expression.
     *
     * @param    xpath The query string
     * @return a list of XmlObject instances selected for the xpath argument provided
     * @throws   UnsupportedOperationException
     */
    @Override
    public XmlObject[] selectPath(String xpath) throws UnsupportedOperationException {
        // Select elements using an XPath expression
        if (msgDocument != null) {
            return msgDocument.selectPath(xpath);
        } else {
            logger.error("selectPath(String xpath): Global element for this schema based message is null");
            return null;
        }
    }

    /**
     * Executes an XQuery query on the XML document.
     *
     * @param    xquery The query string
     * @return a list of XmlObject instances selected for the xQuery argument provided
     * @throws   UnsupportedOperationException
     */
    @Override
    public XmlObject[] executeQuery(String xquery) throws UnsupportedOperationException {
        // Select elements using an query
        if (msgDocument != null) {
            return msgDocument.execQuery(xquery);
        } else {
            logger.error("executeQuery(String xquery): Global element for this schema based message is null");
            return null;
        }
    }


    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getXmlDocument
     */
    @Override
    public XmlObject getXmlDocument() {
        return msgDocument;
    }

    @Override
    public XmlObject getCurrentElement() {
    	return currentElement;
    }

    public void setCurrentElement(XmlObject current) {
    	currentElement = current;
    }

    /**
     * @see MessageImpl#getEnum(java.lang.String)
     */
    @Override
    public XmlObject getEnum(String name) throws MessageException {
        return  (XmlObject) getFieldValue(name, false);
    }


    /**
     * @see MessageImpl#getComplexElement(java.lang.String)
     */
    @Override
    public XmlElement getComplexElement(String elementName) throws MessageException {
        XmlElement xmlElement = null;
        XmlObject element;

        if ((parent == null) && (msgDocument != null)) {
            // The XmlMessage represents a top level element
            if (!elementName.equals(currentElementName)) {
                throw new MessageFormatException(MessageFormat.format(LogCodes.MESSAGE000002_FIELD_NOT_FOUND, elementName, getMessageName()));
            } else {
                // The elementName matches the current element
                if (currentElement == null) {
                    initialiseCurrentElement();
                }
                element = currentElement;
            }
        } else {
            element = getFieldElement(elementName);
        }
        
        // The new element keeps currentElement as its parent so it can be validated and dumped
        // through it.
        xmlElement = new XmlElementImpl(elementName, this.currentElement, element);

        ((XmlMessageImpl)xmlElement).setMessageName(this.name);

        return xmlElement;

    }

    /**
     * Return true if the name is that of a repeat block.
     * @param name name of the repeat block
     * @return boolean if repeat block
     */
    @Override
    public boolean isXmlRepeatBlock(String name) {
        String getMethodName = GET + name + ARRAY;

        boolean isXmlRepeatBlock = false;

        // a repeat block has a get<NAME>Array method
        Method[] methods = currentElement.getClass().getDeclaredMethods();

        for (Method m : methods) {
            if (m.getName().endsWith(getMethodName)) {
                isXmlRepeatBlock = true;
                break;
            }
        }

        return isXmlRepeatBlock;

    }

    /**
     * get an xml repeat block of this name in this message. Xmlmessages are repeat blocks when they are
     * obtained from the xmlarray
     * @param name name of the repeat block
     * @return new xml repeat block
     * @throws MessageException If given element is not supported
     */
    @Override
    public XmlRepeatBlock getXmlRepeatBlock(String name) throws MessageException {
        if (currentElement == null) {
            initialiseCurrentElement();
        }
        XmlRepeatBlock repeatBlock = new XmlRepeatBlockImpl(name, currentElement, currentElement);
        return repeatBlock;
    }

    // for enumerations, the enum value (value in code) will have
    // to be mapped back to the common UID thru this method
    @Override
    public XmlField getXmlField(String name) throws MessageException {
        XmlObject fieldValue = (XmlObject)getFieldValue(name, false);
        XmlFieldImpl field = new XmlFieldImpl(name, fieldValue);
        return field;
    }

    /* Law of demeter is violated in each of these methods, have to
    unravel the complexity. Use sparingly! */

    @Override
    public boolean getBoolean(String name) throws MessageException, DataTypeException{

        XmlObject fieldValue = (XmlObject)getFieldValue(name, false);
        if (fieldValue != null) {
            if (fieldValue instanceof XmlBoolean) {
                return ((XmlBoolean)fieldValue).getBooleanValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'boolean'");
            }
        }

        return false;
    }

    @Override
    public long getLong(String name) throws MessageException, DataTypeException{
        XmlObject fieldValue = (XmlObject)getFieldValue(name, false);
        if (fieldValue != null) {
            if (fieldValue instanceof XmlLong) {
                return ((XmlLong)fieldValue).getLongValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'long'");
            }
        }

        return 0L;
    }
    @Override
    public Calendar getCalendar(String name) throws MessageException, DataTypeException{

        XmlObject fieldValue = (XmlObject)getFieldValue(name, false);
        if (fieldValue != null) {
            if (fieldValue instanceof org.apache.xmlbeans.XmlDate) {
                return ((XmlDate)fieldValue).getCalendarValue();
            } else if (fieldValue instanceof org.apache.xmlbeans.XmlDateTime) {
                return ((XmlDateTime)fieldValue).getCalendarValue();
            } else if (fieldValue instanceof org.apache.xmlbeans.XmlTime) {
                return ((XmlTime)fieldValue).getCalendarValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'Calendar'");
            }
        }

        return null;
    }
    @Override
    public BigInteger getBigInteger(String name) throws MessageException, DataTypeException{

        XmlObject fieldValue = (XmlObject)getFieldValue(name, false);
        if (fieldValue != null) {
            if (fieldValue instanceof XmlInteger) {
                return ((XmlInteger)fieldValue).getBigIntegerValue();
            } else if (fieldValue instanceof XmlNegativeInteger) {
                return ((XmlNegativeInteger)fieldValue).getBigIntegerValue();
            } else if (fieldValue instanceof XmlPositiveInteger) {
                return ((XmlPositiveInteger)fieldValue).getBigIntegerValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'BigInteger'");
            }
        }

        return null;
    }
    @Override
    public BigDecimal getBigDecimal(String name) throws MessageException, DataTypeException{

        XmlObject fieldValue = (XmlObject)getFieldValue(name, false);
        if (fieldValue != null){
            if (fieldValue instanceof XmlDecimal) {
                return ((XmlDecimal)fieldValue).getBigDecimalValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'BigDecimal'");
            }
        }

        return null;
    }
    @Override
    public byte getByte(String name) throws MessageException, DataTypeException{

        XmlObject fieldValue = (XmlObject)getFieldValue(name, false);
        if (fieldValue != null){
            if (fieldValue instanceof XmlByte) {
                return ((XmlByte)fieldValue).getByteValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'byte'");
            }
        }

        return 0;
    }
    @Override
    public float getFloat(String name) throws MessageException, DataTypeException{

        XmlObject fieldValue = (XmlObject)getFieldValue(name, false);
        if (fieldValue != null){
            if (fieldValue instanceof XmlFloat) {
                return ((XmlFloat)fieldValue).getFloatValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'float'");
            }
        }

        return 0.0f;
    }
    @Override
    public int getInt(String name) throws MessageException, DataTypeException{
        XmlObject fieldValue = (XmlObject)getFieldValue(name, false);
        if (fieldValue != null) {
            if (fieldValue instanceof XmlInt) {
                return ((XmlInt)fieldValue).getIntValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'int'");
            }
        }

        return 0;
    }
    @Override
    public short getShort(String name) throws MessageException, DataTypeException{

        XmlObject fieldValue = (XmlObject)getFieldValue(name, false);
        if (fieldValue != null){
            if (fieldValue instanceof XmlShort) {
                return ((XmlShort)fieldValue).getShortValue();
            } else {
                throw new DataTypeException("Field '" + name + "' is not of type 'short'");
            }
        }

        return 0;
    }

    @Override
    public void setComplexElement(String name, XmlElement element) throws MessageException, DataTypeException {
    	// TODO flush out the implications
        if (element == null) {
            logger.error("setComplexElement(String name, XmlElement element): Unable to set complex element " + name + ", element parameter is null");
            return;
        }

        Class[] paramTypes = { element.getCurrentElement().schemaType().getJavaClass() };

        Object[] paramValues = { element.getCurrentElement() };

        setFieldValue(name, paramTypes, paramValues, true);

    }

    @Override
    public void setField(String name, XmlObject field) throws MessageException, DataTypeException {
        if (field == null) {
            logger.error("setField(String name, XmlObject field): Unable to set field " + name + ", field parameter is null");
            return;
        }

        Class[] paramTypes = { field.schemaType().getJavaClass() };

        logger.debug("setField(String name, XmlObject field): class name is "+ field.schemaType().getJavaClass().getName() + " field name is " + name );

        Object[] paramValues = { field};

        setFieldValue(name, paramTypes, paramValues, false);

    }
    @Override
    public void setField(String name, boolean value) throws MessageException, DataTypeException {
        Method setFieldElement = null;

        Class[] paramTypes = { boolean.class };

        // The boolean is autoboxed; updateParamTypeAndValue later converts it and uses the
        // setter's own boolean type.
        Object[] paramValues = { value  };


        setFieldValue(name, paramTypes, paramValues, true);
    }
    @Override
    public void setField(String name, Calendar value) throws MessageException, DataTypeException {

        Class[] paramTypes = { Calendar.class };

        Object[] paramValues = { value  };

        setFieldValue(name, paramTypes, paramValues, true);

    }
    @Override
    public void setField(String name, long value) throws MessageException, DataTypeException {

        Class[] paramTypes = { long.class };

        Object[] paramValues = { new Long(value) };

        setFieldValue(name, paramTypes, paramValues, true);
    }
    @Override
    public void setField(String name, java.math.BigDecimal value) throws MessageException, DataTypeException  {

        // bigDecimal
        Class[] paramTypes = { BigDecimal.class };

        Object[] paramValues = { value  };

        setFieldValue(name, paramTypes, paramValues, true);

    }

    @Override
    public void setField(String name, BigInteger value) throws MessageException, DataTypeException {

        // bigInteger
        Class[] paramTypes = { BigInteger.class };

        Object[] paramValues = { value };


        setFieldValue(name, paramTypes, paramValues, true);
    }
    @Override
    public void setField(String name, byte value) throws MessageException, DataTypeException {

        Class[] paramTypes = { byte.class };

        Object[] paramValues = { value  };

        setFieldValue(name, paramTypes, paramValues, true);

    }

    @Override
    public void setField(String name, float value) throws MessageException, DataTypeException {
        Class[] paramTypes = { float.class };

        Object[] paramValues = { new Float(value)  };

        setFieldValue(name, paramTypes, paramValues, true);

    }

    @Override
    public void setField(String name, int value) throws MessageException, DataTypeException {
        Class[] paramTypes = { int.class  };

        Object[] paramValues = { new Integer(value)  };

        setFieldValue(name, paramTypes, paramValues, true);
    }

    @Override
    public void setField(String name, short value) throws MessageException, DataTypeException {
        Class[] paramTypes = { short.class };

        Object[] paramValues = { new Short(value) };

        setFieldValue(name, paramTypes, paramValues, true);

    }

    @Override
    public void serialise(FormattingEngine formattingEngine) throws MessageException {
		// On a formatting failure the engine is told to abandon its output before the exception is
		// passed on, so no partial message is left in the engine.
		try {
			formattingEngine.writeSchemaBasedMessage(this);
		}
		catch (MessageException e) {
			formattingEngine.abandon();
			throw e;
		}
    }

    @Override
    public void deserialise(ParsingEngine parsingEngine) throws MessageFormatException {
 		try {
			parsingEngine.readSchemaBasedMessage(this);
		}
		catch (MessageFormatException e) {
			parsingEngine.abandon();
			throw e;
		}
   }


    @Override
    public Object clone() {
        logger.debug("clone(): name = " + this.name + " currentElementName = " + this.currentElementName + " dataBindingClassName = " + this.dataBindingClassName);
        XmlMessageImpl message = new XmlMessageImpl();

        message.setMessageName(this.name);
        message.setCurrentElementName(this.currentElementName);
        message.currentElement = this.currentElement;
        message.setDataBindingClassName(this.dataBindingClassName);
        message.setSchemaNamespaceURI(this.schemaNamespaceURI);

        if (this.currentElement != null) {
            if(logger.isDebugEnabled()){ logger.debug("clone(): currentElement is not null"); }
            message.setCurrentElement(this.currentElement);
        }

        if (this.msgDocument != null) {
            if(logger.isDebugEnabled()){ logger.debug("clone(): msgDocument is not null"); }
            message.setXmlDocument(this.msgDocument.copy());
        } else {
            if(logger.isDebugEnabled()){ logger.debug("clone(): msgDocument is null"); }
        }

        // This call works on this message's own binding name, not the new one; the new message
        // gets its binding name from setDataBindingClassName above.
        configureMemberVariables(this.dataBindingClassName);

        message.setIsRepeatBlockElement(this.isRepeatBlockElement());
        message.setDefaultFormatName("StandardXML");
        message.setFormatName("StandardXML");
        message.setSystemName(this.getSystemNameWithNamespace());
        message.setLoaderPath(this.getLoaderPath());
        message.setAction(this.getAction());

        return message;
    }

    @Override
    public int getElementType() {
        // The number is the element type code this class reports through getElementType.
        return 4;
    }

    /**
     * If attribute value can't be found in the attribute list it returns null.
     * details: An attribute is a property contained in an element that lacks children (e.g.: <element attribute1="">).
     * By definition, attributes contain only simpleType information, which means they can assume values like Date.
     * Attributes are always defined without cardinality and are always optional. An element is considered optional if
     * either nillable or minOccurs are set to zero. All parsers return attributes without order guarantees and
     * by parsing its simpleName only: namespace associated to them is simply ignored, if present
     *
     * @param    name Name of attribute
     * @return   The attribute value String for name argument provided
     */
    @Override
    public String getAttribute(String name) throws MessageException {
        Object attributeValue = getFieldValue(name, false);
        if (attributeValue != null) {
            if (attributeValue instanceof XmlString) {
                return ((XmlString)attributeValue).getStringValue();
            }else if(attributeValue instanceof XmlAnyURI){
                return ((XmlAnyURI)attributeValue).getStringValue();
            } else if(attributeValue instanceof XmlAnySimpleType){
                return ((XmlAnySimpleType)attributeValue).getStringValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'String'");
            }
        }
        return null;
    }

    /**
     * Set value for the String attribute name, else gets back an exception for this attribute name
     *
     * @param   name Name of the attribute
     * @param   value New value for attribute
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, String value) throws MessageException {
        setField(name, value);
    }

    /**
     * if a simpleType field is instantiated then it returns true, if not false
     *
     * @param        name Element or java type name used in getter/setter methods
     * @return       true if attribute was set(instantiated) else false
     * @throws       MessageException If given simple name is not supported
     */
    @Override
    public boolean attributeIsSet(String name) throws MessageException, DataTypeException {
        // isSet returns a Boolean from the generated method; null is mapped to false.
        Object returnValue = isSet(name);
        if (returnValue == null) {
        	return false;
        } else {
        	return ((Boolean)returnValue).booleanValue();
        }
    }

    /**
     * Unset the attribute with this name.
     *
     * @param        name Name of attribute
     * @throws       MessageException If given attribute is not supported
     */
    @Override
    public void unSetAttribute(String name) throws MessageException, DataTypeException {
        unset(name);
    }

    /**
     * Retrieve the String attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The attribute String value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public String getAttribute(String namespaceURI, String name) throws MessageException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        // The namespace-qualified forms read the attribute straight from the XML with
        // selectAttribute rather than through a generated accessor, so they also work on
        // attributes the binding does not name.
        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null) {
            if (attributeValue instanceof XmlString) {
                return ((XmlString)attributeValue).getStringValue();
            } else if(attributeValue instanceof XmlAnyURI){
                return ((XmlAnyURI)attributeValue).getStringValue();
            } else if(attributeValue instanceof XmlAnySimpleType){
                return ((XmlAnySimpleType)attributeValue).getStringValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'String'");
            }
        }
        return null;
    }

    /**
     * Retrieve the Date attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The Date attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public Date getDateAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof XmlDateTime) {
                return ((XmlDateTime)attributeValue).getDateValue();
            } else if (attributeValue instanceof XmlDate) {
                return ((XmlDate)attributeValue).getDateValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'Date'");
            }
        }

        return null;
    }


    /**
     * Retrieve the Date attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The Date attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public Date getDateAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null){
            if (attributeValue instanceof XmlDateTime) {
                return ((XmlDateTime)attributeValue).getDateValue();
            } else if (attributeValue instanceof XmlDate) {
                return ((XmlDate)attributeValue).getDateValue();
            }  else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'Date'");
            }
        }

        return null;
    }

    /**
     * Retrieve the double attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The double attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public double getDoubleAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof XmlDouble) {
                return ((XmlDouble)attributeValue).getDoubleValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'double'");
            }
        }

        return 0.0;
    }


    /**
     * Retrieve the double attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The double attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public double getDoubleAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null){
            if (attributeValue instanceof XmlDouble) {
                return ((XmlDouble)attributeValue).getDoubleValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'double'");
            }
        }

        return 0.0;
    }

    /**
     * Retrieve the boolean attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The boolean attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public boolean getBooleanAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof XmlBoolean) {
                return ((XmlBoolean)attributeValue).getBooleanValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'boolean'");
            }
        }

        return false;
    }


    /**
     * Retrieve the boolean attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The boolean attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public boolean getBooleanAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null){
            if (attributeValue instanceof XmlBoolean) {
                return ((XmlBoolean)attributeValue).getBooleanValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'boolean'");
            }
        }

        return false;
    }

    /**
     * Retrieve the long attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The long attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public long getLongAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof XmlLong) {
                return ((XmlLong)attributeValue).getLongValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'long'");
            }
        }

        return 0L;

    }


    /**
     * Retrieve the long attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The long attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public long getLongAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null){
            if (attributeValue instanceof XmlLong) {
                return ((XmlLong)attributeValue).getLongValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'long'");
            }
        }

        return 0L;
    }


    /**
     * Retrieve the Calendar attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The Calendar attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public Calendar getCalendarAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof org.apache.xmlbeans.XmlDate) {
                return ((XmlDate)attributeValue).getCalendarValue();
            }
            else if (attributeValue instanceof org.apache.xmlbeans.XmlDateTime) {
                return ((XmlDateTime)attributeValue).getCalendarValue();
            }
            else if (attributeValue instanceof org.apache.xmlbeans.XmlTime) {
                return ((XmlTime)attributeValue).getCalendarValue();
            }  else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'Calendar'");
            }
        }

        return null;

    }

    /**
     * Retrieve the Calendar attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The Calendar attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public Calendar getCalendarAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null) {
            if (attributeValue instanceof org.apache.xmlbeans.XmlDate) {
                return ((XmlDate)attributeValue).getCalendarValue();
            }
            else if (attributeValue instanceof org.apache.xmlbeans.XmlDateTime) {
                return ((XmlDateTime)attributeValue).getCalendarValue();
            }
            else if (attributeValue instanceof org.apache.xmlbeans.XmlTime) {
                return ((XmlTime)attributeValue).getCalendarValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'Calendar'");
            }
        }

        return null;

    }

    /**
     * Retrieve the BigInteger attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The BigInteger attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public BigInteger getBigIntegerAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof XmlInteger) {
                return ((XmlInteger)attributeValue).getBigIntegerValue();
            } else if (attributeValue instanceof XmlNegativeInteger){
                return ((XmlNegativeInteger)attributeValue).getBigIntegerValue();
            } else if (attributeValue instanceof XmlPositiveInteger){
                return ((XmlPositiveInteger)attributeValue).getBigIntegerValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'BigInteger'");
            }
        }

        return null;

    }


    /**
     * Retrieve the BigInteger attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The BigInteger attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public BigInteger getBigIntegerAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null) {
            if (attributeValue instanceof XmlInteger) {
                return ((XmlInteger)attributeValue).getBigIntegerValue();
            } else if (attributeValue instanceof XmlNegativeInteger){
                return ((XmlNegativeInteger)attributeValue).getBigIntegerValue();
            } else if (attributeValue instanceof XmlPositiveInteger){
                return ((XmlPositiveInteger)attributeValue).getBigIntegerValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'BigInteger'");
            }
        }

        return null;

    }

    /**
     * Retrieve the BigDecimal attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The BigDecimal attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public BigDecimal getBigDecimalAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof XmlDecimal) {
                return ((XmlDecimal)attributeValue).getBigDecimalValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'BigDecimal'");
            }
        }
        return null;
     }


    /**
     * Retrieve the BigDecimal attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The BigDecimal attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public BigDecimal getBigDecimalAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null) {
            if (attributeValue instanceof XmlDecimal) {
                return ((XmlDecimal)attributeValue).getBigDecimalValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'BigDecimal'");
            }
        }
        return null;
     }


    /**
     * Retrieve the Byte attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The Byte attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public byte getByteAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof XmlByte) {
                return ((XmlByte)attributeValue).getByteValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'byte'");
            }
        }

        return 0;
    }


    /**
     * Retrieve the Byte attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The Byte attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public byte getByteAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null) {
            if (attributeValue instanceof XmlByte) {
                return ((XmlByte)attributeValue).getByteValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'byte'");
            }
        }

        return 0;
    }


    /**
     * Retrieve the Float attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The Float attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public float getFloatAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof XmlFloat) {
                return ((XmlFloat)attributeValue).getFloatValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'float'");
            }
        }

        return 0.0F;
    }


    /**
     * Retrieve the Float attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The Float attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public float getFloatAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null) {
            if (attributeValue instanceof XmlFloat) {
                return ((XmlFloat)attributeValue).getFloatValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'float'");
            }
        }

        return 0.0F;
    }


    /**
     * Retrieve the Int attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The Int attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public int getIntAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof XmlInt) {
                return ((XmlInt)attributeValue).getIntValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'int'");
            }
        }

        return 0;
    }


    /**
     * Retrieve the Int attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The Int attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public int getIntAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null) {
            if (attributeValue instanceof XmlInt) {
                return ((XmlInt)attributeValue).getIntValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'int'");
            }
        }

        return 0;
    }


    /**
     * Retrieve the Short attribute value for this name
     *
     * @param    name Name of attribute
     * @return   The Short attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public short getShortAttribute(String name) throws MessageException, DataTypeException {
        Object attributeValue = getFieldValue(name,false);

        if(attributeValue!=null){
            if (attributeValue instanceof XmlShort) {
                return ((XmlShort)attributeValue).getShortValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'short'");
            }
        }

        return 0;
    }

    /**
     * Retrieve the Short attribute value for this name and the namespaceURI specified in the qualified name
     *
     * @param    namespaceURI Namespace of attribute
     * @param    name Name of attribute
     * @return   The Short attribute value for name argument provided
     * @throws   MessageException If given simple name is not supported
     */
    @Override
    public short getShortAttribute(String namespaceURI, String name) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null) {
            if (attributeValue instanceof XmlShort) {
                return ((XmlShort)attributeValue).getShortValue();
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'short'");
            }
        }

        return 0;
    }

    @Override
    public XmlObject getEnumAttribute(String name) throws MessageException, DataTypeException{
        return (XmlObject)getFieldValue(name, false);
    }

    @Override
    public XmlObject getEnumAttribute(String namespaceURI, String name) throws MessageException, DataTypeException{
        if(currentElement == null){
            this.initialiseCurrentElement();
        }

        return currentElement.selectAttribute(new QName(namespaceURI, name));
    }

 /**
  * Map an XML object into this simpleName
  * Best when value argument is of type String, to cast to XmlString for example
  * But it will also work for higher hierarchy of simple objects extending string
  * Modify the value of attribute with primitive name
  *
  * @param   name Name of attribute
  * @param   value Class of attributeValue must be predetermined
  * @throws   MessageException If attribute is of an unmatched class type
  */
    @Override
    public void setAttribute(String name,XmlObject value) throws MessageException, DataTypeException {
        if (value == null) {
            logger.error("setAttribute(String name, XmlObject value): Unable to set attribute " + name + ", value parameter is null");
            return;
        }
        Class[] paramTypes = { value.schemaType().getJavaClass() };

        logger.debug("setAttribute(String name, XmlObject value): class name is "+ value.schemaType().getJavaClass().getName() + " field name is " + name );
        Object[] paramValues = { value };

        setFieldValue(name, paramTypes, paramValues, false);
    }

  /**
   * Modify the value of attribute with primitive name and namespace
   * @param namespaceURI Namespace of attribute
   * @param name Name of attribute
   * @param value do not even need to know its classType
   * @throws MessageException If attribute is of an unmatched class type
   */
    @Override
    public void setAttribute(String namespaceURI, String name,XmlObject value) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        // selectAttribute returns null when the attribute is absent, and set is called without a
        // null check, so this form requires the attribute to be present already.
        attributeValue.set(value);
    }


    /**
     * Set new String value to the String attribute name within current XmlObject instance.
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value New String type value for attribute specified
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String namespaceURI, String name, String value) throws MessageException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        // An absent attribute is ignored here without an exception, unlike the other
        // namespace-qualified setters, which throw DataTypeException.
        if(attributeValue!=null){
            if (attributeValue instanceof XmlString) {
                ((XmlString)attributeValue).setStringValue(value);
            } else if(attributeValue instanceof XmlAnyURI){
                ((XmlAnyURI)attributeValue).setStringValue(value);
            } else if(attributeValue instanceof XmlAnySimpleType){
                ((XmlAnySimpleType)attributeValue).setStringValue(value);
            }  else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'String'");
            }
        }
    }

    /**
     * Modify the value of the Date attribute name of this XmlObject instance
     *
     * @param   name Name of attribute
     * @param   value Class of attributeValue must be predetermined
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, Date value) throws MessageException, DataTypeException {
        setField(name, value);
    }



    /**
    * Modify the Date value of the attribute name for the specified namespace URI within this XmlObject instance
    *
    * @param namespaceURI Namespace of attribute
    * @param name Name of attribute
    * @param value do not even need to know its classType
    * @throws   MessageException If attribute is of an unmatched class type
    */
    @Override
    public void setAttribute(String namespaceURI, String name, Date value) throws MessageException, DataTypeException {
        if (currentElement == null) {
           this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if(attributeValue!=null) {
           if (attributeValue instanceof XmlDateTime) {
                ((XmlDateTime)attributeValue).setDateValue(value);
           } else if (attributeValue instanceof XmlDate) {
                ((XmlDate)attributeValue).setDateValue(value);
           } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'Date'");
           }
        } else {
            throw new DataTypeException("Unable to set attribute '" + name + "'");
        }
    }

    /**
    * Modify the double value of the attribute name of this XmlObject instance
    *
    * @param   name Name of attribute
    * @param   value Class of attributeValue must be predetermined
    * @throws   MessageException If attribute is of an unmatched class type
    */
    @Override
    public void setAttribute(String name, double value) throws MessageException, DataTypeException{
        setField(name, value);
    }

    /**
     * Modify the double value of the attribute name for the specified namespace URI within this XmlObject instance
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value do not even need to know its classType
     * @throws   MessageException If attribute is of an unmatched class type
     */
     @Override
    public void setAttribute(String namespaceURI, String name, double value) throws MessageException, DataTypeException {
       if (currentElement == null) {
           this.initialiseCurrentElement();
       }

       XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

       if(attributeValue!=null) {
           if (attributeValue instanceof XmlDouble) {
                ((XmlDouble)attributeValue).setDoubleValue(value);
           } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'double'");
           }
       } else {
           throw new DataTypeException("Unable to set attribute '" + name + "'");
       }
    }


    /**
     * Modify the boolean value of the attribute name of this XmlObject instance
     *
     * @param   name Name of attribute
     * @param   value Class of attributeValue must be predetermined
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, boolean value) throws MessageException, DataTypeException{
        setField(name, value);
    }

    /**
     * Modify the boolean value of the attribute name for the specified namespace URI within this XmlObject instance
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value do not even need to know its classType
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String namespaceURI, String name, boolean value) throws MessageException, DataTypeException {
       if (currentElement == null) {
           this.initialiseCurrentElement();
       }

       XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

       if(attributeValue!=null) {
           if (attributeValue instanceof XmlBoolean) {
                ((XmlBoolean)attributeValue).setBooleanValue(value);
           } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'boolean'");
           }
       } else {
           throw new DataTypeException("Unable to set attribute '" + name + "'");
       }
    }


    /**
     * Modify the Calendar value of the attribute name of this XmlObject instance
     *
     * @param   name Name of attribute
     * @param   value Class of attributeValue must be predetermined
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, Calendar value) throws MessageException, DataTypeException {
        setField(name, value);
    }

    /**
     * Modify the Calendar value of the attribute name for the specified namespace URI within this XmlObject instance
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value do not even need to know its classType
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String namespaceURI, String name, Calendar value) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if (attributeValue != null) {
            if (attributeValue instanceof XmlDate) {
                ((XmlDate)attributeValue).setCalendarValue(value);
            } else if (attributeValue instanceof XmlDateTime) {
                ((XmlDateTime)attributeValue).setCalendarValue(value);
            } else if (attributeValue instanceof XmlTime) {
               ((XmlTime)attributeValue).setCalendarValue(value);
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'Calendar'");
            }
        } else {
            throw new DataTypeException("Unable to set attribute '" + name + "'");
        }
    }


    /**
     * Modify the long value of the attribute name of this XmlObject instance
     *
     * @param   name Name of attribute
     * @param   value Class of attributeValue must be predetermined
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, long value) throws MessageException, DataTypeException{
        setField(name, value);
    }

    /**
     * Modify the long value of the attribute name for the specified namespace URI within this XmlObject instance
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value New long type value for attribute specified
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String namespaceURI, String name, long value) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if (attributeValue != null) {
            if (attributeValue instanceof XmlLong) {
                ((XmlLong)attributeValue).setLongValue(value);
            } else {
                 throw new DataTypeException("Field '" + name + "' is not of type 'long'");
            }
        } else {
            throw new DataTypeException("Unable to set attribute '" + name + "'");
        }
    }

    /**
     * Modify the BigDecimal value of the attribute name of this XmlObject instance
     *
     * @param   name Name of attribute
     * @param   value Class of attributeValue must be predetermined
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, BigDecimal value) throws MessageException, DataTypeException {
        setField(name, value);
    }


    /**
     * Modify the BigDecimal value of the attribute name for the specified namespace URI within this XmlObject instance
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value do not even need to know its classType
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String namespaceURI, String name, BigDecimal value) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if (attributeValue != null) {
            if (attributeValue instanceof XmlDecimal) {
                ((XmlDecimal)attributeValue).setBigDecimalValue(value);
            } else {
                 throw new DataTypeException("Attribute '" + name + "' is not of type 'BigDecimal'");
            }
        } else {
            throw new DataTypeException("Unable to set attribute '" + name + "'");
        }
    }


    /**
     * Modify the BigInteger value of the attribute name of this XmlObject instance
     *
     * @param   name Name of attribute
     * @param   value Class of attributeValue must be predetermined
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, BigInteger value) throws MessageException, DataTypeException {
        setField(name, value);
    }


    /**
     * Modify the BigInteger value of the attribute name for the specified namespace URI within this XmlObject instance
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value do not even need to know its classType
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String namespaceURI, String name, BigInteger value) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if (attributeValue != null) {
            if (attributeValue instanceof XmlInteger) {
                ((XmlInteger)attributeValue).setBigIntegerValue(value);
            } else if (attributeValue instanceof XmlNegativeInteger){
                ((XmlNegativeInteger)attributeValue).setBigIntegerValue(value);
            } else if (attributeValue instanceof XmlPositiveInteger){
                ((XmlPositiveInteger)attributeValue).setBigIntegerValue(value);
            } else {
                throw new DataTypeException("Attribute '" + name + "' is not of type 'BigInteger'");
            }
        } else {
            throw new DataTypeException("Unable to set attribute '" + name + "'");
        }
    }


    /**
     * Modify the byte value of the attribute name of this XmlObject instance
     *
     * @param   name Name of attribute
     * @param   value Class of attributeValue must be predetermined
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, byte value) throws MessageException, DataTypeException{
        setField(name, value);
    }


    /**
     * Modify the byte value of the attribute name for the specified namespace URI within this XmlObject instance
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value do not even need to know its classType
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String namespaceURI, String name, byte value) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if (attributeValue != null) {
            if (attributeValue instanceof XmlByte) {
                ((XmlByte)attributeValue).setIntValue(value);
            } else {
                 throw new DataTypeException("Attribute '" + name + "' is not of type 'int'");
            }
        } else {
            throw new DataTypeException("Unable to set attribute '" + name + "'");
        }
    }


    /**
     * Modify the float value of the attribute name of this XmlObject instance
     *
     * @param   name Name of attribute
     * @param   value Class of attributeValue must be predetermined
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, float value) throws MessageException, DataTypeException{
        setField(name, value);
    }


    /**
     * Modify the float value of the attribute name for the specified namespace URI within this XmlObject instance
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value do not even need to know its classType
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String namespaceURI, String name, float value) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if (attributeValue != null) {
            if (attributeValue instanceof XmlFloat) {
                ((XmlFloat)attributeValue).setFloatValue(value);
            } else {
                 throw new DataTypeException("Attribute '" + name + "' is not of type 'float'");
            }
        } else {
            throw new DataTypeException("Unable to set attribute '" + name + "'");
        }
    }


    /**
     * Modify the int value of the attribute name of this XmlObject instance
     *
     * @param   name Name of attribute
     * @param   value Class of attributeValue must be predetermined
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, int value) throws MessageException, DataTypeException{
        setField(name, value);
    }


    /**
     * Modify the int value of the attribute name for the specified namespace URI within this XmlObject instance
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value do not even need to know its classType
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String namespaceURI, String name, int value) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if (attributeValue != null) {
            if (attributeValue instanceof XmlInt) {
                ((XmlInt)attributeValue).setIntValue(value);
            } else {
                 throw new DataTypeException("Attribute '" + name + "' is not of type 'int'");
            }
        } else {
            throw new DataTypeException("Unable to set attribute '" + name + "'");
        }
    }


    /**
     * Modify the short value of the attribute name of this XmlObject instance
     *
     * @param   name Name of attribute
     * @param   value Class of attributeValue must be predetermined
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String name, short value) throws MessageException, DataTypeException{
        setField(name, value);
    }


    /**
     * Modify the short value of the attribute name for the specified namespace URI within this XmlObject instance
     *
     * @param namespaceURI Namespace of attribute
     * @param name Name of attribute
     * @param value do not even need to know its classType
     * @throws   MessageException If attribute is of an unmatched class type
     */
    @Override
    public void setAttribute(String namespaceURI, String name, short value) throws MessageException, DataTypeException {
        if (currentElement == null) {
            this.initialiseCurrentElement();
        }

        XmlObject attributeValue = currentElement.selectAttribute(new QName(namespaceURI, name));

        if (attributeValue != null) {
            if (attributeValue instanceof XmlShort) {
                ((XmlShort)attributeValue).setShortValue(value);
            } else {
                 throw new DataTypeException("Attribute '" + name + "' is not of type 'short'");
            }
        } else {
            throw new DataTypeException("Unable to set attribute '" + name + "'");
        }
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#dump()
     */
    @Override
    public void dump() {
        dump(new Dumper());
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#dump(Dumper)
     */
    @Override
    public void dump(Dumper dumper) {
        dumper.println("XmlMessage " + getMessageName());
        dumper.indent();
        dumper.println("Basic properties:");
        dumper.println("name=\"" + this.name + "\"");
        dumper.println("isrepeatingElement=\"" + this.isRepeatBlockElement() + "\"");
        dumper.println("systemname=\"" + this.getSystemNameWithNamespace() + "\"");
        dumper.println("defaultformat: " + this.getDefaultFormatName());
        dumper.println("defaultformat: " + this.getDefaultFormatName());
        dumper.indent();
        // Entries are read from the inherited element list and map; each entry must be a
        // MeridianSerialisable.
        for (Iterator msgIterator = elementNameList.iterator(); msgIterator.hasNext();) {
            String name = (String) msgIterator.next();
            MeridianSerialisable obj = (MeridianSerialisable) elementMap.get(name);
            obj.dump(dumper);
        }
        dumper.unindent();
        dumper.unindent();
        dumper.println();
        dumper.flush();
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#basicDump()
     */
    @Override
    public void basicDump() {
        basicDump(new Dumper());
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#basicDump(Dumper)
     */
    @Override
    public void basicDump(Dumper dumper) {
        if (isRepeatBlockElement()) {
            dumper.println("<xmlrepeatingelement name=\"" + name + "\">");
        } else {
            dumper.println("<xmlmessage name=\"" + name + "\">");
        }
        // The XML is dumped by XMLBeans itself, which writes to its own output and not through
        // this dumper.
        dumper.indent();
        if (msgDocument != null) {
            msgDocument.dump();
        } else if (parent != null) {
            parent.dump();
        }
        dumper.unindent();
        if (isRepeatBlockElement()) {
            dumper.println("</xmlrepeatingelement>");
        } else {
            dumper.println("</xmlmessage>");
        }
        dumper.flush();
    }

    /**
     * Retrieve the name of the data binding class for this class.
     * @return a string representing the data binding class name,
     *          or null it if does not have an associated data binding class.
     */
    @Override
    public String getDataBindingClassName() {
        return dataBindingClassName;
    }

    /**
     * Set the data binding class name for the XmlMessage and derive
     * the binding name of the current element from it.
     *
     * @param s the data binding class name
     */
    public void setDataBindingClassName(String s) {
        dataBindingClassName = s;
        configureMemberVariables(s);
    }


    public String getCurrentElementClassName(){
        return currentElementName;
    }

    public void setcurrentElementClassName(String s){
        currentElementName = s;
        // The empty namespace makes the QName hold only the local name, so the binding name
        // depends on the element name alone.
        bindingCurrentElementName = NameUtil.getClassNameFromQName(new QName("",s));
    }

    /**
     * Get the URI for this class's schema's namespace
     * @return the namespace uri
     */
    public String getSchemaNamespaceURI() {
        return schemaNamespaceURI;
    }

    /**
     * Sets the URI for this class's schema's namespace
     * @param   URI the namespace uri
     */
    public void setSchemaNamespaceURI(String URI) {
        schemaNamespaceURI = URI;
    }


    /**
     * Retrieve the name of the current element for this class.
     * @return a string representing the current element's name,
     *          or null it if does not have an associated element name.
     */
    @Override
    public String getCurrentElementName() {
        return currentElementName;
    }

    /**
     * Set the name of the outer element for this class.
     * @param s the element name, eg.  "TransactionRQDocument".
     */
    public void setCurrentElementName(String s) {
        currentElementName = s;
    }

    /**
     * set the xmldocument that this XmlMessage will use as its template
     * @param doc The target xml document for the message
     */
    public void setXmlDocument(XmlObject doc) {
        if(logger.isDebugEnabled()){
            if (doc == null) {
                logger.debug("setXmlDocument(): doc is null");
            } else {
                logger.debug("setXmlDocument(): doc is not null");
            }
        }
        msgDocument = doc;
    }

    /**
     * @see com.oblatro.meridian.userapi.MessageBase#setXmlMessage(XmlMessage)
     */
    @Override
    public void setXmlMessage(XmlMessage schema) throws MessageException {
        // Only a message with the same name, ignoring case, may supply its document; the document
        // object is shared, not copied.
        if (name.equalsIgnoreCase(schema.getMessageName())) {
            setXmlDocument(schema.getXmlDocument());
        } else {
            throw
                new MessageFormatException(
                    MessageFormat.format(LogCodes.MESSAGE000010_SCHEMA_TYPE_MISMATCH, new Object[] { name, schema.getMessageName()}), Level.DEBUG);
        }
    }

    /**
     * Return a string representing the name of the xmlmessage, where each
     * occurrence of StringUtils.FS_ESC_CHAR is replaced by "/\n" followed by
     * the current element.
     *
     * @return  logging string
     */
    @Override
    public String toString() {
        // Every occurrence of the escape character in the name is replaced by "/", a newline and
        // the current element's text.
        return "schema " + StringUtils.replaceString(name == null ? "null" : name, StringUtils.FS_ESC_CHAR, "/\n" + ((currentElement == null) ? "Current Element is null!" : currentElement.toString()));
    }

    /**
     * Check if this object is equal to the object passed in.
     * @param obj  The object to compare against.
     * @return  true if they are the same, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Messages are equal when they have the same class, name, system name, and value-equal
        // documents and current elements; valueEquals compares XML content, not object identity.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }

        XmlMessageImpl other = (XmlMessageImpl)obj;

        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (getSystemNameWithNamespace() == null) {
            if (other.getSystemNameWithNamespace() != null) {
                return false;
            }
        } else if (!getSystemNameWithNamespace().equals(other.getSystemNameWithNamespace())) {
            return false;
        }
        if (this.msgDocument == null) {
            if (other.getXmlDocument() != null) {
                return false;
            }
        } else if (!this.msgDocument.valueEquals(other.getXmlDocument())) {
            return false;
        }
        if (this.currentElement == null) {
            if (other.getCurrentElement() != null) {
                return false;
            }
        } else if (!this.currentElement.valueEquals(other.getCurrentElement())) {
            return false;
        }
        return true;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getMessage(java.lang.String)
     */
    @Override
    public Message getMessage(String name) throws MessageException  {
        this.throwUnsupportedException("getMessage(String name)");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#setXmlMessage(java.lang.String, com.oblatro.meridian.userapi.XmlMessage)
     */
    @Override
    public void setXmlMessage(String name, XmlMessage schema) throws MessageException {
         this.throwUnsupportedException("setXmlMessage(String name, XmlMessage schema)");
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getXmlMessage(java.lang.String)
     */
    @Override
    public XmlMessage getXmlMessage(String name) throws MessageException {
        this.throwUnsupportedException("getXmlMessage(String name)");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getRepeatBlock(java.lang.String)
     */
    @Override
    public RepeatBlock getRepeatBlock(String name) throws MessageException {
        this.throwUnsupportedException("getRepeatBlock(String name)");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getField(java.lang.String)
     */
    @Override
    public Field getField(String name) throws MessageFormatException {
        this.throwUnsupportedException("getField(String name)");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#setField(com.oblatro.meridian.userapi.Field)
     */
    @Override
    public void setField(Field field) throws MessageException, DataTypeException {
         this.throwUnsupportedException("setField(Field field)");
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#setField(java.lang.String, com.oblatro.meridian.userapi.Field)
     */
    @Override
    public void setField(String name, Field field) throws MessageException, DataTypeException {
         this.throwUnsupportedException("setField(String name, Field field)");
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#iterator()
     */
    @Override
    public Iterator iterator() {
        this.throwUnsupportedException("iterator()");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getNameListIterator()
     */
    @Override
    public Iterator getNameListIterator() {
        this.throwUnsupportedException("getNameListIterator()");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#addMessage(com.oblatro.meridian.runtime.message.MessageImpl)
     */
    @Override
    public void addMessage(MessageImpl message) {
         this.throwUnsupportedException("addMessage(XmlMessageImpl message)");
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#addMessage(com.oblatro.meridian.runtime.message.XmlMessageImpl)
     */
    @Override
    public void addMessage(XmlMessageImpl message) {
         this.throwUnsupportedException("addMessage(MessageImpl message)");
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#addRepeatBlock(com.oblatro.meridian.runtime.message.RepeatBlockImpl)
     */
    @Override
    public void addRepeatBlock(RepeatBlockImpl repeatBlock) {
         this.throwUnsupportedException("addRepeatBlock(RepeatBlockImpl repeatBlock)");
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#addField(com.oblatro.meridian.runtime.message.FieldImpl)
     */
    @Override
    public void addField(FieldImpl field) {
         this.throwUnsupportedException("addField(FieldImpl field)");
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#addFields(com.oblatro.meridian.runtime.message.MessageImpl)
     */
    @Override
    public void addFields(MessageImpl source) {
        this.throwUnsupportedException("addFields(MessageImpl source)");
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getElementNames()
     */
    @Override
    public List getElementNames() {
        this.throwUnsupportedException("getElementNames()");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getElement(java.lang.String)
     */
    @Override
    public Object getElement(String name) {
        this.throwUnsupportedException("getElement(String name)");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getOptionalMetaData(java.lang.String)
     */
    @Override
    public String getOptionalMetaData(String name) {
        this.throwUnsupportedException("getOptionalMetaData(String name)");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getMetaData(java.lang.String)
     */
    @Override
    public String getMetaData(String name) throws MetaDataException  {
        this.throwUnsupportedException("getMetaData(String name)");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#containsMetaData(java.lang.String)
     */
    @Override
    public boolean containsMetaData(String key) {
        this.throwUnsupportedException("containsMetaData(String key)");
        return false;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#setMetaData(java.lang.String, java.lang.String)
     */
    @Override
    public void setMetaData(String name, String value) {
        this.throwUnsupportedException("setMetaData(String name, String value)");
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getMetaDataNameIterator()
     */
    @Override
    public Iterator getMetaDataNameIterator() {
        this.throwUnsupportedException("getMetaDataNameIterator()");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getMessageMetaDataMap()
     */
    @Override
    public MetaDataMapImpl getMessageMetaDataMap() {
        this.throwUnsupportedException("getMessageMetaDataMap()");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getFieldMetaDataMap()
     */
    @Override
    public MetaDataMapImpl getFieldMetaDataMap() {
        this.throwUnsupportedException("getFieldMetaDataMap()");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#buildSwiftTagTable()
     */
    @Override
    public Map<String,String> buildSwiftTagTable() {
        this.throwUnsupportedException("buildSwiftTagTable()");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#containsTag(java.lang.String, java.lang.String)
     */
    @Override
    public boolean containsTag(String tag, String fixedText) {
        this.throwUnsupportedException("containsTag(String tag, String fixedText)");
        return false;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#buildTaggedParserTable(java.util.Set)
     */
    @Override
    public void buildTaggedParserTable(Set tagTable) {
        this.throwUnsupportedException("buildTaggedParserTable(Set tagTable)");
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getTagsIterator()
     */
    @Override
    public Iterator getTagsIterator() {
        this.throwUnsupportedException("getTagsIterator()");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#getAttributeNameIterator()
     */
    @Override
    public Iterator getAttributeNameIterator() {
        this.throwUnsupportedException("getAttributeNameIterator()");
        return null;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#hasAttributes()
     */
    @Override
    public boolean hasAttributes() {
        this.throwUnsupportedException("hasAttributes()");
        return false;
    }

    /**
     * @see com.oblatro.meridian.runtime.message.MessageImpl#hasAttributeValues()
     */
    @Override
    public boolean hasAttributeValues() {
        this.throwUnsupportedException("hasAttributeValues()");
        return false;
    }


    /**
     * Used by every list-style accessor of the base class that has no meaning for a schema based
     * message; the return statements after it are never reached.
     */
    private void throwUnsupportedException(String methodName) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Method '" + methodName + "' is not supported on " + "a schema based message.");
    }


    @Override
    public boolean isSchemaBased() {
        return true;
    }


    /**
     * Fills the child element named elementName and its attributes from a map of names to string
     * values. A key equal to elementName sets the element's simple content; other keys set
     * attributes. Blank values are skipped, and false is returned when an enum value is not
     * recognised or does not round-trip to the same text.
     */
    @Override
    public boolean setElementWithAttributes(String elementName, Map<String, Object> elementValues) throws DataTypeException, MessageException {
		boolean attrSetCorrectly = true;

    	// get the root element method
    	XmlObject settee;
		try {
			// Only declared methods are searched and the getter must take no arguments; any
			// failure, including a missing child, is wrapped in a runtime exception.
			Method getter = currentElement.getClass().getDeclaredMethod(GET + determineBindingFieldName(elementName), new Class<?>[] {});
			settee = (XmlObject) getter.invoke(currentElement,  new Object[] {});
		}
		catch (Exception e) {
			throw new MeridianRuntimeException("Problem setting element with attributes, while trying to get the getter method for " + elementName, e);
		}

		// find methods of the root element
		Method[] methods = settee.getClass().getMethods();
		if (logger.isDebugEnabled()) {
			logger.debug(Codec.arrayToString("Methods",
					methods));
		}


		// set the simple content (can't figure out how to do this any other way)
		// or set the attributes
		for (String elOrAttrName : elementValues.keySet()){
			// Values must be Strings; another type in the map gives ClassCastException.
			String elOrAttrValue = (String)elementValues.get(elOrAttrName);
			if (!Text.isBlank(elOrAttrValue)) {
		    	String setterName = null;
				if (elOrAttrName.equals(elementName)) {
					// Decimal holders take their simple content through setBigDecimalValue, every
					// other type through setStringValue.
					if (JavaDecimalHolderEx.class
							.isAssignableFrom(settee.getClass())) {
						setterName = SET_BIG_DECIMAL_VALUE;
					} else {
						setterName = SET_STRING_VALUE;
					}
				}
				else {
			    	setterName = SET
						+ determineBindingFieldName(Text.stripDashNumberEnd(elOrAttrName));
				}

				Method setter = lookupMethod(setterName, methods);
				if (setter != null) {
					Class<?>[] setterParamtypes = setter.getParameterTypes();

					Object[] setterParams = new Object[1];
					// A number string that does not parse throws NumberFormatException here,
					// outside the try blocks.
					if (setterParamtypes[0] == BigDecimal.class) {
						setterParams[0] = new BigDecimal(elOrAttrValue);
					} else if (setterParamtypes[0].getName().endsWith(
							$ENUM)) {
						// code assumes that if the parameter type is
						// $Enum then there is a forString() method
						// for that specific enum type
						// could also be the case that there is a forXML() method
						// TODO test behaviour in this situation
						// TODO rationalise code with code above for get field value
						try {
							String className = setterParamtypes[0].getName();
							Class aClass = Class.forName(className);
							Method method = aClass.getMethod(
									ENUM_GET_STRING_NAME,
									new Class[] { String.class });
							setterParams[0] = method.invoke(null, new Object[] { elOrAttrValue });
							// forString gives null for an unknown text, and the result's text can
							// differ from the input, for example in case; either way the value is
							// still passed to the setter and only the return flag reports it.
							if (setterParams[0] == null) {
								attrSetCorrectly = false;
							} else if (!elOrAttrValue
									.equals(setterParams[0]
											.toString())) {
								attrSetCorrectly = false;
							}
					    }
					    catch (Exception e) {
					    	throw new MeridianRuntimeException(
									"Problem setting element with attributes, when invoking " + setterName
											+ " on " + settee.getClass().getName()
											+ " with parameter(s) " + setterParams, e);
					    }
					}
					else {
						setterParams[0] = elOrAttrValue;
					}

					// now invoke the setter
					try {
						setter.invoke(settee, setterParams);
					}
					catch (Exception e) {
						throw new MeridianRuntimeException(
								"Problem setting element with attributes, when invoking " + setterName
										+ " on " + settee.getClass().getName()
										+ " with parameter(s) " + setterParams, e);
					}

				}
				else {
					// A missing setter is only logged and the remaining entries are still applied.
					logger.warn("Setter method " + setterName + " not found for element " + elementName);
				}
			}
		}
		return attrSetCorrectly;
	}


	/**
	 * @param methodName
	 * @param methods
	 * @return the first method with the given name, or null if there is none
	 */
	private Method lookupMethod(String methodName, Method[] methods) {
		for (Method m : methods) {
			if (m.getName().equals(methodName)) {
				// hopefully we will only have found one, otherwise we
					// need to look at the number of arguments as well
					return m;
				}
			}
			return null;

	}


	@Override
	public void setXmlOptions(XmlOptions options) {
		// Options are only held here for other components to read; this class does not use them
		// itself.
		this.options = options;
	}


	@Override
	public XmlOptions getXmlOptions() {
		return this.options;
	}

}
