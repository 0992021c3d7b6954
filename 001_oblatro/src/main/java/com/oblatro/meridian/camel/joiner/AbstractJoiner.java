/*
 * Collects output that has been written into temporary files and, on each startNewFile call, joins
 * them into one destination file whose name is built from a pattern containing <NODE>, <DATE...>
 * and <SEQ...> tokens. Setters supply the configuration first. Then init derives the node
 * identifier, the "temp" write directory and the sequence file, compiles the token patterns and
 * recovers files left in the write directory by an earlier run. startNewFile waits for that
 * recovery, then renames or appends the first temporary file onto the destination and appends each
 * further one. The sequence counter lives in a Properties object that is rewritten to the sequence
 * file after every increment, and file opens, deletes and renames are retried with one-second
 * pauses.
 */
package com.oblatro.meridian.camel.joiner;

import com.oblatro.meridian.runtime.receptacle.camel.EndpointException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.io.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Holds the per-node configuration and the state shared by the naming, recovery and joining
 * methods below. Its setters must run before init, which reads nodeName, integrationFlowName,
 * inDir, tempDir, fileName and receptacleProps.
 */
public abstract class AbstractJoiner implements Joiner{
    
    public static final String _revision = "$Id: AbstractJoiner.java 39318 2012-10-10 14:17:19Z devuser $";

    /**
     * Logging.
     */
    private static Logger logger = Logger.getLogger(AbstractJoiner.class.getName());

	/**
	 * Key under which the current sequence number is held in nodeSeqProperties and in the sequence
	 * file.
	 */
	public static final String SEQUENCE = ("sequence");
	// name of the node
    protected String nodeName;
    // name of the integration flow the node belongs to
    protected String integrationFlowName;
    // nodeName prefixed by the name of the IntegrationFlow - used for loading/saving seq numbers
    protected String nodeIdentifier; 
    /**
     * Destination directory for joined files; setPath creates it when missing.
     */
    protected String path;
    /**
     * Name pattern that may contain <NODE>, <DATE...> and <SEQ...> tokens; getFileName expands it
     * for every new destination file.
     */
    protected String fileName;
    /**
     * Parent of the "temp" write directory that init derives.
     */
    protected File inDir;
    /**
     * Directory holding the sequence file. If it is never set, new File(null, name) resolves the
     * sequence file against the working directory.
     */
    protected File tempDir;
    protected boolean keepRunning = true;
    
    // Regular expression objects for files that use special symbols for name substitutions.
    // They are used for sequence, date and node substitutions.
    protected RE seqRE;
    protected RE dateRE;
    protected RE nodeRE;
    /**
     * Group 1 is "<SEQ", group 2 a run of 'n' whose length sets the width, groups 3 and 4 the low
     * and high bounds, group 5 ">". For "f<SEQ-nnnn:1:999>.txt" this gives width 4, low 1 and high
     * 999. The leading greedy ".*" makes the rightmost token match first.
     */
    private static final String seqRegEx = ".*(<SEQ)-?(n*):?([0-9]*):?([0-9]*)(>)";
    /**
     * Group 1 is the literal <NODE> token, whose start and end bound the replacement.
     */
    private static final String nodeRegEx = ".*(<NODE>)";
    /**
     * Group 3 captures an optional SimpleDateFormat pattern, so "<DATE-yyMMdd>" yields "yyMMdd".
     * The span from group 1 to group 4 covers the whole token.
     */
    private static final String dateRegEx = ".*(<DATE)(-?)([^>]*)(>)";

    // output directory for files in progress
    protected File writeDir;
    /**
     * Source of the FileAppend and ResetSeqOnInit settings and of the charset; it must be set
     * before init or getProperty.
     */
    protected ReceptacleProperties receptacleProps;
    /**
     * When true, a joined file whose name already exists in the destination is appended to instead
     * of replaced.
     */
    protected boolean fileAppend = false;
    
    // size of the chunks read when copying one file into another
    protected static final int BUFFER_GROW_SIZE = 4096;
    protected static final int BUFFERED_READ_SIZE = 4096 * 4;    
    
