package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;

import org.apache.log4j.Logger;

/**
 * This formatter extends XMLFormatter with configurable settings for the
 * version, the message format, whether to write XML declarations and whether
 * to show the system name in the message attributes. Values are written as
 * CDATA sections.
 */
public class XMLUBFormatter extends XMLFormatter
{
    /**
     * The revision details for this file.
     */
    @SuppressWarnings("hiding")
    public static final String _revision = "$Id: XMLUBFormatter.java,v 1.2 2012-05-31 16:55:31 devuser Exp $";

    /**
     * The logger for this class
     */
    private static Logger logger = Logger.getLogger(XMLUBFormatter.class.getName());

    /**
     * Should XML declarations be written at the start of each message.
     */
    private boolean writeXMLDeclaration;

    /**
     * Should it include the name of the system in the message attributes
     */
    private boolean includeSystemInXMLDeclaration;

    /**
     * Should the version be included in the message attributes.
     * Defaults to true.
     */
    private boolean includeVersionInXMLDeclaration = true;

    /**
     * Should it include the message type, format and version in the start tag
     * for all messages or only those with the default message tag
     *
     * Defaults to false.
     */
    private boolean alwaysShowSelectedMessageAttrs = false;

    /**
     * The version to use in the message attributes
     */
    private String versionForXMLDeclaration = "1.00";

    /**
     * The message format to use in the message attributes
     */
    private String messageFormatForXMLDeclaration = "7";

    /**
     * Creates a formatter for formatting messages in XML format.
     *
     * @throws MessageFormatException
     *             if the formatter cannot be created
     */
    public XMLUBFormatter() throws MessageFormatException
    { // no instance variables to set
    }

    /**
     * Sets the message format to go in the message attributes. Null or empty
     * values are ignored.
     *
     * @param messageFormatForXMLDeclaration
     *            the message format to go in the message attributes, such as "7",
     *            "8" or "9".
     */
    public void setMessageFormatForXMLDeclaration(String messageFormatForXMLDeclaration)
    {
        if (logger.isDebugEnabled())
            logger.debug("setMessageFormatForXMLDeclaration(): messageFormatForXMLDeclaration = " +
                         messageFormatForXMLDeclaration);
        // Null or empty input keeps the current value, so the default "7" stays in force until a
        // non-empty format is given.
        if ((messageFormatForXMLDeclaration != null) && !messageFormatForXMLDeclaration.equals(""))
        {
            this.messageFormatForXMLDeclaration = messageFormatForXMLDeclaration;
        }
    }

    /**
     * Sets the version to go in the message attributes. Null or empty values
     * are ignored.
     *
     * @param versionForXMLDeclaration the version to go in the message attributes, such as "1.00",
     * or "1.02".
     */
    public void setVersionForXMLDeclaration(String versionForXMLDeclaration)
    {
        if (logger.isDebugEnabled())
            logger.debug("setVersionForXMLDeclaration(): versionForXMLDeclaration = " + versionForXMLDeclaration);
        // Null or empty input keeps the current value, so the default "1.00" stays in force until
        // a non-empty version is given.
        if ((versionForXMLDeclaration != null) && !versionForXMLDeclaration.equals(""))
        {
            this.versionForXMLDeclaration = versionForXMLDeclaration;
        }
    }

    /**
     * Determines whether to use the Version, MessageType and MessageFormat
     * attributes in all message start tags.  By default they are only shown
     * in start tags using the default message tag.
     *
     * @param alwaysShowSelectedMessageAttrs whether to display the message type,
     * message format and version attributes in all message tags ("true" or "yes").
     */
    public void setAlwaysShowSelectedMessageAttrs(String alwaysShowSelectedMessageAttrs)
    {
        if (logger.isDebugEnabled())
            logger.debug("setAlwaysShowSelectedMessageAttrs(): alwaysShowSelectedMessageAttrs = " +
                         alwaysShowSelectedMessageAttrs);
        // Only "true" or "yes" in any case turn the option on; any other text, such as "1" or
        // "on", turns it off. A null argument throws here, because the string is dereferenced
        // before any check.
        if(alwaysShowSelectedMessageAttrs.equalsIgnoreCase("true") ||
           alwaysShowSelectedMessageAttrs.equalsIgnoreCase("yes"))
        {
            this.alwaysShowSelectedMessageAttrs = true;
        }
        else
        {
            this.alwaysShowSelectedMessageAttrs = false;
        }
    }

    /**
     * Determines whether to include the Version attribute in the message
     * attributes.
     *
     * @param includeVersionInXMLDeclaration whether to include the version
     * attribute ("true" or "yes").
     */
    public void setIncludeVersionInXMLDeclaration(String includeVersionInXMLDeclaration)
    {
        if (logger.isDebugEnabled())
            logger.debug("setIncludeVersionInXMLDeclaration(): includeVersionInXMLDeclaration = " +
                         includeVersionInXMLDeclaration);
        // Only "true" or "yes" in any case turn the version attribute on; any other text turns it
        // off, replacing the default of true. A null argument throws.
        if(includeVersionInXMLDeclaration.equalsIgnoreCase("true") ||
           includeVersionInXMLDeclaration.equalsIgnoreCase("yes"))
        {
            this.includeVersionInXMLDeclaration = true;
        }
        else
        {
            this.includeVersionInXMLDeclaration = false;
        }
    }

