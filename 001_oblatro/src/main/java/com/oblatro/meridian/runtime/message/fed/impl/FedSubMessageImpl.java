/*
 * Wraps a Message, kept by AbstractFedMessage as the field message, and reads its fields by path.
 * One reader insists the value is present and raises a transactional error otherwise; the others
 * pass the wrapped message's results and exceptions straight through.
 */
package com.oblatro.meridian.runtime.message.fed.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.fed.AbstractFedMessage;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class FedSubMessageImpl extends AbstractFedMessage implements FedSubMessage
{
    private static Logger logger = Logger.getLogger(FedSubMessageImpl.class.getName());

    @Autowired
    public FedSubMessageImpl(final Message message)
    {
        super(message);
    }


    @Override
    public String getMandatoryField(String fieldName) throws TransactionalException
    {
        String fieldValue = this.message.getString(fieldName);

        // Any value Text.isBlank rejects becomes a CommonTransactionalException naming both the
        // field and the message, so callers get either a usable value or an exception.
        if (Text.isBlank(fieldValue))
        {
            throw new CommonTransactionalException("Unable to retrieve " + fieldName + " from the message " + this.message.getMessageName());
        }

        return fieldValue;
    }

    /**
     * Unlike getMandatoryField, this does no blank check, so blank values reach the caller
     * unchanged.
     */
    @Override
    public String getString(String path) throws DataTypeException, MessageException
    {
        return this.message.getString(path);
    }

    @Override
    public double getDouble(String path) throws DataTypeException, MessageException
    {
        return this.message.getDouble(path);
    }


}