    // properties used for replacements
    protected AtomicInteger seqLow = new AtomicInteger();
    /**
     * Upper sequence bound; 0 means no upper bound, because the wrap check at substituteSeq only
     * applies when it is non-zero.
     */
    protected AtomicInteger seqHi = new AtomicInteger();
    /**
     * Minimum digit count; shorter numbers are left-padded with zeros, and longer ones are kept
     * whole.
     */
    protected AtomicInteger seqWidth = new AtomicInteger(3);
    protected volatile File seqFile;
    protected boolean seqInit = false;
    protected boolean resetSeqOnInit = false;
    /**
     * Default date pattern used when a <DATE> token carries no pattern of its own. It is static,
     * so all instances share it.
     */
    protected static String dateFormat = "yyyyMMdd_HHmmss";
    protected static String clusterDateFormat = "yyyyMMdd_HHmmssSS";
    protected String charset;
    protected boolean dateInit = false;
    protected String header = "";
    protected String terminator = "";
    protected String localHost = "";
    
    protected String refConnector = null;
    protected String refEndPoint = null;  
    protected boolean useFileAct = false;
    protected boolean useCompression = false;
    protected String compressionType = "zip";
    protected String compressionExt = "zip";
    protected List messageIdList = new ArrayList();
    protected File fileActMessageIDFile = null;
    /**
     * These static system-property values override the bounds and width given in a <SEQ> token.
     * The constructor falls back to camel-case property names when the lowercase ones are unset.
     */
    protected static String appServerName = System.getProperty("meridian4.appservername");
    protected static String fileSeqLow = System.getProperty("meridian4.seqlow");
    protected static String fileSeqHigh = System.getProperty("meridian4.seqhigh");
    protected static String fileSeqNumOfDigits = System.getProperty("meridian4.seqnumofdigits");
    /**
     * Static and reset to false by every init, so a single init turns the cluster naming and
     * cluster error handling off for all instances.
     */
    protected static boolean clusterEnabled = false;
    protected String repositoryName;
    protected String connectorName;
    protected String endpoint;
    
    // sequence properties of this node, loaded from and saved to seqFile
    protected Properties nodeSeqProperties;
    
    /**
     * Set to true as recoverFiles starts, which also makes recovery run only once per instance;
     * startNewFile polls it before joining.
     */
    protected AtomicBoolean recoveredNode;
    /**
     * Makes substituteSeq read the bounds and width only on the first token it matches for this
     * instance.
     */
    protected AtomicBoolean sequenceInitiated;
    protected AtomicBoolean dateInitiated;

    /**
     * Temporary files waiting to be joined, keyed by string. startNewFile replaces it with an
     * empty map after each join.
     */
    protected ConcurrentHashMap<String, TemporaryFile> temporaryFiles;
    
