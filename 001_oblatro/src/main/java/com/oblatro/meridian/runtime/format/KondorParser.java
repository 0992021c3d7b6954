package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.Parser;

import org.apache.log4j.Logger;

/**
 * 
 * Customer format parser class for Kondor SWIFT II Tag/Value format.
 * 
 */

public class KondorParser extends Parser{

    
	private Logger logger = Logger.getLogger(KondorParser.class.getName());
	
	private int pos;
	
	private String currentValue;
	
	private String messageName;
	private int messageNameLength;
	
	private String fieldSep = "\n";
		    
	String fieldName = null;
	String fieldPassed = null; 
	String fieldData = null;
		
	boolean insideTBL = false;
	
	int space = 0;
	int crlf  = 0;
	int savepos = 0;  // saved position to return to

	boolean isTopLevelField = false;
	

	/**
	 * Sets the value of the internal string holding the serialised 
	 * message to be parsed.
	 * @param buffer
	 */
	@Override
	public void setSerialisedMessage (String buffer) {
		// Sets only the buffer; unlike the superclass method, it resets no position. beginMessage
		// sets pos.
		serialisedMessage = buffer;
		
		if (logger.isDebugEnabled()) 
		  logger.debug ("in setSerialisedMessage with serialisedMessage: \n " + serialisedMessage);  
	    
	}
		
	
	/**
	 * Method to obtain the message name from the message buffer.
	 * @return string message name
	 */
	@Override
	public String getMessageName() {

        int start = serialisedMessage.indexOf ("TBL");
        int end   = serialisedMessage.indexOf (fieldSep, start);
        
        // Skips the 4 characters of "TBL" and its separator, taking the rest of that line as the
        // name. Throws if there is no "TBL" or no newline after it.
        messageName = serialisedMessage.substring(start+4,end);
        

		return messageName;
	}
	
	
	
	/**
	 * Method to control the parsing process
	 * @param Message message
	 * @throws MessageFormatException
	 */
	@Override
	public String beginMessage( Message message, boolean isTopLevel ) 
		throws MessageFormatException 
	{   
		// isTopLevel indicates whether this is a top level message or 
		// a component message within a repeat block.
		
		isTopLevelField = isTopLevel; 
		
        if (isTopLevel) {
            pos = 0;
        }
		
        // Get message name from message being parsed.
		messageName = message.getMessageName();
        if (logger.isDebugEnabled()) 
            logger.debug ("beginMessage(): messageName = '" + messageName +"'");

        messageNameLength = messageName.length();

        // Throws when the message name is shorter than 3 characters.
        if ("TBL".equals(messageName.substring(0,3))) {
            savepos = pos;
            
            // Now recover original message name     
            // i.e. 'TBL_ZZZ' => 'TBL ZZZ'
            String actualMessageName = messageName.replaceAll("TBL_", "TBL ");
            
            String lineTerminator = "\r\n";
            pos = serialisedMessage.indexOf (actualMessageName + lineTerminator);
            
            if (pos < 0) {
                lineTerminator = "\n";
                pos = serialisedMessage.indexOf (actualMessageName + lineTerminator);
            }
            
            // When the header is not found, the position saved before the search is restored and
            // the parser treats later fields as outside a TBL.
            if (pos < 0) {    
            	pos = savepos;
                insideTBL = false;
            }
            else {
                // Moves past the header line to the first record. This uses the length of the name
                // with the underscore, which is the same as with the space.
                pos = pos + messageNameLength + lineTerminator.length();
            	
                insideTBL = true;
            }
        }
		return null;
	}


	
	/**
	 * Override parseString and return the field which we
     * requested via the extract method below.
	 */
	@Override
	public String parseString( Field field ) 
		throws MessageFormatException
	{
	        fieldPassed = field.getFieldName(); 
		currentValue = extract();
		
		return currentValue; 	
	}
	

	
	/**
	 * This method fetches the required Field value from the TBL using the
	 * position hint (pos) to look for it near the current TBL element and 
	 * advancing as we go.
	 * 
	 * @return  String parsedString
	 */
  private String extract()
  {	  	   
        if (logger.isDebugEnabled()) 
             logger.debug("extract(): messageLength = " + serialisedMessage.length() + " and pos = " + pos);
         if (pos >= serialisedMessage.length()) {
             return null;
         }
        
        // A "#" marker and the character after it are skipped.
        if ("#".equals(serialisedMessage.substring(pos, pos+1)))  // strip off leading '#'
             pos = pos + 2;
 
        if ((pos + 3) > serialisedMessage.length() ) {
            insideTBL = false;
            return null;
        }
  
        // "EOT" ends the current table: the parser moves past that line and returns null.
        if ("EOT".equals(serialisedMessage.substring(pos, pos+3))) {
        	    crlf   = serialisedMessage.indexOf("\n", pos+1);
            pos    = crlf + 1;
           insideTBL = false;
           return null;
        }
      
        // Blank lines are skipped so pos lands on the start of a record.
        while (fieldSep.equals(serialisedMessage.substring(pos, pos+1)))
            pos = pos + 1;
  
        // Extract data from current location and advance pos ready for
        // next call.
        if (insideTBL) {   
            getData();  // pick up current record (updates fieldName and fieldData)
           
            if (fieldName.equals("FILE") || !insideTBL || fieldPassed.equals(fieldName)) {            
                 if (!insideTBL)
                     fieldData = null;
                 pos = crlf + 1; // found the desired field at the current TBL location 
            }
            else {    // desired field not at current location
                 int count = 0;
                 savepos = pos;
                 
                 // Looks ahead at most five records for the requested name. If none matches, pos
                 // goes back so the next field can try from the same place.
                 while (count < 5 && !fieldPassed.equals(fieldName))
                      {
                    getData();   
                    pos   = crlf + 1;   
                    count = count + 1;
                 } // end while
                 
                 if (fieldPassed.equals(fieldName)) {  // found a match ...
                   pos = crlf + 1;
                 }
                 else {  // restore position to just inside current TBL 
                   fieldData = null;
                   pos   = savepos;
                 }
            }    
        }
        else if (isTopLevelField) {     // ... so we are not inside TBL
            getData();  // pick up current record (updates fieldName and fieldData)
            pos = crlf + 1;
        }  
        
        else
          fieldData = null;
        
      return fieldData;
   }
	
	
	/**
	 * method to get the next field data from the TBL at 
	 * our location or additionally the current location 
	 * if this is the first call 
	 */
	private void getData() {
        fieldName = null;
        fieldData = null;
   
        space   = serialisedMessage.indexOf(" ", pos); 
        // A record is "NAME value" up to the newline. The value keeps its leading space. When
        // either delimiter is missing, both fields stay null.
        crlf   = serialisedMessage.indexOf("\n", space);
      
        if (space >= 0 && crlf >= 0) {
            fieldName = serialisedMessage.substring(pos,space);
            fieldData = serialisedMessage.substring(space,crlf);
        }
        
        if (logger.isDebugEnabled()) 
            logger.debug("getData(): fieldName = " + fieldName + " and fieldData = " + fieldData);
	}
	
}
