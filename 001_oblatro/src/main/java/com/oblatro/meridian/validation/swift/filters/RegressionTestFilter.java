/*
 * Writes a configured text into a configured message field and always returns a result of 1 for
 * that message. The two setters supply the field name and the text before execute runs. execute
 * does no validation and reads nothing from the message.
 */
package com.oblatro.meridian.validation.swift.filters;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class RegressionTestFilter extends Filter
{

    // Provide a version identifier for the source file
    public static final String _revision = "$Id: RegressionTestFilter.java,v 1.1 2012-04-24 13:07:41 devuser Exp $";

    private String fieldName;
    private String message;

    public RegressionTestFilter()
    {

        super();

    }

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
        throws TransactionalException
    {

        // The result code is fixed at 1, whatever the field or text.
        FilterResult fr = new FilterResult(1, msg);
        msg.setField(fieldName, message);
        return fr;

    }

    /**
     * Stores the text that execute writes into the field; it stays null until this is called.
     */
    public void setMessageToSet(String msgToSet)
    {
        message = msgToSet;
    }

    public void setFieldToSetItOn(String field)
    {
        fieldName = field;
    }

}