    /**
     * Constructor
     */
    public AbstractJoiner() {
    	// appServerName falls back to "" so that the cluster sequence-file name never contains the
    	// text "null".
    	if (appServerName == null) {
    		appServerName = System.getProperty("meridian4.appServerName");
    		if (appServerName == null)
    			appServerName = "";
    	}
    	// Each of these static values is written by every constructor, but only while it is still
    	// null, so the first instance to find a property fixes it for all.
    	if (fileSeqLow == null) {
        	fileSeqLow = System.getProperty("meridian4.seqLow");    		
    	}
    	if (fileSeqHigh == null) {
    		fileSeqHigh = System.getProperty("meridian4.seqHigh");
    	}
    	if (fileSeqNumOfDigits == null) {
    		fileSeqNumOfDigits = System.getProperty("meridian4.seqNumOfDigits");
    	}
    	this.repositoryName = null;
    	this.connectorName = null;
    	this.endpoint = null;
    	nodeSeqProperties = null;
    	recoveredNode = new AtomicBoolean();
    	sequenceInitiated = new AtomicBoolean();
    	dateInitiated = new AtomicBoolean();
    	// Built here rather than at the declaration, alongside the three flags; startNewFile later
    	// swaps in a new instance.
    	temporaryFiles = new ConcurrentHashMap<String, TemporaryFile>();
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.camel.joiner.Joiner#setNodeName(java.lang.String)
     */
    public void setNodeName(String name) {
        this.nodeName = name;
	}

    /* (non-Javadoc)
     * @see com.oblatro.meridian.camel.joiner.Joiner#setIntegrationFlowName(java.lang.String)
     */
    public void setIntegrationFlowName(String name) {
        this.integrationFlowName = name;
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.camel.joiner.Joiner#setPath(java.lang.String)
     */
    public void setPath(String path) {
		// The directory and any missing parents are created eagerly, so later renames into it have
		// a target.
		this.path = path;
        File destDirectory = new File(path);
		if (!destDirectory.exists()) {
			destDirectory.mkdirs();
			logger.warn("Initialising joiner - the destination directory " + 
					destDirectory.getAbsolutePath() + " did not exist so it has been created");
		}
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.camel.joiner.Joiner#setFileName(java.lang.String)
	 */
	public void setFileName(String name) {
		this.fileName = name;
	}

    /* (non-Javadoc)
     * @see com.oblatro.meridian.camel.joiner.Joiner#setInputDir(java.io.File)
     */
    public void setInputDir(File dir) {
        this.inDir = dir;
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.camel.joiner.Joiner#setTempDir(java.lang.String)
     */
    public void setTempDir(String dir) {
		// A null argument leaves tempDir unchanged rather than clearing it.
		if (dir != null) {
			tempDir = new File(dir);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
				logger.warn("Joiner, temporary directory " + dir + " is missing, creating");
			}
		}
	}

    /* (non-Javadoc)
     * @see com.oblatro.meridian.camel.joiner.Joiner#setProperties(com.oblatro.meridian.userapi.receptacle.ReceptacleProperties)
     */
    public void setProperties(ReceptacleProperties props) {
        this.receptacleProps = props;
    }

	// set file header
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.camel.joiner.Joiner#setFileHeader(java.lang.String)
	 */
	public void setFileHeader(String header) {
		
		this.header = header;
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.camel.joiner.Joiner#setFileTerminator(java.lang.String)
	 */
	public void setFileTerminator(String term) {
		this.terminator = term;
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.camel.joiner.Joiner#init()
	 */
	public void init() throws EndpointException, FatalCommunicationException {
     	// The static flag is cleared before the sequence-file name is chosen, so the non-cluster
     	// name below is the one used.
     	clusterEnabled = false;
	    
	    // For flow "flowA" and node "n1" this gives "flowA.n1", which feeds the sequence-file name
	    // and the header written into that file.
	    nodeIdentifier = integrationFlowName + "." + nodeName;
        writeDir = new File(inDir, "temp");
	    
	    logger.debug("init(), node = " + nodeName + ", threadId = " + Thread.currentThread().getId() + ", hashcode = " + this.hashCode() + ", writeDir = " + writeDir.getAbsolutePath() + " and exists = " + writeDir.exists());
		
		// The write directory must exist before recovery lists it, because recoverFiles skips its
		// work when it is missing.
		if (!writeDir.exists()) {
			writeDir.mkdirs();
			logger.warn("Initialising joiner - the write directory " + writeDir.getAbsolutePath() + 
					" did not exist so it has been created");
		}
		
		// Only a non-empty value changes the default; any value other than "true", ignoring case,
		// sets appending off.
		String appendToFile = getProperty("FileAppend");
        if ((appendToFile != null) && (!"".equals(appendToFile))) {
            fileAppend = (getProperty("FileAppend").equalsIgnoreCase("true"));
        }
		
		String resetSeq = getProperty("ResetSeqOnInit");
        if (resetSeq != null && resetSeq.length() > 0) {
            resetSeqOnInit = resetSeq.equalsIgnoreCase("true");
        }
        
        // Escape sequences in the header and terminator are converted once here, before any
        // terminator is written by startNewFile.
        if (header != null) {
            header = StringUtils.convertEscapedChars(header);
        }
        if (terminator != null) {
        	terminator = StringUtils.convertEscapedChars(terminator);
        }
		
		// With localHost still "" and identifier "flowA.n1", the file is "flowA.n1_SEQ.ffa" inside
		// tempDir.
		if (clusterEnabled) {
			seqFile = new File(tempDir, localHost + appServerName + nodeIdentifier + "_SEQ.ffa");
		} else {
	        seqFile = new File(tempDir, localHost + nodeIdentifier + "_SEQ.ffa");
		}

        // Every read and write done by appendDestFile uses this charset.
        charset = receptacleProps.getCharset();
        logger.debug("init() - charset = " + charset);


        // The patterns must be compiled before recovery, because recoverFiles builds names through
        // getFileName, which matches against them.
        buildRegExpr(fileName);
        recoverFiles(nodeName, fileName, writeDir, path, fileAppend, charset, clusterEnabled, dateFormat, seqFile, resetSeqOnInit);

   }

	@Override
	public synchronized File startNewFile() throws EndpointException {
		return startNewFile(dateFormat, seqHi, seqLow, seqWidth);
	}
    
    /**
     * Joins every temporary file that has an open writer into one newly named destination file and
     * returns it, or null when none had a writer.
     */
    private File startNewFile(String dateFormat, AtomicInteger seqHi, AtomicInteger seqLow, AtomicInteger seqWidth) throws EndpointException {
        if (logger.isDebugEnabled()) {
            logger.debug("startNewFile() for node " + nodeName + " and thread " + Thread.currentThread().getId());
        }
        
        // wait until the files left over from a previous run have been recovered
        while(recoveredNode.get() != true) {
        	try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
        TemporaryFile temporaryFile = null;
        BufferedWriter out = null;
        File tempFile = null;
        // The name is built once per call, before the map is read, so a sequence number is
        // consumed even when null is returned.
        String newName = getFileName(nodeName, fileName, dateFormat, seqFile, resetSeqOnInit);  
        File destFile = new File(path, newName);
        boolean firstIteration = true;
        
        // move or append every temporary file into the destination file
        Iterator it = temporaryFiles.values().iterator();
        
        while(it.hasNext()) {
            temporaryFile = (TemporaryFile)it.next();
            out = temporaryFile.getBufferedWriter();    
            tempFile = temporaryFile.getTempFile();

            // Entries whose writer is null are skipped, and their files stay on disk when the map
            // is replaced below.
            if (out != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("startNewFile(): Flushing buffered reader on thread " + Thread.currentThread().getId());
                }
         
                try {    
                    // The terminator goes only into the entry iterated last, so it ends up at the
                    // end of the joined content.
                    if (!it.hasNext() && terminator != null)
                    	out.write(terminator);
                    out.flush();
                    out.close();
                    out = null;
                } catch (IOException ioe) {
                	throw new EndpointException("An IOException was thrown trying to close output stream for file " + tempFile.getAbsolutePath());
                }

                // For temporary files A, B and C with no existing destination, A is renamed to the
                // destination and B and C are appended and deleted. If the destination exists and
                // appending is off, it is deleted first and A renamed onto it.
                if (destFile.exists()) {
                    if (firstIteration) {
                        if (fileAppend) {
                            appendDestFile(destFile, tempFile, charset);
                            deleteFile(tempFile);	                                    	
                        } else {
                            deleteFile(destFile);
                                   
                            boolean moved = renameFile(tempFile, destFile);
                            
                            if (!moved) {
                                throw new EndpointException("Could not move file " + tempFile.getAbsolutePath() + " to destination file " + destFile.getAbsolutePath());
                            }
                        }
                        firstIteration = false;
                    } else {
                    	appendDestFile(destFile, tempFile, charset);
                        deleteFile(tempFile);
                    }
                } else {
                    boolean moved = renameFile(tempFile, destFile);
                    
                    if (!moved) {
                        throw new EndpointException("Could not move file " + tempFile.getAbsolutePath() + " to destination file " + destFile.getAbsolutePath());
                    }
                    firstIteration = false;
                }	        
            }
        }

        // The old entries are dropped whether or not they were joined, so the next call starts
        // from an empty set.
        temporaryFiles = new ConcurrentHashMap<String, TemporaryFile>();

        // no files to process at all, return null
        if (firstIteration) {
            return null;
        } else {
            return destFile;
        }
    }
    
    /**
     * Throws NullPointerException if setProperties was never called.
     */
    protected String getProperty(String name) {
        return receptacleProps.getProperty(name);
    }	
	
    /**
     * Uppercases the first occurrence of each token's opening text, so "out<seq-nnn>.txt" becomes
     * "out<SEQ-nnn>.txt" and matches the case-sensitive patterns. Later occurrences and the rest
     * of each token are left as they are.
     */
    protected String convertFileStampsToUCase(String fName) {
        StringBuffer sb = new StringBuffer(fName);
        int i;
        if ((i = fName.toUpperCase().indexOf("<SEQ")) != -1) {
            sb.replace(i, i+4, "<SEQ");
        }

        if ((i = fName.toUpperCase().indexOf("<NODE>")) != -1) {
            sb.replace(i, i+6, "<NODE>");
        }
        
        if ((i = fName.toUpperCase().indexOf("<DATE")) != -1) {
            sb.replace(i, i+5, "<DATE");
        }
        
        return sb.toString();
    }
    
	/**
	 * Fills localHost with "LOCALHOST" the first time it finds the field equal to "", and returns
	 * the field.
	 */
	protected String getLocalHost() {
		
		if (localHost == "") {
			String host = "localhost";
			localHost = host.toUpperCase();
		}
		
		return localHost;
	}    
    
    /**
     * Expands tokens in the order node, date, sequence. With node "N1" and next sequence 42,
     * "<NODE>_<SEQ-nnnn>.dat" becomes "N1_0042.dat".
     */
    protected String getFileName(String nodeName, String fileName, String dateFormat, File seqFile, boolean resetSeqOnInit) throws EndpointException { 
        String tempName = fileName;
        tempName = substituteNode(tempName, nodeName);
        tempName = substituteDate(tempName, dateFormat); 	    
        tempName = substituteSeq(tempName, nodeName, seqFile, resetSeqOnInit);

    	  return tempName;
    }

    /**
     * Moves each file left in the write directory to the destination directory under a freshly
     * generated name, appending instead when that name exists and appending is on. Each file
     * consumes its own sequence number.
     */
    protected synchronized void recoverFiles(String nodeName, String fileName, File writeDir, String path, boolean fileAppend, String charset, boolean clusterEnabled, String dateFormat, File seqFile, boolean resetSeqOnInit) throws EndpointException, FatalCommunicationException {
        
        // getAndSet makes the body run only for the first call on this instance; later calls only
        // log.
        if (recoveredNode.getAndSet(true) == false) {
            if (logger.isDebugEnabled()) {
                logger.debug("recoverFiles(): nodeName is " + nodeName + ",writeDir is " + writeDir.getAbsolutePath() + " and writeDir.exists = " + writeDir.exists());
            }
            
            if (writeDir.exists()) {
                File files[] =  writeDir.listFiles();    
            
                for(int i = 0; i < files.length; i++) {
                    File currentFile = files[i];

                    logger.debug("recoverFiles(), currentFile is " + currentFile);
                    	
                	String newName = getFileName(nodeName, fileName, dateFormat, seqFile, resetSeqOnInit);
                	
                    File destFile = new File(path, newName);
                    
                    if (destFile.exists()) {
                        logger.debug("recoverFiles(), destFile exists");
                        if (fileAppend) {
                            logger.debug("recoverFiles(), fileAppend");
                            appendDestFile(destFile, currentFile, charset);
                            deleteFile(currentFile);                    
                        } else {
                            logger.debug("recoverFiles(), fileAppend = false");
                            String destFileName = destFile.getAbsolutePath();
                            
                            deleteFile(destFile);
                            
                            File newDestFile = new File(destFileName);
                            
                            logger.debug("recoverFiles(), about to rename(0) " + currentFile.getAbsolutePath() + ", exists = " + currentFile.exists() + " and can write = " + currentFile.canWrite() + " to " + newDestFile.getAbsolutePath() + ", exists = " + newDestFile.exists() + " and can write = " + newDestFile.canWrite());    
                            boolean moved = renameFile(currentFile, newDestFile);
                            
                            // A failed rename is fatal unless clustering is enabled, in which case
                            // it is logged and the loop goes on to the next file.
                            if (!moved) {
                                if (!clusterEnabled) {
                                    throw new FatalCommunicationException("Couldn't move file " + currentFile.getAbsolutePath() + " to destination file " + destFile.getAbsolutePath());
                                } else {
                                    logger.warn("Couldn't move file " + currentFile.getAbsolutePath() + " to destination file " + destFile.getAbsolutePath() + ". As running in a clustered environment will continue processing.");
                                }
                            }
                        }                
                    } else {
                        logger.debug("recoverFiles(), destFile does not exist");
                        logger.debug("recoverFiles(), about to rename(1) " + currentFile.getAbsolutePath() + ", exists = " + currentFile.exists() + " and can write = " + currentFile.canWrite() + " to " + destFile.getAbsolutePath() + ", exists = " + destFile.exists() + " and can write = " + destFile.canWrite());    
                        boolean moved = renameFile(currentFile, destFile);
                       
                        if (!moved) {    
                            if (!clusterEnabled) {
                                throw new FatalCommunicationException("Couldn't move file " + currentFile.getAbsolutePath() + " to destination file " + destFile.getAbsolutePath());
                            } else {
                                logger.warn("Couldn't move file " + currentFile.getAbsolutePath() + " to destination file " + destFile.getAbsolutePath() + ". As running in a clustered environment will continue processing.");
                            }
                        }      
                    }
                }
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("recoverFiles(): already recovered files for nodeName " + nodeName);
            }
        }
    }


    /**
     * Compiles each pattern only if its field is still null, so repeated calls reuse the same RE
     * objects.
     */
    protected synchronized void buildRegExpr(String fileName) {
        try {
            if (nodeRE == null) {
                nodeRE = new RE(nodeRegEx);
            }
            
            if (dateRE == null) {
                dateRE = new RE(dateRegEx);
            }

            if (seqRE == null) {
                seqRE = new RE(seqRegEx);
            }
        } catch (RESyntaxException rese) {
            // ignore - the patterns are constant
        }
    }

    /**
     * Replaces each <SEQ...> token with the next sequence number, persisting the counter after
     * every increment. When several tokens are present, each receives its own consecutive number,
     * starting with the rightmost.
     */
    protected synchronized String substituteSeq(String name, String nodeName, File seqFile, boolean resetSeqOnInit) throws EndpointException {  
        String newName = name;
        File temp = null;
        boolean matched = seqRE.match(name);

        while (matched) {
        	
            if (sequenceInitiated.getAndSet(true) == false) {

            	// A non-empty system property wins over the bound written in the token; a
            	// non-numeric value makes parseInt throw NumberFormatException.
            	if ((fileSeqLow != null) && (!fileSeqLow.equals("")))
            		seqLow.set(Integer.parseInt(fileSeqLow));
            	else {
            		if (seqRE.getParenLength(3) != 0) {
            			seqLow.set(Integer.parseInt(seqRE.getParen(3)));
            		}
            	}
            	
            	if ((fileSeqHigh != null) && (!fileSeqHigh.equals("")))
            		seqHi.set(Integer.parseInt(fileSeqHigh));
            	else {
            		if (seqRE.getParenLength(4) != 0) {
            			seqHi.set(Integer.parseInt(seqRE.getParen(4)));
            		}
            	}
            	
            	if ((fileSeqNumOfDigits != null) && (!fileSeqNumOfDigits.equals("")))
            		seqWidth.set(Integer.parseInt(fileSeqNumOfDigits));
            	else {
            		if (seqRE.getParenLength(2) != 0) {
            			// The width is the count of 'n' characters, so "<SEQ-nnnn>" gives width 4.
            			seqWidth.set(seqRE.getParenLength(2));
            		} 
            	}
            }
            
            initSeqProps(seqFile, seqLow.get(), resetSeqOnInit);
            
            // A non-numeric stored value makes parseInt throw an unwrapped NumberFormatException.
            int seqNum = Integer.parseInt(nodeSeqProperties.getProperty(SEQUENCE));

            // increment the sequence
            seqNum++;
          
            // With low 5 and stored 0, the incremented value 1 is raised to 5. With low 1, high
            // 999 and stored 999, the value 1000 wraps back to 1.
            if (seqNum < seqLow.get()) {
                seqNum = seqLow.get();
            }
          
            if (seqHi.get() != 0 && seqNum > seqHi.get()) {
                seqNum = seqLow.get();
            }  
          
            // store the sequence
            setSeqProps(seqNum, seqFile);

            // convert to padded sequence
            String sn = Integer.toString(seqNum);
            String seq = sn;

            // With width 4 and number 42, two zeros are added to give "0042"; a number already at
            // or beyond the width is unchanged.
            for(int k = 1; k <= seqWidth.get() - sn.length(); k++) {
                seq = "0" + seq;
            }  
        
            // substitute sequence number for token
            newName = newName.substring(0, seqRE.getParenStart(1)) + 
                      seq + 
                      newName.substring(seqRE.getParenEnd(5));
            // Rematching the rewritten name finds any further token, and the loop ends when none
            // is left.
            matched = seqRE.match(newName);
        }
        return(newName);
    }
    
    /**
     * Replaces every <NODE> token with the node name, rematching after each replacement until none
     * remain.
     */
    protected synchronized String substituteNode(String name, String nodeName) {
		logger.debug("AbstractJoiner.substituteNode:" + name);
        String newName = name;

        boolean matched = nodeRE.match(name);

        while (matched) {
            newName = newName.substring(0, nodeRE.getParenStart(1)) + 
                      nodeName +
                      newName.substring(nodeRE.getParenEnd(1));
            matched = nodeRE.match(newName);
        }

        return(newName);
    }
    
    /**
     * Replaces every <DATE...> token with the current time, formatted separately for each token.
     * The token's own pattern takes precedence over the cluster format, which takes precedence
     * over the default.
     */
    protected synchronized String substituteDate(String name, String dateFormat) {
        String newName = name;
        boolean matched;
        matched = dateRE.match(name);
    
        while (matched) {
            if (dateInitiated.getAndSet(true) == false) {
                if (clusterEnabled) {
                    dateFormat = clusterDateFormat;
                }
                 
                if (dateRE.getParenLength(3) != 0) {
                    dateFormat = dateRE.getParen(3);
                }
            }

            // A new SimpleDateFormat is built on each pass, so no formatter instance is shared
            // between threads.
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            String dateString = formatter.format(new Date());
      
            newName = newName.substring(0, dateRE.getParenStart(1)) + 
                      dateString +
                      newName.substring(dateRE.getParenEnd(4));
            matched = dateRE.match(newName);
        }

        return(newName);
    }

    /**
     * Loads the counter once per instance. When resetSeqOnInit is set or the file is missing, the
     * counter starts at the low bound, so with low 1 the first generated number is 2.
     */
    protected synchronized void initSeqProps(File seqFile, int seqLow, boolean resetSeqOnInit) throws EndpointException {
        try {      
            if (nodeSeqProperties == null) {
                nodeSeqProperties = new Properties();
    
                if (resetSeqOnInit || !seqFile.exists()) {
                    nodeSeqProperties.setProperty(SEQUENCE, Integer.toString(seqLow));
                    setSeqProps(seqLow, seqFile);
                } else if (seqFile.exists()) {
                    FileInputStream fis = new FileInputStream(seqFile);

                    nodeSeqProperties.load(fis);

                    fis.close();

                    // If the loaded file lacks the key, the low bound is stored and written back.
                    if (!nodeSeqProperties.containsKey(SEQUENCE)) {
                        setSeqProps(seqLow, seqFile); 
                    }
                } 
            }
        } catch (IOException ioe) {
            throw new EndpointException("Can't load file " + seqFile.getAbsolutePath(), ioe);
        }
    }

    /**
     * Updates the in-memory value and rewrites the whole sequence file, with a header naming the
     * node identifier.
     */
    protected synchronized void setSeqProps(int seq, File seqFile) throws EndpointException   {
        nodeSeqProperties.setProperty(SEQUENCE, Integer.toString(seq));

        try {
            nodeSeqProperties.store(new FileOutputStream(seqFile), "Sequence number file for node " + nodeIdentifier);
        } catch (IOException ioe) {
            throw new EndpointException("Can't save file " + seqFile.getAbsolutePath(), ioe);
        }
    }

    /**
     * Appends the full content of the source to the end of the destination, decoding and encoding
     * both files with the same charset.
     */
    protected static void appendDestFile(File dest, File source, String charset) throws EndpointException {
         BufferedWriter writer = null;
        BufferedReader reader = null;
        
        char[] buffer = new char[BUFFER_GROW_SIZE];
        int charsRead = 0;
        int bytesInBuffer = 0;
    
        // Open the destination file for appending and the temporary file for reading
        writer = getBufferedWriter(dest, charset, true);
        reader = getBufferedReader(source, charset);
         
        // copy the temporary file into the destination file chunk by chunk
        try {
            // read returns -1 at end of file, and only charsRead chars are written, so a short
            // final chunk is copied exactly.
            while ((charsRead = reader.read(buffer, 0, BUFFER_GROW_SIZE)) != -1) {
                bytesInBuffer += charsRead;
                writer.write(buffer, 0, charsRead);
            }
        } catch (IOException ioe) {
            throw new EndpointException("Can't write to " + dest.getAbsolutePath(), ioe);
        } 
    
        // close buffered readers and writers 
        try {
            reader.close();      
            writer.flush();
            writer.close();
        } catch (IOException ioe) {
            throw new EndpointException("Can't close " + dest.getAbsolutePath(), ioe);
        } 
    } 
    
    /**
     * Opens the destination for writing, making up to three attempts one second apart on
     * FileNotFoundException; the third failure throws EndpointException.
     */
    protected static BufferedWriter getBufferedWriter(File dest, String pCharset, boolean append) throws EndpointException {
        BufferedWriter writer = null;
        
        boolean err = false;
        int attempts = 1;

        while(attempts <= 3) {
            try {
                
                // The append flag decides between extending and truncating an existing file.
                FileOutputStream fos = new java.io.FileOutputStream(dest.getAbsolutePath(), append);
                writer = new BufferedWriter(new OutputStreamWriter(fos, pCharset));
            } catch (UnsupportedEncodingException uee) {
                logger.error("Given encoding not supported: " + pCharset, uee);
            } catch (FileNotFoundException fnfe) {
                err = true;
                
                if (attempts == 3) {
                    throw new EndpointException("File not found exception thrown for file: " + dest.getAbsolutePath() + " \n", fnfe);
                }
            }
            
            // break from the loop as long as no error has occurred
            if (!err) {
                break;
            }
    
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {};
        
            attempts++;
            err = false;
        }
    
        return(writer);
    }
    
    /**
     * Opens the source for reading with the same three-attempt, one-second retry as
     * getBufferedWriter.
     */
    protected static BufferedReader getBufferedReader(File source, String charset) throws EndpointException {
        BufferedReader reader = null;
        
        boolean err = false;
        int attempts = 1;
        
        while(attempts <= 3) {
            try {
                FileInputStream fis = new FileInputStream(source);
               
                logger.debug("getBufferedReader, fis = " + fis + " endcoding = " + charset);
                
                reader = new BufferedReader(new InputStreamReader(fis, charset));
            } catch (UnsupportedEncodingException uee) {
                logger.error("Given encoding not supported: " + charset, uee);
            } catch (FileNotFoundException fnfe) {
                err = true;
                
                if (attempts == 3) {
                    throw new EndpointException("File not found exception thrown for file: " + source.getAbsolutePath() + " \n", fnfe);
                }
            }
            
            // break from the loop as long as no error has occurred
            if (!err) {
                break;
            }
    
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {};
        
            attempts++;
            err = false;
        }
    
        return(reader);
    }

    /**
     * Tries the delete once, then up to three more times one second apart, and returns whether it
     * finally succeeded.
     */
    protected static boolean deleteFile(File file) {
        boolean success;
    
        int attempts = 0;
        success = file.delete();
    
        while (!success && attempts < 3) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {}
      
            success = file.delete();
            attempts++;         
      }
  
      return success;
    }

    /**
     * Wraps FileUtils.renameFile in one try plus up to three retries one second apart. The method
     * is synchronized on this instance, so renames from one joiner do not overlap.
     */
    protected synchronized boolean renameFile(File srcFile, File tgtFile) {
    	boolean success;

        success = FileUtils.renameFile(srcFile, tgtFile);

        int attempts = 0;

        while (!success && attempts < 3) {
        	logger.debug("renameFile(): Could not rename " + srcFile.getAbsolutePath() + " to " + tgtFile.getAbsolutePath());
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {}
            
            success = FileUtils.renameFile(srcFile, tgtFile);
            attempts++;
          
      }
  
      return success; 	
    }
    
    /**
     * Replaces any existing reference file with a fresh one listing the given keys.
     */
    protected void recordMsgKeys(File refFile, List keysList) throws EndpointException {
       	logger.debug("recordMsgKeys(): Entering!");
        
        if (refFile.exists()) {
            deleteFile(refFile);
        }
     
        //create a reference file with the name
        try {
            refFile.createNewFile();
            writeMsgKeysToFile(refFile, keysList);
                  
        } catch (IOException ioe) {
            throw new EndpointException("Couldn't create reference file " + refFile.getAbsolutePath());
        }
    }
    
    /**
     * Writes each key on its own line using the platform default encoding. Each element is cast to
     * String, so a non-String element throws ClassCastException.
     */
    protected void writeMsgKeysToFile(File file, List list) throws EndpointException {
        String msgKey = null;
        List keyList = list;
        Iterator keyListIter = keyList.iterator();

       	logger.debug("writeMsgKeysToFile(): Entering!");
       	
        try {
            FileOutputStream out = new FileOutputStream(file);
            
            OutputStreamWriter outStreamWriter = new OutputStreamWriter(out);
            PrintWriter outLine = new PrintWriter(outStreamWriter);
   
            while (keyListIter.hasNext()) {
				msgKey = (String)keyListIter.next();
				outLine.println(msgKey);
			}
               
            outLine.flush();
             
            out.close();          
        } catch (IOException e) {
            throw new EndpointException("Error " + e.getMessage());
        }
     }
}
