/*
 * Builds a mandate amendment message from an inbound direct debit collection by copying the
 * collection's schedule, amount, parties, accounts, agents and scheme identification into
 * amendment fields. The Message overload first reads the collection's message id, network and
 * direction into instance fields and then hands the collection to the superclass. The adapter
 * overload checks the pacs type, creates an empty amendment skeleton, wraps it in an amendment
 * adapter and fills it through a tree of private setters. Where the source offers more than one
 * form of a value, such as organisation or private identification, IBAN or other account id, coded
 * or proprietary type, these setters pick one by a fixed precedence. The instance fields are read
 * only in setUserDefinedFields, so create(Message) must run on the same instance before the
 * adapter overload, and every call on one instance shares them.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommon;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAmendmentMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

/**
 * Adds the two create overloads to AbstractMandateCreator; every other method here is a private
 * helper reached from the adapter overload.
 */
public class MandateAmendmentCreator extends AbstractMandateCreator{

	/** The logger. */
	private static final Logger logger = Logger.getLogger(MandateAmendmentCreator.class);

	/** The reason recorded on amendments created from a collection. */
	private static final String AMENDMENT_REASON = "Amended by collection request";
	
	/** Mandate group id value set on created amendments. */
	public static final String INHERIT = "Inherit";
	
	/** The message Id. */
	private long messageId;
	
	/** The network*/
	private String network;
	
