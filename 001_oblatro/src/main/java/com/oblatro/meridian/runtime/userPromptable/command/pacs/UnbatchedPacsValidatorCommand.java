package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMFilterHelper;
import com.oblatro.meridian.runtime.filter.pacs.AbstractPacsSetGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetCancellationGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetDirectDebitGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetPaymentGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetStatusGenericHeader;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileMessageValidatorCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.LocalCommand;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.UnbatchLocalCommandProperty;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;

public class UnbatchedPacsValidatorCommand extends BatchFileMessageValidatorCommand implements LocalCommand {

	private static final Logger logger = Logger.getLogger(UnbatchedPacsValidatorCommand.class);

	private TransformationMappingServiceImpl trnMapService = null;

	public UnbatchedPacsValidatorCommand(GenericDelegate fileProcessorService, Map params) {
		super(fileProcessorService, params);
	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
		try {
			List<PacsDocumentAdapter> splitPacsAdapterList = (List<PacsDocumentAdapter>) params
					.get(UnbatchLocalCommandProperty.DOCUMENT_ADAPTER_LIST);
			List<String> splitMsgTransIdList = new ArrayList<String>();
			// A missing or empty adapter list rejects the whole batch, since there is nothing to
			// validate or put on the node.
			if (splitPacsAdapterList == null || splitPacsAdapterList.isEmpty()) {
				rejectBatchFile("No split messages to process", null);
				return;
			}
			String batchCurrency = null;

			List<Message> pacsMerdianMessageList = new ArrayList<Message>();
			List<Message> canonicalMessageList = new ArrayList<Message>();
			for (PacsDocumentAdapter adapter : splitPacsAdapterList) {

				/**
				 * Perform CSM related checks for the individual messages.
				 */
				String messageType = objServiceProfile.getMessageType();
				// Transaction ID and settlement currency checks apply only to credit transfer or
				// direct debit types; other message types skip straight to building the Message.
				if (CSMFilterHelper.isMessageCTorDD(messageType)) {

					/* Reject the batch if a transaction ID is not set */
					if (adapter.getTransactionId() == null || adapter.getTransactionId().length <= 0) {
						rejectBatchFile("Rejecting batch file " + getBatchFileId() + ". Transaction ID not set on message:\n" + adapter.getPacsDocument(), null);
						// Any failed check rejects the whole batch file and returns, so no message
						// of the batch is put on the node.
						return;
					}

					// Only the first transaction ID of each split message is collected.
					splitMsgTransIdList.add(adapter.getTransactionId()[0]);

					/* Reject the batch if a settlement currency is not set */
					if (adapter.getTotalInterBankSettlementCcy() == null) {
						rejectBatchFile("Rejecting batch file " + getBatchFileId() + ". Settlement currency not set on message:\n" + adapter.getPacsDocument(), null);
						return;
					}
					// The first message sets the batch currency and every later one must match it
					// exactly; for example EUR, EUR, USD rejects the batch on the third message.
					if (batchCurrency == null) {
						batchCurrency = adapter.getTotalInterBankSettlementCcy();
					} else if (!batchCurrency.equals(adapter.getTotalInterBankSettlementCcy())) {
						/* Reject the batch if the settlement currencies differ between the messages */
						rejectBatchFile("Rejecting batch file " + getBatchFileId() + ". Settlement currencies differ between messages in batch.", null);
						return;
					}
				}
				/*
				 * Get the Message for the PacsDocumentAdapter. The Message will have populated
				 * all the mandatory header fields.
				 */
				Message adapterMessage = BatchUtil.getMessageForAdapter(adapter, objServiceProfile.getBatchedMessageQueue());
				pacsMerdianMessageList.add(adapterMessage);

				if (isBackOfficeBatchFileEnabled()) {
					/* Create a separate canonical batch file with the canonical messages */
					Message clonedMsg = this.cloneMessage(adapter, adapterMessage, true);

					Message canonicalMsg = transformMessage(clonedMsg);
					// The event is populated after transformation because it is read from the
					// canonical message adapter, not from the source.
					populateMPMEvent(canonicalMsg);
					canonicalMessageList.add(canonicalMsg);
				}
			}
			String canonicalBatchfilePathName = null;
			if (isBackOfficeBatchFileEnabled()) {
				try {
					// The canonical batch file is written before any message reaches the node, so
					// a write failure leaves the node untouched and the batch is rejected by the
					// outer catch.
					canonicalBatchfilePathName = writeCanonicalBatchFile(canonicalMessageList, batchCurrency, true);
				} catch (Exception e) {
					logger.error("Failed to create back-office batch file for incoming batch file with id: " + getBatchFileId()
							+ " on path " + getBatchFilePathName(), e);
					/* Do not continue with the messages as they have not been written in queue yet. */
					throw e;
				}
			}
			/* Roll back the canonical batch file if the messages could not be put on the node */
			try {
				putUnBatchedMessagesOnNode(pacsMerdianMessageList);
			} catch(Exception e) {
				// canonicalBatchfilePathName is still null when the back-office batch file is
				// disabled, so the rollback is handed null in that case.
				rollbackCanonicalBatchfile(canonicalBatchfilePathName);
				throw e;
			}
			if (isBackOfficeBatchFileEnabled()) {
				// The canonical batch file is moved only after the messages were put on the node,
				// so the back office never sees a batch whose messages failed to reach the node.
				moveCanonicalBatchToBackOfficeFolder(canonicalBatchfilePathName);
			}
			// The processed path is stored in params under "batchFilePathName" so later users of
			// the same params map see the moved location instead of the original one.
			String newBatchFilePathName = moveBatchFileToProcessedLocation();
			params.put("batchFilePathName", newBatchFilePathName);
			// The batch is marked BATCHED only after every earlier step succeeded; any exception
			// before this line ends in rejectBatchFile instead.
			updateBatchFileStatus(BatchFileStatus.BATCHED);
		} catch (TransformationMappingException tme) {
			rejectBatchFile("Exception occured while transofrming the individual message from CSM to MPM canonical format.", tme);
		} catch (Exception e) {
			rejectBatchFile("Exception occured while validating the individual message and promoting the message to batched node",
					e);
		}
	}

