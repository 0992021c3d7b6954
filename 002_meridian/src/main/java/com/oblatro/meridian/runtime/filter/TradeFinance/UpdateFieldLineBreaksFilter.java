/*
 * Walks a message tree and rewrites text fields in place, turning each literal backslash-n pair
 * into a carriage return and line feed. execute iterates the top-level elements and dispatches by
 * element type. processMessage and processRepeatBlock repeat the same dispatch on their children,
 * recursing to any depth, and processField does the rewrite. No state is kept between calls
 * besides the shared logger, and the same message object is handed back in the result.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This filter checks all the fields in all the messages looking for the 
 * characters "\n" in the text and replaces them with the character sequence
 * carriage return and line feed ("\r\n").
 */
public class UpdateFieldLineBreaksFilter extends Filter {
    /** default logger */
    private static Logger logger = 
        Logger.getLogger(UpdateFieldLineBreaksFilter.class.getName());

    public FilterResult execute(Message msg, FilterContext context,
            SessionContext sessionContext) throws TransactionalException {
        // Result code 0 is set up front and never changed, so the filter reports the same outcome
        // whether or not any field was altered.
        FilterResult fr = new FilterResult();
        fr.setResult(0);
        
        if (logger.isDebugEnabled()) {
            logger.debug("*****Entered UpdateFieldLineBreaksFilter filter*******");
            logger.debug("Checking message " + msg.getMessageName());
        }
        
        // Elements whose type is none of 1, 2 or 3 fall through every branch and are left
        // untouched.
        Iterator<Field> iter = msg.iterator();

        // element types: 3 = field, 1 = message, 2 = repeat block
        while (iter.hasNext())
        {
            Element elem = (Element) iter.next();

            if (elem.getElementType() == 3)
            {
                processField(elem);
            }
            else if (elem.getElementType() == 1)
            {
                processMessage(elem);
            }
            else if (elem.getElementType() == 2)
            {
                processRepeatBlock(elem);
            }
        }

        // The input message itself, modified in place, is returned rather than a copy.
        fr.setMessage(msg);
        
        return fr;
    }
    
    /**
     * Uses the same three-way dispatch as execute, so repeat blocks and sub-messages nested inside
     * a block are reached by recursion, as deep as the message structure goes.
     */
    private void processRepeatBlock(Element element)
            throws TransactionalException
        {
            RepeatBlock rb = (RepeatBlock)element;
            Iterator<Field> iter = rb.iterator();

            while (iter.hasNext())
            {
                Element elem = (Element) iter.next();

                if (elem.getElementType() == 3)
                {
                    processField(elem);
                }
                else if (elem.getElementType() == 1)
                {
                    processMessage(elem);
                }
                else if (elem.getElementType() == 2)
                {
                    processRepeatBlock(elem);
                }
            }
        }

        /**
         * Mirrors processRepeatBlock for a nested message; the two call each other, so any mix of
         * nesting is covered.
         */
        private void processMessage(Element element)
            throws TransactionalException
        {
            Message msg = (Message)element;
            Iterator<Field> iter = msg.iterator();
            
            while (iter.hasNext())
            {
                Element elem = (Element) iter.next();

                if (elem.getElementType() == 3)
                {
                    processField(elem);
                }
                else if (elem.getElementType() == 1)
                {
                    processMessage(elem);
                }
                else if (elem.getElementType() == 2)
                {
                    processRepeatBlock(elem);
                }
            }
        }

        private void processField(Element element)
            throws TransactionalException
        {
            Field field = (Field)element;
            // Empty fields are skipped before their attributes or text are read.
            if (field.isEmpty() == false)
            {
                // for fields of attribute type 0, fix the line breaks
                FieldAttributes fa = field.getFieldAttributes();
                // The pattern "\\n" in Java source is two characters, a backslash and an n, not a
                // newline character. For example, the four characters A, backslash, n, B become A,
                // CR, LF, B. Fields whose attribute type is not 0 are never changed.
                if(fa.type == 0 &&
                   field.getString().indexOf("\\n") >= 0) {
                    // The field is set only when the pair was found, so fields without it are not
                    // rewritten.
                    field.set(Text.replaceString(field.getString(),
                                                 "\\n",
                                                 "\r\n"));
                }
            }
        }

}