    /**
     * Determines whether to include the name of the system in the message
     * attributes.
     *
     * @param includeSystemInXMLDeclaration whether to include the name of
     * the system in the message attributes ("true" or "yes")
     */
    public void setIncludeSystemInXMLDeclaration(String includeSystemInXMLDeclaration)
    {
        if (logger.isDebugEnabled())
            logger.debug("setIncludeSystemInXMLDeclaration(): includeSystemInXMLDeclaration = " +
                         includeSystemInXMLDeclaration);
        // Only "true" or "yes" in any case turn the option on; any other text turns it off. A null
        // argument throws.
        if(includeSystemInXMLDeclaration.equalsIgnoreCase("true") ||
           includeSystemInXMLDeclaration.equalsIgnoreCase("yes"))
        {
            this.includeSystemInXMLDeclaration = true;
        }
        else
        {
            this.includeSystemInXMLDeclaration = false;
        }
    }

    /**
     * Determines whether to write XML declarations at the top-level of each
     * message.
     *
     * @param writeXMLDeclaration whether to write XML declarations at the
     * start of each message ("true" or "yes")
     */
    public void setWriteXMLDeclaration(String writeXMLDeclaration)
    {
        if (logger.isDebugEnabled())
            logger.debug("setWriteXMLDeclaration(): writeXMLDeclaration = " + writeXMLDeclaration);
        // Only "true" or "yes" in any case turn the option on; any other text turns it off. A null
        // argument throws.
        if(writeXMLDeclaration.equalsIgnoreCase("true") || writeXMLDeclaration.equalsIgnoreCase("yes"))
        {
            this.writeXMLDeclaration = true;
        }
        else
        {
            this.writeXMLDeclaration = false;
        }
    }

    /**
     * Overrides beginMessage to include MessageType, MessageFormat, Version,
     * System and PrevNode XML attributes.
     *
     * @param message
     *            the message to be formatted
     * @param isTopLevel
     *            whether this message is at the top level
     * @throws MessageException
     *             if there is a problem accessing the message
     */
    @Override
    public void beginMessage(Message message, boolean isTopLevel) throws MessageException
    {
        String tagName;
        if (isTopLevel)
        {
            // The declaration is only written for top-level messages, so nested messages never
            // repeat it.
            if (writeXMLDeclaration) writeXMLDecl();
            if (fixedTags) // constant tags use the default message tag
            {
                tagName = DEFAULT_MESSAGE_TAG;
            }
            else
            {
                String name = message.getMessageTag();
                if ((name != null) && (name.length() > 0))
                {
                    tagName = name; // the message tag, when set
                }
                else
                {
                    tagName = message.getBaseMessageName(); // otherwise the message type name
                }
            }
        }
        else
        {
            // Nested messages always use the base message name, whatever the fixed-tag setting or
            // the message tag.
            tagName = message.getBaseMessageName();
        }

        // The map is shared between calls, so it must be cleared before filling; otherwise
        // attributes from the previous message would be written on this one.
        currentAttrs.clear(); // reuse the attribute map
        // The selected attributes go only on tags named with the default message tag, unless the
        // always-show option is set.
        if (tagName.equals(DEFAULT_MESSAGE_TAG) || alwaysShowSelectedMessageAttrs)
        {
            currentAttrs.put("MessageType", message.getBaseMessageName());
            if (fixedTags)
            {
                // With fixed tags the format is always "XMLFixedTag", and the configured version
                // and format are not written.
                currentAttrs.put("MessageFormat", "XMLFixedTag");
            }
            else
            {
                if (includeVersionInXMLDeclaration)
                {
                    currentAttrs.put("Version", versionForXMLDeclaration);
                }
                currentAttrs.put("MessageFormat", messageFormatForXMLDeclaration);
            }
            if (includeSystemInXMLDeclaration)
            {
                String systemName = message.getSystemNameWithNamespace();
                currentAttrs.put("System", systemName);
            }
            // The cast assumes every message passed in is a MessageImpl; any other Message type
            // throws ClassCastException.
            String prevNode = ((MessageImpl) message).getPreviousNode();
            if (prevNode != null)
            currentAttrs.put("PrevNode", prevNode);
        }
        writeBeginTag(message, tagName);
        boolean writeTags = false;
        // A non-empty error code also counts as an attribute, so it forces the value section to be
        // written.
        boolean haveAttributes = message.hasAttributeValues() || // the message has attribute values
                                 !currentAttrs.isEmpty() ||       // attributes set above
                                 ((message.getErrorCode() != null) && (message.getErrorCode().length() > 0));
        String fieldData = null; // value to put between the begin and close tags
        boolean hasNonZeroData = false;
        if (!message.isNull()) // not if the value is null
        {
            fieldData = formatUtils.format((FieldImpl) message);
            hasNonZeroData = (fieldData != null) && (fieldData.length() > 0);
        }
        // Nothing is written after the begin tag when there is neither data nor any attribute; the
        // begin tag is left for the base formatter to handle.
        writeTags = hasNonZeroData || haveAttributes;
        // fieldData can still be null here when only attributes exist, in which case the CDATA
        // section holds the text "null".
        if (writeTags) writeValue(fieldData);
    }

    /**
     * Writes any unwritten begin tags, then the value inside a CDATA section.
     *
     * @param value the value to write
     *
     */
    @Override
    public void writeValue(String value)
    {
        writeUnwrittenBeginTags();
        // The value goes inside CDATA unescaped, so a value containing "]]>" ends the section
        // early.
        buffer.append("<![CDATA[" + value + "]]>");
    }
}
