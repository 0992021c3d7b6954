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
 * Delimited messages.
 * 
 */
public class DelimitedSplitter extends AbstractSplitter {
  /**
   * CVS revision string.
   */
  public static final String _revision = "$Id$";

  /** The delimiter between messages in the file */
  private String msgDelimiter = "";

  /** A character to fill pad with */
  private String padChar = " ";

  /** Should the delimiter be included in each message */
  private boolean inclDelim = false;

  /** Does the message file include a trailing delimiter */
  private boolean delimOnLast = false;

  /** The length of the block that all line starts should align to */
  private int blockLen = 0;

  /**
   * The Log4J logger.
   */
  private static Logger logger = Logger.getLogger(DelimitedSplitter.class.getName());

  public void init() {
    super.init();

    String inDel = getProperty("IncludeDelimiter");
    if (inDel != null && inDel.length() > 0) {
      inclDelim = getProperty("IncludeDelimiter").equalsIgnoreCase("true");
    }

    String delim = getProperty("MsgDelimiter");
    if (delim != null) {
      msgDelimiter = StringUtils.convertEscapedChars(delim);
    }

    // Unlike the other properties there is no null check here, so a missing DelimiterOnLast
    // property throws NullPointerException.
    delimOnLast = getProperty("DelimiterOnLast").equalsIgnoreCase("true");

    String blkLen = getProperty("BlockLength");
    if (blkLen != null && blkLen.length() > 0) {
      // A BlockLength that is not a number throws NumberFormatException out of init.
      blockLen = new Integer(blkLen);
    }

    // padChar is read but split never uses it.
    padChar = StringUtils.convertEscapedChars(getProperty("PadCharacter"));
    if (padChar == null) {
      padChar = " ";
    }

  }

