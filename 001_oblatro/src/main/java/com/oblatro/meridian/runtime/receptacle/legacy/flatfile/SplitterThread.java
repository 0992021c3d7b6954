package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.receptacle.legacy.FlatFileHelper;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.receptacle.FileGetter;
import com.oblatro.meridian.userapi.receptacle.FileProcessor;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.userapi.receptacle.Splitter;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.io.FileUtils;
import com.oblatro.mpm.jobowner.JobKey;
import com.oblatro.mpm.jobowner.JobOwnershipService;
import com.oblatro.mpm.jobowner.JobType;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.jms.Session;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * A thread that retrieves files and splits them.
 * 
 * 
 */
public class SplitterThread implements Runnable {

    /** The revision number used in version control*/
    public static final String _revision = "$Id: SplitterThread.java,v 1.44.2.1 2010-09-22 14:04:37 jsmith Exp $"; //$NON-NLS-1$

    /** Logger for this class */
    private Logger logger = LoggerFactory.getLogger(SplitterThread.class.getName());

    private String systemHostAffinity = System.getProperty("meridian4.hostaffinity");

    /** The parameters that need to be provided to this receptacle. */
    private static final String ARCHIVE_DIR = "ArchiveDir"; //$NON-NLS-1$

    private static final String FOLDER_PATH = "FolderPath"; //$NON-NLS-1$

    private static final String FILENAME = "FileName"; //$NON-NLS-1$

    private static final String FILE_GETTER = "FileGetter"; //$NON-NLS-1$

    private static final String PRE_READ_FILE_PROCESSOR = "PreReadFP"; //$NON-NLS-1$

    private static final String POST_READ_FILE_PROCESSOR = "PostReadFP"; //$NON-NLS-1$

    private boolean inError = false;

    private Object errorLock = new Object();

    /**
     * The mutex tables.
     */
    private MutexCollection myMutexCollection;

    /**
     * The queue used for the flat file messages
     */
    private FlatFileQueue myFlatFileQueue = null;

    /**
     * The thread that this class will run in.
     */
    private Thread thread = new Thread(this);

    private ManagedService managedService;

    /**
     * The different types of flat files that the splitter can deal with.
     */
    private static final int DELIMITED = 1;

    private static final int FIXED_BLOCK = 2;

    private static final int EMBEDDED_LENGTH = 3;

    private static final int EXTERNAL = 4;

    /**
     * The splitter that is specific to this particular connection.
     */
    private Splitter splitter;

    /**
     * Delay between the file becoming available for processing and arriving here, in seconds.
     */
    int processingDelay = 2;

    /**
     * These are the variables that get read from the PropertySet.
     */
    private String path;

    /** The filename as a regular expression.  */
    private String fileName;

    /** The header of the flat file. */
    private String fileHeader;

    /** The terminator of the flat file. */
    private String fileTerminator;

    /** The directory to place archived files into. */
    private String archiveDir;

    /** The temporary directory used. */
    private File tempDir = null;

    private String nodeName;

    private ReceptacleProperties receptacleProps = null;

    /** The list of files that may be processed. */
    private List readPool;

    /** The format of the flat file. */
    private int fileFormat;

    /** The file currently being processed. */
    private File currentFile;

    /** True if the input file should be deleted tather than archived */
    private boolean deleteOnExit = false;

    /** 
     * The number of milliseconds to wait to get the mutex. 
     */
    private int waitToGetMutex = 500;

    /** Set to true if the current file has been tagged as locked. */
    private boolean isLocked = false;

    /** The object that filters flat files.*/
    private FlatFileFilter fffilter;

    /** The regular expression against which we check the potential flat file names for the variable <NODE> */
    private RE nodeRE;

    /** The regular expression against which we check the potential flat file names for the variable <SEQ> */
    private RE seqRE;

    /** The regular expression against which we check the potential flat file names for the variable <DATE> */
    private RE dateRE;

    /** Set to true when the value of the variable <NODE> has been sorted out */
    private boolean nodeInit;

    /** Set to true when the value of the variable <SEQ> has been sorted out */
    private boolean seqInit;

    /** Set to true when the format of the variable <DATE> has been sorted out */
    private boolean dateInit;

    /** The propertyset object that will be used to retrieve required parameters */
    private PropertySet propSet;

    /** The date format that will take the place of <DATE> in the filename */
    private String dateFormat = "yyyyMMdd_HHmmss"; //$NON-NLS-1$

    /** An optional class that controls the copying or moving of files into the processing directory 
     *  being monitored. 
     */
    private FileGetter fileGetter;

    /** An optional class that processes files before they are processed by the splitter.  */
    private FileProcessor preReadFP;

    /** An optional class that processes files after processing by the splitter thread.  */
    private FileProcessor postReadFP;

    /** True when the thread should keep running, until told not to */
    private boolean keepRunning = true;

    /** True if the thread has been paused. */
    private boolean isPaused = false;

    /** True when a cluster is in use. */
    private boolean clusterEnabled = false;

    /** The namespace */
    private NamespaceBean namespace = null;

