package com.oblatro.meridian.runtime.userapi.batchfile.joiner.sepa;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.AbstractMessageJoiner;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.JoinedMessageReceiver;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class join the messages in order to create a file with a maximum number of messages or the specified file size.
 */
public class SEPAMessageJoiner extends AbstractMessageJoiner {
    /**
     * Logger instance
     */
    private static final Logger logger = Logger.getLogger(SEPAMessageJoiner.class);
	
	/**
	 * @param fileFormatConfig instance of FileFormatConfig with properties required for this joiner 
	 */
	public SEPAMessageJoiner(FileFormatConfig fileFormatConfig) {
		super(fileFormatConfig);
	}
	
    /**
        Creates a new SEPAMessageJoiner by taking the properties in the property object
        
        @param  joinerProperties instance of Properties with properties required for this joiner 
     */
    public SEPAMessageJoiner ( Properties joinerProperties ) {
       // Neither constructor calls init() or initWithConfig().
       super(joinerProperties);
    }
    
    /* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.joiner.AbstractMessageJoiner#init()
	 */
    public void init () {
    	logger.debug("Begining initialization of SEPAMessageJoiner Message Joiner"); 
        logger.debug("SEPAMessageJoiner Message Joiner Properties are : " + joinerProperties);
        super.init();
        logger.debug("Completed initialization of SEPAMessageJoiner Message Joiner");
    }
    
    public void initWithConfig (){
       logger.debug("Begining initialization of SEPAMessageJoiner Message Joiner with FileFormatConfig"); 
       
       logger.debug("Completed initialization of SEPAMessageJoiner Message Joiner");
    }
   
    /**
        This method does the actual joining operation. Will be called by
        the file gateway. This method will terminate when there are no more
        messages to be joined, or the MessageJoiner is stopped via the
        stop method, which would occur from within the JoinedMessageReceiver 
        passed in
        
        @param  receiver instance of JoinedMessageReceiver to which streams 
                the JoinedMessage
     */
    public void join(JoinedMessageReceiver receiver) {
       // Registering the joiner lets the receiver call stop() when it hits its message count or
       // size limit.
       receiver.setMessageJoiner ( this );
       receiver.begin ();
       boolean firstMsg = false;
       while ( splitSource.hasNext() ){
         // The first flag is read before next(), so the header goes out just ahead of the message
         // it precedes.
         firstMsg = splitSource.isFirst();
         String msg = splitSource.next();
         
         if (firstMsg && header != null){
         	receiver.receiveHeader(header);
         }
         // Every full message is logged at debug level.
         logger.debug("SEPAMessageJoiner.join() msg: "+ msg);
		 receiver.receive (msg);
         
         // Stop is checked after delivery. A receiver that stops itself without storing the
         // message leaves that message unjoined.
         if ( shouldStop () ){
            break;
         }
       }
       receiver.complete ();
       logger.debug("Completed DelimitedMessageJoiner join");
   }

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.joiner.AbstractMessageJoiner#sendTrailers(com.oblatro.meridian.runtime.userapi.batchfile.joiner.JoinedMessageReceiver)
	 */
	public void sendTrailers(JoinedMessageReceiver receiver) {
		// Nothing to do
	}
}
