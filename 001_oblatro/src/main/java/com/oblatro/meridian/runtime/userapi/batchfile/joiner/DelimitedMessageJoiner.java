/*
 * Joins a sequence of split messages into one stream, separating them with a configurable
 * delimiter. It can also pad so that each message plus its delimiter fills whole blocks. Settings
 * come either from Properties through init(), which that constructor runs after the base init(),
 * or from a FileFormatConfig through initWithConfig(). join() drives the receiver in a fixed
 * order: setMessageJoiner, begin, header, one receive per message, trailers, then complete. It can
 * end early when shouldStop reports true after a message.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.util.format.StringUtils;

import java.util.Properties;

import org.apache.log4j.Logger;

public class DelimitedMessageJoiner extends AbstractMessageJoiner
{
    // Default behaviour is to not add delimiter
    private String msgDelimiter = "";
    /**
     * When true, one more delimiter is sent as a trailer after the last message.
     */
    private boolean delimOnLast;
    private boolean inclDelim;
    /**
     * Block size in characters; zero, the default, turns block padding off.
     */
    private int blockLen;
    /**
     * Padding text added once per missing character; defaults to a single space.
     */
    private String padChar;
    public static final String MSG_DELIMITER = "MsgDelimiter";
    public static final String DELIMITER_ON_LAST = "DelimiterOnLast";
    public static final String INCLUDE_DELIMITER = "IncludeDelimiter";
    public static final String BLOCK_LENGTH = "BlockLength";
    public static final String PAD_CHARACTER = "PadCharacter";
    
    private static final Logger logger = Logger.getLogger(DelimitedMessageJoiner.class);
    
    public DelimitedMessageJoiner(Properties joinerProperties)
    {
        super(joinerProperties);
        init();
    }

    public DelimitedMessageJoiner(FileFormatConfig fileFormatConfig){
        super(fileFormatConfig);
        initWithConfig();
    }
    
    @Override
    public void init() {
        logger.debug("Begining initialization of Delimited Message Joiner");
        logger.debug("Delimited Message Joiner Properties are : "+ joinerProperties);
    	
        super.init();
        
        msgDelimiter = this.getJoinerProperties().getProperty(MSG_DELIMITER);
        if (msgDelimiter == null)
        {
            msgDelimiter = "";
        }
        // Escape sequences in the delimiter text are converted into the characters they denote.
        msgDelimiter = StringUtils.convertEscapedChars(msgDelimiter);
        
        String delOnLast = this.getJoinerProperties().getProperty(DELIMITER_ON_LAST);
        // Any value other than a case-insensitive true, such as yes, leaves the flag false.
        delimOnLast = (delOnLast.equalsIgnoreCase(Boolean.TRUE.toString()));
        inclDelim = this.getJoinerProperties().getProperty(INCLUDE_DELIMITER).equalsIgnoreCase(Boolean.TRUE.toString());

        String bl = this.getJoinerProperties().getProperty(BLOCK_LENGTH);
        if ((bl != null) && (bl.length() > 0))
        { // if block length then get the size
            // Parsed as a decimal integer; non-numeric text raises NumberFormatException.
            blockLen = new Integer(bl);
        }
        
        padChar = StringUtils.convertEscapedChars(this.getJoinerProperties().getProperty(PAD_CHARACTER));
        // A space is used when escape conversion yields null.
        if (padChar == null)
        { // set default to space
            padChar = " ";
        }

        logger.debug("Completed initialization of Delimited Message Joiner");
    }

    public void initWithConfig(){
        logger.debug("Begining initialization of Delimited Message Joiner with FileFormatConfig");
        
        msgDelimiter = getFileFormatConfig().getDelimiter();
        if (msgDelimiter == null)
        {
            msgDelimiter = "";
        }
        msgDelimiter = StringUtils.convertEscapedChars(msgDelimiter);
        
        String delOnLast = getFileFormatConfig().getDelimiterOnLast();
        delimOnLast = (delOnLast.equalsIgnoreCase(Boolean.TRUE.toString()));
        // A missing or non-true value leaves the flag at its default of false.
        if (getFileFormatConfig().getIncludeDelimiter() != null && getFileFormatConfig().getIncludeDelimiter().equalsIgnoreCase(Boolean.TRUE.toString())) {
            inclDelim = true;
        }

        String bl = getFileFormatConfig().getBlkLength();
        if ((bl != null) && (bl.length() > 0))
        { // if block length then get the size
            blockLen = new Integer(bl);
        }
        
        padChar = StringUtils.convertEscapedChars(getFileFormatConfig().getPadCharacter());
        if (padChar == null)
        { // set default to space
            padChar = " ";
        }

        logger.debug("Completed initialization of Delimited Message Joiner");
    }
    
    
    @Override
    public void join(JoinedMessageReceiver receiver) 
    {
        logger.debug("Begining DelimitedMessageJoiner join");
    	
        // Number of pad units owed to the previous message; they are written before the next
        // message, after its delimiter.
        int leadingSpaces = 0;

        receiver.setMessageJoiner(this);
        receiver.begin();

        boolean firstMsg = false;

        while(splitSource.hasNext()) {

            // isFirst() is read before next() advances the source, so it describes the message
            // about to be fetched.
            firstMsg = splitSource.isFirst();
            String msg = splitSource.next();
            
            // look for MSGID_ prefix and suffix; if present, drop everything up to the end of the last MSGID
            int startPos = msg.indexOf("MSGID_");
            if (startPos >= 0)
            {
                logger.debug(" Found MSGID_ prefix in message buffer");
                // Everything up to and including the last MSGID is discarded; for
                // MSGID_123MSGIDpayload the last MSGID starts at index 9 and the message becomes
                // payload.
                int endPos = msg.lastIndexOf("MSGID");
                msg.substring(startPos + 6, endPos);
                msg = msg.substring(endPos + 5); // skip past the last MSGID
            }
            
            StringBuffer msgPrefix = new StringBuffer();
            // The length is taken after the prefix strip but before the delimiter and padding are
            // added, because padding is worked out from the message body alone.
            int msgBufLen = msg.length();

            if (firstMsg) 
            {  
            	// The header, when set, goes to the receiver separately, and no delimiter precedes
            	// the first message.
            	if (header != null) {
            		receiver.receiveHeader(header);
            	}

            } else {
                msgPrefix.append(msgDelimiter); //always append delimiter, Make sure the user has delimiter as empty string if he does not want
            }

            for (int k = 0; k < leadingSpaces; k++) { // block spacing
                msgPrefix.append(padChar);
            }
              
            msg = msgPrefix.toString() + msg;
            if (blockLen > 0) {
                // Padding fills the block holding this message and its following delimiter. With
                // block length 80, a 50-character message and a 2-character delimiter, 80 minus 52
                // gives 28 pad units before the next message; an exact fit would give 80, which is
                // reset to 0.
                leadingSpaces = blockLen - ((msgBufLen + msgDelimiter.length()) % blockLen);
                if (leadingSpaces == blockLen)
                    leadingSpaces = 0;
            }            
            //Send the msg to the receiver
            receiver.receive(msg);
            
            //see if I should continue
            if (this.shouldStop())
            	break;            
        }
        
        // Trailers are sent before complete() so they land in the receiver's content.
        if (delimOnLast) // if delimiter after last message, also at end of whole message            	
        		receiver.receiveTrailer(msgDelimiter);
        
        if (this.getTerminator() != null)
        {
        	receiver.receiveTrailer(getTerminator());
        }
        
        receiver.complete();
        
        logger.debug("Completed DelimitedMessageJoiner join");
    }

    /**
     * Sends the same trailers join() sends at its end, for callers that finish a receiver
     * themselves.
     */
    public void sendTrailers(JoinedMessageReceiver receiver) {
        
        if (delimOnLast) // if delimiter after last message, also at end of whole message            	
        		receiver.receiveTrailer(msgDelimiter);
        
        if (this.getTerminator() != null)
        {
        	receiver.receiveTrailer(getTerminator());
        }

    }    
}
