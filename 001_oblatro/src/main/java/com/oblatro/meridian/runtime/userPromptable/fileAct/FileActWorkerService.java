/*
 * Turns queued XML commands into actions for FileAct sessions and keeps the per-session state
 * those actions share. The first prompt reads the connector, queue and FPS queue settings, builds
 * the profile, transfer and session maps, and can open SAG connections for configured profiles.
 * Each prompt can put a supplied command onto the service's own queue, then takes at most one
 * message off it. It builds a Command from that message through CommandFactory, performs it, and
 * finally runs the FileActListener. Commands reach the session and transfer maps through the
 * public getters. Shutdown queues a TerminateSag command for each session with status 6, and
 * getRunstate then polls the sessions until none is still active.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.jms.MQUtil;
import com.oblatro.meridian.devtools.jms.MqAction;
import com.oblatro.meridian.devtools.jms.MqUtilCallback;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.Command;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandFactory;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.InitialiseSag;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.naming.JNDINameCreator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.TextMessage;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/*************************************************************************
 * Class FileActWorkerService
 * 
 * Performs FileAct commands (XML) read from a JMS queue.
 *
 *    prompt()    reads the next command from the queue and performs it
 *    recover()	  pauses briefly and asks to be prompted again
 *
 *************************************************************************
 */
public class FileActWorkerService extends GenericDelegate {

    private Logger logger = Logger.getLogger(FileActWorkerService.class.getName());

    /**
     * Set to true even when initialisation fails, so that performService calls initialiseService
     * at most once; initialisationFailure then makes every later prompt return 106.
     */
    boolean initialised = false;
    boolean initialisationFailure = false;
    /**
     * Stays 0 until initiateShutdown sets it to 1; getRunstate moves it from 1 to 2 once every
     * session has status 0 or -1.
     */
    int runstate = 0;

    /**
     * These three names come from getProperty, so each is null when its configuration item is
     * missing or blank, and initialiseService disables the service.
     */
    String mqConnectorName = null;
    String queueName = null;
    private String fileProcessorCommandQueue = null;
    /**
     * Both lengths stay -1 until setEnvelopeLengths has serialised the envelope messages once.
     */
    private long requestEnvelopeLength = -1;
    private long responseEnvelopeLength = -1;

    protected boolean isEnvelopeLengthSet = false;
    private ServiceProfileMap profileData;
    private TransferMap transferInstanceData;
    private Map securityContextData;
    private FileActListener fileActListener;
    /**
     * Keys for SAG sessions have the form user__partner__sagId, built in initialiseSAG; values are
     * SessionData, and commands add and read them through the accessors below.
     */
    private Map sessionDetails;
    
    private RepositoryCache repCache;

    public void initialiseService()    {
        logger.info("Initialising service...");
        mqConnectorName = getProperty("Connector");
        queueName       = getProperty("Queue");
        fileProcessorCommandQueue = getProperty("FPSQueue");

        JdbcTemplate jdbcTemplate = getMessageManagerDBJdbcTemplate();

        // If the vendor lookup fails the value stays -1 and the TransferMap below is still built
        // with it.
        int databaseVendor = -1;		
        try {
        	databaseVendor = getDatabaseVendor();
        } catch (RepositoryCacheException rce) {
        	logger.error("Failed to retrieve database vendor", rce);
        }
        
        // Profile configuration comes from the application context
        this.profileData = (ServiceProfileMap)RepositoryCache.getApplicationContext().getBean(ServiceProfileMap.class) ;
        this.transferInstanceData = new TransferMap(jdbcTemplate, databaseVendor);
        this.securityContextData = new HashMap();

        this.fileActListener = new FileActListener( this );
        this.sessionDetails = new HashMap();
        try {
            // On failure repCache stays null, and the check below then disables the service rather
            // than letting prompts fail later on.
            this.repCache = RepositoryCache.getInstance();
        } catch (RepositoryCacheException rce) {
        	logger.error("Failed to retrieve repository cache", rce);
        }

        // All four values must be present; any null one turns the service off for good, because
        // initialised is set as well.
        if( queueName!=null && mqConnectorName!=null && repCache!=null && fileProcessorCommandQueue!=null ) {
            logger.info("Service parameters: connector='" + mqConnectorName +
                "', queue='" + queueName + "', FPS queue='" + fileProcessorCommandQueue + "'");
            initialised = true;
            // Runs only on success, since it needs profileData, which was loaded above.
            initialiseConnectionsToSAGs();
        } else {
            logger.error("FileActWorkerService not initialised correctly due to missing or illegal parameters. Service is disabled.");
            // don't bother trying to initialise again.
            initialisationFailure = true;
            initialised = true;
        }
    }


