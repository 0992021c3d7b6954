/*
 * Wraps a BACS input-report XMLBeans document and splits it into smaller adapters. split reads the
 * work code of the first user file and classifies the report from its accepted and rejected
 * totals. Depending on that class, it returns this adapter, one adapter per accepted mandate for
 * AUDDIS, and/or one adapter per error item whose totals are reset to a single rejection. Each new
 * adapter gets a deep copy of this adapter's document, so later edits to a copy leave the original
 * untouched. Per-file reads look only at the first user file, the first account total and the
 * first error element.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl;

import com.oblatro.bacs.reports.AccountTotalDocument.AccountTotal;
import com.oblatro.bacs.reports.AccountTotalEntryType;
import com.oblatro.bacs.reports.AgreementOfFileTotalsDocument.AgreementOfFileTotals;
import com.oblatro.bacs.reports.BACSDocumentDocument1;
import com.oblatro.bacs.reports.BACSDocumentDocument1.BACSDocument;
import com.oblatro.bacs.reports.BACSDocumentDocument1.BACSDocument.Data;
import com.oblatro.bacs.reports.ErrorDocument.Error;
import com.oblatro.bacs.reports.ErrorItemDocument.ErrorItem;
import com.oblatro.bacs.reports.ErrorsDocument.Errors;
import com.oblatro.bacs.reports.HeaderDocument.Header;
import com.oblatro.bacs.reports.InputReportDocument.InputReport;
import com.oblatro.bacs.reports.InputReportSummaryDocument.InputReportSummary;
import com.oblatro.bacs.reports.InputUserFileDocument.InputUserFile;
import com.oblatro.bacs.reports.ProcessingDateDocument.ProcessingDate;
import com.oblatro.bacs.reports.SubmissionDocument.Submission;
import com.oblatro.bacs.reports.SubmissionInformationDocument.SubmissionInformation;
import com.oblatro.bacs.reports.UserFileDocument.UserFile;
import com.oblatro.bacs.reports.UserFileInformationDocument.UserFileInformation;
import com.oblatro.bacs.reports.impl.BACSDocumentDocument1Impl;
import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pain.PainUtil.MeridianMandateType;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateDA;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateByMeridianMessageTypeBatchMsgId;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives a fresh instance per container lookup, so the adapters obtained during
 * split do not share their document field with this one.
 */
@Component
@Scope(value = "prototype")
public class BacsReportsDocumentAdapter extends AbstractBacsDocumentAdapter {

	/**
	 * Stores the reference as given, without copying or checking its type; every later read casts
	 * it to BACSDocumentDocument1Impl, so any other XmlObject fails with ClassCastException on
	 * first use.
	 */
	@Override
	public void setBacsDocument(XmlObject bacsXmlDocument) {
		this.bacsXmlDocument = bacsXmlDocument;
	}

	/**
	 * Writes a mandate id into the first item of the first Error, adding the Error or item when
	 * those arrays are empty. The Errors element itself must already exist. It is called on
	 * freshly copied accept adapters so each one carries the id of its mandate.
	 */
	private void setErrorItemReference(String id) {
		UserFile[] userFiles = getSubmission().getUserFileArray();
		InputUserFile inputUserFile = userFiles[0].getInputUserFile();
		Errors errors = inputUserFile.getErrors(); // $JL-NULL$
		Error error = errors.getErrorArray().length == 0 ? errors.addNewError() : errors.getErrorArray(0);
		ErrorItem errorItem = error.getErrorItemArray().length == 0 ? error.addNewErrorItem() : error.getErrorItemArray(0);
		errorItem.setReference(id);
	}

