/*
 * Changes begin-message handling for FedLine XML output to logging the TransactionReference field
 * only. Because super.beginMessage is not called, none of the parent formatter's begin-message
 * steps run here.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;

import org.apache.log4j.Logger;

public class FedLineXmlFormatter extends FedXmlFormatter 
{

   private static Logger logger = Logger.getLogger(FedLineXmlFormatter.class.getName());

   public FedLineXmlFormatter()
      throws MessageFormatException
   {
      super();
   }

   public void beginMessage(final Message message, final boolean isTopLevel)
      throws MessageException
   {
      logger.debug("beginMessage(): Formatting message trno = '" + message.getString("TransactionReference") + "'");
   }
}
