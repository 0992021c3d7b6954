package com.oblatro.meridian.camel.splitter;

import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Holds common methods for gathering Splitter properties.
 * 
 * 
 */
public abstract class AbstractSplitter implements Splitter {

  /**
   * CVS revision string.
   */
  public static final String _revision = "$Id$";

  /**
   * The Log4J logger.
   */
  private static Logger logger = Logger.getLogger(AbstractSplitter.class.getName());

  /**
   * Size to grow the buffer.
   */
  protected static final int BUFFER_GROW_SIZE = 4096;

  /**
   * Size of BufferedReader buflen.
   */
  protected static final int BUFFERED_READ_SIZE = 16384;

  /**
   * The Receptacle properties/.
   */
  protected ReceptacleProperties receptacleProps = null;

  /**
   * The file path to the input file/.
   */
  protected String path;

  /**
   * The file filter to select which files to attempt to read.
   */
  protected String fileName;

  /**
   * Folder (directory) to archive input files just processed.
   */
  protected String archiveDir;

  /**
   * Directory under the Meridian temp folder where we can store temporary files.
   */
  protected String tempDirName = null;

  /**
   * File object corresponding to the temporary directory.
   */
  protected File tempDir = null;

  /**
   * The directory where we will put output files for the actual endpoint to pick up.
   */
  protected File outDir = null;

  /**
   * The node name.
   */
  protected String nodeName;

  /**
   * The local host name.
   */
  protected String localHost;

  /**
   * Reader to parse the files.
   */
  protected BufferedReader in = null;

  /**
   * Writer to write temporary split files.
   */
  protected BufferedWriter out = null;

  /**
   * Number of bytes left in the buffer that need to be processed.
   */
  protected int bytesInBuffer = 0;

  /**
   * A string that would indicate the message header such as any summary lines etc. Throash these.
   */
  protected String header = null;

  /** A string that would indicate the end of message terminator */
  protected String terminator = null;

  /** Character set in which to parse the file. */
  protected String charset;

  /** Pool of files to read. */
  protected List readPool;

  /** An integer to tell the splitter which chunk of work to process. */
  protected int mode;

  /**
   * Set to <code>true</code> when we use a temporary file.
   */
  protected boolean deleteOnExit = false;

  /**
   * File currently being processed.
   */
  protected File currentFile;

  /**
   * Flag to indicate we should keep running.
   */
  protected boolean keepRunning = true;

  /**
   * Flag to indicate we have locked one of the input files.
   */
  protected boolean isLocked = false;

  /**
   * A regular expression to replace the node name with in file names (i.e. ${node}string}
   */
  protected RE nodeRE;

  /**
   * A regular expression to replace the sequence number with in file names (i.e. ${seq}string}
   */
  protected RE seqRE;

  /**
   * A regular expression to replace the date with in file names (i.e. ${date}string}
   */
  protected RE dateRE;

  /**
   * A flag to indicate if the node name replacement has been initialised, this way we can leave the REs in the
   * configuration and ignore them at run time instead of checking for the presence of the data each time.
   */
  protected boolean nodeInit;

  /** A flag to indicate if the sequence name replacement has been initialised */
  protected boolean seqInit;

  /**
   * A flag to indicate if the date name replacement has been initialised.
   */
  protected boolean dateInit;

  /**
   * A String holding the desired date format to use.
   */
  protected String dateFormat = "yyyyMMdd_HHmmss";

  /**
   * FileAct flag, defaults to false.
   */
  protected boolean useFileAct = false;

  /**
   * @param nodeName
   * @see com.oblatro.meridian.camel.splitter.Splitter#setNodeName(java.lang.String)
   */
  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  /**
   * Sets the ReceptacleProperties for this Splitter.
   * 
   * @param props the properties to use
   * @see com.oblatro.meridian.camel.splitter.Splitter#setProperties(ReceptacleProperties)
   */
  public void setProperties(ReceptacleProperties props) {
    this.receptacleProps = props;
  }

