/*
 * Builds an index message for a trade-finance SWIFT detail message: deriveIndexMessageType picks
 * an MTxxx index type from the detail message's name and its cross-references, and
 * createMT7xxIndex loads an empty message definition, copies the header fields and then runs the
 * populate method for that type. Many populate methods look up an earlier related message in the
 * messages table by type and internal reference and copy its fields across. If no earlier message
 * is found they fall back to defaults such as "NONREF" or today's date. Every database lookup uses
 * the data source, and every populate lookup uses the FilterContext, both set by the one-argument
 * constructor.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.filter.FilterContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Holds no per-message state: the index message and the detail message are passed into each
 * method, and only the data source and filter context are kept in fields.
 */
public class SwiftScoreIndexCreator {

	public static final String _revision = "$Id: SwiftScoreIndexCreator.java,v 1.1 2013-06-25 12:09:24 devuser Exp $";

	private static transient Logger logger = Logger.getLogger(SwiftScoreIndexCreator.class.getName());

	/**
	 * The message manager data source, set only by the FilterContext constructor; every lookup
	 * builds a new JdbcTemplate on it, so it must be set before any lookup runs.
	 */
	private DataSource ds = null;
	/**
	 * The context used by the populate methods and by deriveIndexMessageType for previous-message
	 * lookups and node access. It is separate from the context parameter that createMT7xxIndex
	 * passes to getUnpopulatedMessage.
	 */
	private FilterContext context = null;

	/**
	 * Leaves ds and context null, so an instance made this way cannot run any method that reaches
	 * getPreviousMessage or getPreviousMessages; convertIndexMessageIndexTotal is static and needs
	 * no instance.
	 */
	public SwiftScoreIndexCreator() {}

	public SwiftScoreIndexCreator(FilterContext context) {
		// Both fields are set here together, so an instance made with this constructor has both
		// the data source and the context that every lookup needs.
		ds = DatasourceContext.getMessageManagerDataSource();
		this.context = context;
	}

	/**
	 * Creates the index message of the given type for a detail message. It loads an empty
	 * definition named "SWIFT_" plus the type, tags it, copies the shared header fields and then
	 * fills in the fields for that type. indexMessageType must not be null, because each branch
	 * calls equals on it, so a null result from deriveIndexMessageType has to be filtered out by
	 * the caller. The context argument is used only to load the definition; the lookups inside the
	 * populate methods use the instance field.
	 */
	public Message createMT7xxIndex(Message detailMsg, FilterContext context, String indexMessageType) throws TransactionalException {

		// Create a new message
		Message indexMsg = getUnpopulatedMessage(context, "SWIFT_" + indexMessageType);
		// The MTxxx value is written to ExternalMessageType. getPreviousMessage and
		// indexMessageAlreadyCreated search an externalMessageType column for these same MTxxx
		// values.
		indexMsg.setField("ExternalMessageType", indexMessageType);
		// Populate fields that are common to all index messages

		copyCommonFields(indexMsg, detailMsg);

		// Create message specific indices
		if (indexMessageType.equals("MT731")) {
			// Types are matched exactly. A type with no branch here returns a message that holds
			// only the common fields and ExternalMessageType.
			populateMT731Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT733")) {
			populateMT733Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT743")) {
			populateMT743Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT744")) {
			populateMT744Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT745")) {
			populateMT745Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT746")) {
			populateMT746Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT748")) {
			populateMT748Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT751")) {
			populateMT751Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT753")) {
			populateMT753Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT755")) {
			populateMT755Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT762")) {
			populateMT762Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT764")) {
			populateMT764Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT766")) {
			populateMT766Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT771")) {
			populateMT771Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT773")) {
			populateMT773Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT774")) {
			populateMT774Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT776")) {
			populateMT776Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT780")) {
			populateMT780Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT782")) {
			populateMT782Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT785")) {
			populateMT785Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT787")) {
			populateMT787Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT789")) {
			populateMT789Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT793")) {
			populateMT793Index(indexMsg, detailMsg);
		} else if (indexMessageType.equals("MT794")) {
			populateMT794Index(indexMsg, detailMsg);
		}

		// Returns the populated message. It is only built here; this method does not send or store
		// it.
		return indexMsg;
	}

