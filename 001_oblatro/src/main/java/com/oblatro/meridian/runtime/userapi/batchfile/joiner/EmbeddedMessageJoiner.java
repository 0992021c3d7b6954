/*
 * Joins messages while inserting each message's own length at a fixed offset inside it, written as
 * a zero-padded digit string in a chosen radix. The width, offset and radix come either from
 * Properties through init() or from a FileFormatConfig through initWithConfig(). Both reject a
 * missing or non-positive width. join() sends the header, then each modified message, and
 * completes the receiver, stopping early when shouldStop reports true.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;

import java.util.Properties;

import org.apache.log4j.Logger;

public class EmbeddedMessageJoiner extends AbstractMessageJoiner
{
	/**
	 * Character position at which the length is inserted; 0 places it at the start. It must not
	 * exceed a message's length, or substring throws.
	 */
	protected int offset;
	/**
	 * Minimum width of the length field; shorter values are zero-padded, longer ones are kept
	 * whole.
	 */
	protected int length;
        /**
         * Radix for the length digits, 10 unless configured.
         */
        protected int radix = 10;
	
	// Property keys for block joining
    public static final String EMBEDDED_LENGTH = "EmbLength"; //Specify number of characters where the length of the message will be inserted
    public static final String EMBEDDED_OFF_SET = "EmbOffset"; //Specify how far from the start of each message the length should be inserted
    public static final String RADIX = "Radix"; //defaults to decimal, hex = 16, etc
    
    private static final Logger logger = Logger.getLogger(EmbeddedMessageJoiner.class);
    
    public EmbeddedMessageJoiner(Properties joinerProperties)
    {
        super(joinerProperties);
        init();
    }

    public EmbeddedMessageJoiner(FileFormatConfig fileFormatConfig){
        super(fileFormatConfig);
        initWithConfig();
    }

    
    public void initWithConfig(){
        logger.debug("Begining initialization of Embedded Message Joiner with FileFormatConfig");

		logger.debug("Embedded Message Joiner Properties are : "+ joinerProperties);
    	
		boolean validLength = false;
    
        String len = getFileFormatConfig().getEmbeddedLength();
        if (len != null)
        {
        	length = Integer.parseInt(len);
        	if (length > 0) 
        	{
        		validLength = true;
        	}
        }
        
        if (!validLength)
        {
        	// A missing width leaves length at 0, which is what the message then reports.
        	throw new RuntimeException("EmbeddedMessageJoiner.init: Invalid length given: "+length);
        }
        
        String os = getFileFormatConfig().getEmbeddedOffset();
        if (os != null)
        	offset = Integer.parseInt(os);

        Object objRadix = getFileFormatConfig().getEmbeddedRadix();
        // A blank radix keeps the default of 10.
        if (objRadix != null && objRadix.toString().trim().length() > 0){
            radix = Integer.parseInt(objRadix.toString());
        }
        
        logger.debug("Completed initialization of Embedded Message Joiner");
    }

    
    
    @Override
    public void join(JoinedMessageReceiver receiver) {
        logger.debug("Begining Embedded Message join");

        receiver.setMessageJoiner(this);
        receiver.begin();

        //Send Header
        receiver.receiveHeader(header);

        while (splitSource.hasNext()) {

            String msg = splitSource.next();
            // The length counted is that of the message before the field is inserted, so it
            // excludes the field itself.
            int msgLen = msg.length();
            // Example: a 250-character message with radix 16 gives FA, padded to 00FA for a width
            // of 4. Integer.toString treats a radix outside 2 to 36 as 10.
            String len = Integer.toString(msgLen, radix).toUpperCase(); //Convert length to a digit string in the configured radix

            //append leading zeros
            while (len.length() < length) {
                len = "0"+len;
            }

            logger.debug("join(), msgBuffer is " + msg +" len is " + len +" and offset is " + offset);
            String buffer1 = msg.substring(0, offset);
            String buffer2 = msg.substring(offset);
            // With offset 2, a message starting AB becomes AB00FA followed by the rest of the
            // message.
            msg = buffer1 + len + buffer2;

            //Send the msg to the receiver
            receiver.receive(msg);

            //see if I should continue
            if (this.shouldStop())
                break;
        }

        receiver.complete();

        logger.debug("Completed initialization of Embedded Message Joiner");
    }
    
    
    public void init() {
    	logger.debug("Begining initialization of Embedded Message Joiner");

		logger.debug("Embedded Message Joiner Properties are : "+ joinerProperties);
    	    	
		super.init();
		
		// Runs after the base init() and applies the same rules as initWithConfig() to the
		// EmbLength, EmbOffset and Radix properties.
		boolean validLength = false;
    
        String len = joinerProperties.getProperty(EMBEDDED_LENGTH);
        if (len != null)
        {
        	length = Integer.parseInt(len);
        	if (length > 0) 
        	{
        		validLength = true;
        	}
        }
        
        if (!validLength)
        {
        	throw new RuntimeException("EmbeddedMessageJoiner.init: Invalid length given: "+length);
        }
        
        String os = joinerProperties.getProperty(EMBEDDED_OFF_SET);
        if (os != null)
        	offset = Integer.parseInt(os);

        Object objRadix = joinerProperties.getProperty(RADIX);
        if (objRadix != null && objRadix.toString().trim().length() > 0){
            radix = Integer.parseInt(objRadix.toString());
        }
        
        logger.debug("Completed initialization of Embedded Message Joiner");
    }
}