    /**
     * Construct a splitter thread object. The thread is started by start().
     * @param props the Properties that contain the information about the receptacle
     * @param propSet the set of properties for the input flat file receptacle
     * @param ms code to handle Management as a Bfi backend service
     */
    public SplitterThread(ReceptacleProperties props, PropertySet propSet, ManagedService ms) {
        // The lower-case property name is tried first, and the camel-case one only when it is
        // absent.
        if (systemHostAffinity == null) {
            systemHostAffinity = System.getProperty("meridian4.hostAffinity");
        }
        nodeName = props.getNodeName();
        receptacleProps = props;
        this.propSet = propSet;
        managedService = ms;
        myMutexCollection = MutexCollection.getCollection();
        namespace = NameSpaceMapper.getInstance().getMyCallingNamespace();
    }

    /**
     * Builds the splitter for the format chosen in init(). It must run after fileFormat,
     * fileHeader, fileTerminator and tempDir are set, since it passes all of them on. An
     * unrecognised FileFormat leaves splitter null, and the first call below then fails into the
     * "Can't initialise splitter" exception.
     */
    private void initSplitter() throws LegacyConnectionException {
        String extSplitter = ""; //$NON-NLS-1$

        // Instantiate the appropriate filesplitter

        switch (fileFormat) {
        case DELIMITED:
            splitter = new DelimitedSplitter();
            break;
        case FIXED_BLOCK:
            splitter = new FixedSplitter();
            break;
        case EMBEDDED_LENGTH:
            splitter = new EmbeddedSplitter();
            break;
        case EXTERNAL:
            try {
                extSplitter = receptacleProps.getProperty("FileSplitterClass"); //$NON-NLS-1$
                // FileSplitterClass must name a class that implements Splitter and has a public
                // no-argument constructor. Any failure to load, create or cast it is reported as
                // one LegacyConnectionException.
                splitter = (Splitter) Class.forName(extSplitter).newInstance();
            } catch (Exception e) {
                throw new LegacyConnectionException("Can't load splitter class " + extSplitter, e); //$NON-NLS-1$
            }
            break;
        default:
        }

        try {
            splitter.setProperties(receptacleProps);
            splitter.setFileHeader(fileHeader);
            splitter.setFileTerminator(fileTerminator);
            splitter.setNodeName(nodeName);
            // tempDir has to be set through setTempDir() before init(). Otherwise this line and
            // the mkdirs step in init() fail.
            splitter.setTempDir(tempDir.getAbsolutePath());
            splitter.init();
        } catch (Exception e) {
            throw new LegacyConnectionException("Can't initialise splitter", e); //$NON-NLS-1$
        }
    }

