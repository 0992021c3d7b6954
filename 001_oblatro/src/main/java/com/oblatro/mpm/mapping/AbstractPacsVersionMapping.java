package com.oblatro.mpm.mapping;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.util.Iterator;

import org.apache.log4j.Logger;

import x01.x001.x008.isoStdIso20022TechXsdPacs.CashClearingSystem3Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.ServiceLevel1Code;

/**
 * Encapsulates the set of methods and common functionality that version
 * specific {@link Mapping} classes require.
 *
 */
public abstract class AbstractPacsVersionMapping
{
    /** Source control revision identifier */
    public static final String _revision = "$Id: AbstractPacsVersionMapping.java,v 1.3 2014-08-05 11:51:59 devuser Exp $";

    /** Used for issuing log messages */
    private static Logger logger =  Logger.getLogger(AbstractPacsVersionMapping.class.getName());

    /**
     * Copy the header fields from sourceMsg to targetMsg, set the message types
     * and copy the Meridian Key
     *
     * @param sourceMsg from which we get the fields and the Meridian Key
     * @param targetMsg where we set the fields and the Meridian Key itself
     * @throws MessageException
     */
    protected void mapHeaderFields(Message sourceMsg, Message targetMsg) throws MessageException
    {
        // Only elements of field type are copied; other element types in the source are skipped.
        Iterator<Element> iter = sourceMsg.iterator();
        while (iter.hasNext())
        {
            Element elem = iter.next();
            // element type 3 marks a field
            if (elem.getElementType() == 3)
            {
                updateField(targetMsg, elem);
            }
        }

        String systemName = targetMsg.getSystemName();
        String msgName = targetMsg.getMessageName();
        // The external type is the message name with the system name and one separator character
        // removed, e.g. system "ISO" and message "ISO_pacs008" give "pacs008". This throws if the
        // message name is shorter than the system name plus one.
        String extMsgType = msgName.substring(systemName.length() + 1);
        targetMsg.setField(Fields.MERIDIANMESSAGETYPE.getName(),msgName);
        targetMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(),extMsgType);
        // The key is copied last, after all header fields, so the target carries the same key as
        // the source.
        targetMsg.setKey(sourceMsg.getKey());
    }

    /**
     * Returns null when the code is null, so callers can pass an absent code straight through.
     */
    protected CashClearingSystem3Code getClearingSystemId(String pClearingSystemCd)
    {
        CashClearingSystem3Code clearingSystemId = null;
        if (pClearingSystemCd != null)
        {
            logger.debug("*** MPM *** pClearingSystemCd = " + pClearingSystemCd);
            clearingSystemId = CashClearingSystem3Code.Factory.newInstance();
            clearingSystemId.setStringValue(pClearingSystemCd);
            logger.debug("*** MPM *** clearingSystemId = " + clearingSystemId.getStringValue());
        }
        return clearingSystemId;
    }

    /**
     * Returns null when the level is null; the string is set as given, without checking it against
     * the code list.
     */
    protected ServiceLevel1Code getServiceLevel(String pServiceLevel)
    {
        ServiceLevel1Code serviceLevel = null;
        if (pServiceLevel != null)
        {
            logger.debug("*** MPM *** pServiveLevel = " + pServiceLevel);
            serviceLevel = ServiceLevel1Code.Factory.newInstance();
            serviceLevel.setStringValue(pServiceLevel);
            logger.debug("*** MPM *** serviceLevel = " + serviceLevel.getStringValue());
        }
        return serviceLevel;
    }

    /**
     * A source field is copied only if the target already defines a field of that name; other
     * fields are silently dropped.
     */
    private void updateField(Message msg, Element elem) throws DataTypeException, MessageException
    {
        // The cast holds because callers pass only elements of field type.
        Field field = (Field) elem;

        if(msg.fieldExists(field.getFieldName()))
        {
            msg.setField((Field) elem);

            if (logger.isDebugEnabled())
                logger.debug("*****In AbstractPacsVersionMapping setting field " +field.getFieldName() + " *******");
        }
    }

    private void debug(String s)
    {
        if (logger.isDebugEnabled())
            logger.debug(s);
    }

}
