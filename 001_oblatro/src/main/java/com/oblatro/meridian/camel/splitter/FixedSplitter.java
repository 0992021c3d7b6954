/*
 * Splits a file of fixed-length records into a list of strings, one per record. The file is read
 * through the inherited reader into a growing char buffer, and each complete msgLength-character
 * record is cut off its front. After end of file, the optional header and terminator removal from
 * AbstractSplitter is applied to the remainder, which must then be empty or exactly one record
 * long. split relies on init having run, because init supplies the record length and the charset.
 */
package com.oblatro.meridian.camel.splitter;

import com.oblatro.meridian.runtime.receptacle.camel.EndpointException;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fixed-length messages.
 * 
 */
public class FixedSplitter extends AbstractSplitter {
  /**
   * CVS revision string.
   */
  public static final String _revision = "$Id$";

  /**
   * The Log4J logger.
   */
  private static Logger logger = Logger.getLogger(FixedSplitter.class.getName());

  /** The length of a message. */
  private int msgLength = 0;

  /** A character to fill pad with */
  private String padChar = " ";

  public void init() {
    super.init();

    // A missing or non-numeric MsgLength property makes parseInt throw NumberFormatException, so
    // init fails before any file is read.
    msgLength = Integer.parseInt(getProperty("MsgLength"));
    padChar = StringUtils.convertEscapedChars(getProperty("PadCharacter"));
  }

  /**
   * The reader is opened only when the inherited field in is null, and the finally block closes
   * and clears it, so each call reads exactly one file from its start.
   */
  public List split(File file) throws EndpointException {

    boolean newFile = false;

    boolean initialised = false;

    // Buffer to read bytes into from input file
    char[] buf = new char[BUFFER_GROW_SIZE];

    currentFile = file;

    // initialise stream
    if (in == null) {
      try {

        FileInputStream fis = new FileInputStream(currentFile);
        // need to provide an input charset
        in = new BufferedReader(new InputStreamReader(fis, charset), BUFFERED_READ_SIZE);
        logger.debug("FixedSplitter.split(): Opened file input stream for: " + currentFile.getAbsolutePath());
      } catch (UnsupportedEncodingException uee) {
        logger.error(uee.getMessage(), uee);
      } catch (FileNotFoundException fnfe) {
        logger.error(fnfe.getMessage(), fnfe);
      }
      // newFile is set even when opening failed, since it sits outside the try.
      newFile = true;
    }

    int offset = 0;
    int charsRead = 0; // The number of characters read from the input file

    logger.debug("In split(). About to read chars");

    List<String> messageBuffersList = new ArrayList<String>();

    try {

      // The read fills buf from index bytesInBuffer for up to BUFFER_GROW_SIZE chars; the grow
      // step below keeps buf.length at least bytesInBuffer + BUFFER_GROW_SIZE so this fits.
      while ((charsRead = in.read(buf, bytesInBuffer, BUFFER_GROW_SIZE)) != -1) {
        bytesInBuffer += charsRead;

        logger.debug("In split(), read chars 1. bytesInBuffer = " + bytesInBuffer
            + " message length = " + msgLength);

        // Collect every whole message currently in the buffer
        while (bytesInBuffer >= msgLength) {
          logger.debug("In split(), read chars 2. bytesInBuffer = " + bytesInBuffer + " message length = "
              + msgLength);
          // Each record is copied out, then the unconsumed tail is shifted to index 0 of a new
          // array of the same length.
          char[] msgBuf = new char[msgLength];
          char[] newBuf = new char[buf.length];

          System.arraycopy(buf, 0, msgBuf, 0, msgLength);

          bytesInBuffer -= msgLength;

          // Move excess bytes.
          System.arraycopy(buf, msgLength, newBuf, 0, bytesInBuffer);
          buf = newBuf;
          newBuf = null;

          // Once a full record has been taken with a header configured, newFile becomes false, so
          // the header removal after the loop no longer runs.
          if (newFile && header != null) {

            newFile = false;
          }
          String strMessage = new String(msgBuf);
          messageBuffersList.add(strMessage);
        }

        logger.debug("In split(), read chars 3. bytesInBuffer = " + bytesInBuffer + "buf.length = "
            + buf.length + " BUFFER_GROW_SIZE=" + BUFFER_GROW_SIZE);

        // Worked example: buf has 4096 slots, msgLength is 100 and 4096 chars arrive; 40 records
        // are taken, leaving 96, and because 4096 < 96 + 4096 the buffer grows to 4192.
        if (buf.length < bytesInBuffer + BUFFER_GROW_SIZE) {
          // Grow buffer
          char[] newBuf = new char[bytesInBuffer + BUFFER_GROW_SIZE];
          System.arraycopy(buf, 0, newBuf, 0, bytesInBuffer);
          buf = newBuf;
          newBuf = null;
        }
      }
      logger.debug("In split(). About to check if contains header");

      if (newFile && header != null) {
        // removeHdr sees the whole array as a string, including any slots past bytesInBuffer, and
        // its result length becomes the new count.
        String temp = removeHdr(new String(buf));
        if (temp == null) {
          throw new EndpointException("Given file header not found at the start of the file");
        }
        buf = temp.toCharArray();
        bytesInBuffer = temp.length();
        newFile = false;
      }

      logger.debug("In split(). About to check for terminator, terminator = " + terminator
          + ", bytesInBuffer = " + bytesInBuffer);

      // When a terminator is configured, an empty remainder or a failed match both raise
      // EndpointException.
      if (terminator != null) {
        if (bytesInBuffer > 0) {
          String temp = removeTerm(new String(buf));
          if (temp == null) {
            throw new EndpointException("Given file terminator not found at end of file: "
                + currentFile.getAbsolutePath());
          }
          buf = temp.toCharArray();
          bytesInBuffer = temp.length();
        } else {
          throw new EndpointException("Given file terminator not found at end of file: "
              + currentFile.getAbsolutePath());
        }
      }

      logger.debug("In split(). EOF reached, bytesInBuffer = " + bytesInBuffer + ", msgLength = "
          + msgLength);

      if (bytesInBuffer > 0) {

        // For example, with msgLength 100, a remainder of 100 becomes one more record, while 60
        // raises EndpointException.
        if (bytesInBuffer != msgLength) {
          throw new EndpointException(
              "FixedSplitter.run: Incomplete message found at the end of file: "
                  + currentFile.getAbsolutePath());
        }
        char[] msgBuf = new char[bytesInBuffer];
        char[] newBuf = new char[buf.length];

        System.arraycopy(buf, 0, msgBuf, 0, bytesInBuffer);

        String strMessage = new String(msgBuf);
        messageBuffersList.add(strMessage);

      }

    } catch (IOException ioe) {
      // A read failure is only logged, so the records collected so far are still returned.
      logger.error(ioe.toString(), ioe);
    } finally {
      try {
        // close the stream
        in.close();
        in = null;
      } catch (IOException ioe) {
        throw new EndpointException("An IO exception was thrown trying to close stream for file "
            + currentFile.getAbsolutePath());
      }
    }
    currentFile = null;
    return messageBuffersList;
  }

}