    /**
     * Performs a command given manually.
     * 
     * @param serviceName Name of the <Scheduled Service>.
     * @param newCommand XML command to process using this scheduled service.
     * @return "OK" if the command was processed, otherwise "ERROR".
     */
    @Override
    public String doManualPrompt (
        String serviceName,
        String newCommand)	{
        String result = "";
        // A null command throws NullPointerException here; non-XML text is rejected with
        // IllegalArgumentException and is never queued.
        if( newCommand.startsWith("<") ){
            int promptResult = 0;
            try {
                // performService first writes the command to the service queue and then reads one
                // message back, so if other commands are already waiting, a different command from
                // this one may be performed on this call.
                promptResult = this.performService(newCommand);
            } catch (PromptableFatalException pfe){
                logger.error("Error prompting. Will stop.",  pfe.getNestedThrowable());
                promptResult = 106;
            }
            // Only 106 comes out as ERROR, and that happens when initialisation or queuing fails;
            // a command that throws while it runs still gives 101 and therefore "OK".
            if (promptResult == 101)  {
                result = "OK";
            } else {
                result += "ERROR";
            }
        } else {
            throw new IllegalArgumentException("Expecting XML command; found '"+newCommand+"'");
        }

        return result;
    }

    @Override
    public int doPrompt(
        String   objName,
        String   threadID) throws RemoteException {
        try {
            // A null argument means nothing is queued; the call only takes and performs the next
            // waiting command.
            return this.performService(null);
        } catch (PromptableFatalException pfe){
            logger.error("Error prompting. Will stop.",  pfe.getNestedThrowable());
            return 106;
        }
    }


    /**
     * Queues the given command, if any, then performs the next command
     * read from the queue.
     * 
     * @return 106 (SERIOUS_ERROR) or 101 (PROMPT)
     */
    public int performService(String params) throws PromptableFatalException { 
    	// The identity hash code tells apart log lines from different instances of the service.
    	logger.info("FileActWorkerService.prompt() [" + System.identityHashCode(this) + 
            "], repository name = "+getRepositoryName() );

        // if not initialised, initialise the service
        if (!initialised) {
            initialiseService();
        }

        // if initialisation failed, do nothing
        if (initialisationFailure ) {
            logger.error("Failed initialisation, returned SERIOUS_ERROR");
            return 106;
        }
       
        // A queuing failure returns 106 at once, so no command is read and the listener is not run
        // on this prompt.
        if (params != null) {
        	try {
	        	if (params.startsWith("<")){
	        		writeJmsQueue(params);
	        	} else {
	                // This exception is caught by the handler just below, so non-XML input gives
	                // 106 here, while doManualPrompt throws it to its caller.
	                throw new IllegalArgumentException("Expected command as XML; found '"+params+"'");        		
	        	}
        	} catch (Exception ce) {
        		logger.error(ce);
                return 106;
        	}
        }

        // Read the next command from the queue
        try {
            logger.debug("performService() reading nextCommand");
            // readJmsQueue returns null both for an empty queue and for a read error, and the
            // blank check then skips command creation for either.
            String nextCommand = readJmsQueue();
            if( !Text.isBlank(nextCommand) ) {
                logger.debug("performService() nextCommand = "+nextCommand);
                Command fawc = CommandFactory.newInstance( this, nextCommand );
                fawc.perform();
            }
            logger.debug("performService() nextCommand read");
        } catch (Exception e) {
            // A failing command is logged and reported to the error node but does not change the
            // return value, so the prompt still ends with 101.
            logger.error("Exception whilst executing FileActWorkerService command", e);
            try {
                // Builds a Meridian Error message whose Reason field holds the stack trace text
                // from ExceptionUtils; that same text also goes to sendMessageToErrorNode.
                Message errorMessage = repCache.getNewMessageSlashDelim( "Meridian", "Error" );
                String reasonText = ExceptionUtils.getStackTraceWithRevisions(e, FileActWorkerService.class.getClassLoader(),
                        1, "com.oblatro");
                errorMessage.setField("Reason", reasonText);
                this.sendMessageToErrorNode(errorMessage, reasonText);
            } catch (Exception e2) {
                // A failure while reporting is only logged, so the original command error is never
                // thrown out of performService.
                logger.error("Could not log error message", e2);
            }
        }

        // The listener runs on every prompt that got past initialisation and queuing, whether or
        // not a command was read.
        fileActListener.listen();

        logger.debug("FileActWorkerService done");
        return 101;
    }


