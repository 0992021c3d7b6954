package com.oblatro.meridian.camel.splitter;

import com.oblatro.meridian.runtime.receptacle.camel.EndpointException;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.io.File;
import java.util.List;

/**
 * Interface for file splitters.
 *
 */
public interface Splitter {
  /**
   * The ARCHIVE_DIR.
   */
  public static final String ARCHIVE_DIR = "ArchiveFolder";

  /**
   * The PATH.
   */
  public static final String PATH = "Path";

  /**
   * The FILENAME.
   */
  public static final String FILENAME = "FileName";

  /**
   * The FILE_HEADER.
   */
  public static final String FILE_HEADER = "FileHeader";

  /**
   * The FILE_TERMINATOR.
   */
  public static final String FILE_TERMINATOR = "FileTerminator";

  /**
   * Initialises the Spitter.
   */
  public void init();

  /**
   * Sets the ReceptacleProerties for this Splitter.
   * 
   * @param props the properties to use
   * @throws EndpointException for any errors in setting the properties
   */
  public void setProperties(ReceptacleProperties props) throws EndpointException;

  /**
   * Gets the output directory that is being used by the Splitter.
   * 
   * @return the file object pointing to the output directory
   */
  public File getOutputDir();

  /**
   * Sets the node name for use in postfix variables such as ${node}
   * 
   * @param nodeName the node name
   */
  public void setNodeName(String nodeName);

  /**
   * Sets the file header that will be removed from the incoming file.
   * 
   * @param hdr the header string
   */
  public void setFileHeader(String hdr);

  /**
   * Sets the file terminator.
   * 
   * @param term the terminator
   */
  public void setFileTerminator(String term);

  /**
   * Sets an int flag to determine which chunk of files this splitter is supposed to process.
   * 
   * @param mode the mode for this splitter
   */
  public void setMode(int mode);

  /**
   * Splits the input file into messages.
   * 
   * @param file the file that we want to process
   * @return the messages split from the file
   * @throws EndpointException for any exceptions trying to split the file
   */
  public List split(File file) throws EndpointException;

  /**
   * Sets the name of the temporary directory.
   * 
   * @param tempDir the full path to the temporary directory
   */
  public void setTempDir(String tempDir);
}
