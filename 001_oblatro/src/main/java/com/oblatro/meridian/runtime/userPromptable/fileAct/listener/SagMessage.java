/*
 * Common base for handlers of messages received from SAG: the constructor stores the received
 * message, its envelope, raw text and routing details in public fields, and each subclass acts on
 * them in process(). Shared helpers serialise the message as StandardXML and the envelope as
 * StandardFixed, log the first StatusAttributes entry of a Status block, and pull values out of
 * semicolon-separated FileInfo text and tagged HeaderInfo text. The helpers read only the fields
 * set by the constructor and their arguments, and keep no state of their own.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.PrimitiveWriter;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

/**
 * Base class for messages received from SAG. It holds the received message
 * and envelope and provides shared helpers for serialisation and for
 * extracting details from message fields.
 */
public abstract class SagMessage extends PrimitiveWriter
{
   public static Logger logger = Logger.getLogger(SagMessage.class);

   /**
    * Subclasses use this as the key that matches the response to the request sent earlier.
    */
   public String correlationId;
   public String messageText;
   public Message message;
   public Message envelope;
   public String queueName;
   public String connectorName;

   protected SagMessage(FileActWorkerService service,
                     String correlationId,
                     String messageText,
                     Message envelope,
                     Message message,
                     String connectorName,
                     String queueName)
   {
      // service is declared in PrimitiveWriter and is assigned here rather than through a
      // superclass constructor.
      this.service = service;
      this.correlationId = correlationId;
      this.messageText = messageText;
      this.envelope = envelope;
      this.message = message;
      this.connectorName = connectorName;
      this.queueName = queueName;
      this.primitiveType = "R"; // Set primitive type, for debug purposes
   }

   abstract public void process() throws FileActException, MessageException;

   /**
    * Builds a new transformer on each call; any exception from building it or from serialising is
    * rethrown wrapped in PromptableFatalException.
    */
   protected String serialiseMessage()
         throws PromptableFatalException
   {
      try
      {
         MessageTransformerProperties outputTransProps = new MessageTransformerProperties();
         outputTransProps.setMessageFormatName("StandardXML");
         MessageTransformer outputTransformer = new MessageTransformerImpl(outputTransProps);
         return outputTransformer.serialise(message);
      }
      catch(Exception e)
      {
         throw new PromptableFatalException("Failed to serialise message ", e);
      }
   }

   protected String serialiseEnvelope()
      throws PromptableFatalException
   {
      // A missing envelope gives an empty string rather than an error, so callers can embed the
      // result without a null check.
      if(envelope == null)
      {
         return "";
      }
      try
      {
         MessageTransformerProperties outputTransProps = new MessageTransformerProperties();
         outputTransProps.setMessageFormatName("StandardFixed");
         MessageTransformer outputTransformer = new MessageTransformerImpl(outputTransProps);
         return outputTransformer.serialise(envelope);
      }
      catch(Exception e)
      {
         throw new PromptableFatalException("Failed to serialise envelope ", e);
      }
   }

   /**
    * Reads only the first StatusAttributes entry, logs its five fields at info level and returns
    * its Code; returns an empty string when the block has no entry.
    */
   protected String writeErrorDetails(String msgName,
                                    RepeatBlock rbStatus)
   throws MessageException
   {
      String errorCode = "";

      RepeatBlock rbStatusAttr = rbStatus.getRepeatBlock("StatusAttributes");
      if(rbStatusAttr.next())
      {
         String errorDetails = msgName + " returned error:";
         errorDetails += "\t\nSeverity : " +  rbStatusAttr.getString("Severity");
         errorDetails += "\t\nCode : " +  rbStatusAttr.getString("Code");
         errorDetails += "\t\nParameter : " +  rbStatusAttr.getString("Parameter");
         errorDetails += "\t\nText : " +  rbStatusAttr.getString("Text");
         errorDetails += "\t\nAction : " +  rbStatusAttr.getString("Action");
         errorCode = rbStatusAttr.getString("Code");

         logger.info(errorDetails);
      }

      return errorCode;
   }

   protected String extractCompressionInfo(String fieldInfo)
   {
      String compressionInfo = extractFileInfo("SwCompression", fieldInfo);
      // Matching is case-insensitive: 'SwCompression=gzip;' gives G, 'SwCompression=ZIP' gives Z,
      // and a missing key or any other value gives the empty string.
      if(compressionInfo.equalsIgnoreCase("GZip"))
      {
         compressionInfo = "G";
      }
      else if(compressionInfo.equalsIgnoreCase("Zip"))
      {
         compressionInfo = "Z";
      }
      else
      {
         compressionInfo = "";
      }
      logger.debug("Compression info set to '" + compressionInfo + "'");

      return compressionInfo;
   }

   /**
    * Finds the first occurrence of infoName, then takes the text after the next '=' up to the next
    * ';' or the end of the string, trimmed. For example, infoName SwCompression in 'SwCompression
    * = Zip; x=1' gives 'Zip'. A null string, a missing name or no '=' gives an empty string.
    */
   protected String extractFileInfo(String infoName, String fieldInfo)
   {
      String fileInfo = "";
      if(fieldInfo != null)
      {
         int infoPos = fieldInfo.indexOf(infoName);
         if(infoPos >= 0)
         {
            infoPos = fieldInfo.indexOf("=", infoPos);
            if(infoPos >= 0)
            {
               int endPos = fieldInfo.indexOf(";", infoPos);
               if(endPos < 0)
               {
                  fileInfo = fieldInfo.substring(infoPos+1).trim();
               }
               else
               {
                  fileInfo = fieldInfo.substring(infoPos+1, endPos).trim();
               }
            }
         }
      }
      logger.debug("Field info for '" + infoName + "' is '" + fileInfo +"'");

      return fileInfo;
   }

   /**
    * Returns the text between the first opening tag and the first closing tag; the offset
    * infoName.length()+2 skips '<', the name and '>'. For '<A>12</A>' and A, start 0 plus 3 gives
    * index 3, the end is 5, so the result is '12'. It is empty if either tag is missing or the
    * closing tag comes first.
    */
   private String extractHeaderInfo(String infoName, String headerInfo)
   {
      String extractedInfo = "";
      if(headerInfo != null)
      {
         int infoPos = headerInfo.indexOf("<" + infoName + ">");
         int infoEndPos = headerInfo.indexOf("</" + infoName + ">");
         if(infoPos >= 0 && infoEndPos > infoPos)
         {
            extractedInfo = headerInfo.substring(infoPos + infoName.length() + 2, infoEndPos);
         }
      }
      logger.debug("Header info value for '" + infoName + "' is '" + extractedInfo +"'");

      return extractedInfo;
   }

   protected int extractTransactionCount(String headerInfo)
   {
      int txCount = 0;

      try
      {
         // The header is upper-cased before the search, so the TTLNBOFTXS tag is matched in any
         // case. A missing tag (parseInt of ''), non-numeric text or a null headerInfo throws
         // here; the error is logged and the count stays 0.
         txCount = Integer.parseInt(extractHeaderInfo("TTLNBOFTXS", headerInfo.toUpperCase()));
      }
      catch(Exception e)
      {
         logger.error("Failed to extract the transaction count from the headerInfo field: " + headerInfo);
      }

      return txCount;
   }
}