    /**
     * Pauses for one second, then asks to be prompted again.
     * 
     * @return 100
     */
    @Override
    public int doRecover(String objName) throws RemoteException {
        int rc = 100;

        logger.info( "FileActWorkerService.recover()" );

        // pause 1 second
        try{
            // An interrupt cuts the pause short and is otherwise ignored; 100 is returned in
            // either case.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            /* ignore */
        }
        logger.info( "FileActWorkerService, returning PROMPT");
        return rc;
    }


    /***********************************************************************
     * Additional methods
     */

    public String getProperty( String propertyId ) {
        String result = null;
        try {
            // Any exception from the configuration lookup is swallowed, so an error and a blank
            // value both end up as null with the same error log.
            result = this.getConfigurationItem( propertyId );
        } catch (Exception e) {
            /* ignore */
        }
        if( Text.isBlank(result) ){
            logger.error("Missing required property '"+propertyId+"'");
            return null;
        }
        return result;
    }

    /**
     * Read from a JMS queue, return null if none there or on error
     */
    private String readJmsQueue()
        throws RepositoryCacheException, ConnectorException {

        // Both JNDI names are derived from the repository name and the connector name; only the
        // queue name differs between the read and write methods.
        JNDINameCreator nameCreator = new JNDINameCreator();
        String connectionFactoryName = nameCreator.getJMSConnectionFactoryName( getRepositoryName(), mqConnectorName );
        String queueJndiName = nameCreator.getJMSQueueName( getRepositoryName(), mqConnectorName, queueName );
        logger.debug("readJmsQueue() queueJndiName = "+queueJndiName);

        MQUtil mqUtil = null;
        try 
        {
            mqUtil = MQUtil.getMQUtil( MeridianInstallationProperties.getInstance().getMQVendor(), 
                	connectionFactoryName, queueJndiName );

            return mqUtil.execute( new MqUtilCallback<String>() { public String doAction(MqAction mqAction)
	        	throws java.io.IOException, javax.jms.JMSException {
	                // Takes at most one message per call, so each prompt performs no more than one
	                // command.
	                List messages = mqAction.getMessages( 1, true );
	
	                if( messages.size() > 0 ){
	                    // A message that is not a TextMessage throws ClassCastException here,
	                    // which the catch below turns into a null return.
	                    TextMessage msg = (TextMessage) messages.get(0);
	                    logger.debug("readJmsQueue() msg text "+msg.getText() );
	                    return msg.getText();
	                }
	                return null;
                }});

        } catch( Exception e ) {
            // Read errors are not thrown to the caller; performService treats them the same way as
            // an empty queue.
            logger.error("Error reading from queue "+queueJndiName+", connection factory "+connectionFactoryName+" via MQUtil; rolling back.", e );
            return null;
        }
    }