	/**
	 * Picks which totals decide the class. A non-AUDDIS work code uses the account credit counts,
	 * or the debit counts when both credit counts are zero; AUDDIS uses the agreement-of-file
	 * debit counts. BigInteger.intValue keeps only the low 32 bits of each count.
	 */
	private String getBulkType(String workCode) {
		int numberOfAccepted;
		int numberOfRejected;
		if (!workCode.trim().equalsIgnoreCase(BacsMessageType.AUDDIS.getMessageName())) {
			// Both credit counts being zero marks a debit-only file. For example, credit 0/0 with
			// debit accepted 5 and rejected 2 gives PART.
			if (getNumberOfAcceptCredit().compareTo(BigInteger.ZERO) == 0 && getNumberOfRejectCredit().compareTo(BigInteger.ZERO) == 0) {
				numberOfAccepted = getNumberOfAcceptDebit().intValue();
				numberOfRejected = getNumberOfRejectDebit().intValue();
				return determineBulkType(numberOfAccepted, numberOfRejected);
			}
			numberOfAccepted = getNumberOfAcceptCredit().intValue();
			numberOfRejected = getNumberOfRejectCredit().intValue();
			return determineBulkType(numberOfAccepted, numberOfRejected);
		} else {
			numberOfAccepted = getNumberOfAcceptDebitForMandate().intValue();
			numberOfRejected = getNumberOfRejectDebitForMandate().intValue();
			return determineBulkType(numberOfAccepted, numberOfRejected);
		}
	}

	private BACSDocument.Data getData() {
		return getData(null);
	}

	/**
	 * A null argument selects this adapter's stored document; a non-null one lets the setters work
	 * on a copy that is not yet the stored document.
	 */
	private BACSDocument.Data getData(BACSDocumentDocument1 bacsDocument) {
		if (null != bacsDocument) {
			return bacsDocument.getBACSDocument().getData();
		}
		return ((BACSDocumentDocument1Impl) bacsXmlDocument).getBACSDocument().getData();
	}

	/**
	 * XmlObject.copy gives an independent deep copy, so trimming error items in it cannot change
	 * this adapter's document.
	 */
	private BACSDocument getDocumentCopy() {
		return (BACSDocument) ((BACSDocumentDocument1Impl) bacsXmlDocument).getBACSDocument().copy();
	}

	/**
	 * Builds one adapter per error item of the first Error. Each gets a copy of the report trimmed
	 * to that single item, with totals reset to one rejection and zero acceptances. For example,
	 * three error items give three adapters, each reporting one reject.
	 */
	private List<BacsDocumentAdapter> convertErrorItemsToAdapters(String workCode) {
		List<BacsDocumentAdapter> newAdapter = new ArrayList<BacsDocumentAdapter>();
		UserFile[] userFiles = getSubmission().getUserFileArray();
		InputUserFile inputUserFile = userFiles[0].getInputUserFile();
		Errors errors = inputUserFile.getErrors(); // $JL-NULL$
		Error[] errorList = errors.getErrorArray();
		// Needs at least one Error element; an empty error array throws
		// ArrayIndexOutOfBoundsException here, whereas getReferenceFromErrorItems returns an empty
		// list in that case.
		ErrorItem[] errorItems = errorList[0].getErrorItemArray();
		for (ErrorItem errorItem : errorItems) {
			BACSDocument newBacsDocument = getDocumentCopy();
			Error[] newError = getErrorArray(newBacsDocument);
			ErrorItem[] newErrorItemArray = new ErrorItem[] { errorItem };
			newError[0].setErrorItemArray(newErrorItemArray);
			BacsReportsDocumentAdapter newBacsReportsDocumentAdapter = AppContextManager.getBean(BacsReportsDocumentAdapter.class);
			// The outer document is copied too, and its BACSDocument is replaced by the trimmed
			// copy, so wrapper and content are both independent of the original.
			BACSDocumentDocument1Impl clonedBacsDocument = (BACSDocumentDocument1Impl) bacsXmlDocument.copy();
			clonedBacsDocument.setBACSDocument(newBacsDocument);
			newBacsReportsDocumentAdapter.setBacsDocument(clonedBacsDocument);
			// Runs after the adapter already holds clonedBacsDocument; it still takes effect
			// because it edits that same object in place.
			resetAccountTotals(clonedBacsDocument, errorItem.getTransactionCode(), workCode);
			newAdapter.add(newBacsReportsDocumentAdapter);
		}
		return newAdapter;
	}

