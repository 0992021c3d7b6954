/*
 * Wraps an XMLBeans BACS advices document so callers can read and fill its messaging header, its
 * first messaging advice and its addressee information, and can split a document with many advices
 * into one adapter per advice. Every access starts from the document held in bacsXmlDocument and
 * goes through getData. The get-or-create helpers add any missing MessagingAdvices, header,
 * advice, error or addressee element before returning it, so most getters and all setters can
 * change the document. setBacsDocument must be called first, with a BACSDocumentDocument1Impl,
 * because the helpers cast to that type.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl;

import com.oblatro.bacs.advices.BACSDocumentDocument1;
import com.oblatro.bacs.advices.MessagingAdviceDocument;
import com.oblatro.bacs.advices.MessagingAdvicesDocument;
import com.oblatro.bacs.advices.MessagingErrorDocument;
import com.oblatro.bacs.advices.MessagingHeaderDocument;
import com.oblatro.bacs.advices.impl.BACSDocumentDocument1Impl;
import com.oblatro.bacs.common.address.AddresseeInformationDocument;
import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.messagemanager.config.AppContextManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Bacs Advices Document Adapter implementation
 */
@Component
@Scope("prototype")
public class BacsAdvicesDocumentAdapter extends AbstractBacsDocumentAdapter {
    /**
     * {@inheritDoc}
     */
    @Override
    public List<BacsDocumentAdapter> split() {
        // Holds one new adapter per advice. An empty advice array gives an empty list, and the
        // adapter itself is left unchanged.
        List<BacsDocumentAdapter> newAdapter = new ArrayList<>();

        // Reads MessagingAdvices straight from the data rather than through getMessagingAdvices,
        // so it does not create an empty element. A document without MessagingAdvices fails on the
        // next line.
        MessagingAdvicesDocument.MessagingAdvices messagingAdvices = getData().getMessagingAdvices();
        MessagingAdviceDocument.MessagingAdvice[] messagingAdviceList = messagingAdvices.getMessagingAdviceArray();
        for (MessagingAdviceDocument.MessagingAdvice messagingAdvice : messagingAdviceList) {
            // Each pass deep-copies the whole inner BACSDocument, header included, so the new
            // adapters share no XML nodes with this one or with each other.
            BACSDocumentDocument1.BACSDocument newBacsDocument = getDocumentCopy();
            MessagingAdvicesDocument.MessagingAdvices newMessagingAdvices = getNewMessagingAdvices(newBacsDocument);

            // Overwrites the copy's full advice list with just this advice. For example, advices
            // A, B and C give three documents holding [A], [B] and [C], each with the same header.
            MessagingAdviceDocument.MessagingAdvice[] newMessagingAdvice = {messagingAdvice};
            newMessagingAdvices.setMessagingAdviceArray(newMessagingAdvice);

            // The class is prototype-scoped, so the container builds a new instance for each
            // lookup rather than handing back this adapter.
            BacsAdvicesDocumentAdapter bacsAdvicesDocumentAdapter = AppContextManager.getBean(BacsAdvicesDocumentAdapter.class);

            // Copies the outer document as well, then swaps in the trimmed inner BACSDocument, so
            // the new adapter holds a complete top-level document.
            BACSDocumentDocument1Impl clonedBacsDocument = (BACSDocumentDocument1Impl) bacsXmlDocument.copy();
            clonedBacsDocument.setBACSDocument(newBacsDocument);

            bacsAdvicesDocumentAdapter.setBacsDocument(clonedBacsDocument);

            newAdapter.add(bacsAdvicesDocumentAdapter);
        }

        return newAdapter;
    }

