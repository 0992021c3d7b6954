/*
 * Wraps a camt.054 bank-to-customer debit/credit notification XmlBeans document so the runtime can
 * read and fill it through the generic pacs adapter interface. Each setter and getter reaches its
 * element through a chain of private accessors (document, notification root, group header, first
 * notification, first entry, bank transaction code), and each accessor creates its element when it
 * is absent. So fields can be set in any order on an empty document, and even the getters add
 * missing structure. Operations that belong to other pacs message kinds throw
 * UnsupportedOperationException. merge appends another adapter's notifications to this document.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.AccountIdentification4Choice;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.AccountNotification12;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.ActiveOrHistoricCurrencyAndAmount;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.BankToCustomerDebitCreditNotificationV06;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.BankTransactionCodeStructure4;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.BankTransactionCodeStructure5;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.BankTransactionCodeStructure6;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.CashAccount25;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.CreditDebitCode;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.DateAndDateTimeChoice;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.Document;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.DocumentDocument;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.EntryStatus2Code;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.GenericAccountIdentification1;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.GroupHeader58;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.ISODate;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.ReportEntry8;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.ReportingSource1Choice;

/**
 * util to simplify handling of MPM payment notification (camt.054) messages.
 *
 */
public class MPMPaymentNotificationPacsDocumentAdapter extends AbstractPacsDocumentAdapter {
	/**
	 * Used only by setNotificationEntryAmount, to log a failure to copy the amount into the
	 * message header field.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MPMPaymentNotificationPacsDocumentAdapter.class);

	/**
	 * The private helpers cast pacsDocument to DocumentDocument each time they run, so the object
	 * passed here must be a document of this camt.054 schema, or the first accessor call fails
	 * with ClassCastException.
	 */
	public MPMPaymentNotificationPacsDocumentAdapter(final XmlObject pacsDocument) {
		super(pacsDocument);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENTNOTIFICATION;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.MPMPAYMENTNOTIFICATION;
	}

	/**
	 * {@inheritDoc}
	 */
        @Override
	public PacsUtil.PacsType getMessageName() {
		// getMessageName and getPacsType both return this constant, so either one identifies the
		// schema of the wrapped document.
		return PacsUtil.PacsType.CAMT_054_001_06MPM;
	}
	
