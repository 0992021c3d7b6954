/*
 * Splits a flat file of fixed-width records into separate messages and puts each one on a
 * FlatFileQueue. split reads the file line by line. An HFVR line supplies the message header,
 * built by buildSWIFTHeader, and also the file's reference, name and message counts, which
 * extractHeaderFields stores in fields. Other lines are added to the current message body, and
 * each line starting with ":20:" or "TFVR" sends the body gathered so far. When the header reports
 * rejected messages, getMessagesFromMMDatabase finds the original file by its reference and queues
 * every stored message of that file, reading each one through readClob.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.mpm.util.JdbcUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.jms.Session;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;

public class STEP2Splitter extends AbstractSplitter {
  public static final String _revision =
    "$Id: STEP2Splitter.java,v 1.2.92.1 2010-09-22 14:04:37 userone Exp $";

  private Logger                logger              = Logger.getLogger(STEP2Splitter.class.getName());

  private String                crLf                = "\r\n";
  private String                startB1             = "{1:F01";
  private String                endB1StartB2        = "AXXX9999999999}{2:I103";
  private String                endB2StartB4        = "XXXXN}{4:"+crLf;
  private String                endB4               = "-}";

  /**
   * Counts from the last HFVR line that was read. They are not reset between calls to split, so a
   * file without an HFVR line reports the values from an earlier file.
   */
  private int                   acceptedMessages    = 0;
  private int                   totalSentMessages   = 0;
  private int                   rejectedMessages    = 0;

  private String                origFileReference;
  private String                origFileName;

  public void init() {
    super.init();
  }

  public void split(File file, FlatFileQueue ffq, Session sess, long mutexCount)
    throws LegacyConnectionException, ConnectorException {

    // Set once any body line has been stored. This stops the first ":20:" line from sending an
    // empty message, and after the loop it shows whether the file held any record at all.
    boolean doneOne = false;
    currentFile = file;

    try {

      FileReader source = new FileReader(currentFile);
      BufferedReader in = new BufferedReader(source);
      String input;
      String header = null;
      StringBuffer detail = new StringBuffer();

      while ((input = in.readLine()) != null) {
        // A ":20:" line starts a new message and the TFVR trailer ends the file, so both send the
        // body gathered so far. For example, for the lines HFVR, :20:A, :32A:X, :20:B, TFVR, the
        // second ":20:" sends header + ":20:A\r\n:32A:X\r\n" + "-}" and TFVR sends the message for
        // B.
        if (input.startsWith(":20:") || input.startsWith("TFVR")) {
          if (doneOne) {
            String messageText = header + detail.toString() + endB4;
            ffq.putMessage(messageText, sess, mutexCount);
            detail = new StringBuffer();
          }
        }

        if (input.startsWith("HFVR")) {
          extractHeaderFields(input);
          header = buildSWIFTHeader(input);
        } else if (input.startsWith("TFVR")) {
          // the trailer line is skipped; it only flushes the last message
        } else {
          detail.append(input+crLf);
          doneOne = true;
        }
      }

      in.close();
      source.close();

      if (!doneOne) {
        logger.warn("split(): No records found in FVR file: " +
                          currentFile.getAbsolutePath() + "\n" +
                          " Number of records sent: " + totalSentMessages + "\n" +
                          " Number of accepted records: " + acceptedMessages + "\n" +
                          " Number of rejected records: " + rejectedMessages);
      }

      if (rejectedMessages > 0) {
        try {
          getMessagesFromMMDatabase(ffq, sess, mutexCount);
        } catch (SQLException se) {
          // database errors are ignored here
        }
      }

    } catch (IOException ioe) {
      logger.error("Can't split file for some reason", ioe);
    }

    currentFile = null;
  }

  /**
   * Takes the sender from columns 10 to 17 and the receiver from columns 47 to 54 of the HFVR
   * line, eight characters each. The line must therefore be at least 55 characters long.
   */
  protected String buildSWIFTHeader(String buf) {
    String sender = buf.substring(10, 18);
    String receiver = buf.substring(47, 55);
    return startB1+sender+endB1StartB2+receiver+endB2StartB4;
  }

  /**
   * Reads fixed columns of the HFVR line, so the line must be at least 159 characters long. The
   * three count fields must parse as integers; otherwise new Integer throws NumberFormatException,
   * which split does not catch.
   */
  private void extractHeaderFields (String buf) {
        origFileReference = buf.substring(55, 71);
        origFileName = buf.substring(71, 103);
        totalSentMessages = new Integer(buf.substring(115, 123));
        acceptedMessages = new Integer(buf.substring(126, 134));
        rejectedMessages = new Integer(buf.substring(151, 159));
  }

  private void getMessagesFromMMDatabase(FlatFileQueue ffq, Session sess, long mutexCount)
                                  throws ConnectorException, SQLException, LegacyConnectionException {

    Connection cnn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    String fileID = null;

    String getNDFForFileID = "SELECT NETWORKDEPENDENTFORMAT" +
                             " FROM MESSAGES" +
                             " WHERE FILEID = ?";

    // The subquery is compared with "=", so more than one matching reference key makes the
    // database raise an error. That error reaches split as an SQLException.
    String getFileID = "SELECT FILEID" +
                       " FROM MESSAGES" +
                       " WHERE MESSAGEID = (SELECT MESSAGEID" +
                                           " FROM EXTERNALREFERENCEKEYS" +
                                           " WHERE REFERENCETYPE = 'MessageIDForSTEP2'" +
                                           " AND REFERENCEKEY = ?)";

    try {

      cnn = JdbcUtil.getConnection();

      ps = cnn.prepareStatement(getFileID);
      ps.setString(1, origFileReference);
      rs = ps.executeQuery();
      if (rs.next()) {
        fileID = rs.getString("FILEID");
      }
      rs.close();
      ps.close();

      if (fileID == null) {
        throw new LegacyConnectionException("Could not find FileID for File transfer reference: " + origFileReference + " in the EXTERNALREFERENCEKEYS table.\n" +
                                            " Cannot get constituent messages for rejection.");
      }

      ps = cnn.prepareStatement(getNDFForFileID);
      ps.setString(1, fileID);
      rs = ps.executeQuery();
      while (rs.next()) {
        // The column must come back as oracle.sql.CLOB, or the cast throws ClassCastException.
        String messageText = readClob((CLOB) rs.getObject("NETWORKDEPENDENTFORMAT"));
        ffq.putMessage(messageText, sess, mutexCount);
      }
      rs.close();
      ps.close();

    } finally {
      JdbcUtil.closeConnection(cnn);
    }
  }

  /**
   * Copies the character stream in 1024-character chunks until read returns -1. An empty CLOB
   * gives an empty string.
   */
  private String readClob(CLOB clob) throws LegacyConnectionException {

    String result = null;

    try {

      Reader reader = clob.getCharacterStream();
      char[] chars = new char[1024];
      StringBuffer sb = new StringBuffer();
      int len = 0;

      while ((len = reader.read(chars)) != -1) {
        sb.append(chars, 0, len);
      }
      reader.close();
      result = sb.toString();

    } catch (SQLException sqle) {
      throw new LegacyConnectionException("SQL exception encountered reading CLOB", sqle);
    } catch (IOException ioe) {
      throw new LegacyConnectionException("IO exception encountered reading CLOB", ioe);
    }

    return result;
  }
}
