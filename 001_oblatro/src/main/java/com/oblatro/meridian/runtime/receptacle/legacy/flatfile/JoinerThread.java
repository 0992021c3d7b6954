package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.receptacle.legacy.FlatFileHelper;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.receptacle.FileProcessor;
import com.oblatro.meridian.userapi.receptacle.FilePutter;
import com.oblatro.meridian.userapi.receptacle.Joiner;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.mpm.jobowner.JobKey;
import com.oblatro.mpm.jobowner.JobOwnershipService;
import com.oblatro.mpm.jobowner.JobType;

import java.io.File;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.PollingConsumer;
import org.apache.camel.ResolveEndpointFailedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * A <code>JoinerThread</code> reads messages from the the queue for a single
 * flat file destination and writes them to output text files. Messages will be read from the
 * input queue, processed and up to the configured batch size of messages will be written to the output file.
 * After the batch size has been achieved, a new output file will be created. In addition, if the
 * timer expires, the current output file will be closed and a new one started. 
 * The JoinerThread will (if necessary) call a post write file processor on the output file and if a 
 * <code>FilePutter</code> is available for the node, it will then pass the file to the file putter.
 */
public class JoinerThread implements Runnable
{
    public static final String _revision = "$Id: JoinerThread.java,v 1.34.2.1 2010-09-22 14:04:37 jdoe Exp $"; //$NON-NLS-1$


    private static final Logger LOGGER = LoggerFactory.getLogger(JoinerThread.class);

    private static final int DELIMITED = 1;
    private static final int FIXED_BLOCK = 2;
    private static final int EMBEDDED_LENGTH = 3;
    private static final int EXTERNAL = 4;
    private static final String POST_WRITE_FILE_PROCESSOR = "PostWriteFP";
    private static final String FILE_PUTTER = "FilePutter";

    private int fileFormat;
    private String tempDirName;
    private Joiner joiner = null;


    /**
     * This is the exchange property read for the start, append and discard markers.
     */
    protected static String JoinerMetaData = "JoinerMetaData";


    // host affinity property of this running instance
    private String systemHostAffinity = System.getProperty("meridian4.hostaffinity");
    /**
     * Flag to indicate whether there has been an error in the JoinerThread
     */
    private boolean inError;
    /**
     * The JMS queue for this node
     */
    private FlatFileQueue queue;
    /**
     * Thread of this JoinerThread
     */
    private Thread thread;
    /**
     * Thread running state
     */
    private boolean isPaused;
    /**
     * The name of the node
     */
    private String nodeName;
    /**
     * output folder path
     */
    private String path;
    /**
     * file name pattern for output file
     */
    private String fileName;
    /**
     * input directory
     */
    private File inDir;
    /**
     * temp working folder
     */
    private File tempDir;
    /**
     * flag which controls the execution of this thread
     */
    private boolean keepRunning;
    /**
     * Output file directory
     */
    private File writeDir;
    /**
     * Receptacle properties for this node
     */
    private ReceptacleProperties receptacleProps;
    /**
     * Flag to indicate whether to use directive or not.
     */
    private boolean useDirectives;
    /**
     * Configured batch size
     */
    private int batchSize;
    /**
     * Configured timeout
     */
    private int timeout;
    /**
     * Timer
     */
    private Timer timer;
    /**
     * Current message count for output file
     */
    private int msgCount;

    /**
     * The output file  header string
     */
    private String fileHeader;

    /**
     * The output file terminator string
     */
    private String fileTerminator;

    /**
     * The Local host name
     */
    private String localHost;

    /**
     * The FileProcessor that should be applied to output files once they are written, but before they are passed to the FilePutter
     */
    private FileProcessor postWriteFP;
    /**
     * The FilePutter that should be is instantiated for sending files to remote systems
     */
    private FilePutter filePutter;

    /**
     * Set of properties for this node.
     */
    private PropertySet propSet = null;



    private CamelContext camelContext;

    private NamespaceBean namespace;

    private String queuename;

    private JobKey jobKey;

    private boolean preOwned;

