package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.format.SwiftFormatter;
import com.oblatro.meridian.userapi.MessageFormatException;

/**
 * Extends the SwiftFormatter class to provide a way to
 * build up the textual SwiftMesage from a set of message values
 *
 */
public class SwiftMessageTextRetriever extends SwiftFormatter
{

   public SwiftMessageTextRetriever()
                throws MessageFormatException
   {
      super();
   }
    
    
   /**
    * Append the block 4 data to the buffer for further extraction,
    * terminating it with CRLF if needed
    *
    * @param block4Data
    */
   void addBlock4Data(String block4Data) {
      buffer.append(block4Data);
      if (!block4Data.endsWith("\r\n")) {
         buffer.append("\r\n");
      }
   }
}