	/**
	 * Fills an MT731 index from the detail message and from the newest MT753 whose internal
	 * reference equals the detail's BankReferenceNumber. The index total is fixed at "1/2", and
	 * the credit number comes from SenderTRN.
	 */
	private void populateMT731Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT753 message in order to read its customer reference
		// and bank details
		Message prevMsg = getPreviousMessage(context, "MT753", (String) sourceMsg.getString("BankReferenceNumber"));
		// Configure the fields in the index message

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// DocCreditNo
		targetMsg.setField("DocCreditNo", (String) sourceMsg.getString("SenderTRN"));
		// CustomerReferenceNumber
		String customerReferenceNumber = "NONREF";
		// When an MT753 is found, its CustomerReferenceNumber is used as it is; "NONREF" is
		// written only when no MT753 exists.
		if (prevMsg != null) {
			customerReferenceNumber = (String) (prevMsg).getString("CustomerReferenceNumber");
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		} else {
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		}
		// DateOfIssue
		targetMsg.setField("DateOfIssue", (String) sourceMsg.getString("DateOfAdvice"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// CreationDateTime is the current local time as twelve digits running from the four-digit
		// year down to the minute. Each populate method builds its own SimpleDateFormat, so no
		// formatter is shared between calls.
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
		// DrawingAmount
		targetMsg.setField("DrawingAmount", (String) sourceMsg.getString("AmountOfUtilisation"));

		// Setup the additional PQ fields from the MT753 related message
		if (prevMsg != null) {
			// The bank, amount and file fields are copied from the MT753 only when it was found;
			// otherwise these fields are not set at all.
			targetMsg.setField("IssuingBankA", (String) (prevMsg).getString("IssuingBankA"));
			targetMsg.setField("IssuingBankD", (String) (prevMsg).getString("IssuingBankD"));

			targetMsg.setField("IssuingBankContact", (String) (prevMsg).getString("IssuingBankContact"));
			targetMsg.setField("NominatedConfirmingBankA", (String) (prevMsg).getString("NominatedConfirmingBankA"));
			targetMsg.setField("NominatedConfirmingBankD", (String) (prevMsg).getString("NominatedConfirmingBankD"));
			targetMsg.setField("NominatedConfirmingBankContact", (String) (prevMsg).getString("NominatedConfirmingBankContact"));
			targetMsg.setField("CreditAmount", (String) (prevMsg).getString("CreditAmount"));
			targetMsg.setField("BankToCorporateInformation", (String) (prevMsg).getString("BankToCorporateInformation"));
			targetMsg.setField("FileIdentification", (String) (prevMsg).getString("FileIdentification"));
		}
	}

	/**
	 * Fills an MT780 index from the detail message alone, with no database lookup.
	 */
	private void populateMT780Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// The index keeps the total of the detail's index/total value but restarts the index at 1.
		// For example, "3/4" becomes "1/4".
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));

		// DocumentaryCreditNumber feeds both AdvisingBankReferenceNumber and DocCreditNo.
		targetMsg.setField("AdvisingBankReferenceNumber", (String) sourceMsg.getString("DocumentaryCreditNumber"));

		targetMsg.setField("DocCreditNo", (String) sourceMsg.getString("DocumentaryCreditNumber"));

		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// The sender and destination addresses go through stripTerminalID before they are stored,
		// so a 12-character address is cut to 11 characters and any length other than 8, 11 or 12
		// gives null.
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// DateOfIssue
		targetMsg.setField("DateOfIssue", (String) sourceMsg.getString("DateOfIssue"));
		// IssuingBankA
		targetMsg.setField("IssuingBankA", (String) sourceMsg.getString("IssuingBankA"));
		// IssuingBankD
		targetMsg.setField("IssuingBankD", (String) sourceMsg.getString("IssuingBankD"));
		// AdvisingBankA
		targetMsg.setField("AdvisingBankA", stripTerminalID((String) sourceMsg.getString("DestinationAddress")));

		// First Advising Bank A (sender of the message)
		targetMsg.setField("FirstAdvisingBankA", stripTerminalID((String) sourceMsg.getString("SenderAddress")));

		// First Advising Bank Reference Number
		targetMsg.setField("FirstAdvisingBankRefNumber", (String) sourceMsg.getString("SenderReference"));

		// Confirmation Indicator
		targetMsg.setField("ConfirmationIndicator", (String) sourceMsg.getString("ConfirmationInstructions"));

		// Charges Information
		targetMsg.setField("ChargesInformation", (String) sourceMsg.getString("Charges"));

		// Advising Bank Information
		targetMsg.setField("AdvisingBankInformation", (String) sourceMsg.getString("AdditionalConditions"));
	}

	/**
	 * Fills an MT751 index from the detail message alone. The index total is fixed at "1/2",
	 * BankReferenceNumber comes from InternalReference, and DateOfIssue comes from
	 * DateAdviceDiscrepancyMailing.
	 */
	private void populateMT751Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("InternalReference"));
		// DocCreditNo
		targetMsg.setField("DocCreditNo", (String) sourceMsg.getString("DocumentaryCreditNumber"));
		// DateOfIssue
		targetMsg.setField("DateOfIssue", (String) sourceMsg.getString("DateAdviceDiscrepancyMailing"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// CreationDateTime uses the same twelve-digit local-time form as the other index types.
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// Setup the PQ fields that are not populated by source msg

		String senderAddress = stripTerminalID((String) sourceMsg.getString("SenderAddress"));

		// The issuing bank is the sender's address after stripTerminalID, so it is null when the
		// sender address is not 8, 11 or 12 characters long.
		targetMsg.setField("IssuingBankA", senderAddress);
		// PaymentTerms and PaymentLiability are fixed codes here, not values read from the detail
		// message.
		targetMsg.setField("PaymentTerms", "NEGN");
		targetMsg.setField("PaymentLiability", "BPOB");
	}

	/**
	 * Fills an MT782 index from the detail message alone. It takes the original issuing bank and
	 * the advise-through bank from the source, and the sender becomes the transferring bank.
	 */
	private void populateMT782Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// For example, a source index/total of "2/5" is stored as "1/5".
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));

		targetMsg.setField("AdvisingBankReferenceNumber", (String) sourceMsg.getString("AdvisingBankReferenceNumber"));

		targetMsg.setField("DocCreditNo", (String) sourceMsg.getString("DocumentaryCreditNumber"));

		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// DateOfIssue
		targetMsg.setField("DateOfIssue", (String) sourceMsg.getString("DateOfIssue"));
		// IssuingBankA
		targetMsg.setField("IssuingBankA", (String) sourceMsg.getString("IssuingBankOriginalA"));
		// IssuingBankD
		targetMsg.setField("IssuingBankD", (String) sourceMsg.getString("IssuingBankOriginalD"));
		// AdvisingBankA
		targetMsg.setField("AdvisingBankA", (String) sourceMsg.getString("AdviseThroughBankA"));
		// AdvisingBankD
		targetMsg.setField("AdvisingBankD", (String) sourceMsg.getString("AdviseThroughBankD"));

		// Transferring Bank A
		String transferringBankA = stripTerminalID((String) sourceMsg.getString("SenderAddress"));
		// transferringBankA is null when SenderAddress is null, empty, or not 8, 11 or 12
		// characters long.
		targetMsg.setField("TransferringBankA", transferringBankA);
		// Transferring Bank Reference Number
		targetMsg.setField("TransferringBankRefNumber", (String) sourceMsg.getString("TransferringBanksReference"));
		// Confirmation Indicator
		targetMsg.setField("ConfirmationIndicator", (String) sourceMsg.getString("ConfirmationInstructions"));
		// Charges Information
		targetMsg.setField("ChargesInformation", (String) sourceMsg.getString("Charges"));
		// Advising Bank Information
		targetMsg.setField("AdvisingBankInformation", (String) sourceMsg.getString("AdditionalConditions"));

	}

	/**
	 * Fills an MT762 index. Guarantee details come from the newest MT761 whose internal reference
	 * equals the detail's TRN, and the reference fields come from the detail itself.
	 */
	private void populateMT762Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT761 message in order to read its guarantee details
		Message prevMsg = getPreviousMessage(context, "MT761", (String) sourceMsg.getString("TRN"));

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// Customer Reference Number
		targetMsg.setField("CustomerReferenceNumber", (String) sourceMsg.getString("CustomerReferenceNumber"));
		// GuaranteeNumber
		targetMsg.setField("GuaranteeNumber", (String) sourceMsg.getString("TRN"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// The guarantee, party and bank fields are written only when an MT761 exists; with no
		// MT761 the index carries only the index total, references and creation time.
		if (prevMsg != null) {
			targetMsg.setField("GuaranteeAmount", (String) (prevMsg).getString("GuaranteeAmount"));
			targetMsg.setField("ValidityType", (String) (prevMsg).getString("ValidityType"));
			targetMsg.setField("ValidityExpiryDate", (String) (prevMsg).getString("ValidityExpiryDate"));
			targetMsg.setField("ApproximateExpiryDate", (String) (prevMsg).getString("ApproximateExpiryDate"));
			targetMsg.setField("Applicant", (String) (prevMsg).getString("Applicant"));
			targetMsg.setField("AlternativeApplicant", (String) (prevMsg).getString("AlternativeApplicant"));
			targetMsg.setField("Beneficiary", (String) (prevMsg).getString("Beneficiary"));
			targetMsg.setField("IssuingBankA", (String) (prevMsg).getString("IssuingBankA"));
			targetMsg.setField("IssuingBankD", (String) (prevMsg).getString("IssuingBankD"));
			targetMsg.setField("AdvisingBankA", (String) (prevMsg).getString("AdvisingBankA"));
			targetMsg.setField("AdvisingBankD", (String) (prevMsg).getString("AdvisingBankD"));
			// The index's BankToCorporateInformation is filled from the MT761's
			// CorporateToBankInformation field, not from a field of the same name.
			targetMsg.setField("BankToCorporateInformation", (String) (prevMsg).getString("CorporateToBankInformation"));
			targetMsg.setField("FileIdentification", (String) (prevMsg).getString("FileIdentification"));
		}
	}

	/**
	 * Fills an MT785 index. The MT784 is looked up by the detail's CustomerReferenceNumber rather
	 * than by its TRN, and the TRN becomes CreditNumber.
	 */
	private void populateMT785Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT784 message in order to read its credit details
		Message prevMsg = getPreviousMessage(context, "MT784", (String) sourceMsg.getString("CustomerReferenceNumber"));

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// Customer Reference Number
		targetMsg.setField("CustomerReferenceNumber", (String) sourceMsg.getString("CustomerReferenceNumber"));
		// Credit Number
		targetMsg.setField("CreditNumber", (String) sourceMsg.getString("TRN"));

		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// The credit, expiry, delivery, beneficiary and bank fields are copied one for one from
		// the MT784, and only when it exists; field names match on both sides.
		if (prevMsg != null) {
			targetMsg.setField("FormOfCredit", (String) (prevMsg).getString("FormOfCredit"));
			targetMsg.setField("Applicant", (String) (prevMsg).getString("Applicant"));
			targetMsg.setField("UltimateObligor", (String) (prevMsg).getString("UltimateObligor"));
			targetMsg.setField("CreditAmount", (String) (prevMsg).getString("CreditAmount"));
			targetMsg.setField("PercentageCrAmountTolerance", (String) (prevMsg).getString("PercentageCrAmountTolerance"));
			targetMsg.setField("MaxCrAmount", (String) (prevMsg).getString("MaxCrAmount"));
			targetMsg.setField("ValidityExpiryDate", (String) (prevMsg).getString("ValidityExpiryDate"));
			targetMsg.setField("SpecificationOfExpiry", (String) (prevMsg).getString("SpecificationOfExpiry"));
			targetMsg.setField("AutomaticExtensionPeriod", (String) (prevMsg).getString("AutomaticExtensionPeriod"));
			targetMsg.setField("AutomaticExtensionEndNoticeDays", (String) (prevMsg).getString("AutomaticExtensionEndNoticeDays"));
			targetMsg.setField("AutomaticExtensionFinalExpiryDate", (String) (prevMsg).getString("AutomaticExtensionFinalExpiryDate"));
			targetMsg.setField("MethodOfTransmission", (String) (prevMsg).getString("MethodOfTransmission"));
			targetMsg.setField("DeliveryOfOriginalCredit", (String) (prevMsg).getString("DeliveryOfOriginalCredit"));
			targetMsg.setField("DeliveryTo", (String) (prevMsg).getString("DeliveryTo"));
			targetMsg.setField("DeliveryAddress", (String) (prevMsg).getString("DeliveryAddress"));
			targetMsg.setField("ChargesAccount", (String) (prevMsg).getString("ChargesAccount"));
			targetMsg.setField("DrawingMode", (String) (prevMsg).getString("DrawingMode"));
			targetMsg.setField("DrawingRequirements", (String) (prevMsg).getString("DrawingRequirements"));
			targetMsg.setField("Beneficiary", (String) (prevMsg).getString("Beneficiary"));
			targetMsg.setField("BeneficiaryContact", (String) (prevMsg).getString("BeneficiaryContact"));
			targetMsg.setField("SecondaryCreditBeneficiary", (String) (prevMsg).getString("SecondaryCreditBeneficiary"));
			targetMsg.setField("SecondaryCreditContactName", (String) (prevMsg).getString("SecondaryCreditContactName"));
			targetMsg.setField("SecondaryCreditType", (String) (prevMsg).getString("SecondaryCreditType"));
			targetMsg.setField("SecondaryCreditAmount", (String) (prevMsg).getString("SecondaryCreditAmount"));
			targetMsg.setField("SecondaryCreditValidityExpiryDate", (String) (prevMsg).getString("SecondaryCreditValidityExpiryDate"));
			targetMsg.setField("IssuingBankA", (String) (prevMsg).getString("IssuingBankA"));
			targetMsg.setField("IssuingBankD", (String) (prevMsg).getString("IssuingBankD"));
			targetMsg.setField("AdvisingBankA", (String) (prevMsg).getString("AdvisingBankA"));
			targetMsg.setField("AdvisingBankD", (String) (prevMsg).getString("AdvisingBankD"));
			targetMsg.setField("ConfirmationIndicator", (String) (prevMsg).getString("ConfirmationIndicator"));
			targetMsg.setField("CreditPurpose", (String) (prevMsg).getString("CreditPurpose"));
			targetMsg.setField("FileIdentification", (String) (prevMsg).getString("FileIdentification"));
		}
	}

	/**
	 * Fills an MT755 index, drawing credit and bank details from the newest MT751 whose internal
	 * reference equals the detail's SenderTRN.
	 */
	private void populateMT755Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT751 message in order to read its credit
		// and bank details
		Message prevMsg = getPreviousMessage(context, "MT751", (String) sourceMsg.getString("SenderTRN"));
		// Configure the fields in the index message

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// DocCreditNo
		if (prevMsg != null) {
			// DocCreditNo and DateOfIssue come only from the MT751, so both are left unset when no
			// MT751 is found.
			targetMsg.setField("DocCreditNo", (String) prevMsg.getString("DocCreditNo"));
		}
		// CustomerReferenceNumber
		String customerReferenceNumber = "NONREF";
		// Unlike the MT731 and MT733 paths, CustomerReferenceNumber is always "NONREF" here, even
		// when an MT751 exists.
		targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);

		// DateOfIssue
		if (prevMsg != null) {
			targetMsg.setField("DateOfIssue", (String) prevMsg.getString("DateOfIssue"));
		}
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// Setup the additional PQ fields from the MT751 related message
		if (prevMsg != null) {
			targetMsg.setField("IssuingBankA", (String) prevMsg.getString("IssuingBankA"));
			targetMsg.setField("IssuingBankD", (String) prevMsg.getString("IssuingBankD"));

			targetMsg.setField("NominatedConfirmingBankA", (String) prevMsg.getString("NominatedConfirmingBankA"));
			targetMsg.setField("NominatedConfirmingBankD", (String) prevMsg.getString("NominatedConfirmingBankD"));
			targetMsg.setField("NominatedConfirmingBankContact", (String) prevMsg.getString("NominatedConfirmingBankContact"));
			targetMsg.setField("CreditAmount", (String) prevMsg.getString("CreditAmount"));
			targetMsg.setField("BankToCorporateInformation", (String) prevMsg.getString("BankToCorporateInformation"));
			targetMsg.setField("FileIdentification", (String) prevMsg.getString("FileIdentification"));
		}
	}

	/**
	 * Fills an MT774 index from the detail message alone and routes the sender and destination
	 * addresses into the A or D bank fields.
	 */
	private void populateMT774Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));

		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// DocCreditNo
		targetMsg.setField("DocCreditNo", (String) sourceMsg.getString("DocCreditNo"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
		// DateOfIssue
		targetMsg.setField("DateOfIssue", (String) sourceMsg.getString("DateOfIssue"));

		String tempBICAddress;
		// IssuingBankA or IssuingBankD
		tempBICAddress = stripTerminalID((String) sourceMsg.getString("SenderAddress"));
		// A stripped address of 8 or 11 characters is stored as the A field, and any other result
		// goes to the D field. For example, a 12-character sender becomes 11 characters after
		// stripTerminalID and is stored as IssuingBankA.
		if ((tempBICAddress.length() == 11) || (tempBICAddress.length() == 8)) {
			targetMsg.setField("IssuingBankA", tempBICAddress);
		} else {
			targetMsg.setField("IssuingBankD", tempBICAddress);
		}

		// AdvisingBankA or AdvisingBankD
		tempBICAddress = stripTerminalID((String) sourceMsg.getString("DestinationAddress"));
		if ((tempBICAddress.length() == 11) || (tempBICAddress.length() == 8)) {
			targetMsg.setField("AdvisingBankA", tempBICAddress);
		} else {
			targetMsg.setField("AdvisingBankD", tempBICAddress);
		}

		// Confirmation Indicator
		targetMsg.setField("ConfirmationIndicator", (String) sourceMsg.getString("ConfirmationInstructions"));
		// Charges Information
		targetMsg.setField("ChargesInformation", (String) sourceMsg.getString("Charges"));
		// Advising Bank Information
		targetMsg.setField("AdvisingBankInformation", (String) sourceMsg.getString("AdditionalConditions"));
	}

	/**
	 * Fills an MT776 index. Values in the detail message take priority, and the newest MT774 under
	 * the same AdvisingBankReferenceNumber fills any gaps.
	 */
	private void populateMT776Index(Message targetMsg, Message sourceMsg) throws TransactionalException {
		// The MT774 is found by the detail's AdvisingBankReferenceNumber, matched against the
		// internal reference of stored MT774 messages.
		Message prevMsg = getPreviousMessage(context, "MT774", (String) sourceMsg.getString("AdvisingBankReferenceNumber"));

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// AdvisingBankReferenceNumber
		targetMsg.setField("AdvisingBankReferenceNumber", (String) sourceMsg.getString("AdvisingBankReferenceNumber"));
		// DocCreditNo
		if (prevMsg != null) {
			targetMsg.setField("DocCreditNo", (String) prevMsg.getString("DocCreditNo"));
		}

		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// DateOfIssue
		String dateOfIssue = (String) sourceMsg.getString("DateOfIssue");
		// DateOfIssue comes from the detail when it is not blank; otherwise it comes from the
		// MT774, and it stays unset when neither has it.
		if (!Text.isBlank(dateOfIssue)) {
			targetMsg.setField("DateOfIssue", (String) sourceMsg.getString("DateOfIssue"));
		} else if (prevMsg != null) {
			targetMsg.setField("DateOfIssue", (String) prevMsg.getString("DateOfIssue"));
		}

		// Issuing Bank
		String issuingBankA = (String) sourceMsg.getString("IssuingBankA");
		String issuingBankD = (String) sourceMsg.getString("IssuingBankD");
		// At most one of IssuingBankA and IssuingBankD is written. The order is: detail A, then
		// detail D, then MT774 A, then MT774 D. For example, with a blank detail A, a non-blank
		// detail D and any MT774, the detail's D is used and the MT774 is not consulted.
		if (!Text.isBlank(issuingBankA)) {
			targetMsg.setField("IssuingBankA", (String) sourceMsg.getString("IssuingBankA"));
		} else if (!Text.isBlank(issuingBankD)) {
			targetMsg.setField("IssuingBankD", (String) sourceMsg.getString("IssuingBankD"));
		} else if (prevMsg != null) {
			// Reached only when both detail bank fields are blank and an MT774 exists; the MT774's
			// D field is used whenever its A field is blank.
			issuingBankA = (String) prevMsg.getString("IssuingBankA");
			if (!Text.isBlank(issuingBankA)) {
				targetMsg.setField("IssuingBankA", (String) (prevMsg).getString("IssuingBankA"));
			} else {
				targetMsg.setField("IssuingBankD", (String) (prevMsg).getString("IssuingBankD"));
			}
		}
		// AdvisingBank, ConfirmationParty, ConfInfo,ChargesInfo
		if (prevMsg != null) {
			// The advising bank, confirmation and charges fields exist only on the earlier MT774,
			// so they are copied only when it was found.
			targetMsg.setField("AdvisingBankA", (String) prevMsg.getString("AdvisingBankA"));
			targetMsg.setField("AdvisingBankD", (String) prevMsg.getString("AdvisingBankD"));
			targetMsg.setField("AdvisingBankContact", (String) prevMsg.getString("AdvisingBankContact"));
			targetMsg.setField("ConfirmationIndicator", (String) prevMsg.getString("ConfirmationIndicator"));
			targetMsg.setField("ConfirmationInformation", (String) prevMsg.getString("ConfirmationInformation"));
			targetMsg.setField("ChargesInformation", (String) prevMsg.getString("ChargesInformation"));
		}
		// Advising Bank Information
		targetMsg.setField("AdvisingBankInformation", (String) sourceMsg.getString("SenderToReceiverInfo"));
		// Number Of Amendment
		targetMsg.setField("NumberOfAmendment", (String) sourceMsg.getString("NoOfAmend"));

	}

	/**
	 * Fills an MT764 index. Amendment values come from the newest MT763 whose internal reference
	 * equals the detail's RelatedReference.
	 */
	private void populateMT764Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT763 message in order to read its amendment details
		Message prevMsg = getPreviousMessage(context, "MT763", (String) sourceMsg.getString("RelatedReference"));

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// CustomerReferenceNumber
		targetMsg.setField("CustomerReferenceNumber", (String) sourceMsg.getString("CustomerReferenceNumber"));
		// GuaranteeNumber
		targetMsg.setField("GuaranteeNumber", (String) sourceMsg.getString("TRN"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// The amount and validity changes are copied only when the MT763 is found.
		if (prevMsg != null) {
			targetMsg.setField("IncreaseOfGuaranteeAmount", (String) (prevMsg).getString("IncreaseOfGuaranteeAmount"));
			targetMsg.setField("DecreaseOfGuaranteeAmount", (String) (prevMsg).getString("DecreaseOfGuaranteeAmount"));
			targetMsg.setField("NewValidityType", (String) (prevMsg).getString("NewValidityType"));
			targetMsg.setField("NewValidityExpiryDate", (String) (prevMsg).getString("NewValidityExpiryDate"));
			targetMsg.setField("NewApproximateExpiryDate", (String) (prevMsg).getString("NewApproximateExpiryDate"));

		}

		if (prevMsg != null) {
			// As with MT762, the index's BankToCorporateInformation is filled from the MT763's
			// CorporateToBankInformation.
			targetMsg.setField("BankToCorporateInformation", (String) (prevMsg).getString("CorporateToBankInformation"));
			targetMsg.setField("FileIdentification", (String) (prevMsg).getString("FileIdentification"));
		}

		// Number of Ammendments
		targetMsg.setField("NumberOfAmendment", (String) sourceMsg.getString("NumberOfAmmendment"));
	}

	/**
	 * Fills an MT793 index, looking up the newest earlier MT793 whose internal reference equals
	 * the detail's BankReferenceNumber.
	 */
	private void populateMT793Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT793 message in order to read its
		// CustomerReferenceNumber and DateOfIssue
		Message prevMsg = getPreviousMessage(context, "MT793", (String) sourceMsg.getString("BankReferenceNumber"));
		// Configure the fields in the index message
		String dateOfIssue;

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// DocReferenceNo
		targetMsg.setField("DocReferenceNo", (String) sourceMsg.getString("TRN"));
		// CustomerReferenceNumber
		String customerReferenceNumber = "NONREF";
		if (prevMsg != null) {
			customerReferenceNumber = (String) (prevMsg).getString("CustomerReferenceNumber");
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		} else {
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		}
		// DateOfIssue
		DateFormat dateFormat1 = new SimpleDateFormat("yyMMdd");
		// Today's date in six-digit year-month-day form is the fallback DateOfIssue, used only
		// when no earlier MT793 is found.
		dateOfIssue = dateFormat1.format(new Date());
		// An earlier MT793 supplies DateOfIssue, even when its value is absent; today's date is
		// used only when no earlier message exists.
		if (prevMsg != null) {
			targetMsg.setField("DateOfIssue", (String) prevMsg.getString("DateOfIssue"));
		} else {
			targetMsg.setField("DateOfIssue", dateOfIssue);
		}
		// CreationDateTime
		DateFormat dateFormat2 = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat2.format(new Date()));

		// Setup the additional PQ fields from the previous message
		if (prevMsg != null) {
			targetMsg.setField("BankToCorporateInformation", (String) (prevMsg).getString("BankToCorporateInformation"));
			targetMsg.setField("FileIdentification", (String) (prevMsg).getString("FileIdentification"));

		}
	}

	/**
	 * Fills an MT794 index in the same way as MT793, but from an earlier MT794 under the same
	 * BankReferenceNumber, and it copies more bank fields.
	 */
	private void populateMT794Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT794 message in order to read its other fields
		Message prevMsg = getPreviousMessage(context, "MT794", (String) sourceMsg.getString("BankReferenceNumber"));
		// Configure the fields in the index message
		String dateOfIssue;

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// DocReferenceNo
		targetMsg.setField("DocReferenceNo", (String) sourceMsg.getString("TRN"));
		// CustomerReferenceNumber
		String customerReferenceNumber = "NONREF";
		if (prevMsg != null) {
			customerReferenceNumber = (String) (prevMsg).getString("CustomerReferenceNumber");
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		} else {
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		}
		// DateOfIssue
		DateFormat dateFormat1 = new SimpleDateFormat("yyMMdd");
		// The six-digit date is always computed but is written only when no earlier MT794 exists.
		dateOfIssue = dateFormat1.format(new Date());
		if (prevMsg != null) {
			targetMsg.setField("DateOfIssue", (String) prevMsg.getString("DateOfIssue"));
		} else {
			targetMsg.setField("DateOfIssue", dateOfIssue);
		}
		// CreationDateTime
		DateFormat dateFormat2 = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat2.format(new Date()));

		// Setup the additional PQ fields from the previous message
		if (prevMsg != null) {
			targetMsg.setField("IssuingBankA", (String) prevMsg.getString("IssuingBankA"));
			targetMsg.setField("IssuingBankD", (String) prevMsg.getString("IssuingBankD"));
			targetMsg.setField("IssuingBankContact", (String) prevMsg.getString("IssuingBankContact"));
			targetMsg.setField("AdvisingBankA", (String) prevMsg.getString("AdvisingBankA"));
			targetMsg.setField("AdvisingBankContact", (String) prevMsg.getString("AdvisingBankContact"));
			targetMsg.setField("CreditAmount", (String) prevMsg.getString("CreditAmount"));
			targetMsg.setField("BankToCorporateInformation", (String) (prevMsg).getString("BankToCorporateInformation"));

		}
	}

	/**
	 * Fills an MT789 index from the detail alone. The RelatedReference becomes the customer
	 * reference and the TRN becomes the bank reference.
	 */
	private void populateMT789Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		// CustomerReferenceNumber
		targetMsg.setField("CustomerReferenceNumber", (String) sourceMsg.getString("RelatedReference"));
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("TRN"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

	}

	/**
	 * Fills an MT743 index, drawing the customer reference and the guarantor bank details from the
	 * newest MT745 whose internal reference equals the detail's BankReferenceNumber.
	 */
	private void populateMT743Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT745 message in order to read its
		// CustomerReferenceNumber and bank details
		Message prevMsg = getPreviousMessage(context, "MT745", (String) sourceMsg.getString("BankReferenceNumber"));
		// Configure the fields in the index message

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// Guarantee Number
		targetMsg.setField("GuaranteeNumber", (String) sourceMsg.getString("TRN"));

		// Customer Reference Number
		if (prevMsg != null) {
			// With no MT745, CustomerReferenceNumber is left unset rather than set to "NONREF".
			targetMsg.setField("CustomerReferenceNumber", (String) prevMsg.getString("CustomerReferenceNumber"));
		}
		// DateOfIssue
		targetMsg.setField("DateOfIssue", (String) sourceMsg.getString("DateOfIssueOrRequestToIssue"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// Setup the additional PQ fields from the related message
		if (prevMsg != null) {
			targetMsg.setField("IssuingGuarantorBankA", (String) prevMsg.getString("IssuingGuarantorBankA"));
			targetMsg.setField("IssuingGuarantorBankD", (String) prevMsg.getString("IssuingGuarantorBankD"));
			targetMsg.setField("IssuingGuarantorBankContact", (String) prevMsg.getString("IssuingGuarantorBankContact"));
			targetMsg.setField("AdvisingBankA", (String) prevMsg.getString("AdvisingBankA"));
			targetMsg.setField("AdvisingBankD", (String) prevMsg.getString("AdvisingBankD"));
			targetMsg.setField("AdvisingBankContact", (String) prevMsg.getString("AdvisingBankContact"));
			targetMsg.setField("Applicant", (String) prevMsg.getString("Applicant"));
			targetMsg.setField("InstructionsFromTheBank", (String) prevMsg.getString("InstructionsFromTheBank"));
			targetMsg.setField("BankToCorporateInformation", (String) prevMsg.getString("BankToCorporateInformation"));
			targetMsg.setField("FileIdentification", (String) prevMsg.getString("FileIdentification"));
		}

		// Number Of Amendment
		targetMsg.setField("NumberOfAmendment", (String) sourceMsg.getString("NumberOfAmmendment"));
	}

	/**
	 * Fills an MT744 index from the detail message and the newest MT746 found under the detail's
	 * BankReferenceNumber.
	 */
	private void populateMT744Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT746 message
		Message prevMsg = getPreviousMessage(context, "MT746", (String) sourceMsg.getString("BankReferenceNumber"));
		// Configure the fields in the index message

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// Credit Number
		targetMsg.setField("CreditNumber", (String) sourceMsg.getString("TRN"));
		// CustomerReferenceNumber
		String customerReferenceNumber = "NONREF";
		// With no MT746, the customer reference falls back to "NONREF".
		if (prevMsg != null) {
			customerReferenceNumber = (String) prevMsg.getString("CustomerReferenceNumber");
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		} else {
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		}
		// DateOfIssue
		targetMsg.setField("DateOfIssue", (String) sourceMsg.getString("DateOfIssueOrRequestToIssue"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// Setup the additional PQ fields from the previous message
		if (prevMsg != null) {

			String tempBICAddress;
			// IssuingGuarantorBankA
			tempBICAddress = stripTerminalID((String) prevMsg.getString("IssuingGuarantorBankA"));
			// The guarantor bank's A field is stripped of its terminal character first; if that
			// gives a blank or null result, the D field is copied instead, so at most one of the
			// two is set.
			if (!Text.isBlank(tempBICAddress)) {
				targetMsg.setField("IssuingGuarantorBankA", tempBICAddress);
			} else {
				targetMsg.setField("IssuingGuarantorBankD", (String) prevMsg.getString("IssuingGuarantorBankD"));
			}

			// IssuingGuarantorBankContact
			targetMsg.setField("IssuingGuarantorBankContact", (String) prevMsg.getString("IssuingGuarantorBankContact"));

			// AdvisingConfirmingBankA
			tempBICAddress = stripTerminalID((String) prevMsg.getString("AdvisingConfirmingBankA"));
			// The advising/confirming bank uses the same rule as the guarantor bank: a stripped A
			// value when there is one, otherwise the raw D value.
			if (!Text.isBlank(tempBICAddress)) {
				targetMsg.setField("AdvisingConfirmingBankA", tempBICAddress);
			} else {
				targetMsg.setField("AdvisingConfirmingBankD", (String) prevMsg.getString("AdvisingConfirmingBankD"));
			}
			// AdvisingConfirmingBankContact
			targetMsg.setField("AdvisingConfirmingBankContact", (String) prevMsg.getString("AdvisingConfirmingBankContact"));

			targetMsg.setField("Applicant", (String) prevMsg.getString("Applicant"));
			targetMsg.setField("InstructionsFromTheBank", (String) prevMsg.getString("InstructionsFromTheBank"));
			targetMsg.setField("BankToCorporateInformation", (String) prevMsg.getString("BankToCorporateInformation"));
			targetMsg.setField("FileIdentification", (String) prevMsg.getString("FileIdentification"));
		}

		// Number Of Amendment
		targetMsg.setField("NumberOfAmendment", (String) sourceMsg.getString("NumberOfAmmendment"));

	}

	/**
	 * Fills an MT766 index from the detail alone, with the index total fixed at "1/2" and the TRN
	 * stored as GuaranteeCreditNumber.
	 */
	private void populateMT766Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		// Customer Reference Number
		targetMsg.setField("CustomerReferenceNumber", (String) sourceMsg.getString("CustomerReferenceNumber"));
		// Guarantee Number
		targetMsg.setField("GuaranteeCreditNumber", (String) sourceMsg.getString("TRN"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

	}

	/**
	 * Fills an MT787 index. Amendment values come from the newest MT786 whose internal reference
	 * equals the detail's RelatedReference, which also becomes CreditNumber.
	 */
	private void populateMT787Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT786 message
		Message prevMsg = getPreviousMessage(context, "MT786", (String) sourceMsg.getString("RelatedReference"));
		// Configure the fields in the index message

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// Customer Reference Number
		targetMsg.setField("CustomerReferenceNumber", (String) sourceMsg.getString("CustomerReferenceNumber"));
		// Credit Number
		targetMsg.setField("CreditNumber", (String) sourceMsg.getString("RelatedReference"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// All amendment, delivery and file fields are written only when the MT786 exists.
		if (prevMsg != null) {
			targetMsg.setField("IncreaseOfCreditAmount", (String) (prevMsg).getString("IncreaseOfCreditAmount"));
			targetMsg.setField("DecreaseOfCreditAmount", (String) (prevMsg).getString("DecreaseOfCreditAmount"));
			targetMsg.setField("NewPercentageCrAmountTolerance", (String) (prevMsg).getString("NewPercentageCrAmountTolerance"));
			targetMsg.setField("NewValidityExpiryDate", (String) (prevMsg).getString("NewValidityExpiryDate"));
			targetMsg.setField("NewSpecificationOfExpiry", (String) (prevMsg).getString("NewSpecificationOfExpiry"));
			targetMsg.setField("NewAutomaticExtensionPeriod", (String) (prevMsg).getString("NewAutomaticExtensionPeriod"));
			targetMsg.setField("NewAutomaticExtensionEndNoticeDays", (String) (prevMsg).getString("NewAutomaticExtensionEndNoticeDays"));
			targetMsg.setField("NewAutomaticExtensionFinalExpiryDate", (String) (prevMsg).getString("NewAutomaticExtensionFinalExpiryDate"));
			targetMsg.setField("MethodOfTransmission", (String) (prevMsg).getString("MethodOfTransmission"));
			targetMsg.setField("DeliveryOfOriginalAmendment", (String) (prevMsg).getString("DeliveryOfOriginalAmendment"));
			targetMsg.setField("DeliveryTo", (String) (prevMsg).getString("DeliveryTo"));
			targetMsg.setField("DeliveryAddress", (String) (prevMsg).getString("DeliveryAddress"));
			targetMsg.setField("BankToCorporateInformation", (String) (prevMsg).getString("CorporateToBankInformation"));
			targetMsg.setField("FileIdentification", (String) (prevMsg).getString("FileIdentification"));
			// NumberOfAmendment is taken from the MT786, not from the detail, so it stays unset
			// when no MT786 is found.
			targetMsg.setField("NumberOfAmendment", (String) (prevMsg).getString("NumberOfAmendment"));
		}
	}

	/**
	 * Fills an MT745 index from the detail message and the newest MT762 whose internal reference
	 * equals the detail's TRN.
	 */
	private void populateMT745Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT762 message in order to read its bank details
		Message prevMsg = getPreviousMessage(context, "MT762", (String) sourceMsg.getString("TRN"));

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// GuaranteeNumber
		targetMsg.setField("GuaranteeNumber", (String) sourceMsg.getString("TRN"));

		// CustomerReferenceNumber
		if (prevMsg != null) {
			targetMsg.setField("CustomerReferenceNumber", (String) prevMsg.getString("CustomerReferenceNumber"));
		}

		// DateOfIssue
		DateFormat dateFormat1 = new SimpleDateFormat("yyMMdd");
		// DateOfIssue is always the current local date in six-digit form; nothing from the detail
		// or the MT762 is used for it.
		targetMsg.setField("DateOfIssue", dateFormat1.format(new Date()));
		// CreationDateTime
		DateFormat dateFormat2 = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat2.format(new Date()));

		// Setup the additional PQ fields from the MT762
		if (prevMsg != null) {
			// The MT762's issuing bank and BankContact are stored under the index's guarantor bank
			// names.
			targetMsg.setField("IssuingGuarantorBankA", (String) prevMsg.getString("IssuingBankA"));
			targetMsg.setField("IssuingGuarantorBankD", (String) prevMsg.getString("IssuingBankD"));
			targetMsg.setField("IssuingGuarantorBankContact", (String) prevMsg.getString("BankContact"));
			targetMsg.setField("AdvisingBankA", (String) prevMsg.getString("AdvisingBankA"));
			targetMsg.setField("AdvisingBankD", (String) prevMsg.getString("AdvisingBankD"));
			targetMsg.setField("Applicant", (String) prevMsg.getString("Applicant"));
			targetMsg.setField("BankToCorporateInformation", (String) prevMsg.getString("BankToCorporateInformation"));
			targetMsg.setField("FileIdentification", (String) prevMsg.getString("FileIdentification"));
		}
	}

	/**
	 * Fills an MT746 index from the detail message and the newest MT785 whose internal reference
	 * equals the detail's TRN; it mirrors the MT745 path.
	 */
	private void populateMT746Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT785 message in order to read its similar fields
		Message prevMsg = getPreviousMessage(context, "MT785", (String) sourceMsg.getString("TRN"));

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// CreditNumber
		targetMsg.setField("CreditNumber", (String) sourceMsg.getString("TRN"));

		// CustomerReferenceNumber
		if (prevMsg != null) {
			targetMsg.setField("CustomerReferenceNumber", (String) prevMsg.getString("CustomerReferenceNumber"));
		}

		// DateOfIssue
		targetMsg.setField("DateOfIssue", (String) sourceMsg.getString("Date"));
		// CreationDateTime
		DateFormat dateFormat2 = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat2.format(new Date()));

		// Setup the additional PQ fields from the MT785
		if (prevMsg != null) {
			// The MT785's IssuingBankA/D and BankContact are mapped to the guarantor bank fields
			// of the index, and these are written only when the MT785 exists.
			targetMsg.setField("IssuingGuarantorBankA", (String) prevMsg.getString("IssuingBankA"));
			targetMsg.setField("IssuingGuarantorBankD", (String) prevMsg.getString("IssuingBankD"));
			targetMsg.setField("IssuingGuarantorBankContact", (String) prevMsg.getString("BankContact"));
			targetMsg.setField("AdvisingBankA", (String) prevMsg.getString("AdvisingBankA"));
			targetMsg.setField("AdvisingBankD", (String) prevMsg.getString("AdvisingBankD"));
			targetMsg.setField("Applicant", (String) prevMsg.getString("Applicant"));
			targetMsg.setField("BankToCorporateInformation", (String) prevMsg.getString("BankToCorporateInformation"));
			targetMsg.setField("FileIdentification", (String) prevMsg.getString("FileIdentification"));
		}
	}

	/**
	 * Fills an MT753 index using two separate lookups under the detail's SenderRef: the newest
	 * MT774 and the newest MT700.
	 */
	private void populateMT753Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT774 message in order to read its
		// CustomerReferenceNumber and issuing bank, and the previous MT700
		// message in order to read its DateOfIssue
		Message prevMsg774 = getPreviousMessage(context, "MT774", (String) sourceMsg.getString("SenderRef"));
		// Each lookup is independent, so either message may be missing; each field below is set
		// only when its source message was found.
		Message prevMsg700 = getPreviousMessage(context, "MT700", (String) sourceMsg.getString("SenderRef"));

		// Configure the fields in the index message
		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// DocCreditNo
		targetMsg.setField("DocCreditNo", (String) sourceMsg.getString("RelatedRef"));

		// CustomerReferenceNumber
		if (prevMsg774 != null) {
			// CustomerReferenceNumber comes only from the MT774, and DateOfIssue comes only from
			// the MT700.
			targetMsg.setField("CustomerReferenceNumber", (String) prevMsg774.getString("CustomerReferenceNumber"));
		}

		// DateOfIssue
		if (prevMsg700 != null) {
			targetMsg.setField("DateOfIssue", (String) prevMsg700.getString("DateOfIssue"));
		}
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// Setup the additional PQ fields from the MT774
		if (prevMsg774 != null) {

			String issuingBank = (String) prevMsg774.getString("IssuingBankA");

			// Exactly one issuing-bank field is set: A when the MT774's A is not blank, otherwise
			// D, even if D is also empty.
			if (!Text.isBlank((String) prevMsg774.getString("IssuingBankA"))) {
				targetMsg.setField("IssuingBankA", issuingBank);
			} else {
				issuingBank = (String) prevMsg774.getString("IssuingBankD");
				targetMsg.setField("IssuingBankD", issuingBank);
			}

			// The index's IssuingBankContact is filled from the MT774's AdvisingBankContact field.
			targetMsg.setField("IssuingBankContact", (String) prevMsg774.getString("AdvisingBankContact"));

		}
	}

	/**
	 * Fills an MT733 index from the newest MT748 whose internal reference equals the detail's
	 * PresentBankRef.
	 */
	private void populateMT733Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Get the previous MT748 message in order to read its
		// CustomerReferenceNumber, DateOfIssue and bank details
		Message prevMsg = getPreviousMessage(context, "MT748", (String) sourceMsg.getString("PresentBankRef"));
		// Configure the fields in the index message

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("BankReferenceNumber"));
		// DocCreditNo
		targetMsg.setField("DocCreditNo", (String) sourceMsg.getString("TRN"));
		// CustomerReferenceNumber
		String customerReferenceNumber = "NONREF";
		// "NONREF" is used only when no MT748 exists; otherwise the MT748's value is copied.
		if (prevMsg != null) {
			customerReferenceNumber = (String) (prevMsg).getString("CustomerReferenceNumber");
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		} else {
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		}
		// DateOfIssue
		if (prevMsg != null) {
			// DateOfIssue comes only from the MT748 and is left unset without it.
			targetMsg.setField("DateOfIssue", (String) prevMsg.getString("DateOfIssue"));
		}
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// Setup the additional PQ fields from the MT748
		if (prevMsg != null) {
			targetMsg.setField("IssuingBankA", (String) prevMsg.getString("IssuingBankA"));
			targetMsg.setField("IssuingBankD", (String) prevMsg.getString("IssuingBankD"));
			targetMsg.setField("IssuingBankContact", (String) prevMsg.getString("IssuingBankContact"));
			targetMsg.setField("NominatedConfirmingBankA", (String) prevMsg.getString("NominatedConfirmingBankA"));
			targetMsg.setField("NominatedConfirmingBankD", (String) prevMsg.getString("NominatedConfirmingBankD"));

			targetMsg.setField("BankToCorporateInformation", (String) prevMsg.getString("BankToCorporateInformation"));

		}
	}

	/*
	 * Populates the MT771 index from the detail message.
	 */
	private void populateMT771Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// CustomerReferenceNumber
		targetMsg.setField("CustomerReferenceNumber", (String) sourceMsg.getString("CustomerReferenceNumber"));
		// DocCreditNo
		targetMsg.setField("DocCreditNo", (String) sourceMsg.getString("DocCreditNo"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
		// IssuingBankA
		String senderAddress = (String) sourceMsg.getString("SenderAddress");
		targetMsg.setField("IssuingBankA", stripTerminalID(senderAddress));

	}

	private void populateMT773Index(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", convertIndexMessageIndexTotal((String) sourceMsg.getString("MessageIndexAndTotal")));
		// CustomerReferenceNumber
		targetMsg.setField("CustomerReferenceNumber", (String) sourceMsg.getString("CustomerReferenceNumber"));
		// DocCreditNo
		targetMsg.setField("DocCreditNo", (String) sourceMsg.getString("SenderRef"));
		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

		// BankToCorporateInformation
		targetMsg.setField("BankToCorporateInformation", (String) sourceMsg.getString("SenderToReceiverInfo"));
		// NumberOfAmmendments
		targetMsg.setField("NumberOfAmendment", (String) sourceMsg.getString("NoOfAmend"));
	}

	/**
	 * Fills an MT748 index. Passing "MT748" makes getPreviousMessages fetch every MT771 and MT700,
	 * outside the invalid-message queue, whose internal reference equals the detail's RelatedRef,
	 * newest first.
	 */
	private void populateMT748Index(Message targetMsg, Message sourceMsg) throws TransactionalException {
		// Get the previous MT771 / MT700 messages in order to reflect the
		// Customer Reference Number, DateOfIssue, issuing bank etc.
		// The fields are taken from the most recent message that holds them.
		List previousMessages = getPreviousMessages(context, "MT748", (String) sourceMsg.getString("RelatedRef"));
		// The list is read once and then scanned again for each field below, so each field may
		// come from a different earlier message.
		logger.debug("Previous messages: " + previousMessages);
		// Configure the fields in the index message
		// MessageIndexAndTotal
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		// BankReferenceNumber
		targetMsg.setField("BankReferenceNumber", (String) sourceMsg.getString("PresentBankRef"));
		// DocCreditNo
		String customerReferenceNumber;
		String dateOfIssue;

		// DocCreditNo is written even when no earlier message holds it, in which case the value
		// passed to setField is null.
		targetMsg.setField("DocCreditNo", getFieldValueFromPreviousMessages(context, (String) sourceMsg.getString("RelatedRef"), "DocCreditNo",
				previousMessages));

		// Search for the customer reference
		customerReferenceNumber = getFieldValueFromPreviousMessages(context, (String) sourceMsg.getString("RelatedRef"), "CustomerReferenceNumber",
				previousMessages);

		// If the customer reference is null therefore the message has not been
		// received - set to NONREF

		if (customerReferenceNumber != null) {
			// Only a missing value falls back to "NONREF"; a present but empty value is kept as it
			// is.
			targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		} else {
			targetMsg.setField("CustomerReferenceNumber", "NONREF");
		}
		// DateOfIssue
		dateOfIssue = getFieldValueFromPreviousMessages(context, (String) sourceMsg.getString("RelatedRef"), "DateOfIssue", previousMessages);
		// DateOfIssue, the issuing bank fields, the contact, the beneficiary and the
		// bank-to-corporate text are set only when some earlier message holds a non-null value.
		if (dateOfIssue != null) {
			targetMsg.setField("DateOfIssue", dateOfIssue);
		}

		// CreationDateTime
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
		// IssuingBankA or IssuingBankD or IssuingBankContact
		String issuingBankA = getFieldValueFromPreviousMessages(context, (String) sourceMsg.getString("RelatedRef"), "IssuingBankA",
				previousMessages);
		String issuingBankD = getFieldValueFromPreviousMessages(context, (String) sourceMsg.getString("RelatedRef"), "IssuingBankD",
				previousMessages);

		// A and D are looked up independently, so both may be set when the earlier messages hold
		// both.
		if (issuingBankA != null) {
			targetMsg.setField("IssuingBankA", issuingBankA);
		}
		if (issuingBankD != null) {
			targetMsg.setField("IssuingBankD", issuingBankD);
		}

		String issuingBankContact = getFieldValueFromPreviousMessages(context, (String) sourceMsg.getString("RelatedRef"), "IssuingBankContact",
				previousMessages);

		if (issuingBankContact != null) {
			targetMsg.setField("IssuingBankContact", issuingBankContact);
		}

		String beneficiary = getFieldValueFromPreviousMessages(context, (String) sourceMsg.getString("RelatedRef"), "Beneficiary", previousMessages);

		if (beneficiary != null) {
			targetMsg.setField("Beneficiary", beneficiary);
		}

		// PrincipalAmount
		targetMsg.setField("PrincipalAmount", (String) sourceMsg.getString("PrincipalAmount"));
		// AdditionalAmount
		targetMsg.setField("AdditionalAmount", (String) sourceMsg.getString("AdditionalAmount"));
		// ChargesToBeDeducted
		targetMsg.setField("ChargesToBeDeducted", (String) sourceMsg.getString("ChargesToBeDeducted"));
		// ChargesToBeAdded
		targetMsg.setField("ChargesToBeAdded", (String) sourceMsg.getString("ChargesToBeAdded"));
		// TotalAmountToBePaid
		targetMsg.setField("TotalAmountToBePaid", (String) sourceMsg.getString("TotalAmountToBePaid"));

		// The amount fields above come from the detail itself; only this text and the party and
		// bank fields come from the earlier MT771 or MT700.
		String bankToCorpInfo = getFieldValueFromPreviousMessages(context, (String) sourceMsg.getString("RelatedRef"), "BankToCorporateInformation",
				previousMessages);
		if (bankToCorpInfo != null) {
			targetMsg.setField("BankToCorporateInformation", bankToCorpInfo);
		}

	}

	/*
	 * Populates common fields for all index messages.
	 */
	private void copyCommonFields(Message targetMsg, Message sourceMsg) throws TransactionalException {

		// Copies the routing and header-block fields unchanged from the detail. It runs before the
		// type-specific populate method, so the SenderAddress and DestinationAddress here keep
		// their unstripped form.
		targetMsg.setField("HostID", (String) sourceMsg.getString("HostID"));
		targetMsg.setField("TRNO", (String) sourceMsg.getString("TRNO"));
		targetMsg.setField("Direction", (String) sourceMsg.getString("Direction"));
		targetMsg.setField("Priority", (String) sourceMsg.getString("Priority"));
		targetMsg.setField("Network", (String) sourceMsg.getString("Network"));
		targetMsg.setField("SenderAddress", (String) sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", (String) sourceMsg.getString("DestinationAddress"));

		// Header block details
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		// The InternalReference and B5content lines pass getString's result without a cast, unlike
		// the others.
		targetMsg.setField("B2IDeliveryMonitoring", (String) sourceMsg.getString("B2IDeliveryMonitoring"));
		targetMsg.setField("B1AppID", (String) sourceMsg.getString("B1AppID"));
		targetMsg.setField("B1ServiceID", (String) sourceMsg.getString("B1ServiceID"));
		targetMsg.setField("B1Session", (String) sourceMsg.getString("B1Session"));
		targetMsg.setField("B1Sequence", (String) sourceMsg.getString("B1Sequence"));
		targetMsg.setField("B2IDeliveryMonitoring", (String) sourceMsg.getString("B2IDeliveryMonitoring"));
		targetMsg.setField("B2IObsolescencePeriod", (String) sourceMsg.getString("B2IObsolescencePeriod"));
		targetMsg.setField("B2OInputTime", (String) sourceMsg.getString("B2OInputTime"));
		targetMsg.setField("B2OMIR", (String) sourceMsg.getString("B2OMIR"));
		targetMsg.setField("B2OMOR", (String) sourceMsg.getString("B2OMOR"));
		targetMsg.setField("B2OOutputDate", (String) sourceMsg.getString("B2OOutputDate"));
		targetMsg.setField("B2OOutputTime", (String) sourceMsg.getString("B2OOutputTime"));
		targetMsg.setField("B3ServiceId", (String) sourceMsg.getString("B3ServiceId"));
		targetMsg.setField("B3BankingPriority", (String) sourceMsg.getString("B3BankingPriority"));
		targetMsg.setField("B3MUR", (String) sourceMsg.getString("B3MUR"));
		targetMsg.setField("B3Validation", (String) sourceMsg.getString("B3Validation"));
		targetMsg.setField("B3AddresseeInfo", (String) sourceMsg.getString("B3AddresseeInfo"));
		targetMsg.setField("B5content", sourceMsg.getString("B5content"));

	}

	/**
	 * Chooses the index type for a detail message, or returns null. The choice depends on the
	 * message name, on whether a customer reference or a bank reference is present, on
	 * ApplicableRules for MT760, and on earlier messages for MT767. For MT760 and MT767 it also
	 * returns null when an index of the chosen type already exists, which prevents a second index
	 * for the same reference.
	 */
	public String deriveIndexMessageType(Message detailMsg) throws TransactionalException {

		String messageName = detailMsg.getMessageName();

		String field21AName = "CustomerReferenceNumber";
		// The bank-side reference is read from BankReferenceNumber when the message has that
		// field, and from AdvisingBankReferenceNumber otherwise.
		String field21PName = detailMsg.fieldExists("BankReferenceNumber") ? "BankReferenceNumber" : "AdvisingBankReferenceNumber";

		// A field missing from the message is treated as null, and so as blank, in the checks
		// below.
		String field21A = detailMsg.fieldExists(field21AName) ? (String) detailMsg.getString(field21AName) : null;
		String field21P = detailMsg.fieldExists(field21PName) ? (String) detailMsg.getString(field21PName) : null;

		// Derive the index message type according to the message name (MT700,
		// MT707 etc) and whether or not any cross references exist in the
		// message - i.e. the customer reference or the bank reference

		if (messageName.equals("SWIFT_SCORE_MT700")) {
			// When both references are present the customer reference wins; for example, an MT700
			// with both gives MT771, not MT774.
			if (!Text.isBlank(field21A)) {
				return "MT771";
			} else if (!Text.isBlank(field21P)) {
				return "MT774";
			}
		} else if (messageName.equals("SWIFT_SCORE_MT707")) {
			if (!Text.isBlank(field21A)) {
				return "MT773";
			} else if (!Text.isBlank(field21P)) {
				return "MT776";
			}
		} else if (messageName.equals("SWIFT_SCORE_MT760")) {

			// ApplicableRules decides the type: "ISPR" selects the MT785/MT746 pair, and any other
			// value selects the MT762/MT745 pair.
			String field40C = Text.strDefault((String) detailMsg.getString("ApplicableRules"), "");
			if (!Text.isBlank(field21A)) {
				if (!field40C.equals("ISPR")) {
					// Each index type is checked for duplicates by a different detail field:
					// CustomerReferenceNumber on the customer side, TRN on the bank side.
					if (!indexMessageAlreadyCreated("MT762", detailMsg, "CustomerReferenceNumber")) {
						return "MT762";
					}
				} else {
					if (!indexMessageAlreadyCreated("MT785", detailMsg, "CustomerReferenceNumber")) {
						return "MT785";
					}
				}
			} else if (!Text.isBlank(field21P)) {
				if (!field40C.equals("ISPR")) {
					if (!indexMessageAlreadyCreated("MT745", detailMsg, "TRN")) {
						return "MT745";
					}
				} else {
					if (!indexMessageAlreadyCreated("MT746", detailMsg, "TRN")) {
						return "MT746";
					}
				}
			}
		} else if (messageName.equals("SWIFT_SCORE_MT767")) {

			// Determine the index message type according to the cross reference
			// present and whether or not a previous message exists for the
			// related reference

			if (!Text.isBlank(field21A)) {
				// On the customer side, an existing MT763 under RelatedReference selects MT764,
				// and its absence selects MT787.
				Message prevMsg = getPreviousMessage(context, "MT763", (String) detailMsg.getString("RelatedReference"));
				if (prevMsg == null) {
					if (!indexMessageAlreadyCreated("MT787", detailMsg, "RelatedReference")) {
						return "MT787";
					}
				} else {
					if (!indexMessageAlreadyCreated("MT764", detailMsg, "RelatedReference")) {
						return "MT764";
					}
				}
			} else if (!Text.isBlank(field21P)) {
				// On the bank side, an existing MT745 under RelatedReference selects MT743, and
				// its absence selects MT744.
				Message prevMsg = getPreviousMessage(context, "MT745", (String) detailMsg.getString("RelatedReference"));
				if (prevMsg == null) {
					if (!indexMessageAlreadyCreated("MT744", detailMsg, "RelatedReference")) {
						return "MT744";
					}
				} else {
					if (!indexMessageAlreadyCreated("MT743", detailMsg, "RelatedReference")) {
						return "MT743";
					}
				}
			}
		}

		// Either message type not supported, or index already created for
		// message.
		return null;
	}

	/**
	 * Loads a new, empty message from the repository cache using the definition name, resolved
	 * against the system of the node that the context names.
	 */
	private Message getUnpopulatedMessage(FilterContext context, String messageName) throws NoMessageDefinitionException,
			RepositoryCacheException {

		RepositoryCache repCache = RepositoryCache.getInstance();

		// These message definitions are held under the 'SWIFT_MTn9x' names,
		// e.g. SWIFT_MT794 is looked up as SWIFT_MTn94
		if (messageName.equals("SWIFT_MT790") || messageName.equals("SWIFT_MT791") || messageName.equals("SWIFT_MT793") || messageName.equals("SWIFT_MT794")
				|| messageName.equals("SWIFT_MT798") || messageName.equals("SWIFT_MT799")) {
			// From the dispatch in createMT7xxIndex, only MT793 and MT794 reach this renaming; all
			// other names are looked up as they are passed in.
			messageName = messageName.replaceAll("SWIFT_MT7", "SWIFT_MTn");
		}

		// This throws if the definition is missing or the cache lookup fails, so createMT7xxIndex
		// gets no message in that case.
		Message message = repCache.getNewMessageSlashDelim(repCache.getNodeConfig(context.getNodeName()).getSystem(), messageName);

		return message;
	}

	/**
	 * Turns an index/total value such as "5/6" into "1/6". Only the part after the first slash is
	 * kept. A null value, or one with no slash, throws because index 1 of the split result is
	 * read.
	 */
	public static String convertIndexMessageIndexTotal(String messageIndexTotal) {
		// Setup the index message total as the first value in the original
		// /format - e.g 5/6 -> 1/6
		String[] splitString = messageIndexTotal.split("/");
		// With more than one slash, for example "2/3/4", only the second part is kept, giving
		// "1/3".
		messageIndexTotal = "1/" + splitString[1];
		return messageIndexTotal;

	}

	/**
	 * Finds the newest stored message of msgType whose internal reference equals ref, and browses
	 * it from its queue on the node that the context resolves; it returns null when no row
	 * matches.
	 */
	private Message getPreviousMessage(FilterContext context, String msgType, String ref) throws TransactionalException {

		JdbcTemplate jt = new JdbcTemplate(ds);
		// The ordering puts the latest arrival first, and only that first row is used.
		String sql = "SELECT messageId, queue FROM messages " + "WHERE externalMessageType = ? " + "AND internalReference = ? "
				+ "ORDER BY systemArrivalTime DESC";

		List<Map<String, Object>> result = jt.queryForList(sql, new Object[] { msgType, ref });

		// An empty result, for example when ref is null and so matches no row through the
		// equality, gives null.
		if (result.size() > 0) {
			Map<String, Object> elem = result.get(0);
			Number messageId = (Number) elem.get("messageId");
			// The message id is passed to browseMessage as a plain decimal string; for example, id
			// 4521 becomes "4521".
			String strMessageId = String.format("%d", messageId.intValue());
			String queue = (String) elem.get("queue");

			// The queue name from the row is used both to pick the node and to browse within that
			// node.
			Node msgNode = context.getNode(queue);

			return (MessageImpl) msgNode.browseMessage(queue, strMessageId);
		}

		return null;

	}

	/**
	 * Returns the earlier messages linked to ref in newest-first order. The types searched are
	 * chosen by queryPossiblePreviousMessages from msgType, and each row is browsed from its own
	 * queue.
	 */
	private List getPreviousMessages(FilterContext context, String msgType, String ref) throws TransactionalException {

		JdbcTemplate jt = new JdbcTemplate(ds);

		List<Message> prvMessages = new ArrayList<Message>();
		String sql = "SELECT messageId, externalMessageType, queue FROM messages "
				+ "WHERE  internalReference = ? "
				+ "ORDER BY systemArrivalTime DESC";

		// The rows come back as maps of messageId, externalMessageType and queue, in the order the
		// query returns them.
		List result = queryPossiblePreviousMessages(msgType, ref, jt);
		int resultCtr = 0;

		for (resultCtr = 0; resultCtr < result.size(); resultCtr++) {
			Number messageId = (Number) ((Map) result.get(resultCtr)).get("messageId");
			String queue = (String) ((Map) result.get(resultCtr)).get("queue");

			Node msgNode = context.getNode(queue);

			// The id is formatted as a decimal string, the same form that getPreviousMessage uses.
			prvMessages.add((MessageImpl) msgNode.browseMessage(queue, new Integer(messageId.intValue()).toString()));

		}

		// The list is empty when no rows match, and callers then find no field values.
		return prvMessages;

	}

	/*
	 * This returns a specific field from a range of possible previous
	 * messages.
	 */
	private String getFieldValueFromPreviousMessages(FilterContext context, String ref, String fieldName, List msgTypes)
			throws TransactionalException {

		JdbcTemplate jt = new JdbcTemplate(ds);

		List<Message> prvMessages = new ArrayList<Message>();

		// Scans the msgTypes list, which holds Message objects in the order getPreviousMessages
		// built them, and returns the first non-null value of fieldName. Because that order is
		// newest first, the newest message that holds the field wins.
		Message msg = null;
		Message msgPrev = null;
		String fieldValue = null;
		logger.debug("Looking for " + fieldName + " value in previous messages with reference: " + ref);

		logger.debug("getFieldValuePreviousMessages() Got " + msgTypes.size() + " previous messages..");
		logger.debug("Previous messages are: " + (List) msgTypes);

		// Go through each previous message looking for the value
		// And return once the first instance has been found.

		int resultCtr = 0;
		// An empty list skips the loop and returns null.
		for (resultCtr = 0; resultCtr < msgTypes.size(); resultCtr++) {
			msgPrev = (Message) msgTypes.get(resultCtr);
			try {
				// A message that lacks the field, or that fails to read it, is skipped rather than
				// ending the search.
				fieldValue = (String) msgPrev.getString(fieldName);
				if (fieldValue != null) {
					logger.debug("Found " + fieldName + " = " + fieldValue);
					return fieldValue;
				}
			} catch (MessageFormatException mfe) {
				// Exceptions from reading the field are logged at debug level and not rethrown.
				logger.debug(mfe.getStackTrace());
				fieldValue = null;
			} catch (MeridianException me) {
				logger.debug(me.getStackTrace());
				fieldValue = null;
			}
		}
		// Reached only when no message gave a non-null value, so the result here is null.
		return fieldValue;
	}

	/**
	 * Picks the earlier message types to search for a given index type and runs the query with ref
	 * as the internal reference. MT748 searches MT771 and MT700, MT745 searches MT762 and MT760,
	 * and MT753 searches MT774 and MT700. Rows from the invalidSwiftMessages queue are left out,
	 * and the newest arrivals come first.
	 */
	public List<String> queryPossiblePreviousMessages(String messageType, String ref, JdbcTemplate jt) {

		String sql = null;

		// Search for the previous message types related to the given message type
		if (messageType.equals("MT748")) {
			// For any message type other than these three, sql stays null.
			sql = "SELECT messageId, externalMessageType, queue FROM messages " + "WHERE  internalReference = ? "
					+ "AND externalMessageType IN ('MT771', 'MT700')  and queue <> 'invalidSwiftMessages' " + "ORDER BY systemArrivalTime DESC";
		} else if (messageType.equals("MT745")) {
			sql = "SELECT messageId, externalMessageType, queue FROM messages " + "WHERE  internalReference = ? "
					+ "AND externalMessageType IN ('MT762', 'MT760')  and queue <> 'invalidSwiftMessages' " + "ORDER BY systemArrivalTime DESC";
		} else if (messageType.equals("MT753")) {
			sql = "SELECT messageId, externalMessageType, queue FROM messages " + "WHERE  internalReference = ? "
					+ "AND externalMessageType IN ('MT774', 'MT700')  and queue <> 'invalidSwiftMessages' " + "ORDER BY systemArrivalTime DESC";
		}

		// The query binds only ref; the type list is fixed inside the SQL text.
		logger.debug("Running the query with sql: " + sql);
		// Rows are returned as column maps (messageId, externalMessageType, queue)
		return (List) jt.queryForList(sql, new Object[] { ref });

	}

	/**
	 * Normalises a SWIFT address to 8 or 11 characters. A 12-character address loses its ninth
	 * character, at index 8: for example, "ABCDEFGHXJKL" becomes "ABCDEFGH" + "JKL" =
	 * "ABCDEFGHJKL". Inputs of 8 or 11 characters pass through unchanged, and null, empty or any
	 * other length gives null.
	 */
	private String stripTerminalID(String bic) {

		String bic11 = null;
		String shortBIC = null;
		String bicBranch = null;

		if ((bic != null) && !bic.equals("")) {
			// The first 8 characters are kept together with everything from index 9 onward, which
			// gives 11 characters.
			if (bic.length() == 12) {
				shortBIC = bic.substring(0, 8);
				bicBranch = bic.substring(9);
				bic11 = shortBIC + bicBranch;
			} else if ((bic.length() == 8) || (bic.length() == 11)) {
				bic11 = bic;
			}
		}

		// bic11 is null unless one of the length cases above matched.
		return bic11;
	}

	/**
	 * Reports whether a message of msgType already exists whose internal reference equals the
	 * detail's value in the field named by ref. The check uses getPreviousMessage, so a match in
	 * any queue counts.
	 */
	private boolean indexMessageAlreadyCreated(String msgType, Message msg, String ref) throws TransactionalException {

		boolean retVal = false;

		// Search for the indexing message related to the detail message.
		Message indexMsg = getPreviousMessage(context, msgType, (String) msg.getString(ref));

		// An index message of the specified type already exists
		// for the detail message.
		if (indexMsg != null) {
			retVal = true;
		}
		return retVal;
	}
}
