/*
 * Holds the per-connector state of a flat-file receptacle: its temp directories, mode flags and
 * the one worker thread it runs. initialiseMode picks the direction once. Input creates a
 * SplitterThread, whose output directory becomes dataInDir. Output creates a "write" directory
 * under the temp directory and a JoinerThread that reads from it. The start, stop and pause
 * methods then act on whichever thread is still referenced. Static helpers move and delete files,
 * retrying after short waits.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.runtime.receptacle.AtomicFlatFileReceptacle;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyProperties;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.io.FileUtils;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.File;
import java.io.FileFilter;

import org.apache.log4j.Logger;

public class ConnectionState {
    private static Logger logger = Logger.getLogger(ConnectionState.class.getName());
    
    /**
     * Guarded by modeLock inside initialiseMode, so only the first call for this state creates a
     * worker thread; ConnectionStateCache clears it again when the threads are stopped.
     */
    transient private boolean modeInitialised = false;
    private Object modeLock = new Object();
    
    private File dataInDir = null;
    private ManagedService managedService;
    
    private File dataOutDir = null;
    private File msgsReadDir;
    private File  msgsWrittenDir;
    
    /**
     * Only one of splitterThread and joinerThread is created for a given state, chosen by the
     * input/output direction.
     */
    transient private SplitterThread splitterThread = null;
    transient private JoinerThread joinerThread = null;
    
    private FileFilter freeFileFilter = new FreeFileFilter();
    
    private String tempDirName;
    private File tempDir = null;

    // flag indicating whether the receptacle connector is open for
    // input or output
    transient private boolean openForInput;
    
    // flag indicating whether directives are used in flat files
    private boolean useDirectives = false;
    
    // mode as specified in config xml
    transient private int myMode = 100;
    
    // name of node/bfi 
    private String nodeName = null;
    
    // name of connector 
    private String connectorName = null;
    
    private String endpoint = null;
    
    private LegacyProperties myProps;
    
    private PropertySet propSet = null;
    
    /**
     * Set only by the three-argument initialiseMode; the two-argument form leaves it false, so
     * stopWorkerThread and the pause methods then skip the splitter.
     */
    private boolean isGenerator;

    public void setLegacyProperties(LegacyProperties props) {
        myProps = props;
    }
    
    public void setPropertySet(PropertySet propSet) {
        this.propSet = propSet;
    }
    
    public void setManagedService(ManagedService service) {
        managedService = service;
    }

    public void setEndPointName(String endpoint) {
    	this.endpoint = endpoint;
    }
    
    /**
     * Only the splitter reports errors; a state running just a joiner always returns false.
     */
    public boolean isInError() {
        boolean rc = false;
        if (splitterThread != null) {
            rc = splitterThread.isInError();
        } 
        return rc;
    }

    /**
     * setTempDirName must be called first, otherwise the path is built from the text "null". A
     * missing directory is created and logged as a warning, not treated as an error.
     */
    public void setupTempDir(String name) {
        tempDir = new File(tempDirName + File.separator + name);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
            logger.warn("Initialising flat file, temp directory " + tempDirName + " does not exist, creating");
        }
    }

    public void setTempDirName(String name) {
        tempDirName = name;
    }
    
    public boolean getUseDirectives() {
        return useDirectives;
    }
    
    public File getDataOutDir() {
        return dataOutDir;
    }
    
    public File getMsgsWrittenDir() {
        return msgsWrittenDir;
    }
    
    public boolean getModeInitialised() {
        return modeInitialised;
    }
    
    public void setModeInitialised(boolean isInitialised) {
        logger.debug("setModeInitialised() set to " + isInitialised + " for " + this);
        modeInitialised = isInitialised;
    }
    
    public boolean getOpenForInput() {
        return openForInput;
    }
    
    public String getConnectorName() {
        return connectorName;
    }
    
    public void close() {
        // do nothing!
        // worker threads are stopped in the connection state cache
        // uninit method
    }
    
    public File getMsgsReadDir() {
        return this.msgsReadDir;
    }
    
    public File getDataInDir() {
    	return dataInDir;
    }
    
    /**
     * Direction comes from the isGenerator argument: true builds the splitter and false builds the
     * joiner. The flag is stored before the lock, so it changes even when the mode was already set
     * up.
     */
    public void initialiseMode(ReceptacleProperties props, int mode, boolean isGenerator)
    	throws LegacyConnectionException, FatalCommunicationException {
        
        logger.debug("initialiseMode(1): " + connectorName + " open for input = " + isGenerator + " modeInitialised = " + modeInitialised + " for this " + this);
        this.isGenerator = isGenerator;
        
        synchronized(modeLock) {
            
            // set up the mode
            myMode = mode;
            logger.debug("initialiseMode(2): Inside lock, modeInitialised = " + modeInitialised + " myMode="
                    + AtomicFlatFileReceptacle.modeAsString(myMode));
            // Repeat calls after the first only update myMode; the thread setup below runs once
            // until setModeInitialised(false).
            if (!modeInitialised) {
                logger.debug("initialiseMode(): modeInitialised == false");
                
                // set up the mode
                myMode = mode;
                logger.debug("initialiseMode() for node " + nodeName + "" + " and endpoint " + props.getEndPoint() + ": openForInput = " + openForInput + 
                        " mode=" + AtomicFlatFileReceptacle.modeAsString(myMode));
                
                // set up whether directives are used
                String strUseDirectives = props.getProperty("UseDirectives");
                // UseDirectives is true only for a case-insensitive "True"; when the property is
                // absent, the earlier value is kept.
                if (strUseDirectives != null) {
                    useDirectives = strUseDirectives.equalsIgnoreCase("True");
                }
                
                if (isGenerator) {
                    // if in input mode then we have to set up the splitter thread
                    logger.debug("initialiseMode(): about to initialise splitter thread for node " + nodeName);
                    initSplitterThread(props);
                }
                else {
                    // The output directory must exist before initJoinerThread, which passes it to
                    // the joiner as its input directory.
                    dataOutDir = getOutDir();
                    logger.debug("initialiseMode(): dataOutDir = " + dataOutDir + " about to initialise joiner for node " + nodeName);
                    initJoinerThread(props);
                }
    
                logger.debug("initialiseMode, about to set modeInitialised to true");
                // Set only after the thread has been started; if thread setup throws, the flag
                // stays false and a later call tries again.
                modeInitialised = true;
            
                logger.debug("initialiseMode(3) for connector " + connectorName + " mode = " + myMode
                        + " initialised = " + modeInitialised + " for " + this);
            }
        }
        
    }
    
    // create a datadir, under the temp dir, called "write"
    private File getOutDir() {
        // Relies on setupTempDir having set tempDir; the "write" subdirectory is created when
        // missing.
        File outputDir = new File(tempDir, "write");
        logger.debug("getOutDir(): datadir is " + outputDir.getAbsolutePath());
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        return outputDir;
    }
    
    public void setConnectorName(String connector) {
        connectorName = connector;
    }
    
    public void setNodeName(String node) {
        nodeName = node;
    }

    public String getTempDirName() {
        return tempDirName;
    }


    private void initSplitterThread(ReceptacleProperties props) throws LegacyConnectionException {
        logger.debug("initSplitterThread(): Entering");
        
        // set up flat file splitting
        //  for input        
        splitterThread = new SplitterThread(props, propSet, managedService);
        logger.debug("initSplitterThread(): splitterThread is " + splitterThread);

        // set the temp dir
        splitterThread.setTempDir(tempDir);
        splitterThread.init();
        logger.info("initSplitterThread, initialised splitter thread");
        
        dataInDir = splitterThread.getOutputDir();
        logger.debug("initSplitterThread(): dataInDir = " + dataInDir + 
                " for " + "node " + nodeName + " and" +
                " connector " + connectorName + " this = " + this.toString() +
                " splitter  = " + splitterThread);

        // start the thread
        splitterThread.start();
        
    }
    
    private void initJoinerThread(ReceptacleProperties props) 
    	throws LegacyConnectionException, FatalCommunicationException {
        
        logger.debug("initJoinerThread");
        
        // The joiner gets its input and temp directories before init, then is started; this order
        // is required because init may rely on both.
        joinerThread = new JoinerThread(props, propSet, managedService);
        logger.debug("initJoinerThread(): created joinerThread");
        // set up data mapping
        // for output
        joinerThread.setInputDir(dataOutDir);
        logger.debug("initJoinerThread(): set inputdir: " + dataOutDir);
        joinerThread.setTempDir(tempDir);
        logger.debug("initJoinerThread(): set temp dir: " + tempDir);
        joinerThread.init();
        logger.debug("initJoinerThread(): initialised joinerThread");
        // start it!
        joinerThread.start();
        logger.debug("initJoinerThread(): started joiner thread.");
    }
    
    public void stopJoinerThread() {

        logger.debug("stopJoinerThread(): About to stop joinerThread for " + connectorName);
        // Clearing the reference makes a second stop a no-op.
        if (joinerThread != null) {
            joinerThread.stopRunning();
            joinerThread = null;
        }
    }
    
    public void stopSplitterThread() {
        logger.debug("stopSplitterThread(): About to stop splitterThread for " + connectorName);
        if (splitterThread != null) {
            splitterThread.stopRunning();
            splitterThread = null;
        }
    }
    
    /**
     * Throws when the target's parent directory is missing; otherwise it makes one rename attempt
     * and up to three retries one second apart, about three seconds in all, and returns false if
     * all fail. An interrupt during the wait is ignored.
     */
    public static boolean moveFile(File srcFile, File tgtFile)
    	throws FatalCommunicationException {
    
        int attempts = 0;

        // check that the directory the file is to be moved to exists
        File tgtParent = tgtFile.getParentFile();
        if (!tgtParent.exists()) {
            throw new FatalCommunicationException("Directory " + tgtParent.getAbsolutePath() + " does not exist");
        }
        
        boolean success = FileUtils.renameFile(srcFile, tgtFile);

        // retry the rename up to three times
        while ((!success) && attempts < 3) {
            logger.debug("moveFile(): srcFile: " + srcFile.getAbsolutePath() + "\n tgtFile: " + tgtFile.getAbsolutePath());
            logger.debug("moveFile(): attempt = " + attempts + " out of 3");
            logger.debug("moveFile(): Could not rename file " + srcFile.getAbsolutePath() + " to "
                    + tgtFile.getAbsolutePath() + "  - src file exists = " + srcFile.exists() + " and targetFile exists = "
                    + tgtFile.exists());
            try {
                // wait a second before retrying the rename
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
            success = FileUtils.renameFile(srcFile, tgtFile);
            attempts++;
        }
        logger.debug("moveFile(): Exiting with success = " + success);
        return success;
    }

    /**
     * A file that does not exist counts as deleted. Otherwise it makes up to four attempts, one
     * second apart, like moveFile.
     */
    public static boolean deleteFile(File file) {
        
        int attempts = 0;

        if (!file.exists()) {
            logger.info("deleteFile(): Given file: " + file.getAbsolutePath() + " does not exist.");
            return true;
        }

        boolean success = file.delete();
        // retry the delete up to three times
        while ((!success) && attempts < 3) {
            logger.debug("deleteFile(): Could not delete file: " + file.getAbsolutePath() + 
                    " attempt no: " + attempts);
            try {
                // wait a second before retrying the delete
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
            success = file.delete();
            attempts++;
        }
        logger.debug("deleteFile(): Exiting with success = " + success);
        return success;       
    }
    
    /**
     * Each file in sourceDir keeps its name in targetDir. The first file that cannot be moved
     * raises a CommunicationException; files moved before it stay moved.
     */
    public static void moveFiles(File sourceDir, File targetDir)
    	throws MeridianException {

        logger.debug("moveFiles(): from " + sourceDir + " to " + targetDir);
        
        File temp = null;
        boolean moved = false;

        // Put all files into a list that we can iterate over
        File[] files = sourceDir.listFiles();

        logger.debug("moveFiles(): there are " + files.length + " files to move");
        
        for (int i = 0; i < files.length; ++i) {
            File tgtFile = new File(targetDir, files[i].getName());
            moved = ConnectionState.moveFile(files[i], tgtFile);
            if (!moved) {
                throw new CommunicationException("Unable to move file: " +
                        files[i].getAbsolutePath() + 
                        " to directory: " + targetDir.getAbsolutePath());
            }
        }
    }
    
    /**
     * A missing directory is a no-op. Otherwise the first file that cannot be deleted raises a
     * CommunicationException and leaves the remaining files in place.
     */
    public static void deleteFiles(File sourceDir)
    	throws MeridianException {
        
        File temp = null;
        boolean deleted = false;

        logger.debug("deleteFiles(): sourceDir is: " + sourceDir.getAbsolutePath());
        
        if (sourceDir.exists()) {
            // Put all files into a list that we can iterate over
            File[] files = sourceDir.listFiles();
    
            logger.debug("deleteFiles(): sourceDir exists. About to delete " + files.length + " files");
            
            for (int i = 0; i < files.length; ++i) {
                deleted = ConnectionState.deleteFile(files[i]);
                if (!deleted) {
                    throw new CommunicationException("Unable to delete file: " +
                            files[i].getAbsolutePath());
                }
            }
        }
        else {
            logger.debug("deleteFiles(): sourceDir does not exist/has been removed");
        }
    }
    
    /**
     * The joiner is stopped whatever isGenerator holds; the splitter only when isGenerator is
     * true.
     */
    public void stopWorkerThread() {
        if (isGenerator) {
            if (splitterThread != null) {
                splitterThread.stopRunning();
                splitterThread = null;
            }
        }
        
        if (joinerThread != null) {
            joinerThread.stopRunning();
            joinerThread = null;
        }
    }
    
    /**
     * Starts the referenced thread and then drops the reference, so later stop or pause calls no
     * longer reach that thread through this state.
     */
    public void startWorkerThread() {
        
        if (isGenerator && splitterThread != null) {
            splitterThread.start();
            splitterThread = null;
        }
        else if (joinerThread != null) {
            joinerThread.start();
            joinerThread = null;
        }
    }
    
    /**
     * pause and unpause act only on threads still referenced, so nothing happens after
     * startWorkerThread has cleared the reference.
     */
    public void pauseWorkerThread() {
        
        if (isGenerator) {
            if (splitterThread != null) {
                splitterThread.pause();
            }
        }
        
        if (joinerThread != null) {
            joinerThread.pause();
        }

    }
    
    public void unPauseWorkerThread() {
        
        if (isGenerator) {
            if (splitterThread != null) {
                splitterThread.unpause();
            }
        }

        if (joinerThread != null) {
            joinerThread.unpause();
        }
    }
    
    /**
     * Same flow as the three-argument form, but the direction comes from the OpenForInput
     * property, parsed by XmlUtils.stringToBoolean, and is stored in openForInput; isGenerator is
     * not changed.
     */
    public void initialiseMode(ReceptacleProperties props, int mode) 
		throws LegacyConnectionException, FatalCommunicationException {

        String strOpenForInput = props.getProperty("OpenForInput");
        logger.debug("initialiseMode(1): " + connectorName + " open for input = " + strOpenForInput + " modeInitialised = " + modeInitialised + " for this " + this);

        synchronized(modeLock) {
            
            // set up the mode
            myMode = mode;
            logger.debug("initialiseMode(2): Inside lock, modeInitialised = " + modeInitialised + " myMode="
                    + FlatFileWorker.modeAsString(myMode));
            if (!modeInitialised) {
                logger.debug("initialiseMode(): modeInitialised == false");
                
                // set up the mode
                myMode = mode;
    
                // set up whether we are open for input
                openForInput = XmlUtils.stringToBoolean(strOpenForInput);
    
                logger.debug("initialiseMode() for node " + nodeName + "" + " and endpoint " + props.getEndPoint() + ": openForInput = " + openForInput + 
                        " mode=" + FlatFileWorker.modeAsString(myMode));
                
                // set up whether directives are used
                String strUseDirectives = props.getProperty("UseDirectives");
                if (strUseDirectives != null) {
                    useDirectives = strUseDirectives.equalsIgnoreCase("True");
                }
                
                if (openForInput) {
                    // if in input mode then we have to set up the splitter thread
                    logger.debug("initialiseMode(): about to initialise splitter thread for node " + nodeName);
                    initSplitterThread(props);
                }
                else {
                    dataOutDir = getOutDir();
                    logger.debug("initialiseMode(): dataOutDir = " + dataOutDir + " about to initialise joiner for node " + nodeName);
                    initJoinerThread(props);
                }
    
                logger.debug("initialiseMode, about to set modeInitialised to true");
                modeInitialised = true;
            
                logger.debug("initialiseMode(3) for connector " + connectorName + " mode = " + myMode
                        + " initialised = " + modeInitialised + " for " + this);
            }
        }
        
    }
    
}