  /**
   * @param hdr
   * @see com.oblatro.meridian.camel.splitter.Splitter#setFileHeader(java.lang.String)
   */
  public void setFileHeader(String hdr) {
    this.header = hdr;
  }

  /**
   * @param term
   * @see com.oblatro.meridian.camel.splitter.Splitter#setFileTerminator(java.lang.String)
   */
  public void setFileTerminator(String term) {
    this.terminator = term;
  }

  public File getOutputDir() {
    return outDir;
  }

  /**
   * @param mode
   * @see com.oblatro.meridian.camel.splitter.Splitter#setMode(int)
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Will need to override this if we want to do anything else at initialisation.
   * 
   * @see com.oblatro.meridian.camel.splitter.Splitter#init()
   */
  public void init() {
    // escape any reserved characters in the header and terminator
    header = StringUtils.escapeReservedChars(header);
    // Header and terminator are later compiled as regular expressions, so reserved characters are
    // escaped here to match them literally.
    terminator = StringUtils.escapeReservedChars(terminator);

    // set up the output directory
    outDir = new File(tempDirName, "read");

    // receptacleProps must be set before init, otherwise this throws NullPointerException;
    // setTempDir must also come first, because outDir is built from tempDirName.
    charset = receptacleProps.getCharset();

    if (!outDir.exists()) {
      // The result of mkdirs is not checked, so a directory that cannot be created only shows up
      // later when it is used.
      outDir.mkdirs();
      logger.warn("Initialising splitter - the out directory " + outDir.getAbsolutePath()
          + " did not exist so it has been created");
    }

  }

  /**
   * Gets a property from the ReceptacleProperties.
   * 
   * @param name the name of the property to retrieve
   * @return the value, as string
   */
  protected String getProperty(String name) {
    return receptacleProps.getProperty(name);
  }

  /**
   * Returns the part of the buffer before the terminator, or null if the terminator is not found.
   */
  protected String removeTerm(String buf) {
    StringBuffer sbuffer = null;
    String newBuf = null;
    RE regex = null;

    try {
      // The terminator is compiled again on every call; a pattern that does not compile is logged
      // and reported as not found (null).
      regex = new RE(this.terminator);
    } catch (RESyntaxException e) {
      logger.error("unable to remove term", e);
      return newBuf;
    }
    boolean matched = regex.match(buf);
    if (matched) {
      // The cut is at the start of the first match, so everything from the terminator onward is
      // dropped; for "AB<T>CD" with terminator "<T>" the result is "AB".
      int offset = regex.getParenStart(0);
      newBuf = buf.substring(0, offset);
    }
    return newBuf;
  }

  /**
   * Returns the part of the buffer after the header, or null if the header is not found.
   */
  protected String removeHdr(String buf) {
    String newBuf = null;
    RE regex = null;

    try {
      // A header that does not compile gives null, which callers treat the same as a missing
      // header.
      regex = new RE(this.header);
    } catch (RESyntaxException rese) {
      logger.error("Unable to create regular expression to remove message header", rese);
      return newBuf;
    }
    boolean matched = regex.match(buf);

    if (matched) {
      // the offset will point to the next character after the header
      int offset = regex.getParenEnd(0);
      // now take a substring from this offset to the end
      newBuf = buf.substring(offset);
    }
    return newBuf;
  }

  /**
   * Sets the directory name.
   * 
   * @param tempDirName the name of the temporary directory
   */
  public void setTempDir(String tempDirName) {
    this.tempDirName = tempDirName;
    // tempDir and tempDirName always change together; a missing directory is created at once.
    this.tempDir = new File(tempDirName);

    if (!this.tempDir.exists()) {
      tempDir.mkdirs();
      logger.warn("Splitter, temporary directory " + tempDirName + " is missing, creating");
    }
  }

}