    /**
     * Write to a JMS queue
     */
    private String writeJmsQueue( final String destinationQueue, final String text )
        throws RepositoryCacheException, ConnectorException {

        JNDINameCreator nameCreator = new JNDINameCreator();
        String connectionFactoryName = nameCreator.getJMSConnectionFactoryName( getRepositoryName(), mqConnectorName );
        // The queue named by destinationQueue is looked up under the same connector as the read
        // queue.
        String queueJndiName = nameCreator.getJMSQueueName( getRepositoryName(), mqConnectorName, destinationQueue );
        
        MQUtil mqUtil = null;
        try {
            try 
            {
                mqUtil = MQUtil.getMQUtil( MeridianInstallationProperties.getInstance().getMQVendor(), 
                    	connectionFactoryName, queueJndiName );

                return mqUtil.execute( new MqUtilCallback<String>() { public String doAction(MqAction mqAction)
    	        	throws java.io.IOException, javax.jms.JMSException {
                        return mqAction.writeMessage( text );
    	            }});

            } catch( Exception e ) {

                // Write errors are logged and return null instead of being thrown; performService
                // ignores the returned value, so a failed write reached through this path does not
                // give 106.
                logger.error("Problem writing to queue "+queueJndiName+", connection factory "+connectionFactoryName+"; rolling back.", e );
                return null;
            }
        } catch( Exception e ) {
            throw new ConnectorException("Exception writing to queue", e);
        }
    }

    /**
     * Sends the text to the FPS queue named by the FPSQueue configuration item rather than to this
     * service's own queue.
     */
    public String writeFpsJmsQueue( String text )
        throws RepositoryCacheException, ConnectorException {
       return writeJmsQueue( fileProcessorCommandQueue, text );
    }

    /**
     * Writes to the same queue that readJmsQueue consumes, so text written here is performed by
     * this service on a later prompt; initiateShutdown uses this to queue TerminateSag.
     */
    public String writeJmsQueue( String text )
        throws RepositoryCacheException, ConnectorException {
       return writeJmsQueue( queueName, text );
    }

    /**
     * Write to a JMS queue after a specified delay
     */
    public String writeJmsQueue( final String text, final int delay)
        throws RepositoryCacheException, ConnectorException {

        JNDINameCreator nameCreator = new JNDINameCreator();
        String connectionFactoryName = nameCreator.getJMSConnectionFactoryName( getRepositoryName(), mqConnectorName );
        // The delayed write always goes to the service's own queue, never to the FPS queue.
        String queueJndiName = nameCreator.getJMSQueueName( getRepositoryName(), mqConnectorName, queueName );

        MQUtil mqUtil = null;
        try {
            try 
            {
                mqUtil = MQUtil.getMQUtil( MeridianInstallationProperties.getInstance().getMQVendor(), 
                    	connectionFactoryName, queueJndiName );

                return mqUtil.execute(new MqUtilCallback<String>() { public String doAction(MqAction mqAction)
    	        	throws java.io.IOException, javax.jms.JMSException {
                        // The delay is passed to writeMessage as its third argument, with null as
                        // the second; its unit is set by MqAction.
                        return mqAction.writeMessage( text, null, delay );
    	            }});

            } catch( Exception e ) {
                logger.error("Problem writing to queue "+queueJndiName+" queue connection factory "+connectionFactoryName+"; rolling back.", e );
                return null;
            }
        } catch( Exception e ) {
            throw new ConnectorException("Exception reading queue", e);
        }
    }