	 @Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.CAMT_054_001_06MPM;
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public void setMessageId(final String messageId) {
        // getGroupHeader creates the document, the notification root and GrpHdr as needed, so this
        // works on an empty document.
        getGroupHeader().setMsgId(messageId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setCreationDateTime(final Calendar creationDateTime) {
       // One timestamp is written to two places, the group header and the first notification, so
       // both CreDtTm values match; callers that need them to differ use the two setters below
       // directly.
       setGroupHeaderCreationDateTime(creationDateTime);
       setNotificationCreationDateTime(creationDateTime);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setGroupHeaderCreationDateTime(final Calendar creationDateTime) {
        getGroupHeader().setCreDtTm(creationDateTime);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setNotificationCreationDateTime(final Calendar creationDateTime) {
        getNotification().setCreDtTm(creationDateTime);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setNotificationId(final String notificationId) {
        getNotification().setId(notificationId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setNotificationReportingSourceCode(final String reportingSourceCode) {
    	// An existing RptgSrc is reused and only its Cd is overwritten, so calling this again
    	// replaces the code rather than adding a second source.
    	ReportingSource1Choice reportingSource = getNotification().getRptgSrc();
    	if (null == reportingSource) {
    		reportingSource = getNotification().addNewRptgSrc();
    	}
    	reportingSource.setCd(reportingSourceCode);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setNotificationAccount(final String accountNumber) {
        // Builds or reuses Acct, then Id, then the Othr choice, and stores the account number as
        // the generic Othr/Id, so each level is created at most once and repeat calls overwrite
        // the identifier.
        CashAccount25 account = getNotification().getAcct();
        if (null == account) {
        	account = getNotification().addNewAcct();
        }
        AccountIdentification4Choice accountId = account.getId();
        if (null == accountId) {
        	accountId = account.addNewId();
        }
        GenericAccountIdentification1 other = accountId.getOthr();
        if (null == other) {
        	other = accountId.addNewOthr();
        }
        other.setId(accountNumber);
    }
    
    /**
     * Sets Notification entry amount.
     */
    @Override
    public void setNotificationEntryAmount(final BigDecimal amount, final String currency, final Message message) {
    	// The amount and currency are written to the first entry before the header field, so a
    	// MessageException raised later still leaves them in the document; the exception is logged
    	// as a warning and not rethrown.
    	try {
	    	ActiveOrHistoricCurrencyAndAmount entryAmount = getEntryArray().getAmt();
	    	if (null == entryAmount) {
	    		entryAmount = getEntryArray().addNewAmt();
	    	}
	    	entryAmount.setBigDecimalValue(amount);
	    	entryAmount.setCcy(currency);
	    	
	    	// The amount is converted to minor units for the message header: it is scaled by ten
	    	// to the power of the currency's default fraction digit count.
	    	int fractionUnits = CurrencyEx.getDefaultFractionDigits(currency);
	    	double pacsAmount = amount.doubleValue();
	    	// Example: with 2 fraction digits, an amount of 12.50 becomes 12.5 times 100, which is
	    	// 1250.0, and that double is stored in the AMOUNT field; with 0 digits the value is
	    	// left unscaled.
	    	pacsAmount *= Math.pow(10, fractionUnits);
	    	
	    	message.setField(Fields.AMOUNT.getName(), pacsAmount);
    	} catch(MessageException e) {
    		LOGGER.warn("Unable to set Amount header field.", e);
    	}
    }

    
    /**
     * Sets Notification entry credit/debit indicator.
     */
    @Override
    public void setNotificationEntryCreditDebitIndicator(final String creditDebitIndicator) {
    	CreditDebitCode.Enum creditDebitCode = null;
    	
    	// Only the exact codes CRDT and DBIT are mapped; a string switch on a null argument throws
    	// NullPointerException before any element is touched.
    	switch(creditDebitIndicator) {
    		case "CRDT":
	    		creditDebitCode = CreditDebitCode.CRDT;
	    		break;
	    	case "DBIT":
	    		creditDebitCode = CreditDebitCode.DBIT;
	    		break;
	    	default:
	    		break;
    	}
    	
    	// For any value other than the two codes, creditDebitCode is still null when it is passed
    	// here.
    	getEntryArray().setCdtDbtInd(creditDebitCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNotificationEntryAdditionalEntryInformation(final String additionalEntryInformation) {
    	getEntryArray().setAddtlNtryInf(additionalEntryInformation);
    }
    
    /**
     * Sets Notification Entry status.
     */
    @Override
    public void setNotificationEntryStatus(final String status) {
    	EntryStatus2Code.Enum entryStatusCode = null;
    	
    	// BOOK is the only status mapped; any other string leaves entryStatusCode null, and that
    	// null is passed on to setSts.
    	switch (status) {
    		case "BOOK":
    			entryStatusCode = EntryStatus2Code.BOOK;
    			break;
    		default:
    			break;
    	}
    	
    	getEntryArray().setSts(entryStatusCode);
    }

    /**
     * Sets Notification Entry value date.
     */
    @Override
    public void setNotificationEntryValueDate(final Calendar date) {
    	// The value date is created when missing; an existing one (the template's empty ValDt) is
    	// filled in place.
    	DateAndDateTimeChoice valueDate = getEntryArray().getValDt();
    	if(null == valueDate) {
    		valueDate = getEntryArray().addNewValDt();
    	}
    	// SimpleDateFormat uses the JVM default time zone, so the day written is the calendar's
    	// instant as seen in that zone, not in the calendar's own zone.
    	final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	final String dateStr = dateFormat.format(date.getTime());
    	// setDt makes the choice hold a Dt element, so the xgetDt call below returns a typed
    	// ISODate whose text can then be replaced.
    	valueDate.setDt(date);
    	// Store the plain date string, without a time zone offset
    	final ISODate isoDate = valueDate.xgetDt();
    	isoDate.setStringValue(dateStr);
    	// valueDate is either the element already in the entry or one just added to it, so this
    	// assignment writes the same content back.
    	getEntryArray().setValDt(valueDate);
    }
    
    /**
     * Sets Notification Entry Bank Transaction Code Domain Code.
     */
    @Override
    public void setNotificationEntryBankTransactionCodeDomainCode(final String domainCode) {
    	// The domain code lives on BkTxCd/Domn, and those elements are created on demand by the
    	// accessor chain.
    	getBankTransactionCodeDomain().setCd(domainCode);
    }
    
    /**
     * Sets Notification Entry Bank Transaction Code Family Code.
     */
    @Override
    public void setNotificationEntryBankTransactionCodeFamilyCode(final String familyCode) {
    	// The family code goes on Domn/Fmly, one level below the domain code, so setting it also
    	// creates BkTxCd and Domn when they are absent.
    	getBankTransactionCodeDomainFamily().setCd(familyCode);
    }

    /**
     * Sets Notification Entry Bank Transaction Code Family Sub Family Code.
     */
    @Override
    public void setNotificationEntryBankTransactionCodeFamilySubFamilyCode(final String subFamilyCode) {
    	// Shares the Fmly element with the family code, so both setters may be called in either
    	// order without overwriting each other.
    	getBankTransactionCodeDomainFamily().setSubFmlyCd(subFamilyCode);
    }
        
    /**
     * {@inheritDoc}
     */
    @Override
    public String getNotificationId() {
    	// Reads the Id of the first notification; on an empty document, getNotification adds a
    	// notification first, and the result is then whatever that new element reports.
    	return getNotification().getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Calendar getNotificationEntryValueDate() {
    	DateAndDateTimeChoice notificationValueDate = getEntryArray().getValDt();
    	// When the entry has no ValDt, the current time from Calendar.getInstance() is returned
    	// instead of a stored date.
    	Calendar valueDate = Calendar.getInstance();
    	if (notificationValueDate != null) {
    		valueDate = notificationValueDate.getDt();
    	}
    	return valueDate;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public BigDecimal getNotificationEntryAmount() {
    	// Requires the first entry to already carry Amt, as written by setNotificationEntryAmount;
    	// getEntryArray creates the entry if needed but does not create the amount.
    	return getEntryArray().getAmt().getBigDecimalValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessageId() {
    	return getGroupHeader().getMsgId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNotificationEntryBankTransactionCodeFamilyCode() {
    	// Reads Fmly/Cd through the same creating accessors, so a read on a document without a
    	// transaction code adds empty BkTxCd, Domn and Fmly elements.
    	return getBankTransactionCodeDomainFamily().getCd();
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public Calendar getCreationDateTime() {
    	// This getter and the others that throw the same exception never touch the document, so
    	// code handling a camt.054 adapter must not call them.
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public Calendar getInterBankSettlementDate() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public Calendar getTransactionInterBankSettlementDate() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public BigDecimal getTotalInterBankSettlementAmount() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getTotalInterBankSettlementCcy() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public int getTotalNumberOfTransactions() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getServiceLevel() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getBankOperationType() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getFileId() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getInstructingAgentBIC() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getInstructedAgentBIC() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getCxlId() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getorgnlMsgId() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getorgnlEndToEndId() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getOrgnlTxId() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getOrgtrNm() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getOrgtrId() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getInstgAgtBIC() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public String getInstdAgtBIC() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * Not valid for MPMPaymentNotification.
     */
    @Override
    public void setAssignmentId(final String id) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNoOfTransactions(final long numberOfTx) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setTotalInterBankSettlementAmount(final BigDecimal amount) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setTotalInterBankSettlementCurrency(final String ccy) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setInterBankSettlementDate(final Calendar interBankSettlementDate) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setSettlementMethod(final String settlementMethod) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setClearingSystemProprietary(final String clearingSystemProprietary) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<PacsDocumentAdapter> split() throws XmlException {
    	// split throws UnsupportedOperationException, an unchecked exception, rather than the
    	// declared XmlException, so callers catching only XmlException will not intercept it.
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getOriginalMessageNameId() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getTransactionId() {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setTransactionId(final String[] oldTransactionIdArray, final String[] newTransactionIdArray){
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setTransactionStatus(final String[] txStatusArray) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setOriginalMessageNameId(final String originalMessageNameId) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setOriginalMessageCreationDateTime(final Calendar originalMessageCreDateTime) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCancellationId(final String cancellationId) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStatusId(final String statusId) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOriginalTransactionIds(final String[] originalTxIds) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setReasonCodes(final Map<String, String> cancellationReasonCodes) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setOriginalEndToEndIds(final String[] originalEndToEndIds) {
    	throw new UnsupportedOperationException("This operation is not valid on a Payment Notification Message.");
    }

    private BankToCustomerDebitCreditNotificationV06 getBankToCustomerDebitCreditNotification() {
        // Every accessor starts here, and the casts and null checks are repeated on each call
        // rather than cached, so the adapter always reflects the current state of pacsDocument.
        DocumentDocument documentDocument = (DocumentDocument) pacsDocument;
        Document document = documentDocument.getDocument();
        // The root Document and then BkToCstmrDbtCdtNtfctn are added when missing, which lets any
        // setter run on a bare DocumentDocument.
        if (null == document) {
            document = documentDocument.addNewDocument();
        }
        BankToCustomerDebitCreditNotificationV06 bankToCustomerDebitCreditNotificationV06 = document.getBkToCstmrDbtCdtNtfctn();
        if (null == bankToCustomerDebitCreditNotificationV06) {
            bankToCustomerDebitCreditNotificationV06 = document.addNewBkToCstmrDbtCdtNtfctn();
        }
        return bankToCustomerDebitCreditNotificationV06;
    }
    
    private GroupHeader58 getGroupHeader() {
        GroupHeader58 groupHeader = getBankToCustomerDebitCreditNotification().getGrpHdr();
        if (null == groupHeader) {
            groupHeader = getBankToCustomerDebitCreditNotification().addNewGrpHdr();
        }
        return groupHeader;
    }
    
    private AccountNotification12 getNotification() {
        AccountNotification12 notification;
        // Always works on notification index 0, so with several notifications every
        // notification-level setter and getter touches only the first one.
        AccountNotification12[] notificationArray = getBankToCustomerDebitCreditNotification().getNtfctnArray();
        if (null == notificationArray) {
        	// A null array is replaced with an empty one and stored, so the length check below can
        	// treat null and empty the same way and add a first notification.
        	notificationArray = new AccountNotification12[0];
        	getBankToCustomerDebitCreditNotification().setNtfctnArray(notificationArray);
        }
        if (notificationArray.length < 1) {
            notification = getBankToCustomerDebitCreditNotification().addNewNtfctn();
        } else {
        	notification = getBankToCustomerDebitCreditNotification().getNtfctnArray(0);
        }
        return notification;
    }
    
    private ReportEntry8 getEntryArray() {
    	ReportEntry8 entry;
    	// Like getNotification, this picks index 0: all entry setters write to the first entry of
    	// the first notification, and a new entry is added only when there is none.
    	ReportEntry8[] entryArray = getNotification().getNtryArray();
    	if (null == entryArray) {
    		entryArray = new ReportEntry8[0];
    		getNotification().setNtryArray(entryArray);
    	}
        if (entryArray.length < 1) {
        	entry = getNotification().addNewNtry();
        } else {
        	entry = getNotification().getNtryArray(0);
        }
        return entry;
    }
    
    private BankTransactionCodeStructure4 getBankTransactionCode() {
    	// Top of the transaction code chain; getBankTransactionCodeDomain and
    	// getBankTransactionCodeDomainFamily build on it, so each code setter creates at most
    	// BkTxCd, Domn and Fmly.
    	BankTransactionCodeStructure4 bankTransactionCode = getEntryArray().getBkTxCd();
    	if (null == bankTransactionCode) {
    		bankTransactionCode = getEntryArray().addNewBkTxCd();
    	}
        return bankTransactionCode;
    }
    
    private BankTransactionCodeStructure5 getBankTransactionCodeDomain() {
    	BankTransactionCodeStructure5 domain = getBankTransactionCode().getDomn();
    	if (null == domain) {
    		domain = getBankTransactionCode().addNewDomn();
    	}
    	return domain;
    }
    
    private BankTransactionCodeStructure6 getBankTransactionCodeDomainFamily() {
    	BankTransactionCodeStructure6 family = getBankTransactionCodeDomain().getFmly();
    	if (null == family) {
    		family = getBankTransactionCodeDomain().addNewFmly();
    	}
    	return family;
    }

    @Override
    public void merge(final PacsDocumentAdapter sourceAdapter) {
        // Merging is delegated entirely to addNotification, so only notifications are taken from
        // the source; its group header is not copied.
        addNotification(sourceAdapter);

    }
    
    public void addNotification(final PacsDocumentAdapter notificationPacsDocumentAdapter) {
    	// A source adapter of any other class is ignored without an error, so merge does nothing
    	// for non camt.054 adapters.
    	if (!(notificationPacsDocumentAdapter instanceof MPMPaymentNotificationPacsDocumentAdapter)) {
    		return;
    	}
        AccountNotification12[] array = ((MPMPaymentNotificationPacsDocumentAdapter) notificationPacsDocumentAdapter)
                .getBankToCustomerDebitCreditNotification().getNtfctnArray();
        // A source with no notifications also leaves this document unchanged, and it returns
        // before the root elements are created.
        if (array == null || array.length == 0) {
            return;
        }

        // The root elements are ensured here directly, matching
        // getBankToCustomerDebitCreditNotification, because the merge branch below reads them
        // again through pacsDocument.
        Document document = ((DocumentDocument) pacsDocument).getDocument();
        if (null == document) {
            document = ((DocumentDocument) pacsDocument).addNewDocument();
        }
        BankToCustomerDebitCreditNotificationV06 bkToCstmrDbtCdtNtfctn = document.getBkToCstmrDbtCdtNtfctn();
        if (null == bkToCstmrDbtCdtNtfctn) {
            bkToCstmrDbtCdtNtfctn = document.addNewBkToCstmrDbtCdtNtfctn();
        }

        // When this document already has notifications, the source's notifications are appended
        // after them; otherwise the source array becomes the whole array.
        if (bkToCstmrDbtCdtNtfctn.getNtfctnArray() != null && bkToCstmrDbtCdtNtfctn.getNtfctnArray().length > 0) {
            AccountNotification12[] oldNotificationArray = ((DocumentDocument) pacsDocument).getDocument()
                    .getBkToCstmrDbtCdtNtfctn().getNtfctnArray();
            List<AccountNotification12> accountNotificationList = Arrays.asList(oldNotificationArray);
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList first,
            // because addAll on the fixed-size list would throw UnsupportedOperationException.
            // Example: two existing notifications plus one from the source give three, with the
            // source's notification at index 2, while getNotification keeps using index 0.
            accountNotificationList = new ArrayList<AccountNotification12>(accountNotificationList);
            List<AccountNotification12> newNotificationList = Arrays.asList(array);
            accountNotificationList.addAll(newNotificationList);
            ((DocumentDocument) pacsDocument).getDocument().getBkToCstmrDbtCdtNtfctn()
                    .setNtfctnArray(accountNotificationList.toArray(new AccountNotification12[0]));
        } else {
            // Passes the source's notification objects to setNtfctnArray as they are, with no
            // copying done here.
            bkToCstmrDbtCdtNtfctn.setNtfctnArray(array);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getNotificationEntryCreditDebitIndicator() {
    	// toString on the XmlBeans enum gives its code, CRDT or DBIT; this requires CdtDbtInd to
    	// be present on the first entry.
    	return getEntryArray().getCdtDbtInd().toString();
    }
}
