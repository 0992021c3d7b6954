package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
    <p>Joins messages for the STEP2 format, passing the header to the
    receiver before the first message.</p>
 */
public class STEP2MessageJoiner extends AbstractMessageJoiner {
    /**
     * Logger instance
     */
    private static final Logger logger = Logger.getLogger(STEP2MessageJoiner.class);

    /**
     * Creates a new STEP2MessageJoiner by taking the properties in the property object
     * @param  joinerProperties instance of Properties with properties required for this joiner
     */
    public STEP2MessageJoiner ( Properties joinerProperties) {
       super ( joinerProperties );

        // Only the Properties constructor runs init(). The FileFormatConfig constructor calls
        // initWithConfig(), which only logs.
        init ();
    }

	/**
	 * Creates a new STEP2MessageJoiner by FileFormatConfig
	 * 
	 * @param fileFormatConfig
	 *            instance of FileFormatConfig with properties required for this
	 *            joiner
	 */
	public STEP2MessageJoiner(FileFormatConfig fileFormatConfig) {
		super(fileFormatConfig);
		initWithConfig();
	}
    
    /**
        Initializes the STEP2MessageJoiner instance from the values found
        in joinerProperties.
     
     */
    public void init ()  {
       logger.debug("Begining initialization of STEP2MessageJoiner Message Joiner"); 
       logger.debug("STEP2MessageJoiner Message Joiner Properties are : " + joinerProperties);
       super.init();
       
       logger.debug("Completed initialization of STEP2MessageJoiner Message Joiner"); 
    }
    
    public void initWithConfig (){
       logger.debug("Begining initialization of STEP2MessageJoiner Message Joiner with FileFormatConfig"); 
       logger.debug("Completed initialization of STEP2MessageJoiner Message Joiner");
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
       logger.debug("Begining STEP2MessageJoiner join");
       // The joiner registers itself first so that the receiver can call stop() on it during
       // receive.
       receiver.setMessageJoiner ( this );
       receiver.begin ();
       boolean firstMsg = false;
       while ( splitSource.hasNext() ){
         // isFirst() is read before next(), so it reflects the position before this message is
         // taken. The header is sent at most once per first flag, and always ahead of that
         // message.
         firstMsg = splitSource.isFirst();
         String msg = splitSource.next();
        
         if (firstMsg && header != null){
         	receiver.receiveHeader(header);
         }
		 receiver.receive (msg);
         
         // The stop check comes after receive, so the message that triggered stop has already been
         // delivered.
         if ( shouldStop () ){
            break;
         }
       }
       // complete() runs whether the loop ended because the source ran out or because of a stop.
       receiver.complete ();
       logger.debug("Completed DelimitedMessageJoiner join");
   }

	@Override
	public void sendTrailers(JoinedMessageReceiver receiver) {
		// Nothing to do
	}
}