    /**
     * Constructor.
     *
     * @param receptacleProps receptacle properties for this node
     * @param propSet         set of properties for this node
     * @param managedService  service providing the camel context
     */
    public JoinerThread(
            ReceptacleProperties receptacleProps,
            PropertySet propSet,
            ManagedService managedService) {
        // If the lower-case property name is unset, the camel-case spelling is tried instead.
        if (this.systemHostAffinity == null) {
            this.systemHostAffinity = System.getProperty("meridian4.hostAffinity");
        }
        inError = false;
        queue = null;
        thread = new Thread(this);
        isPaused = false;
        keepRunning = true;
        useDirectives = false;
        batchSize = 500;
        timeout = 60;
        msgCount = 0;
        fileHeader = "";
        fileTerminator = "";
        localHost = "";
        postWriteFP = null;
        filePutter = null;
        this.propSet = null;
        namespace = null;
        this.preOwned = false;

        this.nodeName = receptacleProps.getNodeName();
        this.receptacleProps = receptacleProps;
        this.propSet = propSet;
        camelContext = managedService.getService();
        namespace = NameSpaceMapper.getInstance().getMyCallingNamespace();

        String endpointname = propSet.getName(); // extract the endpoint name
        queuename = FlatFileHelper.getFlatFileQueueName(managedService, endpointname);
        // The key is built from the job type, class name, node name and queue name, so each node
        // and queue pair is owned on its own.
        this.jobKey = new JobKey(JobType.FILE_DESTINATION, this.getClass().getSimpleName(),this.nodeName, this.queuename);

    }



