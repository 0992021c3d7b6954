/*
 * Adds line breaks for display on top of the Fed fixed-format output. A nested message that is not
 * empty starts on a new line. Each repeat block that wrote something ends with a line break,
 * except in funds-transfer messages. The funds-transfer flag is set once per top-level message and
 * then used for every block inside it.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;

import org.apache.log4j.Logger;

public class FedDisplayFormatter extends FedFormatter
{
   /**
    * (no comment)
    */
   private static transient Logger logger = Logger.getLogger(FedDisplayFormatter.class.getName());
   private static final String LINE_SEPARATOR = "line.separator";
   /**
    * Buffer length taken at the start of a block and compared at its end to see whether the block
    * wrote anything.
    */
   private int bufferLengthBeforeRB ;
   private String newLineChar = System.getProperty( LINE_SEPARATOR );
   private boolean isFundsTransferMessage ;
   
   public FedDisplayFormatter()
      throws MessageFormatException
   {
   }
   
   public void beginMessage(Message  message, boolean isTopLevel)
   {      
      super.beginMessage(message, isTopLevel);
      // super.beginMessage runs first, so for a nested message isCurrentMessageEmpty already
      // describes the new sub-message rather than its parent.
      if (isTopLevel)
      {
         String messageName = message.getMessageName() ;
         FedMessageName fedMessageName = FedMessageName.forName( messageName );
         logger.debug("beginMessage: messageName = "+ messageName);
         // Only set for the top-level message; nested messages and blocks keep the value.
         isFundsTransferMessage = fedMessageName.isFundsTransfer() ;
         logger.debug("beginMessage: isFundsTransferMessage = "+ isFundsTransferMessage );
      }
      else if (! isCurrentMessageEmpty)
      {
          logger.debug("beginMessage: topLevel=false and current message is not empty, adding new line char");
          buffer.append(newLineChar);  
      }
  
   }

   public void beginBlock(Message  block,
			  BlockInfo blockInfo)
      throws MessageFormatException
   {  
      super.beginBlock(block,blockInfo);
      // Taken after super.beginBlock, so anything the parent writes when a block starts does not
      // count as block output.
      bufferLengthBeforeRB = buffer.length() ;
      logger.debug("beginBlock: bufferLengthBeforeRB="+ bufferLengthBeforeRB);
    
   }
   
   public void endBlock(Message  block,
			BlockInfo blockInfo)
       throws MessageFormatException
   {   
      super.endBlock(block,blockInfo);
      logger.debug("endBlock: bufferLengthBeforeRB="+ bufferLengthBeforeRB);
      logger.debug("endBlock: buffer.length()="+ buffer.length());
      // Example: a length of 40 at beginBlock and 55 here means the block wrote 15 characters, so
      // a line break is added; a length of 40 at both points adds nothing.
      if (bufferLengthBeforeRB != buffer.length()  && ! isFundsTransferMessage ) 
      {
          logger.debug("endBlock: repeatblock wrote something for a non-funds transfer message, so we are adding new line char.");
          buffer.append(newLineChar);  
      }
   }
  
}
