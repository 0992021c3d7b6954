package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import com.oblatro.meridian.runtime.message.pain.adapter.ReferredDocumentation;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAmendmentMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateAmendment;
import com.oblatro.meridian.userapi.domainobjects.mandate.MigrationStatus;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.math.BigDecimal;
import java.util.Calendar;

import org.springframework.stereotype.Component;

/**
 * This class processes the Mandate Amendment messages.
 * 
 */
@Component
public class MandateAmendmentProcessor extends AbstractMandateProcessor {

	/**
	 * Constructor.
	 */
	public MandateAmendmentProcessor() {
	}

	/**
	 * Processes Mandate Amendment.
	 * 
	 * @param incomingMessage
	 *            the incoming mandate message
	 * @param referenceMessage
	 *            the reference mandate message
	 * @return Message the updated message
	 * @throws DataTypeException
	 *             DataTypeException
	 * @throws MessageException
	 *             MessageException
	 */
	public static Message processMandate(Message incomingMessage,
			Message referenceMessage) throws DataTypeException,
			MessageException {

		// The amendment is merged into the reference message in place. The returned message is the
		// reference message object with its headers rewritten, or null when either argument is
		// null.
		Message updatedMandate = applyAmendments(incomingMessage,
				referenceMessage);

		return updatedMandate;
	}

	/**
	 * Method for activating a mandate amendment. Returns message with all common headers of previous messages and amendments.
	 * 
	 * @param amendedMessage
	 *            The amended message
	 * @param liveParentMandateMessage
	 *            The live parent mandate message
	 * @return the updated message
	 * @throws DataTypeException
	 *             DataTypeException
	 * @throws MessageException
	 *             MessageException
	 * @throws RepositoryCacheException 
	 */

	public static Message activateMandateAmendment(Message amendedMessage,
			Message liveParentMandateMessage) throws DataTypeException,
					MessageException, RepositoryCacheException {

		// If either message is null, the method returns null without cloning or reading anything,
		// so callers must handle a null result.
		if (amendedMessage == null || liveParentMandateMessage == null) {
			return null;
		}
		
		// The live version is built on a clone, so the amended message passed in keeps its own
		// identity fields. Every field set below changes only the copy that is returned.
		Message amendedLiveMessage = amendedMessage.cloneMessage();

		// Fields need to be reset in the copied message
		amendedLiveMessage.setField(MandateFields.MANDATE_REF_ID.getName(),
				liveParentMandateMessage.getDouble(MandateFields.MANDATE_REF_ID
						.getName()));

		// Status, parent link, request type, queue, migration status and batch identifiers all
		// come from the live parent rather than the amendment. The returned message takes the
		// parent's place in the workflow while carrying the amended business content. For example,
		// a parent with reference 42 and a given status gives a result with reference 42 and that
		// same status, whatever the amendment held.
		amendedLiveMessage.setField(MandateFields.MANDATE_STATUS.getName(),
				liveParentMandateMessage.getString(MandateFields.MANDATE_STATUS
						.getName()));


		// The parent link is copied from the live parent rather than recomputed. An amendment of
		// an amendment therefore still points at the same root mandate that the parent points at.
		amendedLiveMessage.setField(
				MandateFields.PARENT_MANDATE_REF_ID.getName(),
				liveParentMandateMessage
						.getDouble(MandateFields.PARENT_MANDATE_REF_ID
								.getName()));

		// The request type is reset to the parent's value. Without this, the returned message
		// would keep the amendment request type that applyAmendments wrote onto it.
		amendedLiveMessage.setField(MandateFields.REQUEST_TYPE.getName(),
				liveParentMandateMessage.getString(MandateFields.REQUEST_TYPE
						.getName()));

		// Taking the queue from the parent keeps the live version in the parent's queue, not the
		// queue the amendment was routed through.
		amendedLiveMessage
				.setField(MandateFields.QUEUE.getName(),
						liveParentMandateMessage
								.getString(MandateFields.QUEUE.getName()));

		amendedLiveMessage.setField(MandateFields.MIGRATION_STATUS.getName(),
				liveParentMandateMessage
						.getString(MandateFields.MIGRATION_STATUS.getName()));

		// The batch file id is read as a double, like the mandate reference ids, and is copied as
		// that numeric value.
		amendedLiveMessage
				.setField(MandateFields.BATCH_FILE_ID.getName(),
						liveParentMandateMessage
								.getDouble(MandateFields.BATCH_FILE_ID
										.getName()));

		amendedLiveMessage.setField(MandateFields.BATCH_MSG_ID.getName(),
				liveParentMandateMessage
						.getString(MandateFields.BATCH_MSG_ID.getName()));
		
		// Updating the Reason for Status field from Live Mandate Version and not from the Amended one
		setReasonForStatus(amendedLiveMessage, liveParentMandateMessage);

		// Reason for status was set last, from the live parent, so any reason the amendment
		// carried in that header has been replaced.
		return amendedLiveMessage;
	}