    @Override
    public int getRunstate()     {
        logger.debug("Determining FileActWorkerService runState...");
        // Sessions are checked only after shutdown has started. For example, sessions with
        // statuses 0 and 6 keep the state at 1; once both are 0 or -1 it becomes 2, and later
        // calls return 2 without checking again.
        if( runstate == 1 ){
            int state = 2;
            // check if the sessions have terminated
            Iterator i = sessionDetails.entrySet().iterator();
            while( i.hasNext() ){
                Map.Entry entry = (Map.Entry)i.next();
                SessionData sessionData  = (SessionData)entry.getValue();
                if( sessionData.getStatus() != 0 &&
                    sessionData.getStatus() != -1 ){
                    logger.debug("Still waiting for session '"+entry.getValue()+"' to terminate (status="+sessionData.getStatus()+")");
                    state = 1;
                }
            }
            runstate = state;
        }
        return runstate;
    }


    /**
     * Initiates shutdown of the service, terminating active sessions.
     */
    @Override
    public void initiateShutdown()     {
        logger.debug("shutdown initiated");

        // An empty or null session map skips the termination step and only sets the shutdown
        // state.
        if (sessionDetails != null && !sessionDetails.isEmpty()) {

            // check if the sessions are in use; may have to initiate shutdown
            Iterator i = sessionDetails.entrySet().iterator();
            while( i.hasNext() ){
                Map.Entry entry = (Map.Entry)i.next();
                SessionData sessionData  = (SessionData)entry.getValue();
                logger.debug("session '"+sessionData.sessionContextId+"' status = "+sessionData.getStatus() );
                // Only sessions with status 6 get a TerminateSag command, and it is queued rather
                // than run directly, so the session ends when a later prompt performs it.
                if( sessionData.getStatus() == 6 ){
                    // initiate shutdown by writing a TerminateSAG command.
                    try {
                        this.writeJmsQueue(
                            "<TerminateSag><profileId>"+sessionData.getProfileId()+"</profileId>"+
                            "</TerminateSag>"
                            );
                    } catch( RepositoryCacheException rce ){
                        // A thrown write error stops the loop before keepRunning and runstate are
                        // set, so shutdown does not start in that case.
                        throw (IllegalStateException)new IllegalStateException(
                        	"Cannot write termination messages for profile "+sessionData.getProfileId() ).initCause(rce);
                    } catch( ConnectorException rce ){
                        throw (IllegalStateException)new IllegalStateException(
                        	"Cannot write termination messages for profile "+sessionData.getProfileId() ).initCause(rce);
                    }
                }
            }
            // keepRunning is inherited from GenericDelegate; it is cleared only after the
            // TerminateSag commands have been queued.
            keepRunning = false;
            runstate = 1;

        } else {
            runstate = 1;
            keepRunning = false;
        }
    }
    //////
    // Getters and setters for member variables

    /**
     * @param profileId id of the profile
     * @return data for the profile
     */
    public ServiceProfileMap.ServiceProfile getProfileData(long profileId) {
        // Profiles are keyed by the decimal text of the id, so profile 42 is looked up under the
        // key "42".
        return (ServiceProfileMap.ServiceProfile)profileData.get(String.valueOf(profileId));
    }

    public ServiceProfileMap getProfileData() {
    	return profileData;
    }
    
    public void addTransferInstance(Long transferInstanceId, TransferMap.Transfer transferInstance) {
        // Transfers are keyed by their Long id, and putting the same id again goes to the
        // TransferMap for the same key.
        this.transferInstanceData.put(transferInstanceId, transferInstance);
    }

    public TransferMap getTransferData() {
        return this.transferInstanceData;
    }

    public SessionData getSessionData(String key) {
        return (SessionData)sessionDetails.get(key);
    }

    public void addSessionData(String key, SessionData data) {
    	this.sessionDetails.put(key, data);
    }
    
    public boolean sessionDataStored(String key) {
        return sessionDetails.containsKey( key );
    }