	/**
	 * Collects the references of the first Error's items, which name the rejected records; with no
	 * Error elements it returns an empty list instead of failing.
	 */
	private List<String> getReferenceFromErrorItems() {
		List<String> references = new ArrayList<String>();
		UserFile[] userFiles = getSubmission().getUserFileArray();
		InputUserFile inputUserFile = userFiles[0].getInputUserFile();
		Errors errors = inputUserFile.getErrors(); // $JL-NULL$
		Error[] errorList = errors.getErrorArray();
		if (errorList.length == 0) {
			return references;
		}

		ErrorItem[] errorItems = errorList[0].getErrorItemArray();

		for (ErrorItem errorItem : errorItems) {
			references.add(errorItem.getReference());
		}
		return references;
	}

	/**
	 * Chooses which totals to rewrite from the transaction code of the single error item.
	 * Credit-side types change the credit entry of the first account total; debit types change a
	 * debit entry. Types not listed leave the totals unchanged.
	 */
	private void resetAccountTotals(BACSDocumentDocument1Impl bacsDocument, String transactionCode, String workCode) {
		BacsMessageType messageType = BacsMessageType.getByTransactionCode(transactionCode);
		switch (messageType) {
		case BACS_CREDIT:
		case ARUCS:
			setNumberOfRejectCreditToOne(bacsDocument);
			setNumberOfAcceptCreditToZero(bacsDocument);
			break;
		case BACS_DEBIT:
			// An AUDDIS work code moves the debit rewrite to the agreement-of-file totals, the
			// same totals getBulkType reads for AUDDIS.
			if (workCode.trim().equalsIgnoreCase(BacsMessageType.AUDDIS.getMessageName())) {
				setNumberOfRejectDebitToOneMandate(bacsDocument);
				setNumberOfAcceptDebitToZeroMandate(bacsDocument);
				break;
			} else {
				setNumberOfRejectDebitToOne(bacsDocument);
				setNumberOfAcceptDebitToZero(bacsDocument);
				break;
			}
		// Without a break this reaches default, which only breaks, so the result is the same as
		// for a plain BACS_DEBIT.
		case ARUDD:
			setNumberOfRejectDebitToOne(bacsDocument);
			setNumberOfAcceptDebitToZero(bacsDocument);
		default:
			break;
		}
	}

	/**
	 * Follows the copy's own path to its Errors. The returned elements are live parts of that
	 * copy, so setting their item arrays edits the copy directly.
	 */
	private Error[] getErrorArray(BACSDocument bacsDocument) {
		Data newData = bacsDocument.getData();
		InputReport newInputReport = newData.getInputReport();
		Submission newSubmission = newInputReport.getSubmission();
		UserFile newUserFile = newSubmission.getUserFileArray()[0];
		InputUserFile newInputUserFile = newUserFile.getInputUserFile();
		Errors newErrors = newInputUserFile.getErrors(); // $JL-NULL$
		return newErrors.getErrorArray();
	}

	@SuppressWarnings("unused")
	private BacsDocumentAdapter createAdapterForPartialAccept() {
		BacsReportsDocumentAdapter newBacsReportsDocumentAdapter = AppContextManager.getBean(BacsReportsDocumentAdapter.class);
		BACSDocumentDocument1Impl clonedBacsDocument = (BACSDocumentDocument1Impl) bacsXmlDocument.copy();

		BACSDocument newBacsDocument = getDocumentCopy();
		Error[] newError = getErrorArray(newBacsDocument);
		ErrorItem[] newErrorItemArray = new ErrorItem[] {};
		newError[0].setErrorItemArray(newErrorItemArray);
		clonedBacsDocument.setBACSDocument(newBacsDocument);
		newBacsReportsDocumentAdapter.setBacsDocument(clonedBacsDocument);
		return newBacsReportsDocumentAdapter;
	}

	/**
	 * Examples: (3, 0) gives ACCP, (0, 0) and (0, 4) give RJCT, and (2, 1) gives PART. When
	 * nothing is accepted at all, the result is RJCT even if no rejections are recorded.
	 */
	private String determineBulkType(int numberOfAccepted, int numberOfRejected) {
		if (numberOfAccepted == 0 || numberOfRejected == 0) {
			if (numberOfAccepted != 0) {
				return "ACCP";
			}
			return "RJCT";
		}
		return "PART";
	}

	private InputReportSummary getInputReportSummary() {
		return getInputReportSummary(null);
	}