    @Override
    public void run() {
        final Environment environment = AppContextManager.getBean(Environment.class);
        // The retry interval is in milliseconds and defaults to 30000. A value that is not numeric
        // makes parseInt throw before any ownership attempt.
        final int interval = Integer.parseInt(environment.getProperty(
                                "job.owner.joiner.thread.poll.interval",
                                "30000"));

        do {
            JobOwnershipService jobOwnershipService = AppContextManager.getBean(JobOwnershipService.class);
            // own runs withRecoveryDoRun only while this instance holds jobKey. When ownership is
            // refused, preOwned is set, and every later owned run calls joiner.recoverSequence
            // before processing.
            if(!jobOwnershipService.own(jobKey, () -> withRecoveryDoRun())) {
                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug(String.format("( NOT OWNED ) unable to own process with key '%s' will try again later.",
                            jobKey));
                }
                preOwned = true;
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) { }
            }
        } while(keepRunning && !(isPaused));
    }

    private void withRecoveryDoRun() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("( OWNED ) joiner thread owned for: " + jobKey);
        }

        //  attempt recovery if pre-owned meaning we used to own the process and then
        //  were forced to give it up due to not owning it anymore
        if(preOwned) {
            try {
                // If recovery fails, the thread stops permanently, and no messages are consumed
                // for this key.
                joiner.recoverSequence();
            } catch (Exception e) {
                LOGGER.error("Unable to recover sequence for job key: " + jobKey, e);
                keepRunning = false;
                return;
            }
        }

        doRun();
    }

    private void doRun() {
        String end = null;
        MeridianInstallationProperties appProps = null;
        try {
            appProps = MeridianInstallationProperties.getInstance();

        } catch (PropertiesException pe) {
            LOGGER.error("Unable to get application.properties for this repository", pe);
        }
        try {
            // recover old files
            startNewFile();
        } catch (LegacyConnectionException e1) {
            LOGGER.error("Error in  recovering the Old Files");
        }
        // The namespace captured on the constructing thread is reapplied here, because this code
        // runs on a different thread.
        NameSpaceMapper.getInstance().setMyCallingNamespace(namespace);
        String hostAffinityParameter = null;
        hostAffinityParameter = propSet.getParam("HostAffinity");
        LOGGER.debug("run() - hostAffinityParameter is \"{}\" for propSet {} and systemHostAffintity = {} this is {}",  new Object[]{hostAffinityParameter,propSet,systemHostAffinity,nodeName});
        

        // The node runs when either side has no affinity, including the literal text "null", or
        // when both values are equal. Otherwise nothing is consumed and only a warning is logged.
        if (hostAffinityParameter == null || hostAffinityParameter.equals("null") || systemHostAffinity == null || systemHostAffinity.equals("null") || systemHostAffinity.equals(hostAffinityParameter)) {
            LOGGER.debug("run() - host affinity implies so running");
            String connectorFromProps = (String)receptacleProps.getProperties().get("Connector");
            String localConnectionFactoryName = JMSLookupContext.getConnectionFactoryName(connectorFromProps,false);
             String connectionFactoryName = localConnectionFactoryName + "-connector";    
        
             camelContext.getComponent(connectionFactoryName);        
             String nonXAconnector = JMSLookupContext.getJmsComponentName(connectorFromProps,false);
             LOGGER.debug("In listenAndConsume, connector is {}", nonXAconnector );
             
             String postConnector = "://";
             String queueName = queuename;
             String postQueueName = "?disableReplyTo=true&includeSentJMSMessageID=true";
            
             String combinedqueueUri = nonXAconnector + postConnector + queueName + postQueueName;

            String msgBuffer = null;
            String meta = null;
            try {
                inError = false;
                // With directives on, neither the batch size nor the timer rolls files. Only the
                // "before", "aft" and "dis" markers do.
                boolean ignoreBatchsize = useDirectives;
                boolean disableTimer = useDirectives;
                boolean outputMessageKeyFileForFileAct = true;
                RepositoryCache.getInstance().getPackageName();
                boolean isXA = true;
                LOGGER.debug("run(), about to create flat file queue with isXA = " + isXA);

                Endpoint camelEndpoint;
                try {
                    camelEndpoint = camelContext.getEndpoint(combinedqueueUri);
                } catch (ResolveEndpointFailedException refe) {
                    LOGGER.error("Unable to start joiner for flat file. Cannot find queue with name {}; Connector: {}", new Object[] {queueName, nonXAconnector, refe});
                    return; // unable to join if there is no queue.
                }

                PollingConsumer consumer = camelEndpoint.createPollingConsumer();

                try {
                    consumer.start();
                    Exchange ex = null;

                    LOGGER.debug("run(): begun for node {}", nodeName);

                    while (keepRunning && !(isPaused)) {
                        try {
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                            }

                            // Block for up to 10 ms waiting for a message on the queue
                            LOGGER.debug("About to join files");
                            // Between the 5 ms sleep and the 10 ms receive, each idle pass takes
                            // roughly 15 ms.
                            ex = consumer.receive(10);

                            // If we got a message, join it else check the time out value
                            if (ex != null) {
                                    meta = ((String) ex.getProperty(JoinerMetaData));
                                msgBuffer = (String)ex.getIn().getBody(); // message text
                                LOGGER.debug("run(): my ID is {}, got message from jms, text of message is {}", toString(), msgBuffer);

                                if (meta != null) {
                                    // "before" starts a new file and then writes the message.
                                    // "aft" writes and then starts a new file. "dis" starts a new
                                    // file and drops the message body. Any other value writes
                                    // nothing but still counts toward msgCount.
                                    if (meta.equals("before")) {
                                        // Start a new file then join to that file
                                        joiner.startNewFile();
                                        joiner.join(msgBuffer);
                                    } else if (meta.equals("aft")) {
                                        // Append to the file then start a new one
                                        joiner.join(msgBuffer);
                                        joiner.startNewFile();
                                    } else if (meta.equals("dis")) {
                                        // Start a new file then skip this data 
                                        joiner.startNewFile();
                                    }

                                } else {
                                    // No meta data, just join
                                    joiner.join(msgBuffer);
                                }

                                // increment our local message count
                                msgCount++;
                            } else {
                                // We have no message to process, check the timer to see if we need to create a new output file
                                // and if we need to write the Joined files output
                                LOGGER.debug("run(), no more messages, will check timer. Disbled = {}", disableTimer);
                                if (!disableTimer) {
                                    LOGGER.debug("run(), no more messages, timer not disabled");
                                    // The first idle poll starts the timer, and arriving messages
                                    // never reset it. Expiry is therefore measured from the first
                                    // idle poll or the last roll, not from the last message.
                                    if (!timer.isRunning()) {
                                        timer.start();
                                        LOGGER.debug("run(), timer started");
                                    } else {
                                        LOGGER.debug("run(), timer running");
                                        if (timer.expired()) {
                                            LOGGER.debug("run(), timer expired");
                                            try {
                                                LOGGER.debug("run(): batch timer expired. Starting new file");
                                                startNewFile();
                                            } catch (LegacyConnectionException me) {
                                                LOGGER.error("An exception was thrown closing output file in joiner", me);
                                                keepRunning = false;
                                            }
                                            // The timer restarts after every roll, even when the
                                            // roll fails and the loop is about to end.
                                            timer.start();
                                        }
                                    }
                                }
                            }


                        } catch (Exception me) {
                            // Log the fact then stop
                            LOGGER.error("An exception was thrown by the joiner", me);
                            // Any failure while handling a message ends the loop, and the finally
                            // block then closes the current file.
                            keepRunning = false;
                        }

                        // Now check the message size to see if we need to create a new output file
                        if (ignoreBatchsize == false) {
                            // This is an exact match, so it relies on startNewFile resetting
                            // msgCount to 0 after every roll. init never leaves batchSize below 1
                            // for a zero value, so a count of 1 or more can reach it.
                            if (msgCount == batchSize) {
                                try {
                                    LOGGER.debug("run(): batchSize reached, starting new file.");
                                    startNewFile();
                                } catch (LegacyConnectionException me) {
                                    LOGGER.error("An error occurred closing output file in joiner", me);
                                    keepRunning = false;
                                }
                            }
                        }
                    }
                    // end run loop

                    consumer.stop();

                    LOGGER.warn("End of run() loop for node {}; keepRunning = "
                    + keepRunning, nodeName);

                } catch (Exception ce) {
                    // Log an error then stop
                    LOGGER.error("Exception thrown in the main run() loop of the JoinerThread", ce);
                } finally {
                    // The consumer may already have been stopped on the normal path. The forced
                    // close goes to the joiner directly, bypassing the post-write processor and
                    // file putter.
                    consumer.stop();
                    try {
                        //we force close off any files before exiting
                        joiner.startNewFile();
                    } catch (LegacyConnectionException lce) {
                        LOGGER.error("run(): An exception was thrown in finally block closing output file in joiner", lce);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("There was an error in the run method of joiner thread for connector {} endpoint {}", new Object[]{nonXAconnector,end,e});
                // This marks the thread as failed for whoever reads inError; the thread is not
                // restarted here.
                inError = true;
            }
        } else {
            LOGGER.warn("JoinerThread() for endpoint {} not running as this profile does not have the host affinity property for this endpoint", end);
        }
        LOGGER.debug("run(): finished!");
    }



    public void pause() {
        this.isPaused = true;
    }

    public void unpause() {
        this.isPaused = false;
    }

    public void stopRunning() {
        LOGGER.info("stopRunning(): setting keepRunning flag to false for node {}", nodeName);
        this.keepRunning = false;
    }

    public void start() {
        LOGGER.info("start(): starting joiner thread for node {} thread is {}", nodeName, thread);
        this.thread.start();
    }

    public void setInputDir(File inputDir) {
        LOGGER.debug("Input dir set to {}", inputDir.getAbsolutePath());
        this.inDir = inputDir;
    }


    public void setTempDir(File tmpDir) {
        tempDir = tmpDir;
    }

    /**
     * fileFormat chooses the implementation. EXTERNAL loads the class named in the "Joiner"
     * property by reflection, and it needs a public no-argument constructor.
     */
    private void initJoiner() throws LegacyConnectionException, FatalCommunicationException {
        switch (fileFormat) {
            case DELIMITED:
                joiner = new DelimitedJoiner();
                break;
            case FIXED_BLOCK:
                joiner = new FixedJoiner();
                break;
            case EMBEDDED_LENGTH:
                joiner = new EmbeddedJoiner();
                break;
            case EXTERNAL:
                String extJoiner = "";
                try {
                    extJoiner = (String)receptacleProps.getProperty("Joiner");
                    joiner = (Joiner)Class.forName(extJoiner).newInstance();
                } catch (Exception e) {
                    throw new LegacyConnectionException("Can't load joiner class " + extJoiner, e);
                }
                break;
        }

        // All setters have to run before joiner.init, and tempDir must already be set, otherwise
        // getAbsolutePath throws.
        LOGGER.debug("joiner is a {}", joiner);
        // Get the path to write the files to
        joiner.setPath(path);
        // Set the file name presets to that of the destination node
        joiner.setFileName(fileName);
        // Set the file header prefix
        joiner.setFileHeader(fileHeader);
        // Set the file terminator 
        joiner.setFileTerminator(fileTerminator);
        // Set the input directory for this joiner
        joiner.setInputDir(inDir);
        // Set the temp working folder used to write the files from
        joiner.setTempDir(tempDir.getAbsolutePath());
        // Set the configured properties
        joiner.setProperties(receptacleProps);
        // Set the node name
        joiner.setNodeName(nodeName);
        // Call the init method
        joiner.init();
    }

    /**
     * setTempDir must be called before this method, because tempDir is dereferenced without a
     * check. The FileFormat property must be present, since it is trimmed without a null check.
     */
    public void init() throws LegacyConnectionException, FatalCommunicationException {

        // Get the path to write the files to
        path = propSet.getParam("FolderPath");

        // Set the file name presets to that of the destination node
        fileName = StringUtils.convertEscapedChars(propSet.getParam("FileName"));

        // The check runs after escape conversion, so it depends on convertEscapedChars keeping a
        // null input as null.
        if (fileName == null || path == null) {
            throw new LegacyConnectionException("You need a valid path and file name  for node " + nodeName);
        }

        LOGGER.debug("init(): path = {} fileName = {}", path, fileName);


        // Set the file header prefix
        fileHeader = StringUtils.convertEscapedChars((String)receptacleProps.getProperty("FileHeader"));

        // Set the file terminator 
        fileTerminator = StringUtils.convertEscapedChars((String)receptacleProps.getProperty("FileTerminator"));

        //get the useDirective flag from the configuration
        String strUseDirectives = receptacleProps.getProperty("UseDirectives");
        // Any non-empty value other than "true", in any letter case, gives false. An empty or
        // missing value leaves the default false.
        if ((strUseDirectives != null) && (!strUseDirectives.equals(""))) {
            useDirectives = new Boolean(strUseDirectives).booleanValue();
        }

        // Get the file format, delimited , fixed etc
        String strfileFormat = (String) receptacleProps.getProperty("FileFormat");
        LOGGER.debug("init(): fileformat = \"{}\"", strfileFormat);
        strfileFormat = strfileFormat.trim();

        if (strfileFormat.equals("Delimited")) {
            fileFormat = DELIMITED;
        } else if (strfileFormat.equals("FixedLength")) {
            fileFormat = FIXED_BLOCK;
        } else if (strfileFormat.equals("EmbeddedLength")) {
            fileFormat = EMBEDDED_LENGTH;
        } else if (strfileFormat.equals("External")) {
            fileFormat = EXTERNAL;
        }
        LOGGER.debug("init(): fileFormat = {} fixed = {} delimeted = {}", new Object[] {fileFormat, FIXED_BLOCK, DELIMITED});
        // Ensure there is a working folder, if not create one
        if (!tempDir.exists()) {
            // The mkdirs result is not checked, so a folder that cannot be created only shows up
            // when the joiner writes.
            tempDir.mkdirs();
        }


        String bs = (String) receptacleProps.getProperty("BatchSize");
        if (bs != null && bs.length() > 0) {
            LOGGER.debug("init(): batchSize= {} Timeout = {}", batchSize, timeout);
            // A non-numeric value throws NumberFormatException out of init. A negative value is
            // kept and never equals a positive msgCount.
            batchSize = new Integer(bs);
            // A configured batch size of 0 is treated as 1, so every message gets its own file.
            if (batchSize == 0) {
                batchSize = 1;
            }
        }
        String to = (String) receptacleProps.getProperty("Timeout");
        if (to != null && to.length() > 0) {
            timeout = new Integer(to);
            // A configured timeout of 0 falls back to the 60 second default.
            if (timeout == 0) {
                timeout = 60;
            }
        }

        RepositoryCache repCache = null;
        try {
            repCache = RepositoryCache.getInstance();
        } catch (RepositoryCacheException e) {
            throw new LegacyConnectionException("Error retreiving RepositoryCache instance", e);
        }

        // Get the optional PostWrite FileProcessor from the configuration
        String postWriteFPName = (String) receptacleProps.getProperty(POST_WRITE_FILE_PROCESSOR);
        // A processor or putter is only looked up when a non-empty name is configured. Otherwise
        // the field stays null and that step is skipped in startNewFile.
        if (postWriteFPName != null && !postWriteFPName.isEmpty()) {
            try {
                postWriteFP = repCache.getPostWriteFileProcessorClass(postWriteFPName);

            } catch (Exception e) {
                throw new LegacyConnectionException("Error instantiating PostRead FileProcessor class: " + postWriteFPName);
            }
        }

        // Get the optional FilePutter from the configuration
        String filePutterName = (String) receptacleProps.getProperty(FILE_PUTTER);
        if (filePutterName != null && !filePutterName.isEmpty()) {
            try {
                filePutter = repCache.getFilePutterClass(filePutterName);

            } catch (Exception e) {
                throw new LegacyConnectionException("Error intantiating FilePutter class: " + filePutterName, e);
            }
        }



        // The timeout is in seconds, matching the division by 1000 in Timer.expired.
        timer = new Timer((long) timeout);
        // Set the node name as the thread name
        thread.setName(nodeName + "_JoinerThread");
        // Set to deamon to allow thread to terminate if there is an error
        thread.setDaemon(true);

        initJoiner();


    }

    /**
     * The output folder is recreated if it is missing, the joiner closes its current file, and
     * msgCount is reset. The closed file then passes through the post-write processor, if one is
     * set, and the processor's result goes to the putter. Without a processor, the raw file goes
     * to the putter. A null file from the joiner skips both steps.
     */
    private void startNewFile() throws LegacyConnectionException {

        File returnFile = null;                 //returned File object (can have changed direcotries or extensions, etc)
        File outputFolder = new File(path);
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
            LOGGER.info("Joiner start new file, output folder does not exist, creating: {}", path);
        }

        // call startNewFile on Joiner object
        File outputFile = joiner.startNewFile();

        // The reset happens before post-processing, so if the processor or putter throws, the
        // count has already been cleared.
        msgCount = 0;

        if (outputFile != null) {

            if (postWriteFP != null) {
                LOGGER.debug("startNewFile(), about to open file {}", outputFile.getAbsolutePath());
                returnFile = postWriteFP.processFile(outputFile);

                if (filePutter != null) {
                    // The processor's returned file is what gets put, and it may have a different
                    // directory or extension from outputFile.
                    LOGGER.debug("startNewFile(1), put files: {}", returnFile.getAbsolutePath());
                    filePutter.putFiles(returnFile);
                }
            } else if (filePutter != null) {
                LOGGER.debug("startNewFile(2), put files: {}", outputFile.getAbsolutePath());
                filePutter.putFiles(outputFile);
            }

        }

    }

    /**
     * Private internal class to implement a timer
     */
    private class Timer
    {

        /**
         * Configured timeout
         */
        private long timeout = 60;
        boolean isRunning = false;
        /**
         * Start time
         */
        private long start;

        /**
         * Constructor.
         *
         * @param timeout timeout in seconds
         */
        public Timer(long timeout) {
            this.timeout = timeout;
        }

        /**
         * Start the timer.
         */
        public void start() {
            LOGGER.debug("start(): about to set the start time and isRunning = true");
            start = System.currentTimeMillis();
            isRunning = true;
        }

        /**
         * Stop the timer.
         */
        public void stop() {
            LOGGER.debug("stop(): about to set isRunning = false");
            isRunning = false;
        }

        /**
         * Returns true if currently running, false if not
         *
         * @return boolean to indicate if timer is running or not
         */
        public boolean isRunning() {
            return isRunning;
        }

        /**
         * Returns true if the timer has expired.
         *
         * @return boolean to indicate if timer has expired
         */
        public boolean expired() {
            // A timer that has not been started counts as expired.
            if (isRunning == true) {
                LOGGER.debug("expired(): isRunning = true");
                long now = System.currentTimeMillis();
                // Integer division drops partial seconds, so expiry needs more than timeout whole
                // seconds. For example, with timeout 60, 60999 ms gives 60, which is not expired,
                // and 61000 ms gives 61, which is expired.
                boolean hasExpired = (((now - start) / 1000) > timeout);
                LOGGER.debug("expired(): hasExpired = {}", hasExpired);
                return (hasExpired);
            } else {
                LOGGER.debug("expired(): !isRunning => has expired");
                return true;
            }

        }
    }




  
}
