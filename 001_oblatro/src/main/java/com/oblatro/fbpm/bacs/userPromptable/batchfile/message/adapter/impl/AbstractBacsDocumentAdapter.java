/*
 * Base for BACS document adapters: it holds the wrapped XMLBeans document, serializes it to a
 * string, and gives every report and advice accessor a default that only logs a warning. Getters
 * returning objects fall back to null, the two int getters to 0, and setters leave the document
 * untouched. Subclasses store their document in the protected field and override just the members
 * their document type supports. Setting the document, splitting and the message type are left to
 * them, so the class stays abstract.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl;

import com.oblatro.bacs.advices.MessagingAdvicesDocument;
import com.oblatro.bacs.advices.MessagingErrorDocument;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;

import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract adapter for Bacs Document messages providing common functionality
 * 
 */

public abstract class AbstractBacsDocumentAdapter implements BacsDocumentAdapter    {

  /**
   * Shared by every subclass; the warnings below print getClass().getName(), so each line names
   * the concrete adapter rather than this base class.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractBacsDocumentAdapter.class);

  /**
   * Protected so subclasses can assign and read it directly; it is the only state held here, and
   * it stays null until a subclass sets it.
   */
  protected XmlObject bacsXmlDocument;

  /**
   * Returns the held reference itself, so changes a caller makes to the returned XmlObject change
   * the document this adapter serializes.
   */
  @Override
  public XmlObject getBacsXmlDocument() {
    return bacsXmlDocument;
  }

  /**
   * Builds the XML text by saving the document into an in-memory StringWriter and returning its
   * buffer; with no document the buffer is never written and the result is an empty string.
   */
  @Override
  public String serializeXmlObject() throws Exception {
    StringWriter messageStringWriter = new StringWriter();
    try {
      // Read through the getter rather than the field, so a subclass that overrides
      // getBacsXmlDocument controls what is serialized.
      XmlObject xmlObject = getBacsXmlDocument();
      if (xmlObject != null) {
        xmlObject.save(messageStringWriter);
        messageStringWriter.flush();
      }
    } catch (IOException e) {
      final String errorMsg = "Error occured while serializing the "
        + " pacs008 schema message to a String";
      LOGGER.error(errorMsg, e);
      // An IOException from save is logged and rethrown wrapped with the original as its cause,
      // and the finally block still runs before it leaves.
      throw new ISOPacsMessageDocumentException(errorMsg, e);
    } finally {
      if (messageStringWriter != null) {
        try {
          // Closing a StringWriter has no effect on its buffer, so the text is still readable
          // after this finally block.
          messageStringWriter.close();
        } catch (IOException e) {
          final String errorMsg = "Error occured while closing String writer used for serializing "
            + "pacs008 schema message to a String";
          LOGGER.error(errorMsg, e);
          // An exception thrown here from finally would replace any exception already propagating
          // from the try block.
          throw new Exception(errorMsg, e);
        }
      }
    }
    return messageStringWriter.getBuffer().toString();
  }
  
  /**
   * Default for adapters whose document has no report type: logs a warning on every call and
   * returns null, so callers must check for null rather than expect an exception.
   */
  @Override
  public String getReportType() {
      LOGGER.warn("getReportType method is not supported on " + getClass().getName() 
              + " adapter class");
      return null;
  }

  @Override
  public String getReasonCode() {
      LOGGER.warn("getReasonCode method is not supported on " + getClass().getName() 
              + " adapter class");
      return null;
  }

  @Override
  public Calendar getProcessingDate() {
      LOGGER.warn("getProcessingDate method is not supported on " + getClass().getName() 
              + " adapter class");
      return null;
  }

  @Override
  public Calendar getReportGenerationDate() {
      LOGGER.warn("getReportGenerationDate method is not supported on " + getClass().getName() 
              + " adapter class");
      return null;
  }

  @Override
  public String getVolumeSerialNumber() {
      LOGGER.warn("getVolumeSerialNumber method is not supported on " + getClass().getName() 
              + " adapter class");
      return null;
  }

  /**
   * Unless a subclass overrides it, the caller gets null and a warning, the same as the report
   * getters above.
   */
  @Override
  public MessagingAdvicesDocument.MessagingAdvices getMessagingAdvices() {
      LOGGER.warn("getMessagingAdvices method is not supported on " + getClass().getName() 
              + " adapter class");
      return null;
  }

  /**
   * Same default for the error element, so a null result here does not by itself show that the
   * document carries no error.
   */
  @Override
  public MessagingErrorDocument.MessagingError getMessagingError() {
      LOGGER.warn("getMessagingError method is not supported on " + getClass().getName() 
              + " adapter class");
      return null;
  }
  
  @Override
  public String getUserFileNumber() {
      LOGGER.warn("getUserFileNumber method is not supported on " + getClass().getName() 
              + " adapter class");
      return null;
  }
  
  @Override
  public String getUserFileUhl1WorkCode() {
      LOGGER.warn("getUserFileUhl1WorkCode method is not supported on " + getClass().getName() 
              + " adapter class");
      return null;
  }
  
