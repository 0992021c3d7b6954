package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.Formatter;
import com.oblatro.meridian.userapi.format.Parser;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Support for the parsing decoration of the definition of data.
 */
public class Format implements Cloneable
{
    /**
     * Holds a format's class names and properties, and creates one formatter and one parser the
     * first time each is asked for.
     */
    public static final String _revision = "$Id: Format.java,v 1.12 2008-11-18 12:56:35 asmith Exp $";

    //Debug setup
    private static Logger logger = Logger.getLogger(Format.class.getName());

    /**
     * The format name.
     */
    private String formatName;

    /**
     * The class name of the formatter to use to format the data upon request.
     */
    private String formatterClassName;

    /**
     * The class name of the parser to use to parse the data upon request.
     */
    private String parserClassName;

    /**
     * The properties to inject into the formatter.
     */
    private Map properties;

    /**
     * The actual formatter instance to use.
     */
    private Formatter formatter;

    /**
     * The actual parser instance to use.
     */
    private Parser parser;


    /**
     * Flag indicating if messages currently being serialized with this format should
     * actually be interpreted as Message Definitions.
     */
    private boolean isMessageDefFormat;

    /**
     * Creates a new Format and sets the properties to be injected into the formatter.
     *
     * @param formatName the name of this format.
     * @param formatterClassName class name of the formatter to use for this format.
     * @param parserClassName class name of the parser to use for this format.
     * @param properties  the properties to inject into the formatter upon request.
     */
    public Format(final String formatName, final String formatterClassName, final String parserClassName, final Map properties)
    {
        this.formatName = formatName;
        this.formatterClassName = formatterClassName;
        this.parserClassName = parserClassName;
        // The map is shared, not copied; a null map throws in the lookup below.
        this.properties = properties;

        // Set Message Definition Format flag
        if (logger.isDebugEnabled()) logger.debug("Format(), property WriteMessageDefinition = " + properties.get("WriteMessageDefinition"));
        Boolean writeMessageDefFormatObj;
        // Only the string "true", in any case, turns on the message definition flag; a missing
        // value leaves it off.
        if(properties.get("WriteMessageDefinition") != null && ((String) properties.get("WriteMessageDefinition")).equalsIgnoreCase("true"))
        {
            writeMessageDefFormatObj = new Boolean(true);
        }
        else
        {
            writeMessageDefFormatObj = new Boolean(false);
        }

        if (writeMessageDefFormatObj != null)
        {
            isMessageDefFormat = writeMessageDefFormatObj.booleanValue();
        }
    }

    /**
     * Get the name of the format.
     *
     * @return The format name.
     */
    public String getFormatName()
    {
        return formatName;
    }

    /**
     * Gets the Formatter instance for this format.
     *
     * @return formatter     the <code>Formatter</code> instance to use to format the data.
     *
     * @exception <code>MessageFormatException</code> if instantiating
     *      the <code>Formatter</code> instance fails.
     */
    public Formatter getFormatter() throws MessageFormatException
    {
        if (formatter == null)
        {
            // The instance is built once and cached, so its properties are set only on first use.
            formatter = (Formatter) instantiate(formatterClassName);
            setProperties(formatter);
        }

        return formatter;
    }


    /**
     * Gets the Parser instance for this format.
     *
     * @return parser     the <code>Parser</code> instance to use to parse the data.
     *
     * @exception <code>MessageFormatException</code> if instantiating
     *      the <code>Parser</code> instance fails.
     */
    public Parser getParser() throws MessageFormatException
    {
        if (parser == null)
        {
            parser = (Parser) instantiate(parserClassName);
            if (logger.isDebugEnabled()) logger.debug("About to set properties for parser : " + parserClassName);
            setProperties(parser);
        }

        return parser;
    }

    /**
    * Return the property indicating if the message is to be written out as a message definition.
    *
    * @return the value of the property.
    */
    public boolean getIsMessageDefFormat()
    {
        return isMessageDefFormat;
    }


    /**
     * Helper method to instantiate a new instance of the specified class.
     *
     * @param className the name of the class to instantiate.
     * @return Object a new instance of the specified class.
     *
     * @exception <code>MessageFormatException</code> if the instantiation fails.
     */
    private Object instantiate(String className) throws MessageFormatException
    {
        try
        {
            // The class must have a public no-argument constructor; any failure is wrapped in
            // MessageFormatException.
            return Class.forName(className).newInstance();
        }
        catch (Exception e)
        {
            throw new MessageFormatException("Can't instantiate " + className, e);
        }
    }

    /**
     * Helper method to set the Properties on an instance of Formatter or Parser.
     * It assumes that both classes supply a set method
     * matching the property name, prefixed with "set".
     *
     * @param obj the object on which the properties are set.
     *
     * @exception <code>MessageFormatException</code> if a set method
     *      exists but cannot be invoked.
     */
    private void setProperties(Object obj) throws MessageFormatException
    {
    	if (logger.isDebugEnabled()) logger.debug("Format.setProperties() setting properties for " + formatName);

        Iterator iter = properties.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();

            // Derive the method name and arguments
            String propName = (String) entry.getKey();
            // The property name is used as it stands, so the key "PadCharacter" maps to
            // setPadCharacter.
            String methodName = "set" + propName;
            Object propValue = entry.getValue();

            // Only set properties that have a value
            if (propValue != null)
            {
                try
                {
                    if (logger.isDebugEnabled()) logger.debug("setProperties(), method name = "+methodName+" property name = "+propName+", property value = "+propValue + " on object " + obj.getClass().getName());
                    // Only setters taking a single String are matched, and a property value that
                    // is not a String fails at invoke.
                    Method method = obj.getClass().getMethod(methodName, new Class[]{ String.class });
                    method.invoke(obj, new Object[]{ propValue });
                }
                catch (NoSuchMethodException e)
                {
                    // Log its happening and keep going
                    logger.info("No such method error on:"+ methodName);
                    // A property with no setter is logged and skipped, so a single map can serve
                    // both the formatter and the parser.
                    logger.info("With parameter value:"+propValue);
                    logger.info("Method on object:"+obj.getClass().getName());
                }
                catch (Exception e)
                {
                    logger.warn("Can't set property with method: "+methodName +"\n" +
                                        "with parameter value: "+propValue+"\n" +
                                        "Exception caught was "+e.getClass().getName() +" with message "+e.getMessage());
                    // A setter that exists but throws stops the whole setup.
                    throw new MessageFormatException("Can't set property '" + propName + "' on " + obj.getClass().getName(), e);
                }
            }
        }
    }

    /**
     * Creates a new instance of <code>Format</code> with the same attributes.
     *
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        // The clone shares the same properties map and starts with no cached formatter or parser.
        return new Format(formatName, formatterClassName, parserClassName, properties);
    }
}
