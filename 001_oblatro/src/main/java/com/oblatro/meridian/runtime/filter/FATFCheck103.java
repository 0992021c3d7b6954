/*
 * Checks the 50K ordering-customer field of MT103 and MT102 messages against a format rule and
 * records any failures as FATF errors. execute runs checkMsg on the whole message. For an MT102
 * that has a 50A or 50K at the top level, it also runs checkMsg on each MessageDetails part.
 * checkMsg adds entries to the errors field through ErrorCode.set. Once checking ends, any
 * collected errors are copied onto the message and its ValidationStatus becomes "I". A
 * MeridianException thrown while checking sets it to "E".
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.SwiftValidationHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This rule checks all 50K fields in a message (including multiples)
 * of a MT103 or MT102 format message to ensure that FATF action requirements 
 * are met.  It marks such messages as incomplete.
 */

public class FATFCheck103 extends Filter
{
    public static final String _revision = "$Id: FATFCheck103.java,v 1.1 2012-04-24 13:07:31 mccallim Exp $";

    private static Logger logger = Logger.getLogger(FATFCheck103.class.getName());
    /**
     * Used only to copy the collected errors onto the message at the end of execute.
     */
    private SwiftValidationHelper filterBase = new SwiftValidationHelper();
    
    /**
     * Filled by checkMsg through ErrorCode.set and read at the end of execute; it is created with
     * the instance, not per call.
     */
    private List errors = new LinkedList();

    /**
     * Execute Method
     */

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) 
        throws TransactionalException
    {
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);

        // This is a prefix match, so any message name starting with SWIFT_MT103 or SWIFT_MT102
        // qualifies. Other messages are returned unchanged with result 0.
        if (msg.getMessageName().startsWith("SWIFT_MT103") ||
                msg.getMessageName().startsWith("SWIFT_MT102"))
        {
            try
            {
                checkMsg( msg);
                
                /**
                 * If it is an MT102 message then we need to check for 50K in the
                 * detailed parts of the message (repeating block MessageDetails)
                 */
                
                if(msg.getMessageName().startsWith("SWIFT_MT102") && has50a(msg))
                {
                    // Each part of the MessageDetails repeat block is checked as a message of its
                    // own, adding to the same errors list as the top-level check.
                    RepeatBlock rb = msg.getRepeatBlock("MessageDetails");                
                    Iterator iter = rb.iterator();
                    while (iter.hasNext())
                    {
                        Message part = (Message) iter.next();
                        checkMsg( part);
                    }                                    
                }
            } 
            catch (MeridianException me)
            {
                logger.warn("Exception " + me.getMessage()
                        + " encountered "
                        + "performing FATF check for message "
                        + msg.getField("MessageID"));
                msg.setField("ValidationStatus", "E");
            }
            
            // This runs after the catch as well, so errors gathered before an exception still
            // reach the message, and "I" then replaces "E".
            if (errors.size() > 0)
                {
                    filterBase.copyErrorsToMessage(errors, msg);
                    msg.setField("ValidationStatus", "I");
                }
        }
       return fr;
    }

    private boolean has50a (Message msg)
        throws TransactionalException
    {
        // True when either 50A or 50K holds a value; the MT102 part check is skipped only when
        // both are empty.
        boolean has50a = true;
        if (msg.getField("OrderingCustomerA").isEmpty() &&
                msg.getField("OrderingCustomerK").isEmpty())
            has50a = false;
        return has50a;
    }

    /**
     * Perform all relevant checks on a particular message - 102 or 103
     */
    private void checkMsg( Message msg) throws MeridianException
    {
        Field f50K = msg.getField("OrderingCustomerK");
        // An empty 50K is not checked, so a message without the field raises no FATF error.
        if (!f50K.isEmpty())
        {
            if (invalid50K(f50K))
                ErrorCode.set (f50K, "FATF", errors, msg);
            
        }        
    }
    
    private boolean invalid50K(Field f50K)
    throws DataTypeException
    {
        boolean invalid = false;
        String s50K = f50K.getString();
        // Lines are split at the two characters \n, the form the SWIFT parser keeps line breaks in.
        String[] lines = s50K.split("\\\\n");
        // The first line must start with "/" and there must be at least three lines; for example,
        // "/1\nA" gives two lines and fails here.
        if (!lines[0].startsWith("/"))
        {
            invalid = true;
        }
        else
        {
            if (lines.length < 3)
            {
                invalid = true;
            }
           
        }
        // Every line must hold at least two characters, checked only if the earlier rules passed.
        // For example, "/12345\nJOHN SMITH\nX" has three lines, but the last has length 1, so the
        // field is invalid.
        int x = 0;
        while (!invalid && x < lines.length)
        {
            if (lines[x].length() < 2)
            {
                invalid = true;
            }
            x++;
        }
        
        return invalid;
    }
}