	/** The mandate type*/
	private MandateType mandateType;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Message create(final Message collectionMessage) throws CommonTransactionalException {
         // A null collection returns null at once, without touching the instance fields or calling
         // the superclass.
         if (collectionMessage == null) return null;
 		try {
 			// The id is read as a double and cast to long, which drops any fractional part, so
 			// 4711.0 becomes 4711 and the collection message id field later reads "4711".
 			this.messageId = (long)collectionMessage.getDouble(Fields.MESSAGEID.getName());
 			this.network = collectionMessage.getString(Fields.NETWORK.getName());
 			// Null direction skips the whole branch, so mandateType stays at whatever an earlier
 			// call on this instance left there.
 			final String direction = collectionMessage.getString(Fields.DIRECTION.getName());
 			if(null != direction){
 				// Exact, case-sensitive String.equals against the incoming direction string: a
 				// match gives DEBIT, and any other non-null text, whatever it is, gives CREDIT.
 				if(Direction.INCOMING.getDirection().equals(direction)){
 					this.mandateType = MandateType.DEBIT;
 				}else{
 					this.mandateType = MandateType.CREDIT;
 				}
 			}
 		}catch(DataTypeException datatypeExc){
 			throw new CommonTransactionalException("Unable to retrieve messageId from message", datatypeExc);
 		}catch(MessageException messageExc){
 			throw new CommonTransactionalException("Unable to retrieve messageId from message", messageExc);
 		}
         // Delegates with the same collection once the fields are set; what the superclass then
         // does with it is decided there.
         return super.create(collectionMessage);
         
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Message create(final PacsMessageAdapter msgAdapter) throws CommonTransactionalException{
		// Remains null only until the skeleton is created; every input that does not match returns
		// before that point.
		Message mandateAmendmentMessage = null;
		PacsUtil.MeridianPacsType inboundMessage;
		try {
			inboundMessage = msgAdapter.getMeridianMessageName();
			// Only the MPM direct debit pacs type produces an amendment; any other type yields
			// null, which callers must treat as nothing to create.
			if(inboundMessage != PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT){
				return null;
			}
			final String msgType = PainUtil.MeridianMandateType.ISO20022_MPMMandateAmendment.getType();
			// Starts from an empty skeleton of the MPM mandate amendment type with
			// "ReadyForReleaseCSM" as the second argument; all content comes from the setters
			// below.
			mandateAmendmentMessage = PaymentManagerCommon.getSkeletonMessage(msgType, "ReadyForReleaseCSM", null);
			// The skeleton is cast to XmlMessage and the factory result to the amendment adapter;
			// a ClassCastException from either cast is not caught by this method.
			MandateAmendmentMessageAdapter amendmentRequestMessageAdapter = ((MandateAmendmentMessageAdapter) MandateMessageAdapterFactory
							.getMandateMessageAdapter((XmlMessage) mandateAmendmentMessage));
			// This cast relies on the pacs type check above; since only MessageException is
			// wrapped below, a ClassCastException would reach the caller unchanged.
			final MPMDirectDebitPacsMessageAdapter debitMsgAdapter = (MPMDirectDebitPacsMessageAdapter)msgAdapter;
			// Header first, then the body; the body's last step reads the instance fields filled
			// by create(Message).
			setMandateAmendmentHeader(debitMsgAdapter, amendmentRequestMessageAdapter);
			setUnderlyingAmendmentDetails(debitMsgAdapter, amendmentRequestMessageAdapter);
		}catch(com.oblatro.meridian.userapi.MessageException mesExc){
			throw new CommonTransactionalException(mesExc);
		}
		return mandateAmendmentMessage;
	}
	
	/**
	 * sets the Mandate Amendment Message Header
	 */
	private void setMandateAmendmentHeader(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
										   final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter){
		// The amendment reuses the debit message's id and creation time instead of generating its
		// own.
		amendmentRequestMessageAdapter.setMessageId(debitMsgAdapter.getMessageId());
		amendmentRequestMessageAdapter.setCreationDateTime(debitMsgAdapter.getCreationDateTime());
	}
	
	/**
	 * Sets the underlying Mandate Amendment request details.
	 */
	private void setUnderlyingAmendmentDetails(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
											   final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter){
		// Runs reason, mandate block, original mandate block, then user-defined fields; each
		// helper only writes to the amendment adapter and reads from the debit adapter.
		setAmendmentReason(debitMsgAdapter, amendmentRequestMessageAdapter);
		setMandate(debitMsgAdapter, amendmentRequestMessageAdapter);
		setOriginalMandate(debitMsgAdapter, amendmentRequestMessageAdapter);
		setUserDefinedFields(debitMsgAdapter, amendmentRequestMessageAdapter);
	}
	
	/**
	 * sets Amendment Reasons
	 */
	private void setAmendmentReason(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
			   					    final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter){
		// The same fixed text goes into both the original reason and the proprietary reason;
		// nothing from the debit message affects the reason.
		amendmentRequestMessageAdapter.setAmdmntRsnOriginalReasonPrtry(AMENDMENT_REASON);
		amendmentRequestMessageAdapter.setReasonPrtry(AMENDMENT_REASON);
	}
	
	/**
	 * Sets the mandate.
	 */
	private void setMandate(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
							final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// The debit's mandate id fills both the mandate id and the mandate requisition id, so the
		// two always carry the same value on created amendments.
		amendmentRequestMessageAdapter.setMandateId(debitMsgAdapter.getMandateId());
		amendmentRequestMessageAdapter.setMandateRequisitionId(debitMsgAdapter.getMandateId());
		// Writes service level and local instrument, not a mandate type field.
		setMandateType(debitMsgAdapter, amendmentRequestMessageAdapter);
		setMandateOccurrences(debitMsgAdapter, amendmentRequestMessageAdapter);
		// Amount and currency come from the debit's total interbank settlement amount and
		// currency, passed through without checks.
		amendmentRequestMessageAdapter.setCollectionAmount(debitMsgAdapter.getTotalInterBankSettlementAmount());
		amendmentRequestMessageAdapter.setCollectionCurrency(debitMsgAdapter.getTotalInterBankSettlementCcy());
		// Creditor side first (scheme identification, creditor, account, agent, ultimate
		// creditor), then the debtor side in the same pattern.
		setCreditorSchemeIdentification(debitMsgAdapter, amendmentRequestMessageAdapter);
		setCreditor(debitMsgAdapter, amendmentRequestMessageAdapter);
		setCreditorAccount(debitMsgAdapter, amendmentRequestMessageAdapter);
		setCreditorAgent(debitMsgAdapter, amendmentRequestMessageAdapter);
		setUltimateCreditor(debitMsgAdapter, amendmentRequestMessageAdapter);
		setDebtor(debitMsgAdapter, amendmentRequestMessageAdapter);
		setDebtorAccount(debitMsgAdapter, amendmentRequestMessageAdapter);
		setDebtorAgent(debitMsgAdapter, amendmentRequestMessageAdapter);
		setUltimateDebtor(debitMsgAdapter, amendmentRequestMessageAdapter);
		setOriginalMandate(debitMsgAdapter, amendmentRequestMessageAdapter);
	}
	
	/**
	 * Sets the original mandate.
	 */
	private void setOriginalMandate(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
									final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// A non-blank original mandate id fills the whole original block; otherwise a non-blank
		// mandate id is written only as the original mandate id, and with both blank nothing is
		// written.
		if (!Text.isBlank(debitMsgAdapter.getMandateRelatedInformationOriginalMandateId())) {
			amendmentRequestMessageAdapter.setOriginalMandateId(debitMsgAdapter.getMandateRelatedInformationOriginalMandateId());
			// Schedule first, then the original amount, currency and the four original party
			// helpers.
			setOriginalOccurences(debitMsgAdapter, amendmentRequestMessageAdapter);
			// Original amount and currency repeat the current collection totals, so they match
			// what setMandate wrote.
			amendmentRequestMessageAdapter.setOriginalCollectionAmount(debitMsgAdapter.getTotalInterBankSettlementAmount());
			amendmentRequestMessageAdapter.setOriginalCollectionCurrency(debitMsgAdapter.getTotalInterBankSettlementCcy());
			// Creditor-side original values come from the debit's creditor getters, while
			// debtor-side values come from its original-debtor getters.
			setOriginalCreditor(debitMsgAdapter, amendmentRequestMessageAdapter);
			setOriginalCreditorAccount(debitMsgAdapter, amendmentRequestMessageAdapter);
			setOriginalCreditorAgent(debitMsgAdapter, amendmentRequestMessageAdapter);
			setOriginalDebtor(debitMsgAdapter, amendmentRequestMessageAdapter);
			setOriginalDebtorAccount(debitMsgAdapter, amendmentRequestMessageAdapter);
			setOriginalDebtorAgent(debitMsgAdapter, amendmentRequestMessageAdapter);
		} else if (!Text.isBlank(debitMsgAdapter.getMandateRelatedInformationMandateId())) {
			amendmentRequestMessageAdapter.setOrgnlMndtId(debitMsgAdapter.getMandateRelatedInformationMandateId());
		}
	}
	
	/**
	 * Sets the original frequencies/sequences.
	 */
	private void setOriginalOccurences(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
									   final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// The sequence type is mapped to an indicator and kept only when it is ONEOFF or
		// RECURRING; a value mapping to anything else leaves the indicator unset.
		if (!Text.isBlank(debitMsgAdapter.getSequenceType())) {
			final CollectionFrequencyIndicator collectionFequencyIndicator = CollectionFrequencyIndicator
					.getCollectionFrequencyIndicator(debitMsgAdapter.getSequenceType());
			if (CollectionFrequencyIndicator.ONEOFF.equals(collectionFequencyIndicator)
					|| CollectionFrequencyIndicator.RECURRING.equals(collectionFequencyIndicator)) {
				amendmentRequestMessageAdapter.setSequenceTypeIndicator(collectionFequencyIndicator);
			}
		}
		if (!Text.isBlank(debitMsgAdapter.getMandateRelatedInformationFrequency())) {
			// Frequency is mapped without any filtering and written to the original occurrences
			// frequency.
			final CollectionFrequency collectionFrequency = CollectionFrequency.getCollectionFrequency(debitMsgAdapter.getMandateRelatedInformationFrequency());
			amendmentRequestMessageAdapter.setOriginalOcrncsFrqcy(collectionFrequency);
		}
		// Valid-from is always today's date for the debit's host id, never a date from the debit
		// message.
		amendmentRequestMessageAdapter.setOriginalValidFrom(TimeZoneUtil.getTodaysDate(debitMsgAdapter.getHostId()));
		// Collection dates are copied only when present, so a missing date leaves the amendment's
		// field untouched.
		if (debitMsgAdapter.getMandateRelatedInformationFirstCollectionDate() != null) {
			amendmentRequestMessageAdapter.setOriginalFirstCollectionDate(debitMsgAdapter.getMandateRelatedInformationFirstCollectionDate());
		}
		if (debitMsgAdapter.getMandateRelatedInformationFinalCollectionDate() != null) {
			amendmentRequestMessageAdapter.setOriginalFinalCollectionDate(debitMsgAdapter.getMandateRelatedInformationFinalCollectionDate());
		}
	}

	/**
	 * Sets the original creditor details.
	 */
	private void setOriginalCreditor(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
									 final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// The original creditor name is taken from the creditor scheme name getter.
		amendmentRequestMessageAdapter.setOriginalCdtrNm(debitMsgAdapter.getCreditorSchemeName());
	
		// Organisation identification wins: if BIC or the org-id array is present, birth data and
		// private-id array are ignored even when set. With BIC and birth data both present, only
		// BIC is copied. These are null checks, so an empty BIC string still selects this branch
		// and is written.
		if (debitMsgAdapter.getCreditorBIC() != null || debitMsgAdapter.getCreditorOrgIdOthrArray() != null) {
			if (debitMsgAdapter.getCreditorBIC() != null) {
				amendmentRequestMessageAdapter.setOriginalCreditorBIC(debitMsgAdapter.getCreditorBIC());
			}
			if (debitMsgAdapter.getCreditorOrgIdOthrArray() != null) {
				amendmentRequestMessageAdapter.setOriginalCreditorOrgIdOthrArray(debitMsgAdapter.getCreditorOrgIdOthrArray());
			}
		} else if (debitMsgAdapter.getCreditorDtAndPlcOfBirth() != null || debitMsgAdapter.getCreditorPrvtIdOthrArray() != null) {
			if (debitMsgAdapter.getCreditorDtAndPlcOfBirth() != null) {
				amendmentRequestMessageAdapter.setOriginalCreditorPrvtIdDtAndPlcOfBirth(debitMsgAdapter.getCreditorDtAndPlcOfBirth());
			}
			if (debitMsgAdapter.getCreditorPrvtIdOthrArray() != null) {
				amendmentRequestMessageAdapter.setOriginalCreditorPrvtIdOthrArray(debitMsgAdapter.getCreditorPrvtIdOthrArray());
			}
		}
	}
	
	/**
	 * Sets the original creditor account details.
	 */
	private void setOriginalCreditorAccount(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
											final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// The IBAN is preferred when non-blank; otherwise a generic id holding the plain account
		// value is created and set, even when that value is absent.
		final String creditorAccountIBAN = debitMsgAdapter.getCreditorAccountIBAN();
		if (!Text.isBlank(creditorAccountIBAN)) {
			amendmentRequestMessageAdapter.setOriginalCreditorAccountIBAN(creditorAccountIBAN);
		} else {
			final GenericId genericId = new GenericId();
			genericId.setId(debitMsgAdapter.getCreditorAccount());
			amendmentRequestMessageAdapter.setOriginalCreditorAccountOthr(genericId);
		}
		// The proprietary type beats the coded type; both checks are for null, so an empty
		// proprietary string still wins, and with both null no type is written.
		if (debitMsgAdapter.getCreditorAccountTypePrtry() != null) {
			amendmentRequestMessageAdapter.setOriginalCreditorAccountTypePrtry(debitMsgAdapter.getCreditorAccountTypePrtry());
		} else if (debitMsgAdapter.getCreditorAccountType() != null) {
			amendmentRequestMessageAdapter.setOriginalCreditorAccountType(debitMsgAdapter.getCreditorAccountType());
		}
		// Currency and name are passed through unchecked, null included.
		amendmentRequestMessageAdapter.setOriginalCreditorAccountCurrency(debitMsgAdapter.getCreditorAccountCurrency());
		amendmentRequestMessageAdapter.setOriginalCreditorAccountName(debitMsgAdapter.getCreditorAccountName());
	}
	
	/**
	 * Sets the original creditor's (i.e. beneficiary) bank details.
	 */
	private void setOriginalCreditorAgent(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
										  final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// BIC, name, other id and branch id are copied unconditionally; only the clearing system
		// member id is skipped when null.
		amendmentRequestMessageAdapter.setOriginalCreditorAgentBIC(debitMsgAdapter.getOriginalCreditorBIC());
		if (debitMsgAdapter.getOriginalCreditorAgentClearingSystemMemberId() != null) {
			amendmentRequestMessageAdapter.setOriginalCreditorAgentClearingSystemMemberId(debitMsgAdapter.getOriginalCreditorAgentClearingSystemMemberId());
		}
		amendmentRequestMessageAdapter.setOriginalCreditorAgentName(debitMsgAdapter.getOriginalCreditorAgentName());		
		amendmentRequestMessageAdapter.setOriginalCreditorAgentOthr(debitMsgAdapter.getOriginalCreditorAgentOthr());
		amendmentRequestMessageAdapter.setOriginalCreditorAgentBranchId(debitMsgAdapter.getOriginalCreditorAgentBranchIdData());
	}
	
	/**
	 * Sets the original debtor details.
	 */
	private void setOriginalDebtor(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
								   final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// Same precedence as setOriginalCreditor, using the original-debtor getters: BIC or org-id
		// array first, otherwise birth data or private-id array.
		amendmentRequestMessageAdapter.setOriginalDbtrNm(debitMsgAdapter.getOriginalDebtorName());		
		if(debitMsgAdapter.getOriginalDebtorBIC() != null || debitMsgAdapter.getOriginalDebtorOrgIdOthrArray() != null){
			if(debitMsgAdapter.getOriginalDebtorBIC() != null){
				amendmentRequestMessageAdapter.setOriginalDebtorBIC(debitMsgAdapter.getOriginalDebtorBIC());
			}
			if(debitMsgAdapter.getOriginalDebtorOrgIdOthrArray() != null){
				amendmentRequestMessageAdapter.setOriginalDebtorOrgIdOthrArray(debitMsgAdapter.getOriginalDebtorOrgIdOthrArray());
			}
		}else if(debitMsgAdapter.getOriginalDebtorDtAndPlcOfBirth() != null || debitMsgAdapter.getOriginalDebtorPrvtIdOthrArray() != null){
			if(debitMsgAdapter.getOriginalDebtorDtAndPlcOfBirth() != null){
				amendmentRequestMessageAdapter.setOriginalDebtorPrvtIdDtAndPlcOfBirth(debitMsgAdapter.getOriginalDebtorDtAndPlcOfBirth());
			}
			if(debitMsgAdapter.getOriginalDebtorPrvtIdOthrArray() != null){
				amendmentRequestMessageAdapter.setOriginalDebtorPrvtIdOthrArray(debitMsgAdapter.getOriginalDebtorPrvtIdOthrArray());
			}
		}
	}
	
	/**
	 * Sets the original debtor's (i.e. drawer) bank account details.
	 */
	private void setOriginalDebtorAccount(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
								   		  final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// Same fallback as the creditor account: non-blank IBAN, otherwise a generic id wrapping
		// the plain original debtor account.
		final String debtorAccountIBAN = debitMsgAdapter.getOriginalDebtorAccountIBAN();
		if (!Text.isBlank(debtorAccountIBAN)) {
			amendmentRequestMessageAdapter.setOriginalDebtorAccountIBAN(debtorAccountIBAN);
		} else {
			final GenericId genericId = new GenericId();
			genericId.setId(debitMsgAdapter.getOriginalDebtorAccount());
			amendmentRequestMessageAdapter.setOriginalDebtorAccountOthr(genericId);
		}
		// Proprietary type first, then coded type, both by null check.
		if (debitMsgAdapter.getOriginalDebtorAccountTypePrtry() != null) {
			amendmentRequestMessageAdapter.setOriginalDebtorAccountTypePrtry(debitMsgAdapter.getOriginalDebtorAccountTypePrtry());
		} else if (debitMsgAdapter.getOriginalDebtorAccountType() != null) {
			amendmentRequestMessageAdapter.setOriginalDebtorAccountType(debitMsgAdapter.getOriginalDebtorAccountType());
		}
		amendmentRequestMessageAdapter.setOriginalDebtorAccountCurrency(debitMsgAdapter.getOriginalDebtorAccountCurrency());
		amendmentRequestMessageAdapter.setOriginalDebtorAccountName(debitMsgAdapter.getOriginalDebtorAccountName());
	}
	
	/**
	 * Sets the original debtor's (i.e. drawer) bank details.
	 */
	private void setOriginalDebtorAgent(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
										final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// Agent BIC comes from the original debtor BIC getter, the same value setOriginalDebtor
		// uses for the party BIC.
		amendmentRequestMessageAdapter.setOriginalDebtorAgentBIC(debitMsgAdapter.getOriginalDebtorBIC());
		// The clearing system member id is the only agent value skipped when null.
		if (debitMsgAdapter.getOriginalDebtorAgentClearingSystemMemberId() != null) {
			amendmentRequestMessageAdapter.setOriginalDebtorAgentClearingSystemMemberId(debitMsgAdapter.getOriginalDebtorAgentClearingSystemMemberId());
		}
		amendmentRequestMessageAdapter.setOriginalDbtrNm(debitMsgAdapter.getOriginalDebtorAgentName());
		amendmentRequestMessageAdapter.setOriginalDebtorAgentOthr(debitMsgAdapter.getOriginalDebtorAgentOthr());
		amendmentRequestMessageAdapter.setOriginalDebtorAgentBranchId(debitMsgAdapter.getOriginalDebtorAgentBranchIdData());
	}
	
	/**
	 * Sets the user defined fields.
	 */
	private void setUserDefinedFields(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
									  final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// The host id is written as is and also feeds the host group id derived on the next line.
		final String hostId = debitMsgAdapter.getHostId();
		amendmentRequestMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.HOSTID.getName(), hostId);
		// The group id is computed from the host id and stored as decimal text, so a group id of 7
		// is written as "7".
		final long hostGroupId = MandateUserDefinedFields.getHostGroupID(hostId);
		amendmentRequestMessageAdapter.setUserDefinedFields(MandateFields.HOST_GROUP_ID.getName(), Long.toString(hostGroupId));
		// Reads mandateType, network and messageId as left by the latest create(Message) on this
		// instance.
		amendmentRequestMessageAdapter.setUserDefinedFields(MandateFields.MANDATE_TYPE.getName(), this.mandateType.getValue());
		amendmentRequestMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.NETWORK.getName(), this.network);
		amendmentRequestMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.COLLECTION_MSG_ID.getName(), Long.toString(this.messageId));
		// The mandate group id is always the INHERIT constant.
		amendmentRequestMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.MANDATE_GROUP_ID.getName(), INHERIT);
	}
	
	/**
	 * Sets the mandate type.
	 */
	private void setMandateType(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
								final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// Coded service level is preferred over the proprietary one; Text.isBlank is used, so an
		// empty code falls through to the proprietary value, and with both blank nothing is set.
		if(!Text.isBlank(debitMsgAdapter.getServiceLevelCode())){
			amendmentRequestMessageAdapter.setServiceLevel(debitMsgAdapter.getServiceLevelCode());
		}else if(!Text.isBlank(debitMsgAdapter.getServiceLevel())){
			amendmentRequestMessageAdapter.setServiceLevelPrtry(debitMsgAdapter.getServiceLevel());
		}
		// Local instrument follows the same rule: coded value first, proprietary value second,
		// nothing when both are blank.
		if (!Text.isBlank(debitMsgAdapter.getLocalInstrumentCode())) {
			amendmentRequestMessageAdapter.setLocalInstrument(debitMsgAdapter.getLocalInstrumentCode());
		} else if (!Text.isBlank(debitMsgAdapter.getLocalInstrument())) {
			amendmentRequestMessageAdapter.setLocalInstrumentPrtry(debitMsgAdapter.getLocalInstrument());
		}
	}
	
	/**
	 * Sets the occurrences.
	 */
	private void setMandateOccurrences(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
									   final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// Same ONEOFF or RECURRING filter as setOriginalOccurences, feeding the same indicator
		// setter.
		if (!Text.isBlank(debitMsgAdapter.getSequenceType())) {
			final CollectionFrequencyIndicator collectionFequencyIndicator = CollectionFrequencyIndicator
					.getCollectionFrequencyIndicator(debitMsgAdapter.getSequenceType());
			if (CollectionFrequencyIndicator.ONEOFF.equals(collectionFequencyIndicator)
					|| CollectionFrequencyIndicator.RECURRING.equals(collectionFequencyIndicator)) {
				amendmentRequestMessageAdapter.setSequenceTypeIndicator(collectionFequencyIndicator);
			}
		}
		// Here the mapped frequency becomes the current collection frequency rather than the
		// original one.
		if (!Text.isBlank(debitMsgAdapter.getMandateRelatedInformationFrequency())) {
			final CollectionFrequency collectionFrequency = CollectionFrequency.getCollectionFrequency(debitMsgAdapter.getMandateRelatedInformationFrequency());
			amendmentRequestMessageAdapter.setCollectionFrequency(collectionFrequency);
		}
		// Valid-from is today's date for the debit's host id; first and final collection dates
		// below are copied only when non-null.
		amendmentRequestMessageAdapter.setValidFrom(TimeZoneUtil.getTodaysDate(debitMsgAdapter.getHostId()));
		if (debitMsgAdapter.getMandateRelatedInformationFirstCollectionDate() != null) {
			amendmentRequestMessageAdapter.setFirstCollectionDate(debitMsgAdapter.getMandateRelatedInformationFirstCollectionDate());
		}
		if (debitMsgAdapter.getMandateRelatedInformationFinalCollectionDate() != null) {
			amendmentRequestMessageAdapter.setFinalCollectionDate(debitMsgAdapter.getMandateRelatedInformationFinalCollectionDate());
		}
	}
	
	/**
	 * Sets the creditor scheme identification.
	 */
	private void setCreditorSchemeIdentification(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
												 final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// The scheme id name is copied unconditionally; the postal address only when non-null.
		amendmentRequestMessageAdapter.setCreditorSchemeIdName(debitMsgAdapter.getCreditorSchemeIdName());
		
		final PostalAddress address = debitMsgAdapter.getCreditorSchemeIdPostalAddress();
		if(address != null){
			amendmentRequestMessageAdapter.setCreditorSchemeIdPostalAddress(address);
		}
		// Private identification is used only when the BIC is blank and the org-id array is null;
		// otherwise the organisation fields are copied, each when present. Because BIC is tested
		// with Text.isBlank, an empty BIC together with a private-id array selects the private
		// branch.
		if(Text.isBlank(debitMsgAdapter.getCreditorSchemeIdBIC()) && debitMsgAdapter.getCreditorSchemeIdOrgIdOthrArray() == null){
			if(debitMsgAdapter.getCreditorSchemeIdDtAndPlcOfBirth() != null || debitMsgAdapter.getCreditorSchemeIdPrvtIdOthrArray() != null){
				if(debitMsgAdapter.getCreditorSchemeIdDtAndPlcOfBirth() != null){
					amendmentRequestMessageAdapter.setCreditorSchemeIdPrvtIdDtAndPlcOfBirth(debitMsgAdapter.getCreditorSchemeIdDtAndPlcOfBirth());
				}
				if(debitMsgAdapter.getCreditorSchemeIdPrvtIdOthrArray() != null){
					amendmentRequestMessageAdapter.setCreditorSchemeIdPrvtIdOthrArray(debitMsgAdapter.getCreditorSchemeIdPrvtIdOthrArray());
				}
			}
		}else{
			if(!Text.isBlank(debitMsgAdapter.getCreditorSchemeIdBIC())){
				amendmentRequestMessageAdapter.setCreditorSchemeIdBIC(debitMsgAdapter.getCreditorSchemeIdBIC());
			}
			if(debitMsgAdapter.getCreditorSchemeIdOrgIdOthrArray() != null){
				amendmentRequestMessageAdapter.setCreditorSchemeIdOrgIdOthrArray(debitMsgAdapter.getCreditorSchemeIdOrgIdOthrArray());
			}
		}
		// Country of residence and contact details are optional and copied only when present.
		if(!Text.isBlank(debitMsgAdapter.getCreditorSchemeIdCountryOfResidence())){
			amendmentRequestMessageAdapter.setCreditorSchemeIdCountryOfResidence(debitMsgAdapter.getCreditorSchemeIdCountryOfResidence());
		}
		if(debitMsgAdapter.getCreditorSchemeIdContactDetails() != null){
			amendmentRequestMessageAdapter.setCreditorSchemeIdContactDetails(debitMsgAdapter.getCreditorSchemeIdContactDetails());
		}
	}
	
	/**
	 * Sets the creditor details.
	 */
	private void setCreditor(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
							 final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// Name always copied, address only when non-null; identification then follows the same
		// organisation-first precedence as the scheme identification.
		amendmentRequestMessageAdapter.setCreditorName(debitMsgAdapter.getCreditorName());
		
		final PostalAddress address = debitMsgAdapter.getCreditorPostalAddress();
		if(address != null){
			amendmentRequestMessageAdapter.setCreditorPostalAddress(address);
		}
		// Example: blank BIC, null org-id array and a private-id array set gives only the
		// private-id array; adding a BIC switches to the organisation branch and drops the
		// private-id array.
		if(Text.isBlank(debitMsgAdapter.getCreditorBIC()) && debitMsgAdapter.getCreditorOrgIdOthrArray() == null){
			if(debitMsgAdapter.getCreditorDtAndPlcOfBirth() != null || debitMsgAdapter.getCreditorPrvtIdOthrArray() != null){
				if(debitMsgAdapter.getCreditorDtAndPlcOfBirth() != null){
					amendmentRequestMessageAdapter.setCreditorPrvtIdDtAndPlcOfBirth(debitMsgAdapter.getCreditorDtAndPlcOfBirth());
				}
				if(debitMsgAdapter.getCreditorPrvtIdOthrArray() != null){
					amendmentRequestMessageAdapter.setCreditorPrvtIdOthrArray(debitMsgAdapter.getCreditorPrvtIdOthrArray());
				}
			}
		}else{
			if(!Text.isBlank(debitMsgAdapter.getCreditorBIC())){
				amendmentRequestMessageAdapter.setCreditorBIC(debitMsgAdapter.getCreditorBIC());
			}
			if(debitMsgAdapter.getCreditorOrgIdOthrArray() != null){
				amendmentRequestMessageAdapter.setCreditorOrgIdOthrArray(debitMsgAdapter.getCreditorOrgIdOthrArray());
			}
		}
		
		if(!Text.isBlank(debitMsgAdapter.getCreditorCountryOfResidence())){
			amendmentRequestMessageAdapter.setCreditorCountryOfResidence(debitMsgAdapter.getCreditorCountryOfResidence());
		}
		if(debitMsgAdapter.getCreditorContactDetails() != null){
			amendmentRequestMessageAdapter.setCreditorContactDetails(debitMsgAdapter.getCreditorContactDetails());
		}
	}
	
	/**
	 * Sets the creditor's (i.e. beneficiary) bank account details.
	 */
	private void setCreditorAccount(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
									final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// IBAN first; a blank IBAN falls back to a generic id holding the plain creditor account.
		final String creditorAccountIBAN = debitMsgAdapter.getCreditorAccountIBAN();
		if (!Text.isBlank(creditorAccountIBAN)) {
			amendmentRequestMessageAdapter.setCreditorAccountIBAN(creditorAccountIBAN);
		} else {
			final GenericId genericId = new GenericId();
			genericId.setId(debitMsgAdapter.getCreditorAccount());
			amendmentRequestMessageAdapter.setCreditorAccountOthr(genericId);
		}
		// Account type checks use Text.isBlank here, so an empty proprietary type falls through to
		// the coded type.
		if (!Text.isBlank(debitMsgAdapter.getCreditorAccountTypePrtry())) {
			amendmentRequestMessageAdapter.setCreditorAccountTypePrtry(debitMsgAdapter.getCreditorAccountTypePrtry());
		} else if (!Text.isBlank(debitMsgAdapter.getCreditorAccountType())) {
			amendmentRequestMessageAdapter.setCreditorAccountType(debitMsgAdapter.getCreditorAccountType());
		}
		// Currency and name are copied as is.
		amendmentRequestMessageAdapter.setCreditorAccountCurrency(debitMsgAdapter.getCreditorAccountCurrency());
		amendmentRequestMessageAdapter.setCreditorAccountName(debitMsgAdapter.getCreditorAccountName());
	}
	
	/**
	 * Sets the creditor's (i.e. beneficiary) bank details.
	 */
	private void setCreditorAgent(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
								  final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// The agent BIC is read from getCreditorBIC, the same getter setCreditor uses for the
		// party BIC.
		amendmentRequestMessageAdapter.setCreditorAgentBIC(debitMsgAdapter.getCreditorBIC());
		
		// Only the clearing system member id is guarded; name, postal address, other id and branch
		// id are copied even when null.
		if (debitMsgAdapter.getCreditorAgentClearingSystemMemberId() != null) {
			amendmentRequestMessageAdapter.setCreditorAgentClearingSystemMemberId(debitMsgAdapter.getCreditorAgentClearingSystemMemberId());
		}
		
		amendmentRequestMessageAdapter.setCreditorAgentName(debitMsgAdapter.getCreditorAgentName());
		amendmentRequestMessageAdapter.setCreditorAgentPostalAddress(debitMsgAdapter.getCreditorAgentPostalAddress());
		amendmentRequestMessageAdapter.setCreditorAgentOthr(debitMsgAdapter.getCreditorAgentOthr());
		amendmentRequestMessageAdapter.setCreditorAgentBranchId(debitMsgAdapter.getCreditorAgentBranchIdData());
	}
	
	/**
	 * Sets the ultimate creditor details.
	 */
	private void setUltimateCreditor(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
									 final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// Same pattern as setCreditor, using the ultimate creditor getters and setters.
		amendmentRequestMessageAdapter.setUltimateCreditorName(debitMsgAdapter.getUltimateCreditorName());
		
		final PostalAddress address = debitMsgAdapter.getUltimateCreditorPostalAddress();
		if(address != null){
			amendmentRequestMessageAdapter.setUltimateCreditorPostalAddress(address);
		}
		// Organisation identification first; private identification only when the BIC is blank and
		// the org-id array null.
		if(Text.isBlank(debitMsgAdapter.getUltimateCreditorBIC()) && debitMsgAdapter.getUltimateCreditorOrgIdOthrArray() == null){
			if(debitMsgAdapter.getUltimateCreditorDtAndPlcOfBirth() != null || debitMsgAdapter.getUltimateCreditorPrvtIdOthrArray() != null){
				if(debitMsgAdapter.getUltimateCreditorDtAndPlcOfBirth() != null){
					amendmentRequestMessageAdapter.setUltimateCreditorPrvtIdDtAndPlcOfBirth(debitMsgAdapter.getUltimateCreditorDtAndPlcOfBirth());
				}
				if(debitMsgAdapter.getUltimateCreditorPrvtIdOthrArray() != null){
					amendmentRequestMessageAdapter.setUltimateCreditorPrvtIdOthrArray(debitMsgAdapter.getUltimateCreditorPrvtIdOthrArray());
				}
			}
		}else{
			if(!Text.isBlank(debitMsgAdapter.getUltimateCreditorBIC())){
				amendmentRequestMessageAdapter.setUltimateCreditorBIC(debitMsgAdapter.getUltimateCreditorBIC());
			}
			if(debitMsgAdapter.getUltimateCreditorOrgIdOthrArray() != null){
				amendmentRequestMessageAdapter.setUltimateCreditorOrgIdOthrArray(debitMsgAdapter.getUltimateCreditorOrgIdOthrArray());
			}
		}
		
		// Country and contact details copied only when present.
		if(!Text.isBlank(debitMsgAdapter.getUltimateCreditorCountryOfResidence())){
			amendmentRequestMessageAdapter.setUltimateCreditorCountryOfResidence(debitMsgAdapter.getUltimateCreditorCountryOfResidence());
		}
		if(debitMsgAdapter.getUltimateCreditorContactDetails() != null){
			amendmentRequestMessageAdapter.setUltimateCreditorContactDetails(debitMsgAdapter.getUltimateCreditorContactDetails());
		}
	}
	
	/**
	 * Sets the debtor details.
	 */
	private void setDebtor(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
						   final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// Same pattern as setCreditor for the debtor party.
		amendmentRequestMessageAdapter.setDebtorName(debitMsgAdapter.getDebtorName());
		
		final PostalAddress address = debitMsgAdapter.getDebtorPostalAddress();
		if(address != null){
			amendmentRequestMessageAdapter.setDebtorPostalAddress(address);
		}
		// A non-blank BIC or an org-id array selects organisation identification; otherwise birth
		// data and private-id array are copied when present.
		if(Text.isBlank(debitMsgAdapter.getDebtorBIC()) && debitMsgAdapter.getDebtorOrgIdOthrArray() == null){
			if(debitMsgAdapter.getDebtorDtAndPlcOfBirth() != null || debitMsgAdapter.getDebtorPrvtIdOthrArray() != null){
				if(debitMsgAdapter.getDebtorDtAndPlcOfBirth() != null){
					amendmentRequestMessageAdapter.setDebtorPrvtIdDtAndPlcOfBirth(debitMsgAdapter.getDebtorDtAndPlcOfBirth());
				}
				if(debitMsgAdapter.getDebtorPrvtIdOthrArray() != null){
					amendmentRequestMessageAdapter.setDebtorPrvtIdOthrArray(debitMsgAdapter.getDebtorPrvtIdOthrArray());
				}
			}
		}else{
			if(!Text.isBlank(debitMsgAdapter.getDebtorBIC())){
				amendmentRequestMessageAdapter.setDebtorBIC(debitMsgAdapter.getDebtorBIC());
			}
			if(debitMsgAdapter.getDebtorOrgIdOthrArray() != null){
				amendmentRequestMessageAdapter.setDebtorOrgIdOthrArray(debitMsgAdapter.getDebtorOrgIdOthrArray());
			}
		}
		
		if(!Text.isBlank(debitMsgAdapter.getDebtorCountryOfResidence())){
			amendmentRequestMessageAdapter.setDebtorCountryOfResidence(debitMsgAdapter.getDebtorCountryOfResidence());
		}
		if(debitMsgAdapter.getDebtorContactDetails() != null){
			amendmentRequestMessageAdapter.setDebtorContactDetails(debitMsgAdapter.getDebtorContactDetails());
		}
	}
	
	/**
	 * Sets the debtor's (i.e. drawer) bank account details.
	 */
	private void setDebtorAccount(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
								  final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// Non-blank IBAN is used directly; otherwise a generic id wraps the plain debtor account.
		final String debtorAccountIBAN = debitMsgAdapter.getDebtorAccountIBAN();
		if (!Text.isBlank(debtorAccountIBAN)) {
			amendmentRequestMessageAdapter.setDebtorAccountIBAN(debtorAccountIBAN);
		} else {
			final GenericId genericId = new GenericId();
			genericId.setId(debitMsgAdapter.getDebtorAccount());
			amendmentRequestMessageAdapter.setDebtorAccountOthr(genericId);
		}
		// Proprietary type first, coded type second, both by Text.isBlank.
		if (!Text.isBlank(debitMsgAdapter.getDebtorAccountTypePrtry())) {
			amendmentRequestMessageAdapter.setDebtorAccountTypePrtry(debitMsgAdapter.getDebtorAccountTypePrtry());
		} else if (!Text.isBlank(debitMsgAdapter.getDebtorAccountType())) {
			amendmentRequestMessageAdapter.setDebtorAccountType(debitMsgAdapter.getDebtorAccountType());
		}
		amendmentRequestMessageAdapter.setDebtorAccountCurrency(debitMsgAdapter.getDebtorAccountCurrency());
		amendmentRequestMessageAdapter.setDebtorAccountName(debitMsgAdapter.getDebtorAccountName());
	}
	
	/**
	 * Sets the debtor's (i.e. drawer) bank details.
	 */
	private void setDebtorAgent(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
								final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// The agent BIC is read from getDebtorBIC, the same getter setDebtor uses for the party
		// BIC.
		amendmentRequestMessageAdapter.setDebtorAgentBIC(debitMsgAdapter.getDebtorBIC());
		// Only the clearing system member id is guarded; the remaining agent values are copied
		// even when null.
		if (debitMsgAdapter.getDebtorAgentClearingSystemMemberId() != null) {
			amendmentRequestMessageAdapter.setDebtorAgentClearingSystemMemberId(debitMsgAdapter.getDebtorAgentClearingSystemMemberId());
		}
		amendmentRequestMessageAdapter.setDebtorAgentName(debitMsgAdapter.getDebtorAgentName());
		amendmentRequestMessageAdapter.setDebtorAgentPostalAddress(debitMsgAdapter.getDebtorAgentPostalAddress());
		amendmentRequestMessageAdapter.setDebtorAgentOthr(debitMsgAdapter.getDebtorAgentOthr());
		amendmentRequestMessageAdapter.setDebtorAgentBranchId(debitMsgAdapter.getDebtorAgentBranchIdData());
	}
	
	/**
	 * Sets the ultimate debtor details.
	 */
	private void setUltimateDebtor(final MPMDirectDebitPacsMessageAdapter debitMsgAdapter,
								   final MandateAmendmentMessageAdapter amendmentRequestMessageAdapter) {
		// Same pattern as setDebtor, using the ultimate debtor getters and setters.
		amendmentRequestMessageAdapter.setUltimateDebtorName(debitMsgAdapter.getUltimateDebtorName());
		
		final PostalAddress address = debitMsgAdapter.getUltimateDebtorPostalAddress();
		if(address != null){
			amendmentRequestMessageAdapter.setUltimateDebtorPostalAddress(address);
		}
		// Private identification applies only when the BIC is blank and the org-id array is null.
		if(Text.isBlank(debitMsgAdapter.getUltimateDebtorBIC()) && debitMsgAdapter.getUltimateDebtorOrgIdOthrArray() == null){
			if(debitMsgAdapter.getUltimateDebtorDtAndPlcOfBirth() != null || debitMsgAdapter.getUltimateDebtorPrvtIdOthrArray() != null){
				if(debitMsgAdapter.getUltimateDebtorDtAndPlcOfBirth() != null){
					amendmentRequestMessageAdapter.setUltimateDebtorPrvtIdDtAndPlcOfBirth(debitMsgAdapter.getUltimateDebtorDtAndPlcOfBirth());
				}
				if(debitMsgAdapter.getUltimateDebtorPrvtIdOthrArray() != null){
					amendmentRequestMessageAdapter.setUltimateDebtorPrvtIdOthrArray(debitMsgAdapter.getUltimateDebtorPrvtIdOthrArray());
				}
			}
		}else{
			if(!Text.isBlank(debitMsgAdapter.getUltimateDebtorBIC())){
				amendmentRequestMessageAdapter.setUltimateDebtorBIC(debitMsgAdapter.getUltimateDebtorBIC());
			}
			if(debitMsgAdapter.getUltimateDebtorOrgIdOthrArray() != null){
				amendmentRequestMessageAdapter.setUltimateDebtorOrgIdOthrArray(debitMsgAdapter.getUltimateDebtorOrgIdOthrArray());
			}
		}
		
		// Country and contact details copied only when present.
		if(!Text.isBlank(debitMsgAdapter.getUltimateDebtorCountryOfResidence())){
			amendmentRequestMessageAdapter.setUltimateDebtorCountryOfResidence(debitMsgAdapter.getUltimateDebtorCountryOfResidence());
		}
		if(debitMsgAdapter.getUltimateDebtorContactDetails() != null){
			amendmentRequestMessageAdapter.setUltimateDebtorContactDetails(debitMsgAdapter.getUltimateDebtorContactDetails());
		}
	}
}