	/**
	 * Always reads the summary of the first user file in whichever document getData resolves.
	 */
	private InputReportSummary getInputReportSummary(BACSDocumentDocument1 bacsDocument) {
		UserFile[] userFiles = getData(bacsDocument).getInputReport().getSubmission().getUserFileArray();
		return userFiles[0].getInputUserFile().getInputReportSummary();
	}

	private Header getHeader() {
		InputReport inputReport = getData().getInputReport();
		Header header = inputReport.getHeader();
		return header;
	}

	private Submission getSubmission() {
		InputReport inputReport = getData().getInputReport();
		Submission submission = inputReport.getSubmission();
		return submission;
	}

	/**
	 * These four getters read the first account total of this adapter's document; the needed
	 * credit or debit entry must be present.
	 */
	private BigInteger getNumberOfAcceptCredit() {
		InputReportSummary inputReportSummary = getInputReportSummary();
		AccountTotal[] accountTotals = inputReportSummary.getAccountTotals().getAccountTotalArray();
		AccountTotalEntryType accountTotalEntryType = accountTotals[0].getCreditEntry(); // $JL-NULL$
		return accountTotalEntryType.getAcceptedRecords().getNumberOf();
	}

	private BigInteger getNumberOfRejectCredit() {
		InputReportSummary inputReportSummary = getInputReportSummary();
		AccountTotal[] accountTotals = inputReportSummary.getAccountTotals().getAccountTotalArray();
		AccountTotalEntryType accountTotalEntryType = accountTotals[0].getCreditEntry(); // $JL-NULL$
		return accountTotalEntryType.getRejectedRecords().getNumberOf();
	}

	private BigInteger getNumberOfAcceptDebit() {
		InputReportSummary inputReportSummary = getInputReportSummary();
		AccountTotal[] accountTotals = inputReportSummary.getAccountTotals().getAccountTotalArray();
		AccountTotalEntryType accountTotalEntryType = accountTotals[0].getDebitEntry(); // $JL-NULL$
		return accountTotalEntryType.getAcceptedRecords().getNumberOf();
	}

	private BigInteger getNumberOfRejectDebit() {
		InputReportSummary inputReportSummary = getInputReportSummary();
		AccountTotal[] accountTotals = inputReportSummary.getAccountTotals().getAccountTotalArray();
		AccountTotalEntryType accountTotalEntryType = accountTotals[0].getDebitEntry(); // $JL-NULL$
		return accountTotalEntryType.getRejectedRecords().getNumberOf();
	}

	/**
	 * Mandate counts come from the debit entry of the agreement-of-file totals rather than from
	 * the account totals.
	 */
	private BigInteger getNumberOfAcceptDebitForMandate() {
		InputReportSummary inputReportSummary = getInputReportSummary();
		AgreementOfFileTotals agreementOfFileTotals = inputReportSummary.getAgreementOfFileTotals();
		AccountTotalEntryType agreementOfFileTotalsEntryType = agreementOfFileTotals.getDebitEntry(); // $JL-NULL$
		return agreementOfFileTotalsEntryType.getAcceptedRecords().getNumberOf();
	}

	private BigInteger getNumberOfRejectDebitForMandate() {
		InputReportSummary inputReportSummary = getInputReportSummary();
		AgreementOfFileTotals agreementOfFileTotals = inputReportSummary.getAgreementOfFileTotals();
		AccountTotalEntryType agreementOfFileTotalsEntryType = agreementOfFileTotals.getDebitEntry(); // $JL-NULL$
		return agreementOfFileTotalsEntryType.getRejectedRecords().getNumberOf();
	}

	/**
	 * The setters write into the document passed in, never into this adapter's stored one.
	 */
	private void setNumberOfAcceptCreditToZero(BACSDocumentDocument1Impl bacsDocument) {
		AccountTotal accountTotal = getAccountTotals(bacsDocument)[0];
		AccountTotalEntryType accountTotalEntryType = accountTotal.getCreditEntry(); // $JL-NULL$
		accountTotalEntryType.getAcceptedRecords().setNumberOf(BigInteger.ZERO);
	}