    /**
     * Initialise this SplitterThread, by setting up the temporary and archive directories (if needed) and the 
     * filter operation.
     * 
     * @throws LegacyConnectionException
     */
    public void init() throws LegacyConnectionException {
        // Read the Path
        path = propSet.getParam(FOLDER_PATH);
        // The FileName parameter is used as a regular expression by FlatFileFilter. Escaped
        // characters are converted before the filter is built.
        fileName = StringUtils.convertEscapedChars(propSet.getParam(FILENAME));

        logger.debug("init(), filename = {}", fileName); //$NON-NLS-1$
        fffilter = new FlatFileFilter(fileName);

        logger.debug("init(): path = {} fileName = {}", path, fileName); //$NON-NLS-1$

        if ((path == null) || path.equals("")) { //$NON-NLS-1$
            throw new LegacyConnectionException("No path given"); //$NON-NLS-1$
        }

        File filePath = new File(path);
        if (!filePath.exists()) {
            boolean created = filePath.mkdirs();
            logger.warn("Splitter initialisation, directory {} does not exist, creating", path); //$NON-NLS-1$
            if (!created) {
                throw new LegacyConnectionException("Given path (" + path + " ) is not a valid/existing directory for node " + nodeName //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + " (Full path = " + filePath.getAbsolutePath() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        // Read the filename
        if ((fileName == null) || (fileName.length() == 0)) {
            throw new LegacyConnectionException("No filename given"); //$NON-NLS-1$
        }

        // Get the current list of files (and create a list in which to keep them)
        readPool = Collections.synchronizedList(new LinkedList());

        // Get the location where archived flat files are to be kept.
        archiveDir = propSet.getParam(ARCHIVE_DIR);
        logger.debug("archiveDir from legacy properties returned: {}", archiveDir); //$NON-NLS-1$
        // A missing or empty ArchiveDir means processed files are deleted rather than moved.
        if ((archiveDir == null) || (archiveDir.length() == 0)) {
            deleteOnExit = true;
        } else {
            File arcDir = new File(archiveDir);
            if (!arcDir.exists()) {
                arcDir.mkdir();
            }
        }

        // Get the header and terminator
        fileHeader = StringUtils.convertEscapedChars(receptacleProps.getProperty("FileHeader")); //$NON-NLS-1$
        fileTerminator = StringUtils.convertEscapedChars(receptacleProps.getProperty("FileTerminator")); //$NON-NLS-1$

        // The file format (delimited, fixed width, embedded length or external) 
        String strfileFormat = receptacleProps.getProperty("FileFormat"); //$NON-NLS-1$
        logger.debug("fileformat = \"{}\"", strfileFormat); //$NON-NLS-1$
        // FileFormat must be present, since trim() is called on it without a null check. Values
        // other than the four below leave fileFormat at 0.
        strfileFormat = strfileFormat.trim();

        if (strfileFormat.equals("Delimited")) { //$NON-NLS-1$
            fileFormat = DELIMITED;
        } else if (strfileFormat.equals("FixedLength")) { //$NON-NLS-1$
            fileFormat = FIXED_BLOCK;
        } else if (strfileFormat.equals("EmbeddedLength")) { //$NON-NLS-1$
            fileFormat = EMBEDDED_LENGTH;
        } else if (strfileFormat.equals("External")) { //$NON-NLS-1$
            fileFormat = EXTERNAL;
        }

        // Create the temporary directory for storing sub-files created by the spiltter.
        if (!tempDir.exists()) {
            // Creates every missing parent of the temporary directory for sub-files.
            tempDir.mkdirs(); //Create any dirs that are necessary.
        }
        RepositoryCache repCache;
        // A FileGetter class, used to copy or move files into the correct directory.
        try {
            repCache = RepositoryCache.getInstance();
        } catch (RepositoryCacheException e) {
            throw new LegacyConnectionException("Error retreiving RepositoryCache instance", e); //$NON-NLS-1$
        }
        String fileGetterName = receptacleProps.getProperty(FILE_GETTER);
        if ((fileGetterName != null) && (fileGetterName != "")) { //$NON-NLS-1$
            try {
                fileGetter = repCache.getFileGetterClass(fileGetterName);
            } catch (Exception e) {
                throw new LegacyConnectionException("Error instantiating FileGetter class: " + fileGetterName); //$NON-NLS-1$
            }
        }

        // A FileProcessor class, used to run before the splitter thread splits a file. 
        String preReadFPName = receptacleProps.getProperty(PRE_READ_FILE_PROCESSOR);
        if ((preReadFPName != null) && (preReadFPName != "")) { //$NON-NLS-1$
            try {
                preReadFP = repCache.getPreReadFileProcessorClass(preReadFPName);
            } catch (Exception e) {
                throw new LegacyConnectionException("Error instantiating PreRead FileProcessor class: " + preReadFPName); //$NON-NLS-1$
            }
        }
        // A FileProcessor class, used to run after the splitter thread splits a file.
        String postReadFPName = receptacleProps.getProperty(POST_READ_FILE_PROCESSOR);
        if ((postReadFPName != null) && (postReadFPName != "")) { //$NON-NLS-1$
            try {
                postReadFP = repCache.getPostReadFileProcessorClass(postReadFPName);
            } catch (Exception e) {
                throw new LegacyConnectionException("Error instantiating PostRead FileProcessor class: " + postReadFPName); //$NON-NLS-1$
            }
        }

        // Name the thread, and set it to a daemon thread so it doesn't stop the app from stopping.
        thread.setName(nodeName + "_SplitterThread");  //$NON-NLS-1$
        // A daemon thread so that it does not keep the JVM alive at shutdown.
        thread.setDaemon(true);

        // Fills the pool once before the thread starts. This also runs any FileGetter, so files
        // may be fetched during init().
        refreshPool();

        // Set up the splitter to be used, based on the values read from the Properties
        initSplitter();
    }

    /** 
     * Start this object's thread. 
     */
    public void start() {
        logger.info("start(): starting splitter thread for node {} thread is {}", nodeName, thread); //$NON-NLS-1$

        thread.start();

    }

    /**
     * The work performed by the splitter thread. It retrives files from the readPool, splits them and sends them on to the Queue to be posted.
     * It refreshes the readPool when it is empty.
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        String connectorName = null;
        String endpoint = null;

        NameSpaceMapper.getInstance().setMyCallingNamespace(namespace);
        // Check that this profile has been configured to be able to run
        // this endpoint
        String hostAffinityParameter = propSet.getParam("HostAffinity"); //$NON-NLS-1$
        logger.debug("run() - hostAffinityParameter is \"{}\" for propSet {} and systemHostAffintity = {} this is {}", new Object[] { //$NON-NLS-1$
            hostAffinityParameter, propSet, systemHostAffinity, nodeName});
        // The endpoint is skipped only when both affinities are set, neither is the literal
        // "null", and they differ. If either is missing, the thread runs.
        if (hostAffinityParameter != null && !hostAffinityParameter.equals("null") && systemHostAffinity != null && !systemHostAffinity.equals("null")
                && !systemHostAffinity.equals(hostAffinityParameter)) {

            // endpoint has not been read yet at this point, so this logs null.
            logger.warn("SplitterThread() for endpoint {} not running as this profile does not have the host affinity property for this endpoint", endpoint); //$NON-NLS-1$
        } else {
            logger.debug("run() - host affinity implies so running"); //$NON-NLS-1$
            Session sess = null;
            try {
                // Clears any error left from a previous run before work starts.
                synchronized (errorLock) {
                    inError = false;
                }

                logger.debug("in run(), readPool.size = {}", readPool.size()); //$NON-NLS-1$

                connectorName = receptacleProps.getProperty("Connector"); //$NON-NLS-1$
                endpoint = receptacleProps.getProperty("EndPoint"); //$NON-NLS-1$
                boolean isXA = true;
                Mutex newMutex = new Mutex(connectorName, endpoint, isXA, path);
                newMutex.open();
                myMutexCollection.addMutex(connectorName, endpoint, newMutex);

                myFlatFileQueue = new FlatFileQueue(connectorName, endpoint, false, managedService, RepositoryCache.getApplicationContext());
                try {
                    myFlatFileQueue.open();
                } catch (NoSuchBeanDefinitionException nsbde) {
                    logger.error("Unable to start splitter for flat file.  Cannot find queue with name {}; Connector: {};",new Object[] {FlatFileHelper.getFlatFileQueueName(managedService, endpoint), connectorName, nsbde});
                    return;
                }
                sess = myFlatFileQueue.startSession(false);
                boolean bFirstTime = true;
                boolean haveMutex;

                logger.debug("run(), about to get mutex outside loop"); //$NON-NLS-1$
                // Mutex for this endpoint.
                Mutex myMutex = myMutexCollection.getMutex(connectorName, endpoint);

                haveMutex = myMutex.getMutexFromStore("producer"); //$NON-NLS-1$
                logger.debug("run(), owner of mutex is {} and Mutex.NONE is {}" + myMutex.getOwner(), "NONE"); //$NON-NLS-1$ //$NON-NLS-2$
                // With no recorded owner, this producer takes ownership of the endpoint mutex.
                if (myMutex.getOwner().equals("NONE")) { // Set owner to producer //$NON-NLS-1$
                    logger.debug("Splitter thread run(), no mutex exists, about to create one: {}", myMutex); //$NON-NLS-1$
                    myMutex.initialiseMutexOwner("producer"); //$NON-NLS-1$
                }

                logger.debug("run() about to split loop"); //$NON-NLS-1$

                while (keepRunning) {
                    if (!isPaused) {
                        // While we have no mutex, wait
                        haveMutex = myMutex.getMutex("producer"); //$NON-NLS-1$
                        if (!haveMutex) {
                            logger.debug("run() have mutex? {}", haveMutex); //$NON-NLS-1$

                            try {
                                logger.debug("run(), about to sleep for {} millis", waitToGetMutex); //$NON-NLS-1$
                                // After the sleep, continue goes back to the loop test, so a
                                // stopRunning() call is seen while waiting for the mutex.
                                Thread.sleep(waitToGetMutex);
                                continue;
                            } catch (InterruptedException e) {
                                // Interrupted: carry on with this iteration
                            }
                        }

                        // When we first run, we should make sure the current status 
                        // is consistent with the queue (which is assumed to be empty). 

                        if (bFirstTime && haveMutex) {
                            logger.debug("run(), SplitterThread running for the first time with thread id {}", Thread.currentThread()); //$NON-NLS-1$
                            myFlatFileQueue.clearQueueOfMessages();
                            myMutex.alterState("normal", "producer"); //$NON-NLS-1$ //$NON-NLS-2$
                            bFirstTime = false;
                            logger.debug("run(), Done first run check of mutex and queue"); //$NON-NLS-1$
                        }

                        // If not paused and there are files in the readPool, get the first one.
                        if (!isPaused && readPool.size() > 0) {
                            currentFile = (File) readPool.get(0);
                            // If the file is able to be processed, do so
                            JobKey jobKey = new JobKey(JobType.FILE_SOURCE, currentFile);
                            JobOwnershipService jobOwnershipService = AppContextManager.getBean(JobOwnershipService.class);
                            // When ownership is refused, the head file is dropped here so the next
                            // refresh can pick again. When ownership is granted, DoProcessFile
                            // removes the head itself.
                            if (jobOwnershipService.own(jobKey,
                                    new DoProcessFile(sess, myMutex)) == false) {
                                readPool.remove(0);
                            }

                            // inError is set by DoProcessFile when archiving fails. Returning
                            // still runs the finally block, which closes the session.
                            if (inError) {
                                return; // Must back out with a rollback
                            }
                        } else if (isPaused) {
                            // While paused the mutex is released on every pass, so the other side
                            // can take it.
                            myMutex.releaseMutex("producer"); //$NON-NLS-1$
                        } else {
                            try {
                                logger.debug("run(), empty pool. Releasing mutex and refreshing pool"); //$NON-NLS-1$
                                // The mutex is released before the directory is scanned again.
                                // That way the consumer is not blocked while the pool is empty.
                                myMutex.releaseMutex("producer"); //$NON-NLS-1$
                                if (!isPaused) {
                                    refreshPool();
                                }
                            } catch (LegacyConnectionException me) {
                                logger.error("An error occurred refreshing the readPool",me);
                            }
                        }
                    }
                } // end forever loop

            } catch (Exception e) {
                // Any exception ends the loop. The error flag is left for isInError(), and the
                // mutex is moved to error only while this side still owns it as producer.
                logger.error("An error occurred in the splitter thread for connector {} endpoint {}", new Object[] {connectorName, endpoint, e});
                try {
                    synchronized (errorLock) {
                        inError = true;
                    }
                    logger.debug("SplitterThread in error: processing " + (currentFile == null ? "null Current file" : currentFile.getAbsolutePath()), e);

                    Mutex myMutex = myMutexCollection.getMutex(connectorName, endpoint);
                    // Exception may have been reported by the splitter 
                    // so don't trash any reported reason - just see if still 
                    // a producer
                    if (myMutex.getOwner().equals("producer")) { //$NON-NLS-1$
                        myMutex.alterState("error", "producer"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                } catch (ConnectorException ce) {
                    logger.error("An error occurred(1) in the splitter thread for connector {} endpoint {}", new Object[] {connectorName, endpoint, ce});
                }
            } finally {
                if (myFlatFileQueue!=null && sess!=null) {
                    myFlatFileQueue.closeSession(sess);
                }
            }
        }
    }

    /**
     * Work done for one file while the job-ownership service holds the file's job key. Checked
     * exceptions are wrapped so they can leave Runnable.run().
     */
    private class DoProcessFile implements Runnable {
        private Session sess;
        private Mutex myMutex;

        public DoProcessFile(Session sess, Mutex myMutex) {
            this.sess = sess;
            this.myMutex = myMutex;
        }
        @Override
        public void run() {
            try {
                doRunInternal();
            } catch (Exception e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        private void doRunInternal() throws LegacyConnectionException,
                ConnectorException {
            // There is a file to be processed
            logger.debug("run(). Unpaused, got current file in run Current File = {}", currentFile.getAbsolutePath());
            if (lock()) {
                // Split the file.
                logger.debug("About to split file");
                // Splits before the head is removed. If split throws, the file stays at the head
                // of the pool, still under its tilde name.
                splitter.split(currentFile, myFlatFileQueue, sess, myMutex.getCurrentMutexId());

                // If successful, remove the file from the readPool
                readPool.remove(0);

                // And archive it
                try {
                    // Unlocking comes before archiving. In a non-clustered setup the archived copy
                    // then has its original name, and postReadFP sees the unlocked file.
                    unLock();
                    archive();
                } catch (MeridianException me) {
                    logger.error("SplitterThread in error: Can't archive file: {}", currentFile.getAbsolutePath(), me);
                    // A failed archive puts the mutex in error and sets inError, which makes run()
                    // return.
                    myMutex.alterState("error", "producer"); //$NON-NLS-1$ //$NON-NLS-2$
                    synchronized (errorLock) {
                        inError = true;
                    }
                }
            } else {
                logger.debug("run() unable to split file. Processing will continue with the next available input file.");
                // lock() returned false, meaning another node took the file, so it is just dropped
                // from the pool.
                readPool.remove(0);
            }
        }
    }

    /** Find the list of files that may be used as input files */
    private void refreshPool() throws LegacyConnectionException {
        logger.debug("In refreshPool(), path = {} fileName = ", path, fileName); //$NON-NLS-1$

        // Only use the FileGetter class if one has been declared. 
        // Otherwise, the flat files are assumed to already exist locally.
        if (fileGetter != null) {
            // The FileGetter is given the folder and the filename pattern before the directory is
            // read.
            fileGetter.getFiles(path, fileName);
        }

        // Holds the pool's own lock so the scan and the add happen together.
        synchronized (readPool) {
            File dir = new File(path);
            logger.debug("refreshPool - Created dir for {}", path); //$NON-NLS-1$
            if (!dir.isDirectory()) {
                throw new LegacyConnectionException("Directory: " + path + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (dir == null) {
                logger.debug("refreshPool: dir is null"); //$NON-NLS-1$
            } else {
                logger.debug("refreshPool: dir is {}", dir.getAbsolutePath()); //$NON-NLS-1$
            }
            if (fffilter == null) {
                logger.debug("refreshPool: fffilter is null"); //$NON-NLS-1$
            } else {
                logger.debug("refreshPoll: fffilter is {}", fffilter.toString()); //$NON-NLS-1$
            }

            // listFiles() gives no fixed order. Only the first accepted regular file is taken, so
            // each refresh adds at most one file.
            File[] files = dir.listFiles();
            File potentialMatch = null;
            File fileMatch = null;
            for (int i = 0; i < files.length; i++) {
                potentialMatch = files[i];
                if (fffilter == null || fffilter.accept(potentialMatch)) {
                    if (potentialMatch.isFile()) {
                        fileMatch = potentialMatch;
                        break;
                    }
                }
            }

            if (fileMatch == null) {
                logger.debug("refreshPool: no matching files found"); //$NON-NLS-1$
            } else {
                logger.debug("refreshPool: {} file found", fileMatch.getName()); //$NON-NLS-1$
            }

            //only ever process one file at a time
            
            if (fileMatch != null) {
                logger.debug("refreshPool - Processing {}", fileMatch.getAbsolutePath()); //$NON-NLS-1$
                // Length and access are checked again because the file may have changed since the
                // filter accepted it. Empty, unreadable or read-only files are not added.
                if (fileMatch.length() > 0 && fileMatch.canRead() && fileMatch.canWrite()) {
                    logger.debug("refreshPool - Adding file {}", fileMatch.getAbsolutePath()); //$NON-NLS-1$
                    readPool.add(fileMatch);
                }
            }
        }
    }

    /** Archive a processed flat file, so it's not processed again. */
    private void archive() throws MeridianException {
        logger.debug("archive()"); //$NON-NLS-1$

        File f;
        boolean exists;
        boolean deleted;
        if (!deleteOnExit) { // Archive the file
            logger.debug("DeleteOnExit flag is false. Attempting archive"); //$NON-NLS-1$

            // If the current file is locked by this node in a cluster, archive it under its 
            // original name (clipping the tilde that starts the locked name).
            if ((clusterEnabled) && (currentFile.getName().startsWith("~"))) { //$NON-NLS-1$
                f = new File(archiveDir, currentFile.getName().substring(1));
            } else {
                // Otherwise, just archive the file as it is.
                f = new File(archiveDir, currentFile.getName());
            }
            // if necessary, remove any file in the archive directory that has the same name 
            // as the file we're trying to archive.            
            if (f.exists()) {
                // An earlier archive with the same name is replaced.
                deleteFile(f);
            }

            // Archive this file by moving it to the archive directory.
            boolean moved = renameFile(currentFile, f);
            logger.debug("archive(), rename file from {} to {} success was {}", new Object[] {currentFile.getAbsolutePath(), f.getAbsolutePath(), moved }); //$NON-NLS-1$

            if (!moved) {
                throw new LegacyConnectionException("Unable to move file: " + currentFile.getAbsolutePath()); //$NON-NLS-1$
            }

        } else {// Delete the file - this is configurable 
            logger.debug("DeleteOnExit flag is true. Deleting file"); //$NON-NLS-1$
            System.out.flush();
            deleted = deleteFile(currentFile);
            if (!deleted) {
                exists = currentFile.exists();
                logger.debug("archive(), could not delete {} Its existence is ", currentFile.getAbsolutePath(), exists); //$NON-NLS-1$
                throw new LegacyConnectionException("Could not delete file: " + currentFile.getAbsolutePath()); //$NON-NLS-1$
            }
        }
    }

    /**
     * Replace occurences of <DATE>, <NODE> and <SEQ> with their real equivalents
     * @return the real name of the file
     */
    private String getFileName() {
        // Expands <NODE>, then <DATE>, then <SEQ> in the configured name.
        String tempName = fileName;

        tempName = substituteNode(tempName);
        tempName = substituteDate(tempName);
        tempName = substituteSeq(tempName);

        return tempName;
    }

    /** Generate the regular expressions against which names of potential flat file names will be checked. */
    private void buildRegExpr() {
        // <SEQ...> is replaced by the pattern [0-9]*, so any run of digits matches.
        String seqRegEx = "(<SEQ.*>)"; // Matches e.g. <SEQ=5> //$NON-NLS-1$
        String nodeRegEx = "(<NODE>)"; //$NON-NLS-1$
        // A <DATE> with no format keeps the default dateFormat. <DATE-dd.yyyy> sets the format to
        // dd.yyyy.
        String dateRegEx = "(<DATE)(-?)([^>]*)(>)"; // e.g. <DATE-dd.yyyy> gives the groups <DATE, -, dd.yyyy and > //$NON-NLS-1$
        try {
            nodeRE = new RE(nodeRegEx);
            dateRE = new RE(dateRegEx);
            seqRE = new RE(seqRegEx);
        } catch (RESyntaxException rese) {
            logger.error("Can't compile regular expression", rese); //$NON-NLS-1$
        }
    }

    /** Substitute sequence number */
    private String substituteSeq(String name) {
        boolean matched;
        String newName = name;

        matched = seqRE.match(name);

        while (matched) {
            newName = newName.substring(0, seqRE.getParenStart(1)) + "[0-9]*" + newName.substring(seqRE.getParenEnd(1)); //$NON-NLS-1$
            matched = seqRE.match(newName);
        }
        return newName;
    }

    /** Substitute node name */
    private String substituteNode(String name) {
        boolean matched;
        String newName = name;

        matched = nodeRE.match(name);

        while (matched) {
            newName = name.substring(0, nodeRE.getParenStart(1)) + nodeName + name.substring(nodeRE.getParenEnd(1));
            matched = nodeRE.match(newName);
        }
        return newName;
    }

    /** Substitute the date */
    private String substituteDate(String name) {
        boolean matched;
        String newName = name;

        matched = dateRE.match(name);

        while (matched) {
            // The date format is taken from the first <DATE> tag only. Later tags reuse it, but
            // each one gets a fresh timestamp.
            if (!dateInit) {
                if (dateRE.getParenLength(3) != 0) {
                    dateFormat = dateRE.getParen(3);
                }
                dateInit = true;
            }
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            String dateString = formatter.format(new Date());

            // Replaces everything from "<DATE" up to its closing ">". For example,
            // "in_<DATE-yyyy>.txt" at the current year becomes "in_" + year + ".txt".
            newName = newName.substring(0, dateRE.getParenStart(1)) + dateString + newName.substring(dateRE.getParenEnd(4));
            matched = dateRE.match(newName);
        }
        return newName;
    }

    /** Lock the current file so it's not processed twice by accident. */
    private boolean lock() throws LegacyConnectionException {
        int pos;
        String newName;

        // Without a cluster, the pre-read processor runs before the rename. In a cluster it runs
        // only after this node's rename succeeds, so just one node processes the file.
        if (!clusterEnabled) {
            if (preReadFP != null) {
                currentFile = preReadFP.processFile(currentFile);
            }
        }

        // Position of the bare name within the absolute path. "/in/a.txt" is renamed to
        // "/in/~a.txt".
        pos = currentFile.getAbsolutePath().lastIndexOf(currentFile.getName());
        newName = currentFile.getAbsolutePath(); // In case flat file is on a cluster and has already been locked.

        // A name that already starts with "~" counts as locked, and no rename is tried.
        if (currentFile.getName().startsWith("~")) { // In case flat file is on a cluster and has already been locked.   //$NON-NLS-1$
            isLocked = true;
        } else {
            // Prefix the name of the file with a tilde. 
            newName = currentFile.getAbsolutePath().substring(0, pos) + "~" + currentFile.getName(); //$NON-NLS-1$
        }

        if (!isLocked) {
            File newFile = new File(newName);
            logger.debug(
                    "lock(), currentFile is {} which is writable={} and exists={} and newFile is {} and exists={} and writable={} and my thread id is {}", //$NON-NLS-1$
                    new Object[] { currentFile.getAbsolutePath(), currentFile.canWrite(), currentFile.exists(), newFile.getAbsolutePath(),
                        newFile.exists(), newFile.canWrite(), Thread.currentThread().getName() });

            boolean renamed = renameFile(currentFile, newFile);
            if (!renamed) {
                // In a cluster, a failed rename means another node has taken the file, so
                // processing moves on. On a single node it is an error.
                if (clusterEnabled) {
                    logger.warn("Unable rename {} to {}. Moving on to process next available input file. Thread id = {}",
                            new Object[] { currentFile.getAbsolutePath(), newName, thread.getId() });
                    return false;
                } else {
                    throw new LegacyConnectionException("Can't rename " + currentFile.getAbsolutePath() + " to " + newName);
                }
            } 
            if (clusterEnabled) {
                // Only perform this preprocessing here if a cluster is enabled, otherwise it was performed earlier.
                if (preReadFP != null) {
                    currentFile = preReadFP.processFile(currentFile);
                }
            }
            isLocked = true;
            // From here on currentFile is the tilde-named file.
            currentFile = newFile;
        }
        return true;
    }

    /** Unlock the current file so it can be archived */
    private void unLock() throws LegacyConnectionException {

        int pos;
        String newName;

        if (isLocked) {
            // In a cluster the file keeps its tilde name, and archive() strips the tilde instead.
            if (!clusterEnabled) {

                StringBuffer sb = new StringBuffer();
                // Removes the first "~" in the absolute path to undo lock(). "/in/~a.txt" becomes
                // "/in/a.txt".
                pos = currentFile.getAbsolutePath().indexOf("~"); //$NON-NLS-1$
                newName = sb.append(currentFile.getAbsolutePath()).deleteCharAt(pos).toString();

                File newFile = new File(newName);
                boolean renamed = renameFile(currentFile, newFile);
                if (!renamed) {
                    throw new LegacyConnectionException("Can't unlock file: " + currentFile.getAbsolutePath());
                }
                isLocked = false;
                currentFile = newFile;
            }
            isLocked = false;
            if (postReadFP != null) {
                // The post-read processor runs on the unlocked file, and it may return a different
                // file for archive() to use.
                currentFile = postReadFP.processFile(currentFile);
            }
        }
    }

    /**
     * Attempt to rename a file.  Will retry 3 times. 
     * 
     * @param srcFile the file to rename.
     * @param tgtFile the new file name.
     * @return Returns true if the rename operation was succussful.
     */
    private boolean renameFile(File srcFile, File tgtFile) {

        // One attempt, then up to three retries one second apart, so about three seconds at most
        // before giving up.
        boolean success = FileUtils.renameFile(srcFile, tgtFile);
        int attempts = 0;
        while (!success && attempts < 3) {
            try {
                logger.warn("SplitterThread.renameFile(): Could not rename source file: {} to target file: {}",
                        srcFile.getAbsolutePath(), tgtFile.getAbsolutePath());
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Do nothing
            }
            success = FileUtils.renameFile(srcFile, tgtFile);
            ++attempts;
        }
        return success;
    }
    
    /**
     * Attempt to delete a file.  Will retry 3 times. 
     * 
     * @param file the file to delete.
     * @return Returns true if the delete operation was succussful.
     */
    private boolean deleteFile(File file) {

        // The same pattern as renameFile: up to four delete attempts one second apart.
        boolean success = file.delete();
        int attempts = 0;
        while (!success && attempts < 3) {
            logger.warn("SplitterThread.deleteFile(): Could not delete file : {}", file.getAbsolutePath());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Do nothing
            }
            success = file.delete();
            ++attempts;
        }

        return success;
    }

    /** Pause method - tells the splitter to finish what it's doing and then not to read any more files from the 
    readPool. The readPool won't be refreshed whilst paused.*/
    public void pause() {
        isPaused = true;
    }

    /**Unpause method, tells the splitter to keep processing. */
    public void unpause() {
        isPaused = false;
    }

    /** Tell the splitter to finish what it's doing and stop running */
    public void stopRunning() {
        logger.debug("stopRunning()"); //$NON-NLS-1$
        // The loop ends at its next test. A file already being split is finished first.
        keepRunning = false;
    }

    /**
     * Return the directory that sub-files from flat files are put in. The sub-files are small flat files that contain single messages.
     * @return the directory that contains the temporary sub-files
     */
    public File getOutputDir() {
        return splitter.getOutputDir();
    }

    /**
     * Set the temporary directory to hold the files after the flat files are split.
     * @param tempDir the directory to hold the files after the splitter finishes.
     */
    public void setTempDir(File tempDir) {
        this.tempDir = tempDir;
    }

    /**
     * This class is used to accept only those file names that match the regular expression
     * used to define the flat file names that can be processed by a particular file source definition.
     */
    protected class FlatFileFilter implements FileFilter {

        private RE re;
        private Logger filterlogger = LoggerFactory.getLogger(FlatFileFilter.class.getName());

        FlatFileFilter(String fileName) throws LegacyConnectionException {
            String regEx;
            try {
                regEx = fileName; // The file parameter is already in a regular expression form.
                filterlogger.debug("FlatFileFilter(), regular expression is {}", regEx); //$NON-NLS-1$
                re = new RE(regEx);
            } catch (RESyntaxException rese) {
                throw new LegacyConnectionException("FlatFileFilter[Constructor]: Can't parse regular expression for file: " + fileName, rese);
            }
        }

        @Override
        public boolean accept(File file) {
            // Directories are rejected before the name is checked.
            if (file.isDirectory()) { // Don't deal with directories - just files.
                return false;
            }

            String name = file.getName();
            filterlogger.debug("FlatFileFilter - accept(), filename is {} and regular expression for filter is {}", name, re.toString()); //$NON-NLS-1$

            // Get the filename of just the requested file. Deal with UNIX and Windows filesystems.
            if (name.lastIndexOf('\\') >= 0) {
                name = name.substring(name.lastIndexOf('\\') + 1);
            }
            filterlogger.debug("FlatFileFilter.accept(), filename is now {}", name); //$NON-NLS-1$
            if (name.lastIndexOf('/') >= 0) {
                name = name.substring(name.lastIndexOf('/') + 1);
            }
            filterlogger.debug("FlatFileFilter.accept(), filename is finally {}", name); //$NON-NLS-1$

            boolean matched = re.match(name); // Check if filename matches the one in the properties.
            filterlogger.debug("FlatFileFilter - accept(), re is {}", re.toString()); //$NON-NLS-1$

            long lastMod = file.lastModified(); // Ensure that this file has not been written to the directory too recently. 
            long now = System.currentTimeMillis();
            // Whole seconds, and strictly greater than the delay. With processingDelay 2, a file
            // modified 2999 ms ago gives 2, which is not greater than 2, so it is rejected. At
            // 3000 ms it is accepted.
            boolean acceptableDelay = ((now - lastMod) / 1000) > processingDelay;

            filterlogger.debug(
                    "FlatFileFilter - accept(), matched  = {} acceptableDelay = {} can read = {} can write = {} length = {}", //$NON-NLS-1$
                    new Object[] { matched, acceptableDelay, file.canRead(), file.canWrite(), file.length() });
            // The file must match the pattern, be readable, writable and non-empty, and be old
            // enough.
            boolean result = (matched && file.canRead() && file.canWrite() && file.length() > 0 && acceptableDelay);
            filterlogger.debug("FlatFileFilter - accept() returning {} for file {}", result, name); //$NON-NLS-1$
            return result;
        }
    } // End of FlatFileFilter class

    /**
     * @return Current in-error state of the splitter thread (if true indicates that the splitter thread
     *  has died and the receptacle should tear down the queue session.
     */
    public boolean isInError() {
        // Reading the error flag also clears it, so each error is reported to one caller only.
        boolean bRC = false;
        synchronized (errorLock) {
            bRC = inError;
            inError = false;
        }
        return bRC;
    }
}