	/**
	 * @param currentBatchfilePathName the canonical batch file to move; may be null.
	 * @return the new path of the canonical batch file, or null if no path was given
	 * @throws RepositoryCacheException
	 */
	@Override
	protected String moveCanonicalBatchToBackOfficeFolder(String currentBatchfilePathName) throws RepositoryCacheException {
		String newBatchFilePathName = null;

		// A null path means no canonical batch file was written, so there is nothing to move.
		if (currentBatchfilePathName == null) {
			return null;
		}
		FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
		try {
			newBatchFilePathName = objServiceProfile.getBackOfficeBulkProcessedFolder()
					+ fileActConnection.getFileSeparator() + getFileName(currentBatchfilePathName, fileActConnection);

			fileActConnection.moveFile(currentBatchfilePathName, newBatchFilePathName);
		} finally {
			// The connection is closed even if building the path or moving the file throws.
			if (fileActConnection != null)
				fileActConnection.close();
		}
		return newBatchFilePathName;
	}

	public Message transformMessage(Message sourceMsg) throws TransformationMappingException, TransactionalException {
		// The mapping service is created lazily on first use unless one was supplied through
		// setTransformationMappingService.
		if (trnMapService == null) {
			trnMapService = new TransformationMappingServiceImpl();
		}

		// The mapping service may return null, so every step below checks canonicalMsg for null,
		// and null is returned unchanged.
		Message canonicalMsg = trnMapService.execute(sourceMsg);
		/* Default the direction to incoming if it is not set */
		if (canonicalMsg != null && canonicalMsg.getString(Fields.DIRECTION.getName()) == null) {
			canonicalMsg.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());
		}
		/* The Network field comes from the original message if it is not set */
		if (canonicalMsg != null && canonicalMsg.getString(Fields.NETWORK.getName()) == null) {
			// Network is copied from the source message only when the mapping left it unset.
			canonicalMsg.setField(Fields.NETWORK.getName(), sourceMsg.getString(Fields.NETWORK.getName()));
		}
		if (canonicalMsg != null) {
			String meridianMsgType = canonicalMsg.getString(Fields.MERIDIANMESSAGETYPE.getName());
			if (meridianMsgType == null || meridianMsgType.trim().isEmpty()) {
				// An unset or blank Meridian message type falls back to the canonical message
				// name.
				canonicalMsg.setField(Fields.MERIDIANMESSAGETYPE.getName(), canonicalMsg.getMessageName());
			}
			setGenericHeader(canonicalMsg);
		}
		return canonicalMsg;
	}

	/**
	 * Populates the mandatory fields for the given clone of a message.
	 * <p>
	 * Some of these values are duplicated from the canonical message; however, it allows you create a legal message without actually transforming
	 * it first.
	 * 
	 * @param adapter
	 *            the adapter for the message
	 * @param msg
	 *            the message to clone
	 * @param populateHeader
	 *            whether to populate the header fields on the clone
	 * @return the cloned message
	 * @throws TransactionalException
	 *             if the message cloning fails
	 */
	protected Message cloneMessage(PacsDocumentAdapter adapter, Message msg, boolean populateHeader) throws TransactionalException {
		// Without populateHeader the clone is returned with no fields changed.
		Message clonedMsg = msg.cloneMessage();
		if (populateHeader) {

			// These header fields are always overwritten on the clone, whereas the type, network
			// and host fields below are filled only when null or blank.
			clonedMsg.setField(Fields.CUSTOMERID.getName(), 1.0);
			clonedMsg.setField(Fields.INTERNALMESSAGE.getName(), "P");
			clonedMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.VALID.getValidationStatus());
			clonedMsg.setField(Fields.BATCHFILEID.getName(), getBatchFileId());
			clonedMsg.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());

			String meridianMsgType = clonedMsg.getString(Fields.MERIDIANMESSAGETYPE.getName());
			if (meridianMsgType == null || meridianMsgType.trim().isEmpty()) {
				clonedMsg.setField(Fields.MERIDIANMESSAGETYPE.getName(), adapter.getMeridianMessageName().getType());
			}

			String externalMsgType = clonedMsg.getString(Fields.EXTERNALMESSAGETYPE.getName());
			if (externalMsgType == null || externalMsgType.trim().isEmpty()) {
				clonedMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), adapter.getMeridianExternalMessageName().getType());
			}

			String network = clonedMsg.getString(Fields.NETWORK.getName());
			if (network == null || network.trim().length() <= 0) {
				// A missing network falls back to the service type of the profile.
				clonedMsg.setField(Fields.NETWORK.getName(), objServiceProfile.getServiceType());
			}
			String hostId = clonedMsg.getString(Fields.HOSTID.getName());
			if (hostId == null || hostId.trim().length() <= 0) {
				// A missing host ID falls back to the back-office bulk host ID of the profile.
				clonedMsg.setField(Fields.HOSTID.getName(), objServiceProfile.getBackOfficeBulkHostId());
			}
			setGenericHeader(clonedMsg);
		}
		return clonedMsg;
	}

	/**
	 * This method determines what type of PACS message this is and then based on that, obtains an {@link AbstractPacsSetGenericHeader} for a
	 * particular type of PACS message and uses it to set the generic header fields on the Message.
	 * 
	 * @param msg
	 *            the Message to set generic headers on
	 * @throws TransactionalException
	 *             if errors occur
	 */
	protected void setGenericHeader(Message msg) throws TransactionalException {
		AbstractPacsSetGenericHeader genericHeaderSetter = null;
		String messageType = objServiceProfile.getMessageType();
		// The header setter is chosen from the message type of the service profile, not from the
		// message itself, so every message in the batch gets the same setter.
		PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
		switch (meridianPacsType) {
		case ISO20022_MPMPAYMENT:
		case ISO20022_PAYMENT_01: {
			genericHeaderSetter = getSetPaymentGenericHeader();
			break;
		}
		case ISO20022_MPMDEBIT:
		case ISO20022_DEBIT_01: {
			genericHeaderSetter = getSetDirectDebitGenericHeader();
			break;
		}
		case ISO20022_MPMSTATUS:
		case ISO20022_STATUS_02: {
			genericHeaderSetter = getSetStatusGenericHeader();
			break;
		}
		case ISO20022_MPMCANCELLATION:
		case ISO20022_CANCELLATION_01: {
			genericHeaderSetter = getSetCancellationGenericHeader();
			break;
		}
		default:
			break;
		}
		// genericHeaderSetter stays null for any message type outside the four pairs handled
		// above, so this call then throws a NullPointerException; a new PACS type needs its own
		// case here.
		genericHeaderSetter.setGenericHeader(msg);
	}

	/**
	 * @return a new instance of the {@link SetPaymentGenericHeader}.
	 */
	SetPaymentGenericHeader getSetPaymentGenericHeader() {
		return new SetPaymentGenericHeader();
	}

	/**
	 * @return a new instance of the {@link SetDirectDebitGenericHeader}.
	 */
	SetDirectDebitGenericHeader getSetDirectDebitGenericHeader() {
		return new SetDirectDebitGenericHeader();
	}

	/**
	 * @return a new instance of the {@link SetStatusGenericHeader}.
	 */
	SetStatusGenericHeader getSetStatusGenericHeader() {
		return new SetStatusGenericHeader();
	}

	/**
	 * @return a new instance of the {@link SetCancellationGenericHeader}.
	 */
	SetCancellationGenericHeader getSetCancellationGenericHeader() {
		return new SetCancellationGenericHeader();
	}

	protected String writeCanonicalBatchFile(List<Message> canonicalMessageList, String parentBatchCurrency, boolean useTemp) throws Exception {
		FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
		// The temp flag is passed through; perform passes true, and the file is later moved to the
		// back-office folder or rolled back.
		return CanonicalBatchFileUtil.writeCanonicalBatchFile(objServiceProfile, fileActConnection, canonicalMessageList,
				getBatchFilePathName(), parentBatchCurrency, getBatchFileId(), useTemp);
	}

	protected void setTransformationMappingService(TransformationMappingServiceImpl trnMapService) {
		this.trnMapService = trnMapService;
	}

	@Override
	protected List<String> getSplitMessages() {
		return super.getSplitMessages();
	}

	@Override
	protected void deleteSplitMessages() {
		super.deleteSplitMessages();
	}

	@Override
	protected void putUnBatchedMessagesOnNode(List messageList) throws MeridianException, RemoteException, CreateException,
			RemoveException {
		super.putUnBatchedMessagesOnNode(messageList);
	}

	@Override
	protected void updateBatchFileStatus(BatchFileStatus batchFileStatus) {
		super.updateBatchFileStatus(batchFileStatus);
	}

	@Override
	protected String moveBatchFileToProcessedLocation() throws RepositoryCacheException {
		return super.moveBatchFileToProcessedLocation();
	}

  /**
   * Populates the event value on an MPM PACS credit transfer or direct debit Message.
   * @param canonicalMsg
   * @throws MessageException
   */
  public void populateMPMEvent(Message canonicalMsg) throws MessageException {
    /* Populate the event field on MPM PACS Debit or Credit Messages */
    PacsMessageAdapter pacsMessageAdpator = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)canonicalMsg);

    // Only MPM payment and MPM direct debit messages get an event; any other adapter type leaves
    // the message unchanged.
    if (pacsMessageAdpator instanceof MPMPaymentPacsMessageAdapter) {
      CanonicalBatchFileUtil.populateMPMEvent(canonicalMsg, Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RECEIVED.name());
    } else if (pacsMessageAdpator instanceof MPMDirectDebitPacsMessageAdapter) {
      CanonicalBatchFileUtil.populateMPMEvent(canonicalMsg, Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name());
    }
  }

}
