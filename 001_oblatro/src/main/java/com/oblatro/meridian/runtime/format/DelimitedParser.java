package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.Parser;
import com.oblatro.meridian.util.format.StringUtils;

import org.apache.log4j.Logger;

/**
 * Parse delimited messages
 *
 * Configuration options :
 *
 *   fieldSep;           // field separator
 *   quoteChar;          // quote string (null for no quotes)
 *   messageTerminator;  // message terminator (null for no terminator)
 *   useKeyFieldsOnly;   // Parse only fields with isKeyField=true
 *
 */
public class DelimitedParser extends Parser 
{

   public static final String _revision = "$Id: DelimitedParser.java,v 1.15 2008-11-18 12:56:35 devuser2 Exp $";
   private static Logger logger = Logger.getLogger( DelimitedParser.class.getName() );
   /**
    * Current position in the serialisedMessage.
    */
   private int pos;

   /**
    * The currently parsed value
    */
   private String currentValue;

   /**
    * The quote character for the delimited message
    */
   private String quoteChar;

   /**
    * The field separator for the delimited message
    */
   private String fieldSep;

   /**
    * The name of the message that the parser instance was invoked on.
    */
   private String messageName;

   /**
    * The message terminator
    */
   private String messageTerminator;

   /**
    * Whether only key field values should be parsed
    */
   private boolean useKeyFieldsOnly;

   /**
    * Whether the next value request should return the current value
    * instead of extracting a new one.
    * Set after an unsuccessful end text test so that the value read
    * during the test goes to the next field.
    */
   protected boolean reuse;

   public DelimitedParser() {}

   public void setFieldSeparator(final String fieldSep)
   {
      this.fieldSep = StringUtils.convertEscapedChars(fieldSep);
   }

   public void setQuoteChar(final String quoteChar)
   {
      this.quoteChar = quoteChar;
   }

   public void setMessageTerminator(final String messageTerminator)
   {
      this.messageTerminator = StringUtils.convertEscapedChars(messageTerminator);
   }

   public void setUseKeyFieldsOnly(final String useKeyFieldsOnly)
   {
      if ( useKeyFieldsOnly.equalsIgnoreCase("true") || useKeyFieldsOnly.equalsIgnoreCase("yes") )
      {
         this.useKeyFieldsOnly = true;
      }
      else
      {
         this.useKeyFieldsOnly = false;
      }
   }

   /**
    * Return the remaining unparsed portion
    * of the message. Used for reporting errors 
    * in parsing.
    */
   public String getUnparsedPortion()
   {
      // Both portions split the input at the current parse position; they are meant only for error
      // reports.
      return serialisedMessage.substring(pos);
   }

   /**
    * Return the parsed (ie. sent to fields) 
    * of the message. Used for reporting errors 
    * in parsing.
    */
   public String getParsedPortion()
   {
      return serialisedMessage.substring(0, pos);
   }

   public String parseString(final Field field) throws MessageFormatException
   {
      // Non-key fields consume no input when only key fields are parsed, which matches the
      // formatter skipping them entirely.
      if (useKeyFieldsOnly && !((FieldImpl)field).getIsKeyField())
      {
         return null;
      }

      return nextValue();
   }


   public String beginMessage(final Message message, boolean isTopLevel)
   {
      // Parse state is reset only for the top-level message; nested messages continue from the
      // current position.
      if (isTopLevel)
      {
         pos = 0;
         reuse = false;
         currentValue = null;
         this.messageName = message.getMessageName();
         if ( logger.isDebugEnabled() )
         {
            logger.debug("beginMessage(): messageName is: " + messageName + " quoteChar: " + quoteChar + " fieldSep: " + fieldSep );
            logger.debug("beginMessage(): serialisedMessage is: " + serialisedMessage );
         }
      }
      return null;
   }   

   public boolean hasEndTextBlock(final BlockInfo blockInfo, final String endText) throws MessageFormatException
   {
      // Running out of input before the block's end text is found is an error, not an end of
      // block.
      if (pos >= serialisedMessage.length())
      {
         throw new MessageFormatException("DelimitedParser.haveNextBlock: EndText: " + endText + " can not be found.");
      }

      nextValue();
      final boolean atEnd = (currentValue != null && currentValue.equals(endText));
      // When the value read is not the end text it belongs to the next field, so it is kept for
      // reuse instead of being lost.
      reuse = !atEnd;
      return !atEnd;
   }