	private AccountTotal[] getAccountTotals(BACSDocumentDocument1Impl bacsDocument) {
		InputReportSummary inputReportSummary = getInputReportSummary(bacsDocument);
		return inputReportSummary.getAccountTotals().getAccountTotalArray();
	}

	private AgreementOfFileTotals getAgreementOfFileTotals(BACSDocumentDocument1Impl bacsDocument) {
		InputReportSummary inputReportSummary = getInputReportSummary(bacsDocument);
		return inputReportSummary.getAgreementOfFileTotals();
	}

	private void setNumberOfRejectCreditToOne(BACSDocumentDocument1Impl bacsDocument) {
		AccountTotal accountTotal = getAccountTotals(bacsDocument)[0];
		AccountTotalEntryType accountTotalEntryType = accountTotal.getCreditEntry(); // $JL-NULL$
		accountTotalEntryType.getRejectedRecords().setNumberOf(BigInteger.ONE);
	}

	private void setNumberOfAcceptDebitToZero(BACSDocumentDocument1Impl bacsDocument) {
		AccountTotal accountTotal = getAccountTotals(bacsDocument)[0];
		AccountTotalEntryType accountTotalEntryType = accountTotal.getDebitEntry(); // $JL-NULL$
		accountTotalEntryType.getAcceptedRecords().setNumberOf(BigInteger.ZERO);
	}

	private void setNumberOfRejectDebitToOne(BACSDocumentDocument1Impl bacsDocument) {
		AccountTotal accountTotal = getAccountTotals(bacsDocument)[0];
		AccountTotalEntryType accountTotalEntryType = accountTotal.getDebitEntry(); // $JL-NULL$
		accountTotalEntryType.getRejectedRecords().setNumberOf(BigInteger.ONE);
	}

	private void setNumberOfAcceptDebitToZeroMandate(BACSDocumentDocument1Impl bacsDocument) {
		AgreementOfFileTotals agreementOfFileTotals = getAgreementOfFileTotals(bacsDocument); // $JL-NULL$
		AccountTotalEntryType agreementOfFileTotalEntryType = agreementOfFileTotals.getDebitEntry(); // $JL-NULL$
		agreementOfFileTotalEntryType.getAcceptedRecords().setNumberOf(BigInteger.ZERO);
	}

	private void setNumberOfRejectDebitToOneMandate(BACSDocumentDocument1Impl bacsDocument) {
		AgreementOfFileTotals agreementOfFileTotals = getAgreementOfFileTotals(bacsDocument); // $JL-NULL$
		AccountTotalEntryType agreementOfFileTotalEntryType = agreementOfFileTotals.getDebitEntry(); // $JL-NULL$
		agreementOfFileTotalEntryType.getRejectedRecords().setNumberOf(BigInteger.ONE);
	}

	@Override
	public BacsMessageType getMessageType() {
		// Constant for this adapter, whatever the document contains.
		return BacsMessageType.INPUT_REPORT;
	}

	@Override
	public List<BacsDocumentAdapter> split() {
		List<BacsDocumentAdapter> newAdapters = new ArrayList<BacsDocumentAdapter>();
		String workCode = getUserFileUhl1WorkCode();
		String bulkType = getBulkType(workCode);
		switch (bulkType) {
		case "ACCP": 
			populateAdapterByCode(newAdapters, workCode);
			break;
		case "PART":  
			// No break here, so PART also runs the default branch. For example, 2 accepted and 1
			// rejected AUDDIS mandates give two accept adapters followed by one reject adapter.
			populateAdapterByCode(newAdapters, workCode);
		default: // RJCT, PART
			newAdapters.addAll(convertErrorItemsToAdapters(workCode));
			break;
		}
		return newAdapters;
	}

	/**
	 * For AUDDIS, creates one adapter per accepted mandate; for any other work code, the whole
	 * report passes on unchanged as this adapter.
	 */
	private void populateAdapterByCode(List<BacsDocumentAdapter> newAdapters, String workCode) {
		if (workCode.trim().equalsIgnoreCase(BacsMessageType.AUDDIS.getMessageName())) {
			// The loop count comes from the report's accepted total, not from the size of the
			// mandate list it indexes into.
			int numberOfAccepted = getNumberOfAcceptDebitForMandate().intValue();
			for (int counter = 0; counter < numberOfAccepted; counter++) {
				BacsReportsDocumentAdapter newBacsReportsDocumentAdapter = AppContextManager.getBean(BacsReportsDocumentAdapter.class);
				modifyAdapterForAccept(newBacsReportsDocumentAdapter, counter);
				newAdapters.add(newBacsReportsDocumentAdapter);
			}
		} else {
			newAdapters.add(this);
		}
	}

