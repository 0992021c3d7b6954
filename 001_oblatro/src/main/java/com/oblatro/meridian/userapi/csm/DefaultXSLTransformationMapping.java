package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This is the default implementation of transformation mapping, which provides all the basics for a transformation
 * mapping.
 */

public class DefaultXSLTransformationMapping extends AbstractXSLTransformationMapping {

    private static final Logger logger = Logger.getLogger(DefaultXSLTransformationMapping.class);

    /**
     * Supplies no XSL parameters by default.
     */
    @Override
    public List<XslParam> getXSLParamList(Message sourceMsg) throws MessageException {
        return null;
    }

    /**
     * Hand over to the Base class the XSL filename from the TransformationMapping record
     */
    @Override
    public String getXSLFileName(TransformationMapping mapping) {
        return mapping.getXslFileName();
    }

    /**
     * Default post processing returns target
     * 
     * @param targetMsg
     *            target message
     * @param sourceMsg
     *            source message
     * 
     * @return target message
     * @throws DataTypeException
     *             data type exception
     * @throws MessageException
     *             message exception
     */
    @Override
    public Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException, MessageException {
        return targetMsg;
    }

    /**
     * Default preProcessing returns the map info
     * 
     * @param mapInfo
     *            mapping information
     * @param sourceMsg
     *            source message
     * 
     * @return - updated mapping information
     */
    @Override
    public TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo) throws DataTypeException,
    MessageException, CommonTransactionalException {
        return mapInfo;
    }

    /**
     * Map supplemental header fields between source and target (i.e. exclude payload).
     * 
     * @param sourceMsg
     *            Source Message
     * @param targetMsg
     *            Target Message
     * @return Target message complete with mapped fields
     * @throws MessageException throws exception
     */
    @SuppressWarnings("rawtypes")
    public Message mapHeaderFields(Message sourceMsg, Message targetMsg)
            throws MessageException {
        // Copy across all the header fields, regardless of whether the XSLT does anything with them or not

        // Iterate through all fields in the target message and copy equivalent fields from the source,
        // so that header fields present only in the source are not added to the target

        Iterator iterator = targetMsg.iterator();
        while (iterator.hasNext()) {
            Element elem = (Element) iterator.next();

            // element type 3 is a field
            if( elem.getElementType() == 3)  {
                Field field = (Field) elem;

                String fieldName = field.getFieldName();
                // Message type, external message type, message id and arrival time are never
                // copied from the source. The target keeps its own values for these.
                if (fieldName.equalsIgnoreCase(Fields.MERIDIANMESSAGETYPE.getName()))
                    continue;
                if (fieldName.equalsIgnoreCase(Fields.EXTERNALMESSAGETYPE.getName()))
                    continue;
                if (fieldName.equalsIgnoreCase(Fields.MESSAGEID.getName()))
                    continue;
                if (fieldName.equalsIgnoreCase(Fields.SYSTEMARRIVALTIME.getName()))
                    continue;
                
                // A field is copied only when it exists in both messages, so fields that exist
                // only in the source are never added.
                if ((field != null) && targetMsg.fieldExists(fieldName) && sourceMsg.fieldExists(fieldName)) {
                    // An empty source field does not overwrite the target field.
                    if (!sourceMsg.getField(fieldName).isEmpty()) {
                        targetMsg.setField(sourceMsg.getField(fieldName));
                        // The isDebugEnabled guard avoids building the value string when debug
                        // logging is off.
                        if (logger.isDebugEnabled()) {
                            logger.debug("Setting field " + fieldName + " to "
                                    + outputFieldValue(sourceMsg.getField(fieldName)));
                        }
                    } else if (logger.isDebugEnabled()) {
                        logger.debug("Empty field " + fieldName);
                    }
                }
            }
        }
        return targetMsg;
    }

    /**
     * @param field field
     * @return String value of the field
     */
    private String outputFieldValue(Field field) {
        String value = "";
        try {
            // field types: 0 string, 1 real, 2 date
            switch (field.getFieldAttributes().type) {
            case 0:
                value = field.getString();
                break;
            case 1:
                value = Double.toString(field.getDouble());
                break;
            case 2:
                // A new SimpleDateFormat is created for each call because the class is not
                // thread-safe.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                value = dateFormat.format(field.getDate());
                break;
            default:
                break;
            }
        } catch (DataTypeException exception) {
            // On a conversion failure the value stays empty. The error is logged at debug level
            // and is not rethrown.
            logger.debug("Failed to output field", exception);
        }

        return value;
    }
}
