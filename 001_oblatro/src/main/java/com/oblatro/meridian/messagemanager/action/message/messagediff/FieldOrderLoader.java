package com.oblatro.meridian.messagemanager.action.message.messagediff;

import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * FieldOrderLoader is used to get the FieldOrder for a Message and RepeatBlock.
 * <br/>
 * <br/>
 *
 *
 */

public class FieldOrderLoader
{
	/**
	 * Builds, per message definition, a FieldOrder for the message and for every nested message
	 * and repeat block.
	 */
	public static final Logger logger = Logger.getLogger(FieldOrderLoader.class);
    private Map messageFieldOrder;
    private Message messageDef;

    /**
     * Creates a loader for the given message definition.
     */
    public FieldOrderLoader(Message messageDef)
    {
        this.messageDef = messageDef;
    }

    /**
     * getFieldOrderOfMessage returns the FieldOrder objects of a given Message
     * object.
     *
     * @return Map - Map containing the dot-separated path of each Message/RepeatBlock
     *         as key and its FieldOrder as object.
     */
    public Map getFieldOrderOfMessage()
    {
        // Rebuilt on every call, so each result map is independent of earlier calls.
        messageFieldOrder = new HashMap();
        logger.debug("FieldOrderLoader.getFieldOrderOfMessage : getting iterator of messagedef...");
        Iterator it = messageDef.iterator();
        logger.debug("FieldOrderLoader.getFieldOrderOfMessage : calling getFieldOrderChild()...");
        // The top level is keyed by the bare message name; nested entries get dot-joined paths
        // below it.
        FieldOrder fieldOrder = getFieldOrder(it, messageDef.getMessageName());
        messageFieldOrder.put(messageDef.getMessageName(), fieldOrder);
        logger.debug("FieldOrderLoader.getFieldOrderOfMessage : Done...");
        return messageFieldOrder;
    }

    /**
     * getFieldOrder returns the FieldOrder of the elements of a Message/RepeatBlock.
     * FieldOrder objects of nested Message and RepeatBlock objects are stored
     * recursively in private member messageFieldOrder.
     *
     * @param it - iterator over the elements.
     * @param breadcrumb - dot-separated path of the enclosing element.
     *
     * @return FieldOrder of the iterated elements.
     */
    private FieldOrder getFieldOrder(Iterator it, String breadcrumb)
    {
        logger.debug("FieldOrderLoader.getFieldOrder : start...");
        FieldOrder foc = new FieldOrder();
        // Reassigned for each nested element; it only carries the path of the latest child.
        String newBreadCrumb = "";
        // Positions start at 1 and count fields, messages and repeat blocks alike; other element
        // types get no position and do not advance it.
        int pos = 0;
        while (it.hasNext())
        {
            logger.debug("FieldOrderLoader.getFieldOrder : got an element...");
            Object obj = it.next();
            if (obj instanceof RepeatBlock)
            {
                pos++;
                logger.debug("FieldOrderLoader.getFieldOrder : breadcrumb='" + breadcrumb + "' : pos=" + pos);
                RepeatBlock rb = (RepeatBlock) obj;
                logger.debug("FieldOrderLoader.getFieldOrder : repeatblock : repeatBlockName='" + rb.getRepeatBlockName()
                        + "'");
                foc.add(rb.getRepeatBlockName(), pos);
                newBreadCrumb = breadcrumb + "." + rb.getRepeatBlockName();
                // The contents of a repeat block come from its prototype, so the cast assumes
                // every RepeatBlock here is a RepeatBlockImpl.
                Message rbContents = ((RepeatBlockImpl) rb).getPrototype();
                Iterator rbIter = rbContents.iterator();
                logger.debug("FieldOrderLoader.getFieldOrder : calling getFieldOrderChild...");
                FieldOrder focRb = getFieldOrder(rbIter, newBreadCrumb);
                // A child with the same name as an earlier sibling produces the same path and
                // replaces its FieldOrder.
                messageFieldOrder.put(newBreadCrumb, focRb);
            }
            else if (obj instanceof Message)
            {
                pos++;
                logger.debug("FieldOrderLoader.getFieldOrder : breadcrumb='" + breadcrumb + "' : pos=" + pos);
                Message msg = (Message) obj;
                logger.debug("FieldOrderLoader.getFieldOrder : message : messageName='" + msg.getMessageName() + "'");
                foc.add(msg.getMessageName(), pos);
                newBreadCrumb = breadcrumb + "." + msg.getMessageName();
                Iterator msgIter = msg.iterator();
                FieldOrder focMsg = getFieldOrder(msgIter, newBreadCrumb);
                messageFieldOrder.put(newBreadCrumb, focMsg);
            }
            else if (obj instanceof Field)
            {
                Field field = (Field) obj;
                pos++;
                logger.debug("FieldOrderLoader.getFieldOrder : adding fieldname = '" + field.getFieldName() + "' : pos="
                        + pos);
                foc.add(field.getFieldName(), pos);
            }
        }
        logger.debug("FieldOrderLoader.getFieldOrder : end...");
        return foc;
    }
}