	/**
	 * Gives the new adapter its own copy of the full report, then stamps it with the counter-th
	 * accepted mandate id. The mandate query runs again on every call, and the counter must be
	 * below the size of the filtered list or List.get throws IndexOutOfBoundsException.
	 */
	private void modifyAdapterForAccept(BacsReportsDocumentAdapter newBacsReportsDocumentAdapter, int counter) {
		BACSDocument newBacsDocument = getDocumentCopy();

		BACSDocumentDocument1Impl clonedBacsDocument = (BACSDocumentDocument1Impl) bacsXmlDocument.copy();
		clonedBacsDocument.setBACSDocument(newBacsDocument);
		newBacsReportsDocumentAdapter.setBacsDocument(clonedBacsDocument);
		List<Mandate> mandatesForAccept = getMandatesForAccept();
		Mandate mandate = mandatesForAccept.get(counter);
		newBacsReportsDocumentAdapter.setErrorItemReference(mandate.getMandateId());
	}

    /**
     * Finds mandates of the three MPM initiation, amendment and cancellation types whose batch
     * message id equals this report's volume serial number. The iteration order of the find result
     * decides which mandate each accept adapter receives.
     */
    private List<Mandate> getMandatesForAccept() {
        List<Mandate> list = new ArrayList<Mandate>();
        QBEMandateByMeridianMessageTypeBatchMsgId qbe = new QBEMandateByMeridianMessageTypeBatchMsgId();
        List<String> mandateList = new ArrayList<String>();
        mandateList.add(MeridianMandateType.ISO20022_MPMMandateInitiation.getType());
        mandateList.add(MeridianMandateType.ISO20022_MPMMandateAmendment.getType());
        mandateList.add(MeridianMandateType.ISO20022_MPMMandateCancellation.getType());
        
        qbe.setMeridianMessageType(mandateList); // $JL-NULL$
        qbe.setBatchMessageId(getVolumeSerialNumber());
        
        Collection<Mandate> mandates = AppContextManager.getBean(MandateDA.class).find(qbe);
        List<String> rejectedReferenceId = getReferenceFromErrorItems();

        // keep only mandates that were not rejected in the report
        for (Mandate mandate : mandates) {
            // An empty reference list keeps every mandate, giving the same result as the contains
            // check below.
            if (rejectedReferenceId.size() == 0) {
                list.add(mandate);
            } else {
                String mandateId = mandate.getMandateId();

                if (!rejectedReferenceId.contains(mandateId)) {
                    list.add(mandate);
                }
            }
        }
        return list;
    }

	@Override
	public String getReportType() {
		Header header = getHeader();
		return header.getReportType();
	}

	@Override
	public Calendar getProcessingDate() {
		ProcessingDate processingDate = getHeader().getProcessingDate();
		return processingDate.getDate();
	}

	@Override
	public String getVolumeSerialNumber() {
		SubmissionInformation submissionInformation = getSubmission().getSubmissionInformation();
		return submissionInformation.getVolumeSerialNumber();
	}

	@Override
	public String getUserFileNumber() {
		UserFile userFile = getSubmission().getUserFileArray(0);
		InputUserFile inputUserFile = userFile.getInputUserFile(); // $JL-NULL$
		UserFileInformation userFileInformation = inputUserFile.getUserFileInformation(); // $JL-NULL$
		return userFileInformation.getUserFileNumber();
	}

	@Override
	public String getUserFileUhl1WorkCode() {
		UserFile userFile = getSubmission().getUserFileArray(0);
		InputUserFile inputUserFile = userFile.getInputUserFile(); // $JL-NULL$
		UserFileInformation userFileInformation = inputUserFile.getUserFileInformation(); // $JL-NULL$
		return userFileInformation.getUhl1WorkCode();
	}
}
