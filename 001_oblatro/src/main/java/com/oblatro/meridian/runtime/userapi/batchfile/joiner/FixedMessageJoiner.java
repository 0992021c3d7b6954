/*
 * Joins messages by right-padding each one to a fixed minimum length with a pad string, leaving
 * longer messages unchanged. The length and pad come from a FileFormatConfig via initWithConfig()
 * or from Properties via init(). A missing or non-positive length throws IllegalArgumentException.
 * join() sends the header and the padded messages, then completes the receiver, ending early when
 * shouldStop reports true.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.util.format.StringUtils;

import java.util.Properties;

import org.apache.log4j.Logger;

public class FixedMessageJoiner extends AbstractMessageJoiner
{

    /**
     * Target minimum length in characters; it is positive once initialization succeeds.
     */
    protected int msgLength;
    /**
     * Appended repeatedly until the target is reached; defaults to a single space.
     */
    protected String padChar;

    // Property keys for fixed joining
    public static final String MSG_LENGTH = "MsgLength";
    public static final String PAD_CHARACTER = "PadCharacter";
    
    
    private static final Logger logger = Logger.getLogger(FixedMessageJoiner.class);

    public FixedMessageJoiner(Properties joinerProperties)
    {
        super(joinerProperties);
    }

    public FixedMessageJoiner(FileFormatConfig fileFormatConfig){
        super(fileFormatConfig);
        initWithConfig();
    }
    

    public void initWithConfig(){
        logger.debug("Begining initialization of Fixed Message Joiner with FileFormatConfig");

        boolean validLength = false;

        String length = getFileFormatConfig().getMessageLength();
        if (length != null) {
            // Non-numeric text raises NumberFormatException before the range check is reached.
            msgLength = Integer.parseInt(length);
            if (msgLength > 0)
            {
                validLength = true;
            }
        }
        if (!validLength) {
            throw new IllegalArgumentException("Invalid message length given: " + length);
        }

        padChar = StringUtils.convertEscapedChars(getFileFormatConfig().getPadCharacter());
        if (padChar == null) // set default if pad character is not set
        {
            padChar = " ";
        }
        logger.debug("Completed initialization of Fixed Message Joiner");
    }
    
    @Override
    public void join(JoinedMessageReceiver receiver) {

        logger.debug("Begining initialization Fixed Message join");
        
        receiver.setMessageJoiner(this);
        receiver.begin();

        //Send Header
        receiver.receiveHeader(header);

        while (splitSource.hasNext()) {

            String msg = splitSource.next();
            
            // if the length of the message is less than the pad length, pad the message
            // this will not alter messages that are longer
            int msgLen = msg.length();

            if (msgLen < msgLength)
            {
                // Example: a target of 10 and the message ABC get seven spaces appended. A pad
                // string longer than one character can overshoot the target, because the loop
                // stops only once the length is at least msgLength.
                do
                {
                    msg += padChar;
                }
                while (msg.length() < msgLength);
            }
            //Send the msg to the receiver
            receiver.receive(msg);
            
            //see if I should continue
            if (this.shouldStop())
            	break;            
        }

        
        receiver.complete();
        
        logger.debug("Completed initialization of Fixed Message Joiner");
        
    }	
    
    
    public void init() 
    {
        logger.debug("Begining initialization of Fixed Message Joiner");
        
		logger.debug("Fixed Message Joiner Properties are : "+ joinerProperties);
    	    	
        // The base init() runs first, then the same checks as initWithConfig() are applied to
        // MsgLength and PadCharacter.
        super.init();
        
        boolean validLength = false;

        String length = getJoinerProperties().getProperty(MSG_LENGTH);
        if (length != null) {
            msgLength = Integer.parseInt(length);
            if (msgLength > 0)
            {
                validLength = true;
            }
        }

        if (!validLength) {
            throw new IllegalArgumentException("Invalid message length given: " + length);
        }
        
        padChar = StringUtils.convertEscapedChars(getJoinerProperties().getProperty(PAD_CHARACTER));
        if (padChar == null) // set default if pad character is not set
        {
            padChar = " ";
        }
        
        logger.debug("Completed initialization of Fixed Message Joiner");
    }	
}