   /**
    * Reads one value starting at pos and leaves pos just past its separator or terminator; returns
    * null at end of input.
    */
   private String extract()
   {
      if (pos >= serialisedMessage.length())
      {
         if ( logger.isDebugEnabled() )
         {
            logger.debug("extract(): returning null as pos >= serialisedMessage.length()");
         }
         return null;
      }

      final int valStartPos = pos;
      boolean inQuotes = false;
      if ( logger.isDebugEnabled() )
      {
         logger.debug("extract(): serialisedMessage length is: " + serialisedMessage.length() );
      }

      while (pos != serialisedMessage.length())
      {
         // Separators and terminators inside quotes are treated as data, so quoted values may
         // contain them.
         if (serialisedMessage.startsWith(fieldSep, pos) && !inQuotes)
         {
            break;
         }
         else if (messageTerminator != null
            && serialisedMessage.startsWith(messageTerminator, pos)
            && !inQuotes)
         {
            if ( logger.isDebugEnabled() )
            {
               logger.debug("extact(): message buffer to parse is: " + serialisedMessage.substring(pos) );
               logger.debug("extract(): MessageTerminator found");
            }
            // The terminator ends the value, and it is consumed without also consuming a field
            // separator.
            final String value = serialisedMessage.substring(valStartPos, pos);
            pos += messageTerminator.length();
            String strippedValue;
            if (quoteChar != null)
            {
               strippedValue = StringUtils.strip(value, quoteChar);
            }
            else
            {
               if ( logger.isDebugEnabled() )
               {	
                  logger.debug("extract(): no quoteChar set on the Delimited format type message.");
               }
               strippedValue = value;
            }

            return strippedValue;

         }
         else if (quoteChar != null && serialisedMessage.startsWith(quoteChar, pos))
         {
            if ( logger.isDebugEnabled() )
            {
               logger.debug("extract(): serialised messages from position " + pos + " is "+ serialisedMessage.substring(pos) );
            }
            // Quote marks toggle the quoted state and stay in the raw value; they are removed
            // later by strip.
            inQuotes = !inQuotes;
            pos += quoteChar.length();
         }
         else
         {
            pos++;
         }
      }
      if ( logger.isDebugEnabled() )
      {
         logger.debug("extract(): pos is : " + pos );
         logger.debug("message buffer to parse is: " + serialisedMessage.substring(pos) );

      }

      if (pos == valStartPos)
      {
         // Fastpath across repeat blocks
         if ( logger.isDebugEnabled() )
         {	
            logger.debug("extract(): pos == valStartPos, returning null.");
         }
         // An empty value, as in ",,", yields null and skips the separator, so empty fields read
         // as null rather than "".
         pos += fieldSep.length();
         return null;
      }

      final String value = serialisedMessage.substring(valStartPos, pos);
      // The last value in the input has no separator after it, so pos is advanced only while input
      // remains.
      if (pos < serialisedMessage.length())
      {
         pos += fieldSep.length();
      }		

      if (quoteChar == null)
      {
         if ( logger.isDebugEnabled() )
         {
            logger.debug("extract(): no quoteChar set on the Delimited format type message.");
         }
         
         return value;
      }
      else
      {
         final String strippedValue = StringUtils.strip(value, quoteChar);
         if ( logger.isDebugEnabled() )
         {
            logger.debug("extract(): value stripped of quotes = " + strippedValue);
         }
         
         return strippedValue;
      }
   }

   private String nextValue()
   {
      // One read-ahead value from the end text test is returned once, then normal extraction
      // resumes.
      if (!reuse)
      {
         currentValue = extract();
      }
      reuse = false;
      return currentValue;
   }


   public boolean hasNextBlock(final BlockInfo blockInfo) throws MessageFormatException
   {
      // Repeat blocks don't make sense for key fields only
      if (useKeyFieldsOnly)
      {
         return false;
      }
      // type 4 is an AUTOMATIC repeat block
      if (blockInfo.getRepeatBlock().getType() == 4)
      {
         throw new MessageFormatException("Delimited messages cannot have AUTOMATIC repeat blocks");
      }	
      return super.hasNextBlock(blockInfo);
   }	

}