    /**
     * A linear scan that stops at the first session whose validateMessageId accepts msgId; HashMap
     * iteration order is unspecified, so if several sessions match, which one is returned is not
     * fixed. Returns null when none matches.
     */
    public SessionData getSessionDataForMessageId(String msgId) {
        Set keys = sessionDetails.keySet();
        Iterator keyIterator = keys.iterator();
        boolean keyFound = false;
        String key = "";
        while (keyIterator.hasNext() && !keyFound) {
            key = (String)keyIterator.next();
            if (getSessionData(key).validateMessageId(msgId)) {
                keyFound = true;
            }
        }
        if (keyFound) {
            return (SessionData)sessionDetails.get(key);
        } else {
            return null;
        }
    }

    /**
     * Same scan as getSessionDataForMessageId, but each session's snf field checks the id instead
     * of the session itself.
     */
    public SessionData getSessionDataForSnFMessageId(String msgId) {
        Set keys = sessionDetails.keySet();
        Iterator keyIterator = keys.iterator();
        boolean keyFound = false;
        String key = "";
        while (keyIterator.hasNext() && !keyFound) {
            key = (String)keyIterator.next();
            if (getSessionData(key).snf.validateMessageId(msgId)) {
                keyFound = true;
            }
        }
        if (keyFound) {
            return (SessionData)sessionDetails.get(key);
        } else {
            return null;
        }
    }

