package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter;

import com.oblatro.bacs.advices.MessagingAdvicesDocument;
import com.oblatro.bacs.advices.MessagingErrorDocument;
import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.meridian.runtime.message.xml.adapter.XmlAdapter;

import java.util.Calendar;
import java.util.List;

import org.apache.xmlbeans.XmlObject;

/**
 * An adapter for Bacs Document messages. This is the main adapter for all
 * TR5/TR7/TR9 specific document messages.
 *
 */
public interface BacsDocumentAdapter extends XmlAdapter {

    /**
     * Method to return the error document.
     * <p>
     * A <MessagingErrorDocument.MessagingError> if document is an Error
     * document.
     * 
     * @return the error document
     */
    MessagingErrorDocument.MessagingError getMessagingError();

    /**
     * Method to return a new advice document for TR9 documents only.
     * <p>
     * A <MessagingAdvicesDocument.MessagingAdvices> if document is an
     * Advice document.
     * 
     * @return an advices document (TR9 document only - otherwise null).
     */
    MessagingAdvicesDocument.MessagingAdvices getMessagingAdvices();

    /**
     * Split a very large BACS message into its constituent parts.
     * 
     * @return a list of the constituent parts of this very large BACS message
     */
    List<BacsDocumentAdapter> split();
    
    /**
     * Identifies which kind of BACS message the wrapped document holds, so callers can branch on
     * it without inspecting the XML themselves.
     */
    BacsMessageType getMessageType();

  /**
   * Returns the XML document last given to setBacsDocument; it is null until a document has been
   * set.
   */
  XmlObject getBacsXmlDocument();

  /**
   * Replaces the document this adapter reads and writes. Every later getter, setter and
   * serialization acts on this object, so the adapter holds the state of only one message at a
   * time.
   */
  void setBacsDocument(XmlObject bacsDocument);

    /**
     * Gets the report type.
     * 
     * @return the report type
     */
    String getReportType();

    /**
     * Gets the processing date.
     * 
     * @return the processing date
     */
    Calendar getProcessingDate();

    /**
     * Gets the report generation date.
     * 
     * @return the report generation date
     */
    Calendar getReportGenerationDate();

    /**
     * Gets the volume serial number.
     * 
     * @return the volume serial number
     */
    String getVolumeSerialNumber();

    /**
     * Gets the user file number.
     * 
     * @return the user file number
     */
    String getUserFileNumber();

    /**
     * Gets the user file UHL1 work code.
     * 
     * @return the user file UHL1 work code
     */
    String getUserFileUhl1WorkCode();

    /**
     * Gets the reason code for the rejected payment.
     *
     * @return the reason code
     */
    String getReasonCode();

    /**
     *  ADT Specific
     * 
     * @return the advice type
     */
    String getAdviceType();

    /**
     *  ADT Specific
     * 
     * @return the user number
     */
    int getUserNumber();

    /**
     *  ADT Specific
     * 
     * @return the envelope number
     */
    int getEnvelopeNumber();

    /**
     * Sets the addressee information name.
     * 
     * @param name the new addressee information name
     */
    void setAddresseeInformationName(String name);

    /**
     * Sets the document number.
     *
     * @param documentNumber the new document number
     */
    void setMessagingHeaderDocumentNumber(int documentNumber);

    /**
     * Sets the advice type.
     *
     * @param adviceType the new advice type
     */
    void setMessagingHeaderAdviceType(String adviceType);

    /**
     * Sets the subject first aosn.
     *
     * @param firstAosn the new subject first aosn
     */
    void setMessagingHeaderSubjectFirstAosn(int firstAosn);

    /**
     * Sets the subject last aosn.
     *
     * @param lastAosn the new subject last aosn
     */
    void setMessagingHeaderSubjectLastAosn(int lastAosn);

    /**
     * Sets the user number.
     *
     * @param userNumber the new user number
     */
    void setMessagingHeaderUserNumber(int userNumber);

    /**
     * Sets the stream identifier.
     *
     * @param streamNumber the new stream identifier
     */
    void setMessagingHeaderStreamIdentifier(long streamNumber);

    /**
     * Sets the envelope sequence number.
     *
     * @param sequenceNumber the new envelope sequence number
     */
    void setMessagingHeaderEnvelopeSequenceNumber(int sequenceNumber);

    /**
     * Sets the report generation date.
     *
     * @param generationDate the new report generation date
     */
    void setMessagingHeaderReportGenerationDate(Calendar generationDate);

    /**
     * Sets the user name.
     *
     * @param name the new user name
     */
    void setMessagingHeaderUserName(String name);

    /**
     * Sets the report type.
     *
     * @param reportType the new report type
     */
    void setMessagingHeaderReportType(int reportType);

    /**
     * Sets the user number.
     *
     * @param userNumber the new user number
     */
    void setMessagingAdviceUserNumber(int userNumber);

    /**
     * Sets the record type.
     *
     * @param recordType the new record type
     */
    void setMessagingAdviceRecordType(String recordType);

    /**
     * Sets the reference.
     *
     * @param reference the new reference
     */
    void setMessagingAdviceReference(String reference);

    /**
     * Sets the effective date.
     *
     * @param effectiveDate the new effective date
     */
    void setMessagingAdviceEffectiveDate(Calendar effectiveDate);

    /**
     * Sets the payer name.
     *
     * @param payerName the new payer name
     */
    void setMessagingAdvicePayerName(String payerName);

    /**
     * Sets the payer account number.
     *
     * @param accountNumber the new payer account number
     */
    void setMessagingAdvicePayerAccountNumber(int accountNumber);

    /**
     * Sets the payer sort code.
     *
     * @param sortCode the new payer sort code
     */
    void setMessagingAdvicePayerSortCode(String sortCode);

    /**
     * Sets the amount of payment.
     *
     * @param amountOfPayment the new amount of payment
     */
    void setMessagingAdviceAmountOfPayment(int amountOfPayment);

    /**
     * Sets the reason code.
     *
     * @param reasonCode the new reason code
     */
    void setMessagingAdviceReasonCode(String reasonCode);

    /**
     * Sets the payer new account number.
     *
     * @param accountNumber the new payer new account number
     */
    void setMessagingAdvicePayerNewAccountNumber(int accountNumber);

    /**
     * Sets the payer new sort code.
     *
     * @param sortCode the new payer new sort code
     */
    void setMessagingAdvicePayerNewSortCode(String sortCode);

    /**
     * Sets the AOSN.
     *
     * @param aosn the new AOSN
     */
    void setMessagingAdviceAosn(int aosn);

    /**
     * Sets the transaction code.
     *
     * @param transactionCode the new transaction code
     */
    void setMessagingAdviceTransactionCode(String transactionCode);

    /**
     * Sets the orig sort code.
     *
     * @param sortCode the new orig sort code
     */
    void setMessagingAdviceOrigSortCode(String sortCode);

    /**
     * Sets the orig account number.
     *
     * @param accountNumber the new orig account number
     */
    void setMessagingAdviceOrigAccountNumber(int accountNumber);

    /**
     * Sets the originator name.
     *
     * @param originatorName the new originator name
     */
    void setMessagingAdviceOriginatorName(String originatorName);
}