    @Override
    public BacsMessageType getMessageType() {
        return BacsMessageType.BACS_ADVICES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBacsDocument(XmlObject bacsDocument) {
        // Stores the reference without copying it, so later setters write into the caller's XML
        // object.
        this.bacsXmlDocument = bacsDocument;
    }

    private BACSDocumentDocument1.BACSDocument.Data getData() {
        // Throws ClassCastException if the stored document is not a BACSDocumentDocument1Impl, and
        // a NullPointerException if none has been set.
        return ((BACSDocumentDocument1Impl) bacsXmlDocument).getBACSDocument().getData();
    }

    private BACSDocumentDocument1.BACSDocument getDocumentCopy() {
        // The copy is detached from the stored document, so split can trim its advices without
        // touching the source.
        return (BACSDocumentDocument1.BACSDocument) ((BACSDocumentDocument1Impl) bacsXmlDocument).getBACSDocument().copy();
    }

    private MessagingAdvicesDocument.MessagingAdvices getNewMessagingAdvices(BACSDocumentDocument1.BACSDocument bacsDocument) {
        BACSDocumentDocument1.BACSDocument.Data newData = bacsDocument.getData();
        MessagingAdvicesDocument.MessagingAdvices newMessagingAdvices = newData.getMessagingAdvices();
        return newMessagingAdvices;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessagingAdvicesDocument.MessagingAdvices getMessagingAdvices() {
        // Get-or-create: a document with no MessagingAdvices gains an empty one here, so this
        // method never returns null.
        MessagingAdvicesDocument.MessagingAdvices messagingAdvices =
                getData().getMessagingAdvices();
        if (messagingAdvices == null) {
            messagingAdvices = getData().addNewMessagingAdvices();
        }
        return messagingAdvices;
    }

    public MessagingHeaderDocument.MessagingHeader getMessagingHeader() {
        // Creates the MessagingAdvices element and then the header if either is missing, so even
        // reads such as getUserNumber can add elements.
        MessagingHeaderDocument.MessagingHeader messagingHeader =
                getMessagingAdvices().getMessagingHeader();
        if (messagingHeader == null) {
            messagingHeader = getMessagingAdvices().addNewMessagingHeader();
        }
        return messagingHeader;
    }

    private MessagingAdviceDocument.MessagingAdvice getMessagingAdvice() {
        MessagingAdviceDocument.MessagingAdvice messagingAdvice;
        // Setters always target the first advice. After split, that is the only advice each
        // adapter holds.
        MessagingAdviceDocument.MessagingAdvice[] messagingAdvices =
                getMessagingAdvices().getMessagingAdviceArray();
        if (messagingAdvices == null || messagingAdvices.length == 0) {
            // Adds a blank advice when there is none, so the first advice setter on an empty
            // document creates the element that later setters fill.
            messagingAdvice = getMessagingAdvices().addNewMessagingAdvice();
        }
        else {
            messagingAdvice = getMessagingAdvices().getMessagingAdviceArray(0);
        }
        return messagingAdvice;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessagingErrorDocument.MessagingError getMessagingError() {
        // Same get-or-create pattern as the header, applied to the MessagingError element under
        // MessagingAdvices.
        MessagingErrorDocument.MessagingError messagingError =
                getMessagingAdvices().getMessagingError();
        if (messagingError == null) {
            messagingError = getMessagingAdvices().addNewMessagingError();
        }
        return messagingError;
    }

    private AddresseeInformationDocument.AddresseeInformation getAddresseeInformation() {
        // Used only by setAddresseeInformationName, which creates the addressee element on first
        // use.
        AddresseeInformationDocument.AddresseeInformation addresseeInformation =
                getMessagingAdvices().getAddresseeInformation();
        if (addresseeInformation == null) {
            addresseeInformation = getMessagingAdvices().addNewAddresseeInformation();
        }
        return addresseeInformation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getReportType() {
        // Unlike getAdviceType, this read never creates elements. It returns "" when
        // MessagingAdvices or the header is absent.
        MessagingAdvicesDocument.MessagingAdvices messagingAdvices = getData().getMessagingAdvices();
        if (messagingAdvices == null) {
            return "";
        }
        MessagingHeaderDocument.MessagingHeader messagingHeader = messagingAdvices.getMessagingHeader();
        if (messagingHeader == null) {
            return "";
        }

        // Converts the integer report type to text, for example 3 becomes "3".
        return Integer.toString(messagingHeader.getReportType());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getReasonCode() {
        // Reads only the first advice and returns "" when the advices element, that advice or its
        // reason code is null, so callers get a non-null string in those cases.
        MessagingAdvicesDocument.MessagingAdvices messagingAdvices = getData().getMessagingAdvices();
        if (messagingAdvices == null) {
            return "";
        }
        if (messagingAdvices.getMessagingAdviceArray(0) == null) {
            return "";
        }
        if (messagingAdvices.getMessagingAdviceArray(0).getReasonCode() == null) {
            return "";
        }
        return messagingAdvices.getMessagingAdviceArray(0).getReasonCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAdviceType() {
        // Goes through getMessagingAdvices, so this read adds an empty MessagingAdvices element
        // when absent, but it does not create the header. A missing header gives "".
        MessagingAdvicesDocument.MessagingAdvices messagingAdvices = getMessagingAdvices();
        if (messagingAdvices == null) {
            return "";
        }
        MessagingHeaderDocument.MessagingHeader messagingHeader = messagingAdvices.getMessagingHeader();
        if (messagingHeader == null) {
            return "";
        }
        return messagingHeader.getAdviceType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getUserNumber() {
        // Reading from a document without a header creates an empty one before returning the user
        // number.
        return this.getMessagingHeader().getUserNumber();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Calendar getReportGenerationDate() {
        // Goes through the same get-or-create path, so a header is created if missing before the
        // date is read.
        return this.getMessagingHeader().getReportGenerationDate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getEnvelopeNumber() {
        // Reads the header's envelope sequence number, the same field that
        // setMessagingHeaderEnvelopeSequenceNumber writes.
        return this.getMessagingHeader().getEnvelopeSequenceNumber();
    }

    // SETTER

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAddresseeInformationName(String name) {
        // Creates the addressee element first if it is missing, so the order of setter calls does
        // not matter.
        getAddresseeInformation().setName(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingHeaderDocumentNumber(int documentNumber) {
        // Each header setter writes into the single header and overwrites any earlier value for
        // that field.
        getMessagingHeader().setDocumentNumber(documentNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingHeaderAdviceType(String adviceType) {
        getMessagingHeader().setAdviceType(adviceType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingHeaderSubjectFirstAosn(int firstAosn) {
        getMessagingHeader().setSubjectFirstAosn(firstAosn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingHeaderSubjectLastAosn(int lastAosn) {
        getMessagingHeader().setSubjectLastAosn(lastAosn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingHeaderUserNumber(int userNumber) {
        getMessagingHeader().setUserNumber(userNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingHeaderStreamIdentifier(long streamNumber) {
        // The stream identifier is taken as a long, while the other numeric header fields are
        // taken as int.
        getMessagingHeader().setStreamIdentifier(streamNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingHeaderEnvelopeSequenceNumber(int sequenceNumber) {
        getMessagingHeader().setEnvelopeSequenceNumber(sequenceNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingHeaderReportGenerationDate(Calendar generationDate) {
        getMessagingHeader().setReportGenerationDate(generationDate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingHeaderUserName(String name) {
        getMessagingHeader().setUserName(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingHeaderReportType(int reportType) {
        // Writes the field that getReportType later returns as text.
        getMessagingHeader().setReportType(reportType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceUserNumber(int userNumber) {
        // Each advice setter writes into the first advice through getMessagingAdvice and creates
        // that advice if there is none.
        getMessagingAdvice().setUserNumber(userNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceRecordType(String recordType) {
        getMessagingAdvice().setRecordType(recordType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceReference(String reference) {
        getMessagingAdvice().setReference(reference);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceEffectiveDate(Calendar effectiveDate) {
        getMessagingAdvice().setEffectiveDate(effectiveDate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdvicePayerName(String payerName) {
        getMessagingAdvice().setPayerName(payerName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdvicePayerAccountNumber(int accountNumber) {
        getMessagingAdvice().setPayerAccountNumber(accountNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdvicePayerSortCode(String sortCode) {
        getMessagingAdvice().setPayerSortCode(sortCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceAmountOfPayment(int amountOfPayment) {
        getMessagingAdvice().setAmountOfPayment(amountOfPayment);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceReasonCode(String reasonCode) {
        // Writes the field that getReasonCode reads back from the first advice.
        getMessagingAdvice().setReasonCode(reasonCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdvicePayerNewAccountNumber(int accountNumber) {
        getMessagingAdvice().setPayerNewAccountNumber(accountNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdvicePayerNewSortCode(String sortCode) {
        getMessagingAdvice().setPayerNewSortCode(sortCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceAosn(int aosn) {
        // Sets the first advice's aosn. The header's first and last aosn values are set separately
        // and are not derived from it.
        getMessagingAdvice().setAosn(aosn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceTransactionCode(String transactionCode) {
        getMessagingAdvice().setTransactionCode(transactionCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceOrigSortCode(String sortCode) {
        getMessagingAdvice().setOrigSortCode(sortCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceOrigAccountNumber(int accountNumber) {
        getMessagingAdvice().setOrigAccountNumber(accountNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessagingAdviceOriginatorName(String originatorName) {
        // Like the other advice setters, this writes only into the first advice, so filling
        // several advices needs one adapter per advice, as split produces.
        getMessagingAdvice().setOriginatorName(originatorName);
    }
}
