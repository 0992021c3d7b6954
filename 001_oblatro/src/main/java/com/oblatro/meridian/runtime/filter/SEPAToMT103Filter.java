package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * An abstract class with methods shared by filters that create an MT103 from a SEPA message.
 */
public abstract class SEPAToMT103Filter extends MessageManagerFilter {
  
  /**
   * This method builds the sender to receiver info
   * 
   * @param originalMessageRef the transaction reference from the original message
   * @param messageCode the message code e.g. "REJT"
   * @param errorCode the reason code
   * @return the sender to receiver info value
   */
  public String getSenderToReceiverInfo(String originalMessageRef, String messageCode,
    String errorCode) {
    
    StringBuffer senderToReceiverInfo = new StringBuffer();
    senderToReceiverInfo.append("/" + messageCode + "/");
    // This appends a backslash followed by "n" as text, not a newline character; for example
    // ("REF1","RETN","MS03") gives "/RETN/\n/MS03/\n/MREF/REF1".
    senderToReceiverInfo.append("\\n");
    senderToReceiverInfo.append("/" + errorCode + "/");
    senderToReceiverInfo.append("\\n");
    senderToReceiverInfo.append("/MREF/" + originalMessageRef);
    return senderToReceiverInfo.toString();
  }
  
  /**
   * 
   * @param originalMT103 The original MT103 that contains the TRNO or a value to generate a TRNO.
   * @param trnPrefix The prefix for the message type that is being generated so that the user can
   *          see what is what.
   * @param jt The Spring JdbcTemplate that is used to perform the database queries.
   * @return The generated TRNO.
   * @throws DataTypeException If the TRNO field could not be read.
   * @throws MessageException If the TRNO field could not be read.
   */
  public String makeUniqueTRN(Message originalMT103, String trnPrefix, JdbcTemplate jt)
    throws DataTypeException, MessageException {
    
    // The 12-character limit leaves room for a 4-character prefix such as "RTN-" within 16
    // characters.
    if (!originalMT103.getField("TRNO").isEmpty()
      && originalMT103.getString("TRNO").length() <= 12) {
      // TRNO less than 13 char, so concatenate with the prefix
      return trnPrefix + originalMT103.getString("TRNO");
    }
    // We don't have TRNO or the value is too long to append the prefix, so generate a new TRNO
    // starting with the prefix + yyMMddHHmm
    SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
    Date now = new Date();
    StringBuffer uniqueTRN = new StringBuffer();
    
    uniqueTRN.append(trnPrefix);
    uniqueTRN.append(sdf.format(now));
    
    // Suffixes are tried from 1 upward until no row in messages has that TRNO; a concurrent caller
    // could still pick the same value between the check and the insert.
    int sequencialSufix = 1;
    
    while (!isTRNUnique(uniqueTRN.toString() + sequencialSufix, jt)) {
      sequencialSufix++;
    }
    
    return uniqueTRN.append(sequencialSufix).toString();
    
  }
  
  /**
   * Checks if the generated TRNO is unique
   * 
   * @param trn the TRNO to check
   * @param jt JdbcTemplate
   * @return <code>true</code> if the TRNO is unique, <code>false</code> if there are already
   *        messages in messages table containing the TRNO
   */
  public boolean isTRNUnique(String trn, JdbcTemplate jt) {
    
    long numberOfDuplicates = 0;
    
    String querySQL = "";
    querySQL = "SELECT COUNT(TRNO) FROM messages WHERE TRNO = ? ";
    
    // The count is read as a Long; zero rows means the reference is unused.
    numberOfDuplicates = (Long)jt.queryForObject(querySQL, new Object[] {trn}, Long.class);
    
    return numberOfDuplicates == 0;
  }
}
