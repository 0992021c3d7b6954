/*
 * Copies the MT202 transaction reference from field 20 into the instruction, message and
 * transaction identifiers of the pacs message.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapper class for Transaction Reference Number
 */
public class F20TransactionReferenceNumberMapper extends AbstractIncomingSwiftFieldsMapper
{

   private final Logger logger = LoggerFactory.getLogger(F20TransactionReferenceNumberMapper.class);

   /**
    * {@inheritDoc}
    */
   @Override
   protected Message doMapping() throws MessageException
   {
      // Read with the MT202 field constant whatever the source message type is.
      final String transactionReferenceNumber = sourceMessage.getString(SWIFTFields.F20_202.getName());

      debug("F20 TransactionReferenceNumber", transactionReferenceNumber);

      // A blank reference leaves all three identifiers unset rather than writing an empty value.
      if (!Text.isBlank(transactionReferenceNumber))
      {
         pacsMessageAdapter.setInstructedId(transactionReferenceNumber);
         pacsMessageAdapter.setMessageId(transactionReferenceNumber);
         pacsMessageAdapter.setTransactionId(transactionReferenceNumber);
      }

      return this.targetMessage;
   }
}