  @Override
  public String getAdviceType() {
      LOGGER.warn("getAdviceType method is not supported on " + getClass().getName() 
              + " adapter class");
      return null;
  }

  /**
   * The two int getters cannot return null, so 0 marks the unsupported case; a caller cannot tell
   * that from a real user number of 0 without knowing the adapter class.
   */
  @Override
  public int getUserNumber() {
      LOGGER.warn("getUserNumber method is not supported on " + getClass().getName() 
              + " adapter class");
      return 0;
  }

  @Override
  public int getEnvelopeNumber() {
      LOGGER.warn("getEnvelopeNumber method is not supported on " + getClass().getName() 
              + " adapter class");
      return 0;
  }

  /**
   * Setters share one default: a warning is logged and the call returns normally, so a value
   * passed to an adapter that does not override the setter never reaches the document.
   */
  @Override
  public void setAddresseeInformationName(String name) {
      LOGGER.warn("setAddresseeInformationName method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingHeaderDocumentNumber(int documentNumber) {
      LOGGER.warn("setMessagingHeaderDocumentNumber method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingHeaderAdviceType(String adviceType) {
      LOGGER.warn("setMessagingHeaderAdviceType method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingHeaderSubjectFirstAosn(int firstAosn) {
      LOGGER.warn("setMessagingHeaderSubjectFirstAosn method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingHeaderSubjectLastAosn(int lastAosn) {
      LOGGER.warn("setMessagingHeaderSubjectLastAosn method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingHeaderUserNumber(int userNumber) {
      LOGGER.warn("setMessagingHeaderUserNumber method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  /**
   * Takes a long, unlike the int-valued header setters, and like them only logs unless overridden.
   */
  @Override
  public void setMessagingHeaderStreamIdentifier(long streamNumber) {
      LOGGER.warn("setMessagingHeaderStreamIdentifier method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingHeaderEnvelopeSequenceNumber(int sequenceNumber) {
      LOGGER.warn("setMessagingHeaderEnvelopeSequenceNumber method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  /**
   * The Calendar is neither stored nor read here, so a null date is accepted without error by this
   * default.
   */
  @Override
  public void setMessagingHeaderReportGenerationDate(Calendar generationDate) {
      LOGGER.warn("setMessagingHeaderReportGenerationDate method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingHeaderUserName(String name) {
      LOGGER.warn("setMessagingHeaderUserName method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  /**
   * Takes the report type as an int although getReportType returns a String; any conversion is up
   * to the overriding subclass.
   */
  @Override
  public void setMessagingHeaderReportType(int reportType) {
      LOGGER.warn("setMessagingHeaderReportType method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  /**
   * Advice setters from here to the end follow the same log-only default; a subclass that fills
   * advice records must override each one it uses.
   */
  @Override
  public void setMessagingAdviceUserNumber(int userNumber) {
      LOGGER.warn("setMessagingAdviceUserNumber method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdviceRecordType(String recordType) {
      LOGGER.warn("setMessagingAdviceRecordType method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdviceReference(String reference) {
      LOGGER.warn("setMessagingAdviceReference method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdviceEffectiveDate(Calendar effectiveDate) {
      LOGGER.warn("setMessagingAdviceEffectiveDate method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdvicePayerName(String payerName) {
      LOGGER.warn("setMessagingAdvicePayerName method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdvicePayerAccountNumber(int accountNumber) {
      LOGGER.warn("setMessagingAdvicePayerAccountNumber method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdvicePayerSortCode(String sortCode) {
      LOGGER.warn("setMessagingAdvicePayerSortCode method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  /**
   * The amount arrives as an int and this default ignores it, so no range or sign check happens
   * unless a subclass adds one.
   */
  @Override
  public void setMessagingAdviceAmountOfPayment(int amountOfPayment) {
      LOGGER.warn("setMessagingAdviceAmountOfPayment method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdviceReasonCode(String reasonCode) {
      LOGGER.warn("setMessagingAdviceReasonCode method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdvicePayerNewAccountNumber(int accountNumber) {
      LOGGER.warn("setMessagingAdvicePayerNewAccountNumber method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdvicePayerNewSortCode(String sortCode) {
      LOGGER.warn("setMessagingAdvicePayerNewSortCode method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdviceAosn(int aosn) {
      LOGGER.warn("setMessagingAdviceAosn method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdviceTransactionCode(String transactionCode) {
      LOGGER.warn("setMessagingAdviceTransactionCode method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdviceOrigSortCode(String sortCode) {
      LOGGER.warn("setMessagingAdviceOrigSortCode method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  @Override
  public void setMessagingAdviceOrigAccountNumber(int accountNumber) {
      LOGGER.warn("setMessagingAdviceOrigAccountNumber method is not supported on " 
              + getClass().getName() + " adapter class");
  }

  /**
   * Last of the log-only defaults; its message text is built by concatenation on every call,
   * whether or not warnings are enabled.
   */
  @Override
  public void setMessagingAdviceOriginatorName(String originatorName) {
      LOGGER.warn("setMessagingAdviceOriginatorName method is not supported on " 
              + getClass().getName() + " adapter class");
  }

}