	/**
	 * Method for applying all amendments of amended message to initial
	 * initiation message.
	 * 
	 * @param mandateAmendmentMsg
	 *            amendment message
	 * @param mandateInitiationMsg
	 *            original initiation message
	 * @return the updated message
	 * @throws DataTypeException
	 *             DataTypeException
	 * @throws MessageException
	 *             MessageException
	 * @throws UnsupportedOperationException
	 *             UnsupportedOperationException
	 */
	private static Message applyAmendments(Message mandateAmendmentMsg,
			Message mandateInitiationMsg) throws DataTypeException,
			MessageException, UnsupportedOperationException {

		// A null amendment or a null reference message gives a null result before the reference
		// message is touched, so no header is wiped on that path.
		if (mandateAmendmentMsg == null || mandateInitiationMsg == null) {
			return null;
		}

		MandateMessageAdapter mandateAmendmentAdapter = null;
		
		//If amendment itself is initiation message (pain.009)
		boolean isAmendmentInPain009 = false; 
		
		String requestTypeAmendment = mandateAmendmentMsg
				.getString(MandateFields.REQUEST_TYPE.getName());

		// An adapter is created only when the amendment's request type is the mandate-amendment
		// type and its external message type is one of the two names tested below. The flag set
		// here decides which adapter type every later cast assumes.
		if (RequestType.MANDATE_AMENDMENT.getType().equals(
				requestTypeAmendment)) {

			// To retrieve the externalMessageType
			String externalMessageType = mandateAmendmentMsg
					.getString(Fields.EXTERNALMESSAGETYPE.getName());

			// Generate MandateInitiationMessageAdapter
			if (externalMessageType
					.equalsIgnoreCase(PainUtil.MeridianExternalMessageName.MPMMandateInitiation
							.getType())) {
				
				// The external type is compared without regard to case. An amendment sent in
				// initiation format is wrapped as an initiation adapter, and the flag is set so
				// the pain.009 branch performs all later casts.
				mandateAmendmentAdapter = (MandateInitiationMessageAdapter) AppContextManager
						.getBean(MandateMessageAdapterFactoryImpl.class)
						.getMandateMessageAdapter(
								(XmlMessage) mandateAmendmentMsg);
				isAmendmentInPain009 = true;
			}
			
			// Generate MandateAmendmentMessageAdapter
			else if (externalMessageType
					.equalsIgnoreCase(PainUtil.MeridianExternalMessageName.MPMMandateAmendment
							.getType())) {
				// Here the amendment is in amendment format. The flag stays false, so the first
				// branch below casts to MandateAmendmentMessageAdapter.
				mandateAmendmentAdapter = (MandateAmendmentMessageAdapter) AppContextManager
						.getBean(MandateMessageAdapterFactoryImpl.class)
						.getMandateMessageAdapter(
								(XmlMessage) mandateAmendmentMsg);
			}

		}

		// The host id is read before any field is changed. It is passed on only to supply today's
		// date when the amendment has no valid-from date.
		String hostId = mandateInitiationMsg.getString(MandateFields.HOST_ID
				.getName());

		String requestTypeInitiation = mandateInitiationMsg
				.getString(MandateFields.REQUEST_TYPE.getName());

		/*
		 * If amendment is made for a original Mandate, we maintain the relation
		 * between the Mandates using the field
		 * MandateFields.PARENT_MANDATE_REF_ID. If the amendment is made for a
		 * Amended Mandate, then the field MandateFields.PARENT_MANDATE_REF_ID
		 * is not updated.
		 */
		if (RequestType.MANDATE_INITIATION.getType().equals(
				requestTypeInitiation)) {

			// This runs only while the reference message is still an original initiation. Its own
			// reference id then becomes its parent id. When an already-amended mandate is amended
			// again, the request type no longer matches, so the existing parent id is kept and
			// every version links to the same root.
			mandateInitiationMsg.setField(
					MandateFields.PARENT_MANDATE_REF_ID.getName(),
					mandateInitiationMsg
							.getField(MandateFields.MANDATE_REF_ID.getName()));
		}

		// The request type is switched to amendment only after the initiation check above.
		// Reversing these two steps would mean the parent id is never set.
		mandateInitiationMsg.setField(MandateFields.REQUEST_TYPE.getName(),
				RequestType.MANDATE_AMENDMENT.getType());

		/*
		 * Wiping the mandateRefId.
		 */

		mandateInitiationMsg.setField(MandateFields.MANDATE_REF_ID.getName(),
				0.0);

		// The authoriser is cleared together with the mandate reference id, which was just set to
		// 0.0. The merged message therefore carries no approval and no identity from the version
		// it was built from.
		mandateInitiationMsg
				.setField(MandateFields.AUTHORISER_ID.getName(), "");


		// System arrival time is reset to null.
		Field sysArrivalTime = mandateInitiationMsg
				.getField(MandateFields.SYSTEM_ARRIVAL_TIME.getName());

		// Arrival time is cleared on the merged message, so it does not keep the arrival time of
		// the version it came from.
		sysArrivalTime.setToNull();

		// The initiation adapter is created after the header resets and wraps the same message
		// that is returned. Setters called on it below act on that message.
		MandateInitiationMessageAdapter mandateInitiationAdapter = (MandateInitiationMessageAdapter) AppContextManager
				.getBean(MandateMessageAdapterFactoryImpl.class)
				.getMandateMessageAdapter((XmlMessage) mandateInitiationMsg);

		/*
		 * handle common fields between Initiation and Amendment:
		 * mandateId and mandateRequisitionId
		 */
		String mandateId = mandateAmendmentAdapter.getMandateId();
		// The mandate id and requisition id are overwritten only when the amendment supplies them.
		// A null value keeps the value already in the reference message.
		if (mandateId != null) {
			mandateInitiationAdapter.setMandateId(mandateId);
		}

		String mandateRequisitionId = mandateAmendmentAdapter
				.getMandateRequisitionId();
		if (mandateRequisitionId != null) {
			mandateInitiationAdapter
					.setMandateRequisitionId(mandateRequisitionId);
		}

		//If amendment is an amendment message
		if(!isAmendmentInPain009){

			/* type of information */
			mandateInitiationAdapter = applyTypeInformationAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Occurrences */
			mandateInitiationAdapter = applyOccurencesAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter, hostId);

			/* Amount */
			mandateInitiationAdapter = applyCollectionAmountAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/*Maximum Amount*/
			mandateInitiationAdapter = applyMaximumAmountAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Reason */
			mandateInitiationAdapter = applyReasonAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Creditor-Scheme Identification */
			mandateInitiationAdapter = applyCreditorSchemeIdAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Creditor */
			mandateInitiationAdapter = applyCreditorAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Creditor-Account */
			mandateInitiationAdapter = applyCreditorAccountAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Creditor-Agent */
			mandateInitiationAdapter = applyCreditorAgentAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Ultimate Creditor */
			mandateInitiationAdapter = applyUltimateCreditorAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Debtor */
			mandateInitiationAdapter = applyDebtorAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Debtor-Account */
			mandateInitiationAdapter = applyDebtorAccountAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Debtor-Agent */
			mandateInitiationAdapter = applyDebtorAgentAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Ultimate Debtor */
			mandateInitiationAdapter = applyUltimateDebtorAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Referred Document Information */
			mandateInitiationAdapter = applyReferredDocumentInformationAmendments(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Reason */
			mandateInitiationAdapter = applyReason(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter, mandateInitiationMsg);

			/* user defined fields */
			mandateInitiationAdapter = applyUserDefinedField(
					(MandateAmendmentMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter, mandateInitiationMsg);
		}
		
		//If amendment is itself an initiation message (pain.009)
		else{
			// In this branch the amendment is itself an initiation message. The same field groups
			// are merged through initiation-adapter getters, and the reason step also reads the
			// amendment's reason-for-status header.
			mandateInitiationAdapter = applyTypeInformationAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Occurrences */
			mandateInitiationAdapter = applyOccurencesAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter, hostId);

			/* Amount */
			mandateInitiationAdapter = applyCollectionAmountAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/*Maximum Amount*/
			mandateInitiationAdapter = applyMaximumAmountAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Reason */
			mandateInitiationAdapter = applyReasonAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Creditor-Scheme Identification */
			mandateInitiationAdapter = applyCreditorSchemeIdAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Creditor */
			mandateInitiationAdapter = applyCreditorAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Creditor-Account */
			mandateInitiationAdapter = applyCreditorAccountAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Creditor-Agent */
			mandateInitiationAdapter = applyCreditorAgentAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Ultimate Creditor */
			mandateInitiationAdapter = applyUltimateCreditorAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Debtor */
			mandateInitiationAdapter = applyDebtorAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Debtor-Account */
			mandateInitiationAdapter = applyDebtorAccountAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Debtor-Agent */
			mandateInitiationAdapter = applyDebtorAgentAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Ultimate Debtor */
			mandateInitiationAdapter = applyUltimateDebtorAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Referred Document Information */
			mandateInitiationAdapter = applyReferredDocumentInformationAmendmentsInPain009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter);

			/* Reason */
			mandateInitiationAdapter = applyReasonInPain0009(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter, mandateInitiationMsg, mandateAmendmentMsg);

			/* user defined fields */
			mandateInitiationAdapter = applyUserDefinedField(
					(MandateInitiationMessageAdapter) mandateAmendmentAdapter,
					mandateInitiationAdapter, mandateInitiationMsg);
		}
		// Headers are copied from the raw amendment message after all adapter changes. Header
		// values such as currency, debtor and creditor names, and valid-from therefore end up as
		// the amendment message holds them.
		mandateInitiationMsg = updateMandateHeaders(mandateInitiationMsg,
				mandateAmendmentMsg);