    private void initialiseConnectionsToSAGs()    {
        // At start up, can connect to SAG for all active profiles or just default profile
        // depending on setting in application.properties (none if not set)
        
        // Load in properties from application.properties
        MeridianInstallationProperties appProps = null;
        try {
            appProps = MeridianInstallationProperties.getInstance();
        } catch (PropertiesException pe) {
            logger.warn(pe.getMessage());
        }
        if (appProps != null) {
            // Connecting every profile takes precedence; the default-profile settings are read
            // only when the all-profiles flag is absent or not true.
            String strAllProfiles = appProps.getProperty("fileact.connect.allprofiles.enabled");
            // new Boolean(String) is true only for "true" in any letter case, so values such as
            // "yes" or "1" count as false.
            if ((strAllProfiles != null) && (new Boolean(strAllProfiles).booleanValue())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Attempting to connect all enabled profiles to the SAG(s)");
                }
                // Connect to SAG for all enabled profiles
                Set keys = profileData.keySet();
                Iterator keyIterator = keys.iterator();
                String key = "";
                while (keyIterator.hasNext()) {
                    key = (String)keyIterator.next();
                    initialiseSAG(key);
                }
            } else {
                // See if only need to initialise SAG for default profile
                String strDefault = appProps.getProperty("fileact.connect.defaultprofile.enabled");
                if ((strDefault != null) && (new Boolean(strDefault).booleanValue())) {
                    // Only connecting to SAG for default profile and @ start-up
                    String strDefaultId = appProps.getProperty("fileact.connect.defaultprofile.id");
                    if (strDefaultId != null) {
                    	initialiseSAG(strDefaultId);
                    } else {
                        if (logger.isDebugEnabled()) {
                        	logger.debug("Cannot connect to SAG - no default profile id specified in application.properties file");
                        }
                    }
                } else {
                    // The hint lines are logged only when both flags are missing entirely; an
                    // explicit "false" gives no log output at all.
                    if ((strAllProfiles == null) && (strDefault == null)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Not connecting to SAG at startup - data not specified in application.properties file");
                            logger.debug("To connect for all profiles set 'fileact.connect.allprofiles.enabled=true'");
                            logger.debug("To connect for default profile set 'fileact.connect.defaultprofile.enabled=true' and 'fileact.connect.defaultprofile.id=?'");
                        }
                    }
                }
            }
        }
    }    

    /**
     * Unknown profile ids are skipped silently. The session key joins user, partner and SAG id,
     * for example user u1, partner mp and SAG 3 give "u1__mp__3"; an existing entry under that key
     * means the connection is not set up again.
     */
    private void initialiseSAG(String profileId)
    {
        if( logger.isDebugEnabled() ){
            logger.debug("Checking if connection exists for profile "+profileId);
        }
        ServiceProfileMap.ServiceProfile profile = (ServiceProfileMap.ServiceProfile)profileData.get(profileId);
        if (profile != null) {
            String mpName   = profile.getMessagePartnerName();
            long sagId = new Long(profile.getSagId()).longValue();
            String snlUser  = profile.getUsername();
            if( logger.isDebugEnabled() ){
                logger.debug("Check session details for snl user "+snlUser+" with message partner "+mpName+" on SAG "+sagId);
            }
            SessionData  sessionData = getSessionData(snlUser+"__"+mpName+"__"+sagId);
            if (sessionData == null){
                //Setup parameters to Initialise SAG
                Map params = new HashMap();
                // InitialiseSag receives the profile's transfer profile id, not the map key used
                // to find the profile.
                params.put("profileId", Long.toString(profile.getTransferProfileId()) );
                InitialiseSag initSAG = new InitialiseSag(this, params);
                if( logger.isDebugEnabled() ){
                    logger.debug("Initialising Sag for snl user "+snlUser+" with message partner "+mpName+" on SAG "+sagId);
                }
                try {
                    // The command is performed directly here rather than queued, and any failure
                    // is only logged, so startup carries on with the other profiles.
                    initSAG.perform();
                } catch( Exception e ){
                    logger.error("Unable to write initialise SAG for snl user "+snlUser+" with message partner "+mpName+" on SAG "+sagId,e);
                }
            } else {
                if( logger.isDebugEnabled() ){
                    logger.debug("Sag already initialised for snl user "+snlUser+" with message partner "+mpName+" on SAG "+sagId);
                }
            }
        }
    }

    /**
     * @return Returns the requestEnvelopeLength.
     */
    public long getRequestEnvelopeLength() {
        // The lengths are computed on first use; if setEnvelopeLengths throws, the flag stays
        // false and the next call tries again.
        if (!isEnvelopeLengthSet) {
            setEnvelopeLengths();
        }
        return requestEnvelopeLength;
    }
    
    /**
     * @return Returns the responseEnvelopeLength.
     */
    public long getResponseEnvelopeLength() {
        if (!isEnvelopeLengthSet) {
            setEnvelopeLengths();
        }
        return responseEnvelopeLength;    
    }

    /**
     * Each length is the character count of a new, unfilled SWIFTNet envelope message serialised
     * in the StandardFixed format of the SWIFTNetNode node. isEnvelopeLengthSet is set only after
     * both lengths are stored, so a failure leaves it false, and any repository or message error
     * is rethrown as IllegalStateException.
     */
    public synchronized void setEnvelopeLengths()
    {
        MessageTransformerProperties props =  new MessageTransformerProperties();
        MessageTransformer msgTransformer = null;
        
        try {
            // This local variable hides the repCache field; the cache instance is fetched again
            // here instead of using the one saved by initialiseService.
            RepositoryCache repCache = RepositoryCache.getInstance();
            props.setNodeName("SWIFTNetNode");
            props.setSystemName("SWIFTNet");
            props.setMessageFormatName("StandardFixed");
            msgTransformer = new MessageTransformerImpl( props );
            
            // Request Envelope
            Message msg = repCache.getNewMessageSlashDelim("SWIFTNet", "RequestEnvelope" );
            String messageText = msgTransformer.serialise(msg);
            requestEnvelopeLength = messageText.length();
            // Response Envelope
            msg = repCache.getNewMessageSlashDelim("SWIFTNet", "ResponseEnvelope" );
            messageText = msgTransformer.serialise(msg);
            responseEnvelopeLength = messageText.length(); 
            logger.debug("**** envelope lengths: RequestEnvelope="+requestEnvelopeLength+", ResponseEnvelope="+responseEnvelopeLength);
            isEnvelopeLengthSet = true;
        } catch (RepositoryCacheException rce) {
            throw (IllegalStateException)new IllegalStateException("Could not determine envelope lengths").initCause(rce);
        } catch (MessageException me) {
            throw (IllegalStateException)new IllegalStateException("Could not determine envelope lengths").initCause(me);
        }    
        
    }

}
