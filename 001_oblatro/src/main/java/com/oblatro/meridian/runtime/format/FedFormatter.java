/*
 * Writes Fed messages as fixed-format text. For each message it keeps track of whether that
 * message is empty. beginMessage saves the parent's flag on a stack, and endMessage restores it.
 * Fields of an empty message write nothing. Generic-header fields are written only when internal
 * is set. Fields with a Delimiter attribute go through printDelimiter: a blank field whose
 * delimiter is mandatory owes its delimiter until a later non-blank mandatory field pays it. Other
 * fields are padded to their length, and that length can come from an earlier field's numeric
 * value through AssociatedField.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.fed.impl.FedMessageImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

public class FedFormatter extends FixedFormatter
{
   /**
    * Compared case-insensitively with a field's IsGenericHeader attribute.
    */
   private static final String GENERIC_HEADER = "true" ;
   private static final char PAD_CHARACTER = ' ';
   private static transient Logger logger =  Logger.getLogger(FedFormatter.class.getName());
   /**
    * Protected so subclasses can test whether the message being written is empty.
    */
   protected boolean isCurrentMessageEmpty ;
   /**
    * Holds the enclosing messages' empty flags while a nested message is written.
    */
   private Stack <Boolean> emptyFlagStack = new Stack<Boolean>();
   /**
    * One entry per mandatory delimiter still owed by a blank field; only the number of entries is
    * used when they are paid.
    */
   private Stack <Field> optionalDelimiterFlagStack = 
      new Stack<Field>() ;
   private boolean internal ;

   public boolean isInternal()
   {
      return internal;
   }

   public void setInternal(String internal)
   {
       // Any other text, "false" included, clears the flag; a null argument throws
       // NullPointerException.
       if ( internal.equalsIgnoreCase("true") || internal.equalsIgnoreCase("yes") ){
	    this.internal = true;
	}
	else{
           this.internal = false;
	}
 
   }
   /**
    * Field name to length, taken from an earlier field whose AssociatedField names it;
    * formatWithoutDelimiter reads it in place of the fixed length.
    */
   private Map<String ,Integer> associatedFieldLength = new HashMap<String ,Integer>();

   public FedFormatter()
      throws MessageFormatException
   {
      super();
   }

   /**
     * Block end text is not written.
     */
    public void writeEndText(final BlockInfo blockInfo)
    {
    }

    public void endMessage(final Message  message,
			   final boolean  isTopLevel)
    {      
       if (isTopLevel)
          {
             emptyFlagStack.clear();
          }
       else
       {
          // Restores the parent message's flag; each nested end must pair with a nested begin, or
          // Stack.pop throws EmptyStackException.
          isCurrentMessageEmpty = emptyFlagStack.pop() ;
       }
       // Cleared on every end, so after a sub-message the enclosing message continues with no
       // overridden lengths and no owed delimiters.
       associatedFieldLength.clear(); 
       optionalDelimiterFlagStack.clear();
    }

    public void beginMessage(final Message  message, boolean isTopLevel)
    {
       logger.debug("beginMessage : messageName ='" + message.getMessageName() + "': isTopLevel=" + isTopLevel);
       String tag = FedMessageUtil.getMessageAttribute(message, "SubMessageTag");
       logger.debug("beginMessage : tag='" + tag + "'");
       logger.debug("beginMessage : buffer='" + buffer.toString() + "'");
       if (isTopLevel)
       {
          emptyFlagStack.clear();
          associatedFieldLength.clear();
       }
       else
       {
          // Pushed before the flag is overwritten below, so endMessage can restore it.
          emptyFlagStack.push(isCurrentMessageEmpty);	
       } 
       associatedFieldLength.clear();
       optionalDelimiterFlagStack.clear() ;
       // Computed before super.beginMessage, so fields written from then on see the new message's
       // emptiness.
       isCurrentMessageEmpty = new FedMessageImpl(message).isEmpty() ;
       logger.debug("Current message "+  message.getMessageName() + " : empty = " + isCurrentMessageEmpty);
       super.beginMessage(message, isTopLevel);
    }


   /**
     * Append a String value to the buffer.
     */
    public void formatString(final Field field, final String value)
       throws MessageFormatException
    {
       logger.debug("formatString : isCurrentMessageEmpty = " + isCurrentMessageEmpty);

       String isGenericHeaderString = FedMessageUtil.getFieldAttribute(field, "IsGenericHeader" ) ;
       boolean isGenericHeader = 
          !Text.isBlank( isGenericHeaderString )&& isGenericHeaderString.equalsIgnoreCase(GENERIC_HEADER);   
       // A generic-header field is written only when internal is set; otherwise it is skipped
       // outright.
       if (isInternal() || ! isGenericHeader ) 
       {
          if ( isCurrentMessageEmpty)
          {
             // Nothing is written for an empty message, not even padding.
             return ;
          }

          String delimiter =  FedMessageUtil.getFieldAttribute(field,"Delimiter") ;
          if ( Text.isBlank(delimiter) ) 
          {
             formatWithoutDelimiter( field, value) ;
          }
          else
          {
             FieldAttributes fieldAttrs = field.getFieldAttributes() ;
             String formattedValue ;
             // Fixed text wins over the value, a null value becomes an empty string, and trimming
             // happens only when the trim attribute is set.
             if (!Text.isBlank( fieldAttrs.fixedText))
             {
                formattedValue =fieldAttrs.fixedText ;
             }
             else if ( value == null)
             {
                formattedValue = "" ;
             }
             else if (fieldAttrs.trim)
             {
                formattedValue = value.trim() ;
             }
             else
             {
                formattedValue = value ;
             }
             printDelimiter(field, delimiter,formattedValue) ;    
           
             String associatedField =  FedMessageUtil.getFieldAttribute(field,"AssociatedField") ;
             if( ! Text.isBlank( associatedField ) ) 
             {
                // Example: writing "12" here for a field whose AssociatedField is "Amount" makes a
                // later field named "Amount" use a length of 12.
                addToAssociatedFieldLength(associatedField, formattedValue) ;          
             }
          }
       }
    }

    private void addToAssociatedFieldLength(String associatedFieldName,
                                            String formattedValue) 
    {
       try
       {
          // A non-numeric or empty value throws NumberFormatException, which is ignored, so the
          // map is left as it was.
          Integer length = Integer.parseInt(formattedValue) ;
          associatedFieldLength.put(associatedFieldName, length);    
       } 
       catch (NumberFormatException e){ }
    }

    public void formatWithoutDelimiter(Field field, String value)
       throws MessageFormatException
    {
       FieldAttributes fieldAttrs = field.getFieldAttributes() ;
       String formattedValue ;
       if (!Text.isBlank( fieldAttrs.fixedText))
       {
          formattedValue =fieldAttrs.fixedText ;
       }
       else if ( value == null)
       {
          formattedValue = "" ;
       }
       else if (fieldAttrs.trim)
       {
          formattedValue = value.trim() ;
       }
       else
       {
          formattedValue = value ;
       }
       // An override from an associated field takes priority over the field's fixed length.
       Integer definedFieldLength = associatedFieldLength.get( field.getFieldName()) ;   

       if ( definedFieldLength == null)
       {
          definedFieldLength =fieldAttrs.length ;
       }
       
       
       // Example: length 10 and value "ABC" give 7 pad spaces, placed before the value for justify
       // 1 and after it for justify 0. A longer value gives a negative count and is written in
       // full with no padding.
       int padCount = definedFieldLength - formattedValue.length();
       if (padCount > 0)
       {
          // right justified: pad before the value
          if (fieldAttrs.justify == 1)
          {
             buffer.addPadding(PAD_CHARACTER, padCount);
          }
       }
       
       buffer.append(formattedValue);
       
       if (padCount > 0)
       {
          // left justified: pad after the value
          if (fieldAttrs.justify == 0)
          {
             buffer.addPadding(PAD_CHARACTER, padCount);
          }
       }	
       
       String associatedField =  FedMessageUtil.getFieldAttribute(field,"AssociatedField");
       if( ! Text.isBlank(associatedField) ) 
       {
          addToAssociatedFieldLength(associatedField, formattedValue) ;          
       }
    }

    private void printDelimiter(final Field field, 
                                final String delimiter,
                                final String formattedValue)
    {
       boolean isDelimiterMandatory = FedMessageUtil.isDelimiterMandatory( field );
       if (isDelimiterMandatory )
       {
          // Example with delimiter "*": blank fields A and B each push one entry; a later field C
          // with value "X" writes "**X*".
          if (!Text.isBlank(formattedValue))
          {
             while( ! optionalDelimiterFlagStack.isEmpty() ) 
             {
                buffer.append(delimiter) ;
                optionalDelimiterFlagStack.pop() ;
             }
             buffer.append(formattedValue);
             buffer.append(delimiter);
          }
          else
          {
             buffer.append(formattedValue);
             optionalDelimiterFlagStack.push(field) ;	
          }
       }
       else
       {
          // A field whose delimiter is not mandatory never has its delimiter written, whether its
          // value is blank or not.
          buffer.append(formattedValue);      
       }
    }
}