  public List split(File file) throws EndpointException {
    logger.debug("DelimitedSplitter.split(): starting");
    currentFile = file;
    currentFile.getName();

    char[] buf = new char[BUFFER_GROW_SIZE];

    bytesInBuffer = 0;
    boolean newFile = true;

    // initialise stream
    if (in == null) {
      try {
        FileInputStream fis = new FileInputStream(currentFile);
        // need to provide an input charset
        in = new BufferedReader(new InputStreamReader(fis, charset), BUFFERED_READ_SIZE);
      } catch (UnsupportedEncodingException uee) {
        logger.error(uee.getMessage(), uee);
      } catch (FileNotFoundException fnfe) {
        logger.error(fnfe.getMessage(), fnfe);
      }
    }

    int offset = 0;
    int charsRead = 0; // The number of characters read from the input file
    int sepIndex = -1; // The index of the first occurrence of message delimiter

    int leadingSpaces = 0; // Amount to trim from begining of line - used only when using leftover
    // fields

    List<String> messageBuffersList = new ArrayList<String>();

    try {
      logger.debug("split(), in is " + in + " buf is " + (buf == null ? "null" : buf.toString()));
      // Each read asks for BUFFER_GROW_SIZE chars at position bytesInBuffer; the growth step at
      // the end of the loop keeps that much free space in buf.
      while ((charsRead = in.read(buf, bytesInBuffer, BUFFER_GROW_SIZE)) != -1) {
        bytesInBuffer += charsRead;

        int count = 0;

        // Parse buffer for messagedelimiters loop
        for (sepIndex = getSeparatorIndex(buf, msgDelimiter, bytesInBuffer); sepIndex != -1; sepIndex =
            getSeparatorIndex(buf, msgDelimiter, bytesInBuffer)) {
          // Calculate size of message.
          // message length is the length of data before
          // the message delimiter
          int msgBufLen = sepIndex;

          offset = sepIndex + msgDelimiter.length();

          // If configured, the delimiter is included in the message.
          if (inclDelim) {
            msgBufLen = offset;
          }
          // If we have leftover bytes to trim, from last line, adjust buffer length
          msgBufLen -= leadingSpaces;

          // Move arrived bytes into message buffer.
          char[] msgBuf = new char[msgBufLen];

          char[] newBuf = new char[buf.length];

          System.arraycopy(buf, leadingSpaces, msgBuf, 0, msgBufLen);

          // Move excess bytes from rest of arrived data buffer.
          bytesInBuffer -= offset;
          // The rest of the data is shifted down to index 0, so the delimiter search always starts
          // at the front of buf.
          System.arraycopy(buf, offset, newBuf, 0, bytesInBuffer);
          buf = newBuf;
          newBuf = null;

          // Adjust padding if necessary
          if (blockLen > 0) {
            // Works out the padding needed to reach the next block boundary. Example: blockLen 80,
            // 30 chars used, gives 80 - 30 = 50; a result of exactly blockLen means no padding.
            leadingSpaces = blockLen - ((offset - leadingSpaces) % blockLen);
            if (leadingSpaces == blockLen) {
              leadingSpaces = 0; // We were on a boundary anyway
            }
          }

          // Add message to the result list
          String messageBuffer = new String(msgBuf);
          messageBuffersList.add(messageBuffer);
        }

        if (buf.length < bytesInBuffer + BUFFER_GROW_SIZE) {
          // Grow buffer
          char[] newBuf = new char[bytesInBuffer + BUFFER_GROW_SIZE];
          System.arraycopy(buf, 0, newBuf, 0, bytesInBuffer);
          buf = newBuf;
          newBuf = null;
        }
      } // End of While

      // check for and remove the terminator
      if (terminator != null) {
        // A file left with nothing after the last delimiter cannot hold the terminator, so it is
        // rejected.
        if (bytesInBuffer <= 0) {
          logger.error("Given file terminator not found at end of file: " + currentFile.getAbsolutePath());
          throw new EndpointException("Given file terminator not found at end of file: "
              + currentFile.getAbsolutePath());
        }
        // new String(buf) takes the whole array, including unused slots past bytesInBuffer, so the
        // regular expression is also run over that tail.
        String temp = removeTerm(new String(buf));
        if (temp == null) {
          logger.error("Given file terminator not found at end of file: " + currentFile.getAbsolutePath());
          throw new EndpointException("Given file terminator not found at end of file: "
              + currentFile.getAbsolutePath());
        }
        buf = temp.toCharArray();
        bytesInBuffer = temp.length();
      }

      // sepIndex is always -1 once the loop ends, so this test depends only on whether any text is
      // left over.
      if (sepIndex == -1 && bytesInBuffer > 0) {
        // With DelimiterOnLast set, every message must end with a delimiter, so leftover text is
        // an error and is not returned as a message.
        if (delimOnLast) {
          logger.debug("Data found after last complete message");
          throw new EndpointException("Data found after last complete message");
        }

        char[] msgBuf = new char[bytesInBuffer];
        char[] newBuf = new char[buf.length];

        System.arraycopy(buf, 0, msgBuf, 0, bytesInBuffer);

        // add remainder to the result list, if any
        String messageBuffer = new String(msgBuf);
        messageBuffersList.add(messageBuffer);
      }

    } catch (IOException ioe) {
      logger.error("Can't create temp file", ioe);
      throw new EndpointException("Can't create temp file", ioe);
    } finally {
      try {
        // If the file could not be opened, in is still null and this throws NullPointerException,
        // which hides the logged open error.
        in.close();
        in = null;
      } catch (IOException ioe) {
        logger.error("An IO exception was thrown trying to close stream for file "
            + currentFile.getAbsolutePath());
        throw new EndpointException("An IO exception was thrown trying to close stream for file "
            + currentFile.getAbsolutePath());
      }

    }

    currentFile = null;
    return messageBuffersList;
  }

  /*
   * Finds the index of the first occurrence of the delimiter string in the buffer, or -1 if none
   */
  private int getSeparatorIndex(char buf[], String sep, int overflow) {
    int sepIndex = -1;
    boolean sepFound = false;

    if (sep.length() == 0) {
      return sepIndex;
    }
    // For each starting point in the buffer
    for (int i = 0; i <= (overflow - sep.length()); i++) {

      sepFound = true;

      // Compare the separator characters
      for (int j = 0; j < sep.length(); j++) {
        if (buf[i + j] != sep.charAt(j)) {
          sepFound = false;
          break;
        }
      }
      if (sepFound) {
        sepIndex = i;
        break;
      }
    }

    return sepIndex;

  }

}