		// The returned object is the reference message passed in, now changed in place, and not a
		// copy.
		return mandateInitiationMsg;

	}

	/**
	 * Method for applying all amendments of type information to amendmend
	 * message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * 
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyTypeInformationAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		/* Service Level */
		String serviceLevel = mandateAmendment.getServiceLevel();
		// The service level code takes precedence. The proprietary form is read and set only when
		// the code is blank, so at most one of the two is written per call. A blank amendment
		// value leaves the initiation's value as it was.
		if (!Text.isBlank(serviceLevel)) {
			mandateInitiationAdapter.setServiceLevel(serviceLevel);
		} else {
			serviceLevel = mandateAmendment.getServiceLevelPrtry();
			if (!Text.isBlank(serviceLevel)) {
				mandateInitiationAdapter.setServiceLevelPrtry(serviceLevel);
			}
		}

		/* localInstrument */
		String localInstrument = mandateAmendment.getLocalInstrument();
		// Local instrument follows the same rule as service level. If the code is blank, the
		// proprietary value is used, and if both are blank, nothing is set.
		if (!Text.isBlank(localInstrument)) {
			mandateInitiationAdapter.setLocalInstrument(localInstrument);
		} else {
			localInstrument = mandateAmendment.getLocalInstrumentPrtry();
			if (!Text.isBlank(localInstrument)) {
				mandateInitiationAdapter.setLocalInstrumentPrtry(localInstrument);
			}
		}
		
		MandateAmendment amendmentObject = new MandateAmendment();
		amendmentObject.setLocalInstrumentType(localInstrument);

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Occurences to amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @param hostId
	 *            host Id
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyOccurencesAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter,
			String hostId) {

		// Each occurrence field is overwritten only when the amendment holds a non-null value.
		// Otherwise the initiation keeps its previous value.
		CollectionFrequencyIndicator seqTypeInd = mandateAmendment
				.getSequenceTypeIndicator();
		if (seqTypeInd != null) {
			mandateInitiationAdapter.setSequenceTypeIndicator(seqTypeInd);
		}

		CollectionFrequency frequency = mandateAmendment
				.getCollectionFrequency();
		if (frequency != null) {
			mandateInitiationAdapter.setCollectionFrequency(frequency);
		}

		Calendar validFrom = mandateAmendment.getValidFrom();
		// Valid-from is never left unchanged. If the amendment has no date, it is replaced with
		// today's date in the host's time zone.
		if (validFrom != null) {
			mandateInitiationAdapter.setValidFrom(validFrom);
		} else {
			// The date comes from the host id read from the reference message before it was
			// changed.
			mandateInitiationAdapter.setValidFrom(TimeZoneUtil
					.getTodaysDate(hostId));
		}

		Calendar validTo = mandateAmendment.getValidTo();
		if (validTo != null) {
			mandateInitiationAdapter.setValidTo(validTo);
		}

		Calendar firstCollectionDate = mandateAmendment
				.getFirstCollectionDate();
		if (firstCollectionDate != null) {
			mandateInitiationAdapter
					.setFirstCollectionDate(firstCollectionDate);
		}

		Calendar finalCollectionDate = mandateAmendment
				.getFinalCollectionDate();
		if (finalCollectionDate != null) {
			mandateInitiationAdapter.setFinalCollectionDate(finalCollectionDate);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Amount to amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyCollectionAmountAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		BigDecimal collectionAmount = mandateAmendment.getCollectionAmount();
		// Amount and currency are tested separately against null. An amendment may change only one
		// of them, and an empty currency string is not treated as missing here.
		if (collectionAmount != null) {
			mandateInitiationAdapter.setCollectionAmount(collectionAmount);
		}

		String collectionCurrency = mandateAmendment.getCollectionCurrency();
		if (collectionCurrency != null) {
			mandateInitiationAdapter.setCollectionCurrency(collectionCurrency);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Maximum Amount to amendment message.
	 * 
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyMaximumAmountAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		BigDecimal maximumCollectionAmount = mandateAmendment.getMaximumCollectionAmount();
		// Maximum amount follows the same null-only rule as collection amount, with amount and
		// currency handled independently.
		if (maximumCollectionAmount != null) {
			mandateInitiationAdapter.setMaximumCollectionAmount(maximumCollectionAmount);
		}

		String maximumCollectionCurrency = mandateAmendment.getMaximumCollectionCurrency();
		if (maximumCollectionCurrency != null) {
			mandateInitiationAdapter.setMaximumCollectionCurrency(maximumCollectionCurrency);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Reason of Amendment to amendment message.
	 * 
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyReasonAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String reason = mandateAmendment.getReason();
		// The reason code takes precedence over the proprietary reason. The proprietary reason is
		// used only when the code is blank.
		if (!Text.isBlank(reason)) {
			mandateInitiationAdapter.setReason(reason);
		} else {
			reason = mandateAmendment.getReasonPrtry();
			if (!Text.isBlank(reason)) {
				mandateInitiationAdapter.setReasonPrtry(reason);
			}
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Creditor Scheme Identification to
	 * amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyCreditorSchemeIdAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String name = mandateAmendment.getCreditorSchemeIdName();
		// Text fields use a blank test and structured fields use a null test. An empty string in
		// the amendment never overwrites a text value.
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setCreditorSchemeIdName(name);
		}

		PostalAddress address = mandateAmendment
				.getCreditorSchemeIdPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setCreditorSchemeIdPostalAddress(address);
		}

		String bic = mandateAmendment.getCreditorSchemeIdBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setCreditorSchemeIdBIC(bic);
		}

		// Other Id or Private Id
		GenericId[] genericOrgIdArray = mandateAmendment
				.getCreditorSchemeIdOrgIdOthrArray();
		GenericId[] genericPrvtIdArray = mandateAmendment
				.getCreditorSchemeIdPrvtIdOthrArray();
		// Option A
		if (genericOrgIdArray != null) {
			mandateInitiationAdapter
					.setCreditorSchemeIdOrgIdOthrArray(genericOrgIdArray);
		}
		// Option B
		else if (genericPrvtIdArray != null) {
			mandateInitiationAdapter
					.setCreditorSchemeIdPrvtIdOthrArray(genericPrvtIdArray);
		}

		// Birth date and place are applied independently of which identifier option was chosen
		// above.
		BirthDateAndPlace dateAndPlace = mandateAmendment
				.getCreditorSchemeIdPrvtIdDtAndPlcOfBirth();
		if (dateAndPlace != null) {
			mandateInitiationAdapter
					.setCreditorSchemeIdPrvtIdDtAndPlcOfBirth(dateAndPlace);
		}

		String country = mandateAmendment
				.getCreditorSchemeIdCountryOfResidence();
		if (!Text.isBlank(country)) {
			mandateInitiationAdapter.setCreditorSchemeIdCountryOfResidence(country);
		}

		ContactDetail contactDetail = mandateAmendment
				.getCreditorSchemeIdContactDetails();
		if (contactDetail != null) {
			mandateInitiationAdapter.setCreditorSchemeIdContactDetails(contactDetail);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of creditors amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyCreditorAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String name = mandateAmendment.getCreditorName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setCreditorName(name);
		}

		PostalAddress address = mandateAmendment.getCreditorPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setCreditorPostalAddress(address);
		}

		String bic = mandateAmendment.getCreditorBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setCreditorBIC(bic);
		}

		// Other Id or Private Id
		GenericId[] genericOrgIdArray = mandateAmendment
				.getCreditorOrgIdOthrArray();
		GenericId[] genericPrvtIdArray = mandateAmendment
				.getCreditorPrvtIdOthrArray();
		// Option A
		if (genericOrgIdArray != null) {
			mandateInitiationAdapter.setCreditorOrgIdOthrArray(genericOrgIdArray);
		}
		// Option B
		else if (genericPrvtIdArray != null) {
			mandateInitiationAdapter
					.setCreditorPrvtIdOthrArray(genericPrvtIdArray);
		}

		BirthDateAndPlace dateAndPlace = mandateAmendment
				.getCreditorPrvtIdDtAndPlcOfBirth();
		if (dateAndPlace != null) {
			mandateInitiationAdapter
					.setCreditorPrvtIdDtAndPlcOfBirth(dateAndPlace);
		}

		// Creditor country of residence is tested only for null, unlike the other country fields,
		// so an empty string from the amendment is written through.
		String country = mandateAmendment.getCreditorCountryOfResidence();
		if (country != null) {
			mandateInitiationAdapter.setCreditorCountryOfResidence(country);
		}

		ContactDetail contactDetail = mandateAmendment
				.getCreditorContactDetails();
		if (contactDetail != null) {
			mandateInitiationAdapter.setCreditorContactDetails(contactDetail);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to Creditor Account of the amendment message to initial message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyCreditorAccountAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		// Each account field is applied on its own. Changing the IBAN does not clear an existing
		// 'other' identifier, and the reverse also holds.
		String iban = mandateAmendment.getCreditorAccountIBAN();
		if (!Text.isBlank(iban)) {
			mandateInitiationAdapter.setCreditorAccountIBAN(iban);
		}

		GenericId othr = mandateAmendment.getCreditorAccountOthr();
		if (othr != null) {
			mandateInitiationAdapter.setCreditorAccountOthr(othr);
		}

		String type = mandateAmendment.getCreditorAccountType();
		if (!Text.isBlank(type)) {
			mandateInitiationAdapter.setCreditorAccountType(type);
		}

		String ccy = mandateAmendment.getCreditorAccountCurrency();
		if (!Text.isBlank(ccy)) {
			mandateInitiationAdapter.setCreditorAccountCurrency(ccy);
		}

		String name = mandateAmendment.getCreditorAccountName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setCreditorAccountName(name);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to Creditor Agent of the amendmend
	 * message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return MandateInitiationMessageAdapter
	 */
	private static MandateInitiationMessageAdapter applyCreditorAgentAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		// Agent fields are applied one by one. A BIC and a clearing member id can both be set if
		// the amendment has both.
		String bic = mandateAmendment.getCreditorAgentBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setCreditorAgentBIC(bic);
		}

		ClearingSystemMemberId memberId = mandateAmendment
				.getCreditorAgentClearingSystemMemberId();
		if (memberId != null) {
			mandateInitiationAdapter
					.setCreditorAgentClearingSystemMemberId(memberId);
		}

		String name = mandateAmendment.getCreditorAgentName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setCreditorAgentName(name);
		}

		PostalAddress address = mandateAmendment.getCreditorAgentPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setCreditorAgentPostalAddress(address);
		}

		GenericId othr = mandateAmendment.getCreditorAgentOthr();
		if (othr != null) {
			mandateInitiationAdapter.setCreditorAgentOthr(othr);
		}

		BranchData data = mandateAmendment.getCreditorAgentBranchId();
		if (data != null) {
			mandateInitiationAdapter.setCreditorAgentBranchId(data);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to Ultimate Creditor of the amendmend message
	 * to initial message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyUltimateCreditorAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String name = mandateAmendment.getUltimateCreditorName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setUltimateCreditorName(name);
		}

		PostalAddress address = mandateAmendment.getUltimateCreditorPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setUltimateCreditorPostalAddress(address);
		}

		String bic = mandateAmendment.getUltimateCreditorBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setUltimateCreditorBIC(bic);
		}

		// Other Id or Private Id
		GenericId[] genericOrgIdArray = mandateAmendment.getUltimateCreditorOrgIdOthrArray();
		GenericId[] genericPrvtIdArray = mandateAmendment.getUltimateCreditorPrvtIdOthrArray();
		// Option A
		if (genericOrgIdArray != null) {
			mandateInitiationAdapter.setUltimateCreditorOrgIdOthrArray(genericOrgIdArray);
		}
		// Option B
		else if (genericPrvtIdArray != null) {
			mandateInitiationAdapter.setUltimateCreditorPrvtIdOthrArray(genericPrvtIdArray);
		}

		BirthDateAndPlace dateAndPlace = mandateAmendment.getUltimateCreditorPrvtIdDtAndPlcOfBirth();
		if (dateAndPlace != null) {
			mandateInitiationAdapter.setUltimateCreditorPrvtIdDtAndPlcOfBirth(dateAndPlace);
		}

		String country = mandateAmendment.getUltimateCreditorCountryOfResidence();
		if (!Text.isBlank(country)) {
			mandateInitiationAdapter.setUltimateCreditorCountryOfResidence(country);
		}

		ContactDetail contactDetail = mandateAmendment.getUltimateCreditorContactDetails();
		if (contactDetail != null) {
			mandateInitiationAdapter.setUltimateCreditorContactDetails(contactDetail);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of debtors amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyDebtorAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String name = mandateAmendment.getDebtorName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setDebtorName(name);
		}

		PostalAddress address = mandateAmendment.getDebtorPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setDebtorPostalAddress(address);
		}

		String bic = mandateAmendment.getDebtorBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setDebtorBIC(bic);
		}

		// Other Id or Private Id
		GenericId[] genericOrgIdArray = mandateAmendment.getDebtorOrgIdOthrArray();
		GenericId[] genericPrvtIdArray = mandateAmendment.getDebtorPrvtIdOthrArray();
		// Option A
		if (genericOrgIdArray != null) {
			mandateInitiationAdapter.setDebtorOrgIdOthrArray(genericOrgIdArray);
		}
		// Option B
		else if (genericPrvtIdArray != null) {
			mandateInitiationAdapter.setDebtorPrvtIdOthrArray(genericPrvtIdArray);
		}

		BirthDateAndPlace dateAndPlace = mandateAmendment
				.getDebtorPrvtIdDtAndPlcOfBirth();
		if (dateAndPlace != null) {
			mandateInitiationAdapter
					.setDebtorPrvtIdDtAndPlcOfBirth(dateAndPlace);
		}

		String country = mandateAmendment.getDebtorCountryOfResidence();
		if (!Text.isBlank(country)) {
			mandateInitiationAdapter.setDebtorCountryOfResidence(country);
		}

		ContactDetail contactDetail = mandateAmendment.getDebtorContactDetails();
		if (contactDetail != null) {
			mandateInitiationAdapter.setDebtorContactDetails(contactDetail);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of DebtorAccount to amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyDebtorAccountAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String iban = mandateAmendment.getDebtorAccountIBAN();
		if (!Text.isBlank(iban)) {
			mandateInitiationAdapter.setDebtorAccountIBAN(iban);
		}

		GenericId othr = mandateAmendment.getDebtorAccountOthr();
		if (othr != null) {
			mandateInitiationAdapter.setDebtorAccountOthr(othr);
		}

		String type = mandateAmendment.getDebtorAccountType();
		if (!Text.isBlank(type)) {
			mandateInitiationAdapter.setDebtorAccountType(type);
		}

		String ccy = mandateAmendment.getDebtorAccountCurrency();
		if (!Text.isBlank(ccy)) {
			mandateInitiationAdapter.setDebtorAccountCurrency(ccy);
		}

		String name = mandateAmendment.getDebtorAccountName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setDebtorAccountName(name);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to DebtorAgent of the amendment message
	 * to initial message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyDebtorAgentAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String bic = mandateAmendment.getDebtorAgentBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setDebtorAgentBIC(bic);
		}

		ClearingSystemMemberId memberId = mandateAmendment
				.getDebtorAgentClearingSystemMemberId();
		if (memberId != null) {
			mandateInitiationAdapter
					.setDebtorAgentClearingSystemMemberId(memberId);
		}

		String name = mandateAmendment.getDebtorAgentName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setDebtorAgentName(name);
		}

		PostalAddress address = mandateAmendment.getDebtorAgentPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setDebtorAgentPostalAddress(address);
		}

		GenericId othr = mandateAmendment.getDebtorAgentOthr();
		if (othr != null) {
			mandateInitiationAdapter.setDebtorAgentOthr(othr);
		}

		BranchData data = mandateAmendment.getDebtorAgentBranchId();
		if (data != null) {
			mandateInitiationAdapter.setDebtorAgentBranchId(data);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Ultimate Debtor to amendmend
	 * message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyUltimateDebtorAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String name = mandateAmendment.getUltimateDebtorName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setUltimateDebtorName(name);
		}

		PostalAddress address = mandateAmendment.getUltimateDebtorPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setUltimateDebtorPostalAddress(address);
		}

		String bic = mandateAmendment.getUltimateDebtorBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setUltimateDebtorBIC(bic);
		}

		// Other Id or Private Id
		GenericId[] genericOrgIdArray = mandateAmendment.getUltimateDebtorOrgIdOthrArray();
		GenericId[] genericPrvtIdArray = mandateAmendment.getUltimateDebtorPrvtIdOthrArray();
		// Option A
		if (genericOrgIdArray != null) {
			mandateInitiationAdapter.setUltimateDebtorOrgIdOthrArray(genericOrgIdArray);
		}
		// Option B
		else {
			if (genericPrvtIdArray != null) {
				mandateInitiationAdapter.setUltimateDebtorPrvtIdOthrArray(genericPrvtIdArray);
			}
		}

		BirthDateAndPlace dateAndPlace = mandateAmendment.getUltimateDebtorPrvtIdDtAndPlcOfBirth();
		if (dateAndPlace != null) {
			mandateInitiationAdapter.setUltimateDebtorPrvtIdDtAndPlcOfBirth(dateAndPlace);
		}

		String country = mandateAmendment.getUltimateDebtorCountryOfResidence();
		if (!Text.isBlank(country)) {
			mandateInitiationAdapter.setUltimateDebtorCountryOfResidence(country);
		}

		ContactDetail contactDetail = mandateAmendment.getUltimateDebtorContactDetails();
		if (contactDetail != null) {
			mandateInitiationAdapter.setUltimateDebtorContactDetails(contactDetail);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to Referred Document Information to
	 * amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyReferredDocumentInformationAmendments(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		ReferredDocumentation[] referredDocArray = mandateAmendment
				.getReferredDocumentationArray();
		// Unlike every other field, the referred documentation array is set without a null check.
		// The amendment's array replaces the initiation's array whole, including when it is null.
		mandateInitiationAdapter.setReferredDocumentationArray(referredDocArray);

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to Reason to
	 * amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @param mandateInitiationMsg
	 *            MandateInitiationMessage
	 * @return the updated initiation message
	 * @throws MessageException
	 * @throws DataTypeException 
	 */
	private static MandateInitiationMessageAdapter applyReason(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter, Message mandateInitiationMsg) throws DataTypeException, MessageException {

		// This sets the adapter reason and the reason-for-status header. It runs after
		// applyReasonAmendments, so the adapter reason is written a second time with the same
		// precedence.
		String amendmentReason = null;
		
		// update adapter with the mandate amendment reason
		if (!Text.isBlank(mandateAmendment.getReason())) {
			// The code takes precedence over the proprietary reason, and the chosen value is kept
			// for the header.
			amendmentReason = mandateAmendment.getReason();
			mandateInitiationAdapter.setReason(amendmentReason);
		} else if (!Text.isBlank(mandateAmendment.getReasonPrtry())) {
			amendmentReason = mandateAmendment.getReasonPrtry();
			mandateInitiationAdapter.setReasonPrtry(amendmentReason);
		}
		
		//Update REASON_FOR_STATUS tag of the initiation message being amended
		appendReasonToHeader(mandateInitiationMsg, amendmentReason);
		
		//Now set the original reason coming in the mandate amendment in the headers of initiation message if there is any
		if (!Text.isBlank(mandateAmendment.getAmdmntRsnOriginalReason())) {
			// An original reason, when present, replaces the amendment reason in the header on the
			// second write. Example: amendment reason A and original reason B leave B in the
			// header. With no original reason, A is written again.
			amendmentReason = mandateAmendment.getAmdmntRsnOriginalReason();
		} else if (!Text.isBlank(mandateAmendment.getAmdmntRsnOriginalReasonPrtry())) {
			amendmentReason = mandateAmendment.getAmdmntRsnOriginalReasonPrtry();
		}
		
		// When no reason of either kind was found, the value is still null, and the header is left
		// as it was.
		appendReasonToHeader(mandateInitiationMsg, amendmentReason);

		return mandateInitiationAdapter;
	}

	
	/**
	 * Method for applying all amendments of user defined amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @param mandateInitiationMsg
	 *            MandateInitiationMessage
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyUserDefinedField(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter,
			Message mandateInitiationMsg) {

		// This overload takes an initiation adapter as the source and is selected on the pain.009
		// path by the cast at the call site.
		MandateUserDefinedFields.copyUserDefinedFields(mandateAmendment,
				mandateInitiationAdapter);

		return mandateInitiationAdapter;
	}
	
	
	
	/**
	 * Method for applying all amendments of user defined amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @param mandateInitiationMsg
	 *            MandateInitiationMessage
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyUserDefinedField(
			MandateAmendmentMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter,
			Message mandateInitiationMsg) {

		// This overload is selected when the amendment is in amendment format. Both overloads
		// ignore the message argument.
		MandateUserDefinedFields.copyUserDefinedFields(mandateAmendment,
				mandateInitiationAdapter);

		return mandateInitiationAdapter;
	}

	
	
	/**
	 * Method for applying all amendments of type information to amendmend
	 * message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * 
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyTypeInformationAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		/* Service Level */
		String serviceLevel = mandateAmendment.getServiceLevel();
		// The precedence matches the amendment-format version: the code first, then the
		// proprietary value, and nothing when both are blank.
		if (!Text.isBlank(serviceLevel)) {
			mandateInitiationAdapter.setServiceLevel(serviceLevel);
		} else {
			serviceLevel = mandateAmendment.getServiceLevelPrtry();
			if (!Text.isBlank(serviceLevel)) {
				mandateInitiationAdapter.setServiceLevelPrtry(serviceLevel);
			}
		}

		/* localInstrument */
		String localInstrument = mandateAmendment.getLocalInstrument();
		if (!Text.isBlank(localInstrument)) {
			mandateInitiationAdapter.setLocalInstrument(localInstrument);
		} else {
			localInstrument = mandateAmendment.getLocalInstrumentPrtry();
			if (!Text.isBlank(localInstrument)) {
				mandateInitiationAdapter.setLocalInstrumentPrtry(localInstrument);
			}
		}
		
		MandateAmendment amendmentObject = new MandateAmendment();
		amendmentObject.setLocalInstrumentType(localInstrument);

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Occurences to amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @param hostId
	 *            host Id
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyOccurencesAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter,
			String hostId) {

		CollectionFrequencyIndicator seqTypeInd = mandateAmendment
				.getSequenceTypeIndicator();
		if (seqTypeInd != null) {
			mandateInitiationAdapter.setSequenceTypeIndicator(seqTypeInd);
		}

		CollectionFrequency frequency = mandateAmendment
				.getCollectionFrequency();
		if (frequency != null) {
			mandateInitiationAdapter.setCollectionFrequency(frequency);
		}

		Calendar validFrom = mandateAmendment.getValidFrom();
		// As in the amendment-format path, a missing valid-from becomes today's date for the
		// host's time zone.
		if (validFrom != null) {
			mandateInitiationAdapter.setValidFrom(validFrom);
		} else {
			mandateInitiationAdapter.setValidFrom(TimeZoneUtil
					.getTodaysDate(hostId));
		}

		Calendar validTo = mandateAmendment.getValidTo();
		if (validTo != null) {
			mandateInitiationAdapter.setValidTo(validTo);
		}

		Calendar firstCollectionDate = mandateAmendment
				.getFirstCollectionDate();
		if (firstCollectionDate != null) {
			mandateInitiationAdapter
					.setFirstCollectionDate(firstCollectionDate);
		}

		Calendar finalCollectionDate = mandateAmendment
				.getFinalCollectionDate();
		if (finalCollectionDate != null) {
			mandateInitiationAdapter.setFinalCollectionDate(finalCollectionDate);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Amount to amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyCollectionAmountAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		BigDecimal collectionAmount = mandateAmendment.getCollectionAmount();
		// Amount and currency are overwritten independently, and only when non-null.
		if (collectionAmount != null) {
			mandateInitiationAdapter.setCollectionAmount(collectionAmount);
		}

		String collectionCurrency = mandateAmendment.getCollectionCurrency();
		if (collectionCurrency != null) {
			mandateInitiationAdapter.setCollectionCurrency(collectionCurrency);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Maximum Amount to amendment message.
	 * 
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyMaximumAmountAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		BigDecimal maximumCollectionAmount = mandateAmendment.getMaximumCollectionAmount();
		if (maximumCollectionAmount != null) {
			mandateInitiationAdapter.setMaximumCollectionAmount(maximumCollectionAmount);
		}

		String maximumCollectionCurrency = mandateAmendment.getMaximumCollectionCurrency();
		if (maximumCollectionCurrency != null) {
			mandateInitiationAdapter.setMaximumCollectionCurrency(maximumCollectionCurrency);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Reason of Amendment to amendment message.
	 * 
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyReasonAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String reason = mandateAmendment.getReason();
		if (!Text.isBlank(reason)) {
			mandateInitiationAdapter.setReason(reason);
		} else {
			reason = mandateAmendment.getReasonPrtry();
			if (!Text.isBlank(reason)) {
				mandateInitiationAdapter.setReasonPrtry(reason);
			}
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Creditor Scheme Identification to
	 * amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyCreditorSchemeIdAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String name = mandateAmendment.getCreditorSchemeIdName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setCreditorSchemeIdName(name);
		}

		PostalAddress address = mandateAmendment
				.getCreditorSchemeIdPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setCreditorSchemeIdPostalAddress(address);
		}

		String bic = mandateAmendment.getCreditorSchemeIdBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setCreditorSchemeIdBIC(bic);
		}

		// Other Id or Private Id
		GenericId[] genericOrgIdArray = mandateAmendment
				.getCreditorSchemeIdOrgIdOthrArray();
		GenericId[] genericPrvtIdArray = mandateAmendment
				.getCreditorSchemeIdPrvtIdOthrArray();
		// Option A
		if (genericOrgIdArray != null) {
			mandateInitiationAdapter
					.setCreditorSchemeIdOrgIdOthrArray(genericOrgIdArray);
		}
		// Option B
		else if (genericPrvtIdArray != null) {
			mandateInitiationAdapter
					.setCreditorSchemeIdPrvtIdOthrArray(genericPrvtIdArray);
		}

		BirthDateAndPlace dateAndPlace = mandateAmendment
				.getCreditorSchemeIdPrvtIdDtAndPlcOfBirth();
		if (dateAndPlace != null) {
			mandateInitiationAdapter
					.setCreditorSchemeIdPrvtIdDtAndPlcOfBirth(dateAndPlace);
		}

		String country = mandateAmendment
				.getCreditorSchemeIdCountryOfResidence();
		if (!Text.isBlank(country)) {
			mandateInitiationAdapter.setCreditorSchemeIdCountryOfResidence(country);
		}

		ContactDetail contactDetail = mandateAmendment
				.getCreditorSchemeIdContactDetails();
		if (contactDetail != null) {
			mandateInitiationAdapter.setCreditorSchemeIdContactDetails(contactDetail);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of creditors amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyCreditorAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String name = mandateAmendment.getCreditorName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setCreditorName(name);
		}

		PostalAddress address = mandateAmendment.getCreditorPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setCreditorPostalAddress(address);
		}

		String bic = mandateAmendment.getCreditorBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setCreditorBIC(bic);
		}

		// Other Id or Private Id
		GenericId[] genericOrgIdArray = mandateAmendment
				.getCreditorOrgIdOthrArray();
		GenericId[] genericPrvtIdArray = mandateAmendment
				.getCreditorPrvtIdOthrArray();
		// Option A
		if (genericOrgIdArray != null) {
			mandateInitiationAdapter.setCreditorOrgIdOthrArray(genericOrgIdArray);
		}
		// Option B
		else if (genericPrvtIdArray != null) {
			mandateInitiationAdapter
					.setCreditorPrvtIdOthrArray(genericPrvtIdArray);
		}

		BirthDateAndPlace dateAndPlace = mandateAmendment
				.getCreditorPrvtIdDtAndPlcOfBirth();
		if (dateAndPlace != null) {
			mandateInitiationAdapter
					.setCreditorPrvtIdDtAndPlcOfBirth(dateAndPlace);
		}

		String country = mandateAmendment.getCreditorCountryOfResidence();
		// As in the amendment-format path, creditor country is tested only for null.
		if (country != null) {
			mandateInitiationAdapter.setCreditorCountryOfResidence(country);
		}

		ContactDetail contactDetail = mandateAmendment
				.getCreditorContactDetails();
		if (contactDetail != null) {
			mandateInitiationAdapter.setCreditorContactDetails(contactDetail);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to Creditor Account of the amendment message to initial message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyCreditorAccountAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String iban = mandateAmendment.getCreditorAccountIBAN();
		if (!Text.isBlank(iban)) {
			mandateInitiationAdapter.setCreditorAccountIBAN(iban);
		}

		GenericId othr = mandateAmendment.getCreditorAccountOthr();
		if (othr != null) {
			mandateInitiationAdapter.setCreditorAccountOthr(othr);
		}

		String type = mandateAmendment.getCreditorAccountType();
		if (!Text.isBlank(type)) {
			mandateInitiationAdapter.setCreditorAccountType(type);
		}

		String ccy = mandateAmendment.getCreditorAccountCurrency();
		if (!Text.isBlank(ccy)) {
			mandateInitiationAdapter.setCreditorAccountCurrency(ccy);
		}

		String name = mandateAmendment.getCreditorAccountName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setCreditorAccountName(name);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to Creditor Agent of the amendmend
	 * message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return MandateInitiationMessageAdapter
	 */
	private static MandateInitiationMessageAdapter applyCreditorAgentAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String bic = mandateAmendment.getCreditorAgentBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setCreditorAgentBIC(bic);
		}

		ClearingSystemMemberId memberId = mandateAmendment
				.getCreditorAgentClearingSystemMemberId();
		if (memberId != null) {
			mandateInitiationAdapter
					.setCreditorAgentClearingSystemMemberId(memberId);
		}

		String name = mandateAmendment.getCreditorAgentName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setCreditorAgentName(name);
		}

		PostalAddress address = mandateAmendment.getCreditorAgentPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setCreditorAgentPostalAddress(address);
		}

		GenericId othr = mandateAmendment.getCreditorAgentOthr();
		if (othr != null) {
			mandateInitiationAdapter.setCreditorAgentOthr(othr);
		}

		BranchData data = mandateAmendment.getCreditorAgentBranchId();
		if (data != null) {
			mandateInitiationAdapter.setCreditorAgentBranchId(data);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to Ultimate Creditor of the amendmend message
	 * to initial message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyUltimateCreditorAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String name = mandateAmendment.getUltimateCreditorName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setUltimateCreditorName(name);
		}

		PostalAddress address = mandateAmendment.getUltimateCreditorPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setUltimateCreditorPostalAddress(address);
		}

		String bic = mandateAmendment.getUltimateCreditorBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setUltimateCreditorBIC(bic);
		}

		// Other Id or Private Id
		GenericId[] genericOrgIdArray = mandateAmendment.getUltimateCreditorOrgIdOthrArray();
		GenericId[] genericPrvtIdArray = mandateAmendment.getUltimateCreditorPrvtIdOthrArray();
		// Option A
		if (genericOrgIdArray != null) {
			mandateInitiationAdapter.setUltimateCreditorOrgIdOthrArray(genericOrgIdArray);
		}
		// Option B
		else if (genericPrvtIdArray != null) {
			mandateInitiationAdapter.setUltimateCreditorPrvtIdOthrArray(genericPrvtIdArray);
		}

		BirthDateAndPlace dateAndPlace = mandateAmendment.getUltimateCreditorPrvtIdDtAndPlcOfBirth();
		if (dateAndPlace != null) {
			mandateInitiationAdapter.setUltimateCreditorPrvtIdDtAndPlcOfBirth(dateAndPlace);
		}

		String country = mandateAmendment.getUltimateCreditorCountryOfResidence();
		if (!Text.isBlank(country)) {
			mandateInitiationAdapter.setUltimateCreditorCountryOfResidence(country);
		}

		ContactDetail contactDetail = mandateAmendment.getUltimateCreditorContactDetails();
		if (contactDetail != null) {
			mandateInitiationAdapter.setUltimateCreditorContactDetails(contactDetail);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of debtors amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyDebtorAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String name = mandateAmendment.getDebtorName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setDebtorName(name);
		}

		PostalAddress address = mandateAmendment.getDebtorPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setDebtorPostalAddress(address);
		}

		String bic = mandateAmendment.getDebtorBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setDebtorBIC(bic);
		}

		// Other Id or Private Id
		GenericId[] genericOrgIdArray = mandateAmendment.getDebtorOrgIdOthrArray();
		GenericId[] genericPrvtIdArray = mandateAmendment.getDebtorPrvtIdOthrArray();
		// Option A
		if (genericOrgIdArray != null) {
			mandateInitiationAdapter.setDebtorOrgIdOthrArray(genericOrgIdArray);
		}
		// Option B
		else if (genericPrvtIdArray != null) {
			mandateInitiationAdapter.setDebtorPrvtIdOthrArray(genericPrvtIdArray);
		}

		BirthDateAndPlace dateAndPlace = mandateAmendment
				.getDebtorPrvtIdDtAndPlcOfBirth();
		if (dateAndPlace != null) {
			mandateInitiationAdapter
					.setDebtorPrvtIdDtAndPlcOfBirth(dateAndPlace);
		}

		String country = mandateAmendment.getDebtorCountryOfResidence();
		if (!Text.isBlank(country)) {
			mandateInitiationAdapter.setDebtorCountryOfResidence(country);
		}

		ContactDetail contactDetail = mandateAmendment.getDebtorContactDetails();
		if (contactDetail != null) {
			mandateInitiationAdapter.setDebtorContactDetails(contactDetail);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of DebtorAccount to amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyDebtorAccountAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String iban = mandateAmendment.getDebtorAccountIBAN();
		if (!Text.isBlank(iban)) {
			mandateInitiationAdapter.setDebtorAccountIBAN(iban);
		}

		GenericId othr = mandateAmendment.getDebtorAccountOthr();
		if (othr != null) {
			mandateInitiationAdapter.setDebtorAccountOthr(othr);
		}

		String type = mandateAmendment.getDebtorAccountType();
		if (!Text.isBlank(type)) {
			mandateInitiationAdapter.setDebtorAccountType(type);
		}

		String ccy = mandateAmendment.getDebtorAccountCurrency();
		if (!Text.isBlank(ccy)) {
			mandateInitiationAdapter.setDebtorAccountCurrency(ccy);
		}

		String name = mandateAmendment.getDebtorAccountName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setDebtorAccountName(name);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to DebtorAgent of the amendment message
	 * to initial message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyDebtorAgentAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String bic = mandateAmendment.getDebtorAgentBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setDebtorAgentBIC(bic);
		}

		ClearingSystemMemberId memberId = mandateAmendment
				.getDebtorAgentClearingSystemMemberId();
		if (memberId != null) {
			mandateInitiationAdapter
					.setDebtorAgentClearingSystemMemberId(memberId);
		}

		String name = mandateAmendment.getDebtorAgentName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setDebtorAgentName(name);
		}

		PostalAddress address = mandateAmendment.getDebtorAgentPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setDebtorAgentPostalAddress(address);
		}

		GenericId othr = mandateAmendment.getDebtorAgentOthr();
		if (othr != null) {
			mandateInitiationAdapter.setDebtorAgentOthr(othr);
		}

		BranchData data = mandateAmendment.getDebtorAgentBranchId();
		if (data != null) {
			mandateInitiationAdapter.setDebtorAgentBranchId(data);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments of Ultimate Debtor to amendmend
	 * message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyUltimateDebtorAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		String name = mandateAmendment.getUltimateDebtorName();
		if (!Text.isBlank(name)) {
			mandateInitiationAdapter.setUltimateDebtorName(name);
		}

		PostalAddress address = mandateAmendment.getUltimateDebtorPostalAddress();
		if (address != null) {
			mandateInitiationAdapter.setUltimateDebtorPostalAddress(address);
		}

		String bic = mandateAmendment.getUltimateDebtorBIC();
		if (!Text.isBlank(bic)) {
			mandateInitiationAdapter.setUltimateDebtorBIC(bic);
		}

		// Other Id or Private Id
		GenericId[] genericOrgIdArray = mandateAmendment.getUltimateDebtorOrgIdOthrArray();
		GenericId[] genericPrvtIdArray = mandateAmendment.getUltimateDebtorPrvtIdOthrArray();
		// Option A
		if (genericOrgIdArray != null) {
			mandateInitiationAdapter.setUltimateDebtorOrgIdOthrArray(genericOrgIdArray);
		}
		// Option B
		else {
			if (genericPrvtIdArray != null) {
				mandateInitiationAdapter.setUltimateDebtorPrvtIdOthrArray(genericPrvtIdArray);
			}
		}

		BirthDateAndPlace dateAndPlace = mandateAmendment.getUltimateDebtorPrvtIdDtAndPlcOfBirth();
		if (dateAndPlace != null) {
			mandateInitiationAdapter.setUltimateDebtorPrvtIdDtAndPlcOfBirth(dateAndPlace);
		}

		String country = mandateAmendment.getUltimateDebtorCountryOfResidence();
		if (!Text.isBlank(country)) {
			mandateInitiationAdapter.setUltimateDebtorCountryOfResidence(country);
		}

		ContactDetail contactDetail = mandateAmendment.getUltimateDebtorContactDetails();
		if (contactDetail != null) {
			mandateInitiationAdapter.setUltimateDebtorContactDetails(contactDetail);
		}

		return mandateInitiationAdapter;
	}

	/**
	 * Method for applying all amendments to Referred Document Information to
	 * amendmend message.
	 * 
	 * @param mandateAmendment
	 *            amendment message
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @return the updated initiation message
	 */
	private static MandateInitiationMessageAdapter applyReferredDocumentInformationAmendmentsInPain009(
			MandateInitiationMessageAdapter mandateAmendment,
			MandateInitiationMessageAdapter mandateInitiationAdapter) {

		ReferredDocumentation[] referredDocArray = mandateAmendment
				.getReferredDocumentationArray();
		// The array is replaced unconditionally, including by null.
		mandateInitiationAdapter.setReferredDocumentationArray(referredDocArray);

		return mandateInitiationAdapter;
	}

	
	/**
	 * Sets the reason for status header of the initiation message to the given
	 * reason. Does nothing if the reason is null.
	 * @param mandateInitiationMsg
	 * @param mandateAmendmentReason
	 * @throws DataTypeException 
	 * @throws MessageException 
	 */
	private static void appendReasonToHeader(Message mandateInitiationMsg, String mandateAmendmentReason) throws DataTypeException, MessageException {
		// Only null is skipped. Callers pass either null or a non-blank value, so a blank reason
		// never reaches the header.
		if(mandateAmendmentReason == null) {
			return;
		}
		mandateInitiationMsg.setField(MandateFields.REASON_FOR_STATUS.getName(), mandateAmendmentReason);
	}
	
	
	/**
	 * Method for applying all amendments to Reason to
	 * amendmend message.
	 * 
	 * @param mandateAmendmentAdapter
	 *            amendment message adapter
	 * @param mandateInitiationAdapter
	 *            original initiation message
	 * @param mandateInitiationMsg
	 *            MandateInitiationMessage
	 * @param mandateAmendmentMsg
	 *            amendment message
	 * @return the updated initiation message
	 * @throws MessageException
	 */
	private static MandateInitiationMessageAdapter applyReasonInPain0009(
			MandateInitiationMessageAdapter mandateAmendmentAdapter,
			MandateInitiationMessageAdapter mandateInitiationAdapter, 
			Message mandateInitiationMsg,
			Message mandateAmendmentMsg) throws  MessageException {
		
		//First check if the mandate amendment message which got converted to Mandate Initiation adapter has anything in the Tag REASON_FOR_STATUS
		String amendmentReason = mandateAmendmentMsg.getString(MandateFields.REASON_FOR_STATUS.getName());
		
		// The precedence order is the amendment message's reason-for-status header, then the
		// adapter reason code, then the proprietary reason. Only the first non-blank one is used,
		// and it also becomes the header value.
		if(!Text.isBlank(amendmentReason)) {
			// A header reason is written into the code reason field, never the proprietary one.
			mandateInitiationAdapter.setReason(amendmentReason);
		} else if (!Text.isBlank(mandateAmendmentAdapter.getReason())) {
			amendmentReason = mandateAmendmentAdapter.getReason();
			mandateInitiationAdapter.setReason(amendmentReason);
		} else if (!Text.isBlank(mandateAmendmentAdapter.getReasonPrtry())) {
			amendmentReason = mandateAmendmentAdapter.getReasonPrtry();
			mandateInitiationAdapter.setReasonPrtry(amendmentReason);
		}
		
		//Update REASON_FOR_STATUS tag of the initiation message being amended
		appendReasonToHeader(mandateInitiationMsg, amendmentReason);

		return mandateInitiationAdapter;
	}
	
	
	/**
	 * Method to update headers.
	 * 
	 * @param mandateInitiationMsg
	 *            original initiation message
	 * @param mandateAmendmentMsg
	 *            amendment message
	 * @return the updated initiation message
	 * @throws MessageException
	 *             MessageException
	 */
	private static Message updateMandateHeaders(Message mandateInitiationMsg,
			Message mandateAmendmentMsg) throws MessageException {

		// Set mandatory headers
		setMandatoryHeaders(mandateInitiationMsg, mandateAmendmentMsg);

		// Set headers which is next to mandatory
		setOptionalHeaders(mandateInitiationMsg, mandateAmendmentMsg);

		return mandateInitiationMsg;
	}

	/**
	 * Method to set mandatory headers for Original PIMM message.
	 * 
	 * @param mandateInitiationMsg
	 *            original PIMM message
	 * @param mandateAmendmentMsg
	 *            amendment mandate message
	 * @throws MessageException
	 *             MessageException
	 */
	private static void setMandatoryHeaders(Message mandateInitiationMsg,
			Message mandateAmendmentMsg) throws MessageException {

		/* Mandatory headers */

		mandateInitiationMsg.setField(MandateFields.CURRENCY.getName(),
				mandateAmendmentMsg.getField(MandateFields.CURRENCY.getName()));

		// Mandatory headers are copied without a presence check. Whatever the amendment holds,
		// including an absent field, replaces the reference message's value.
		mandateInitiationMsg.setField(
				MandateFields.COLLECTION_FREQUENCY_INDICATOR.getName(),
				mandateAmendmentMsg
						.getField(MandateFields.COLLECTION_FREQUENCY_INDICATOR
								.getName()));

		// Valid-from is copied from the amendment's header after the adapter set a date. The
		// header copy is the last write to this field.
		mandateInitiationMsg.setField(
				MandateFields.VALID_FROM.getName(),
				mandateAmendmentMsg.getField(MandateFields.VALID_FROM.getName()));
		


		/* Debtor fields */

		mandateInitiationMsg.setField(MandateFields.DEBTOR_NAME.getName(),
				mandateAmendmentMsg.getField(MandateFields.DEBTOR_NAME
						.getName()));

		// Debtor and creditor header fields are taken from the amendment in full. A header the
		// amendment lacks is not kept from the original.
		mandateInitiationMsg.setField(MandateFields.DEBTOR_ACCOUNT.getName(),
				mandateAmendmentMsg.getField(MandateFields.DEBTOR_ACCOUNT
						.getName()));

		mandateInitiationMsg.setField(MandateFields.DEBTOR_BANK_NAME.getName(),
				mandateAmendmentMsg.getField(MandateFields.DEBTOR_BANK_NAME
						.getName()));

		mandateInitiationMsg.setField(MandateFields.DEBTOR_BANK_IDENTIFIER.getName(),
				mandateAmendmentMsg.getField(MandateFields.DEBTOR_BANK_IDENTIFIER
						.getName()));


		/* Creditor fields */

		mandateInitiationMsg.setField(
				MandateFields.CREDITOR_NAME.getName(),
				mandateAmendmentMsg.getField(MandateFields.CREDITOR_NAME
						.getName()));

		mandateInitiationMsg.setField(MandateFields.CREDITOR_ACCOUNT.getName(),
				mandateAmendmentMsg.getField(MandateFields.CREDITOR_ACCOUNT
						.getName()));


		mandateInitiationMsg.setField(MandateFields.CREDITOR_BANK_NAME.getName(),
				mandateAmendmentMsg.getField(MandateFields.CREDITOR_BANK_NAME
						.getName()));


		mandateInitiationMsg.setField(MandateFields.CREDITOR_BANK_IDENTIFIER.getName(),
				mandateAmendmentMsg.getField(MandateFields.CREDITOR_BANK_IDENTIFIER
						.getName()));


		/* External message type */

		mandateInitiationMsg.setField(MandateFields.EXTERNAL_MESSAGE_TYPE.getName(), PainUtil.MeridianExternalMessageName.MPMMandateInitiation.getType());

		/* Meridian message type */

		mandateInitiationMsg.setField(MandateFields.MERIDIAN_MESSAGE_TYPE.getName(), PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation.getType());

		/*migrationStatus of the mandate instance is set to Pending by default*/
		mandateInitiationMsg.setField(MandateFields.MIGRATION_STATUS.getName(), MigrationStatus.PENDING.getValue());

	}

	/**
	 * Method to set optional headers of an Original PIMM message.
	 * 
	 * @param mandateInitiationMsg
	 *            initiation message
	 * @param mandateAmendmentMsg
	 *            amendment mandate message
	 * @throws MessageException
	 *             MessageException
	 */
	private static void setOptionalHeaders(Message mandateInitiationMsg,
			Message mandateAmendmentMsg) throws MessageException {

		// Optional headers differ from mandatory ones. They are copied only when the amendment has
		// the field, so the reference message keeps its value otherwise.
		if (mandateAmendmentMsg.getField(MandateFields.COLLECTION_FREQUENCY
				.getName()) != null) {
			mandateInitiationMsg.setField(
					MandateFields.COLLECTION_FREQUENCY.getName(),
					mandateAmendmentMsg
							.getField(MandateFields.COLLECTION_FREQUENCY
									.getName()));
		}

		if (mandateAmendmentMsg.getField(MandateFields.COLLECTION_AMOUNT
				.getName()) != null) {
			mandateInitiationMsg
					.setField(MandateFields.COLLECTION_AMOUNT.getName(),
							mandateAmendmentMsg
									.getField(MandateFields.COLLECTION_AMOUNT
											.getName()));
		}

		if (mandateAmendmentMsg.getField(MandateFields.MAXIMUM_AMOUNT
				.getName()) != null) {
			mandateInitiationMsg.setField(
					MandateFields.MAXIMUM_AMOUNT.getName(),
					mandateAmendmentMsg
							.getField(MandateFields.MAXIMUM_AMOUNT.getName()));
		}

		// Valid-to is copied only when present. A mandate without an end date in the amendment
		// keeps the previous end date.
		if (mandateAmendmentMsg.getField(MandateFields.VALID_TO.getName()) != null) {
			mandateInitiationMsg.setField(MandateFields.VALID_TO.getName(),
					mandateAmendmentMsg.getField(MandateFields.VALID_TO
							.getName()));
		}

		if (mandateAmendmentMsg.getField(MandateFields.FIRST_COLLECTION_DATE
				.getName()) != null) {
			mandateInitiationMsg
					.setField(MandateFields.FIRST_COLLECTION_DATE.getName(),
							mandateAmendmentMsg
									.getField(MandateFields.FIRST_COLLECTION_DATE
											.getName()));
		}

		if (mandateAmendmentMsg.getField(MandateFields.FINAL_COLLECTION_DATE
				.getName()) != null) {
			mandateInitiationMsg
					.setField(MandateFields.FINAL_COLLECTION_DATE.getName(),
							mandateAmendmentMsg
									.getField(MandateFields.FINAL_COLLECTION_DATE
											.getName()));
		}

		if (mandateAmendmentMsg.getField(MandateFields.DEBTOR_ACCOUNT_NAME
				.getName()) != null) {
			mandateInitiationMsg.setField(
					MandateFields.DEBTOR_ACCOUNT_NAME.getName(),
					mandateAmendmentMsg
							.getField(MandateFields.DEBTOR_ACCOUNT_NAME
									.getName()));
		}

		if (mandateAmendmentMsg.getField(MandateFields.CREDITOR_ACCOUNT_NAME
				.getName()) != null) {
			mandateInitiationMsg.setField(
					MandateFields.CREDITOR_ACCOUNT_NAME.getName(),
					mandateAmendmentMsg
							.getField(MandateFields.CREDITOR_ACCOUNT_NAME
									.getName()));
		}

		// The related date and local instrument type headers follow the same keep-if-absent rule
		// as the other optional headers.
		if (mandateAmendmentMsg.getField(MandateFields.RELATED_DATE.getName()) != null) {
			mandateInitiationMsg.setField(
					MandateFields.RELATED_DATE.getName(),
					mandateAmendmentMsg
							.getField(MandateFields.RELATED_DATE
									.getName()));
		}

		if (mandateAmendmentMsg.getField(MandateFields.LOCAL_INSTRUMENT_TYPE.getName()) != null) {
			mandateInitiationMsg.setField(
					MandateFields.LOCAL_INSTRUMENT_TYPE.getName(),
					mandateAmendmentMsg
							.getField(MandateFields.LOCAL_INSTRUMENT_TYPE
									.getName()));
		}


	}
}
