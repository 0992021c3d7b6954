/*
 * Builds a back-office bulk posting "canonical" XML file from a batch of pacs messages and writes
 * it through a FileAct connection. writeCanonicalBatchFile checks the profile's bulking flag and
 * picks the output folder. It resolves the pacs type, then picks a canonical message, a generic
 * header setter and a batch template for that type. Cancellations and statuses are first swapped
 * for their original payments or debits by getPaymentOrDebits, which threads one event name
 * through updateList and attaches it with populateMPMEvent. The template builds the document,
 * header fields are filled, and the message is serialised, prefixed with a declaration, stripped
 * of urn prefixes and written. A static test helper, when set, replaces the default
 * EventGenerationHelper for every caller.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.events.EventGenerationHelper;
import com.oblatro.meridian.runtime.filter.pacs.AbstractPacsSetGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetDirectDebitGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetNotificationGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetPaymentGenericHeader;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap.ServiceProfile;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical.CanonicalTemplateFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.event.Event.CREDIT_TRANSFER_EVENT;
import com.oblatro.meridian.userapi.csm.event.Event.DIRECT_DEBIT_EVENT;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageListExtractor;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * This Util class is used to perform the following functionalities.
 *
 *         -> Creating of MessageTransformerProperties objects
 * 
 *         -> populate MPMEvent
 * 
 *         -> write contents to output file location and prepare back office
 *         bulk posting
 *********/

@Component
@DependsOn("appContextManager")
public class CanonicalBatchFileUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(CanonicalBatchFileUtil.class);
	// Prepended to the serialised canonical message when missing
	protected static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/**
	 * Static test hook shared by all callers: while non-null, populateMPMEvent uses it instead of
	 * creating a new EventGenerationHelper. It stays set until setTestEventGenerationHelper is
	 * called again, with null restoring the default.
	 */
	private static EventGenerationHelper testEventGenerationHelper = null;

	/**
	 * Retrieves Canonical {@link PacsBatchTemplate} object
	 * 
	 * @param messageType
	 * @return {@link PacsBatchTemplate}
	 * @throws CommandException
	 */
	public static PacsBatchTemplate getCanonicalPacsBatchTemplate(String messageType)
			throws CommandException {
		// Only the four MPM types below have a canonical template; any other resolved type reaches
		// default and throws CommandException. writeCanonicalBatchFile only ever passes MPM
		// payment, debit or notification types, so it never hits default.
		MeridianPacsType meridianPacsType = MeridianPacsType
				.getMerdianPacsType(messageType);
		switch (meridianPacsType) {
		case ISO20022_MPMPAYMENT:
			return getCanonicalBatchTemplateFactory()
					.getPaymentPacsBatchTemplate();
		case ISO20022_MPMDEBIT:
			return getCanonicalBatchTemplateFactory()
					.getDirectDebitPacsBatchTemplate();
		case ISO20022_MPMCANCELLATION:
			return getCanonicalBatchTemplateFactory()
					.getCancellationPacsBatchTemplate();
		case ISO20022_MPMPAYMENTNOTIFICATION:
			return getCanonicalBatchTemplateFactory()
					.getNotificationPacsBatchTemplate();
		default:
			throw new CommandException(
					"No Canonical Batching Template defined for the message type "
							+ messageType);
		}
	}

	/**
	 * Retrieves the factory of {@link CanonicalTemplateFactory}
	 * 
	 * @return {@link BatchTemplateFactory}
	 */
	public static BatchTemplateFactory getCanonicalBatchTemplateFactory() {
		// A new factory is built on each call; nothing is cached between calls.
		return new CanonicalTemplateFactory();
	}

	/**
	 * Removes the "urn:" namespace prefix from xml message
	 * 
	 * @param xmlMsg
	 * @return the message without the namespace prefix
	 */
	public static String removeNamespacePrefix(String xmlMsg) {
		/*
		 * the adaptor builds the pacs document with namespace prefixed
		 * tags/nodes, so the prefix is stripped off using string replace
		 * functions
		 */
		xmlMsg = xmlMsg.replace("</urn:", "</");
		// Opening tags lose their prefix here, closing tags on the line above; the two patterns
		// cannot match each other's text, so their order does not matter.
		xmlMsg = xmlMsg.replace("<urn:", "<");
		// The longer "xmlns:urn:" form is replaced before the bare "xmlns:urn", otherwise it would
		// turn into "xmlns:" and keep a stray colon.
		xmlMsg = xmlMsg.replace("xmlns:urn:", "xmlns");
		// Example: <urn:Document xmlns:urn="ns"> becomes <Document xmlns="ns">, so the declared
		// namespace becomes the default one and the unprefixed tags stay in it.
		xmlMsg = xmlMsg.replace("xmlns:urn", "xmlns");
		return xmlMsg;
	}

	/****************************************************************************************************************
	 * 
	 * @param objServiceProfile
	 * @param fileActConnection
	 * @param pacsMessages
	 * @param batchFilePathName
	 * @param batchCurrency
	 * @param parentBatchFileId
	 * @param useTemp
	 * @return the path of the written canonical file, or null if none was written
	 * @throws Exception
	 * 
	 *             This method creates a Back Office Bulking "canonical" file
	 *             from PACS messages found on the system.
	 *****************************************************************************************************************/
	@SuppressWarnings("deprecation")
	public static String writeCanonicalBatchFile(
			final ServiceProfile objServiceProfile,
			final FileActConnection fileActConnection,
			List<Message> pacsMessages, String batchFilePathName,
			String batchCurrency, long parentBatchFileId, boolean useTemp)
			throws Exception {

		/*
		 * First, just check that we need to generate a canonical file for back
		 * office processing in the mode we are in...
		 */
		if (!isBackOfficeBatchFileEnabled(objServiceProfile)) {
			// Null means no file was written; the same null is returned further down for statuses
			// that need no posting and for unhandled message types.
			LOGGER.debug("Back office bulk post disabled. Exiting process");
			return null;
		}

		/*
		 * Get Bulk processed folder location
		 */
		String bulkProcessedFileLocation = null;

		/* if temp folder location is enabled use that as the location */
		if (useTemp) {
			// useTemp selects the temp folder; otherwise the processed folder of the same profile
			// is used.
			bulkProcessedFileLocation = objServiceProfile
					.getBackOfficeBulkTempFolder();
		} else {
			bulkProcessedFileLocation = objServiceProfile
					.getBackOfficeBulkProcessedFolder();
		}
		// Only null is rejected here; the profile's transfer profile name is put in the message to
		// show which profile needs fixing.
		if (bulkProcessedFileLocation == null)
			throw new IllegalArgumentException(
					"The back-office bulk processed folder location is null on batch file profile "
							+ objServiceProfile.getTransferProfileName());

		LOGGER.debug("Using bulkProcessedFileLocation: {}",
				bulkProcessedFileLocation);

		/*
		 * Check to see if the temp/processed folder exists, if not, then create
		 * it...
		 */
		File f = new File(bulkProcessedFileLocation);
		// mkdirs also creates any missing parent folders, so a nested path such as a/b/c needs no
		// earlier setup.
		if (!f.exists()) {
			f.mkdirs();
		}

		LOGGER.debug("File path exists. Using batchFilePathName {}",
				batchFilePathName);
		/*
		 * Use the incoming file name as the output file name too
		 */
		File bf = new File(batchFilePathName);
		// Only the last path element is kept, e.g. "/in/batch42.xml" gives "batch42.xml", which is
		// later appended to the bulk folder.
		String batchFileName = bf.getName();

		// serviceType must be non-null, since equalsIgnoreCase is called on it below.
		RepositoryCache repositoryCache = RepositoryCache.getInstance();
		String messageType = objServiceProfile.getMessageType();
		String serviceType = objServiceProfile.getServiceType();

		/*
		 * For BACS, take the message type from the first message.
		 */
		if (serviceType.equalsIgnoreCase(CSMNetwork.BACS.getName())) {
			// For BACS the profile's type is replaced by the first message's MERIDIANMESSAGETYPE.
			// This and the later get(0) calls require a non-empty pacsMessages list; an empty list
			// throws IndexOutOfBoundsException.
			messageType = pacsMessages.get(0).getString(
					Fields.MERIDIANMESSAGETYPE.getName());
		}

		LOGGER.debug("MeridianPacsType:{}, ServiceType:{}", messageType,
				serviceType);

		/*
		 * Lets create a canonical message
		 */
		final MeridianPacsType meridianPacsType = MeridianPacsType
				.getMerdianPacsType(messageType);

		/*
		 * Get the AppConfig instance
		 */
		AppConfig appConfig = AppConfig.getAppConfig();

		/*
		 * Get the canonical node value from properties file
		 */
		final String meridianCanonicalNode = (String) appConfig
				.get(ApplicationProperties.MERIDIAN_BULKPOSTING_CANONICAL_NODE
						.getProperty());

		// Each of the three is assigned in every switch branch that does not return or throw,
		// which the compiler needs before they are used after the switch.
		Message canonicalMsg;
		AbstractPacsSetGenericHeader genericHeaderSetter;
		PacsBatchTemplate pacsBatchTemplate;

		/*
		 * Do the method based on the message type
		 */
		LOGGER.debug("Using the node {} as canonical message transformer property",
                meridianCanonicalNode);
		// The _01 and _02 variants share the handling of their MPM type. Types not listed reach
		// default and return null without writing anything.
		switch (meridianPacsType) {
		case ISO20022_MPMPAYMENT:
		case ISO20022_PAYMENT_01:
			/*
			 * When we are given a batch of MPMPayments to process, first
			 * create a canonical Message and add the payments to it
			 */
			canonicalMsg = repositoryCache.getNewMessage(meridianCanonicalNode,
					MeridianPacsType.ISO20022_MPMPAYMENT.getType());

			genericHeaderSetter = new SetPaymentGenericHeader();

			// The template is looked up with the MPM payment type even for ISO20022_PAYMENT_01, so
			// getCanonicalPacsBatchTemplate gets a type it has a template for.
			pacsBatchTemplate = getCanonicalPacsBatchTemplate(MeridianPacsType.ISO20022_MPMPAYMENT
					.getType());

			break;
		/*
		 *************
		 * Doing Direct debits
		 **********************************************
		 * *******************************************
		 */

		/*
		 * When we are given a batch of MPMDirectDebit's to process, first
		 * create a canonical Message and add the direct debits to it
		 */
		case ISO20022_MPMDEBIT:
		case ISO20022_DEBIT_01:
			canonicalMsg = repositoryCache.getNewMessage(meridianCanonicalNode,
					MeridianPacsType.ISO20022_MPMDEBIT.getType());

			// Same pattern as payments: the canonical message, header setter and template are all
			// for MPM direct debits, whichever debit variant came in.
			genericHeaderSetter = new SetDirectDebitGenericHeader();

			pacsBatchTemplate = getCanonicalPacsBatchTemplate(MeridianPacsType.ISO20022_MPMDEBIT
					.getType());

			break;
		case ISO20022_MPMCANCELLATION:
		case ISO20022_CANCELLATION_01:
			// Cancellations are mapped to their original payments or direct
			// debits, and the generic header is set to match

			pacsMessages = getPaymentOrDebits(pacsMessages,
					MeridianPacsType.ISO20022_MPMCANCELLATION, null);
			// After mapping, pacsMessages holds the original payments or debits rather than the
			// cancellations. The first original alone decides whether the whole canonical message
			// is built as a payment or as a debit.
			if (pacsMessages != null && !pacsMessages.isEmpty()) {
				if (CommonCSMUtil.isPayment(pacsMessages.get(0))) {
					canonicalMsg = repositoryCache.getNewMessage(
							meridianCanonicalNode,
							MeridianPacsType.ISO20022_MPMPAYMENT.getType());

					genericHeaderSetter = new SetPaymentGenericHeader();

					pacsBatchTemplate = getCanonicalPacsBatchTemplate(MeridianPacsType.ISO20022_MPMPAYMENT
							.getType());
				} else {
					canonicalMsg = repositoryCache.getNewMessage(
							meridianCanonicalNode,
							MeridianPacsType.ISO20022_MPMDEBIT.getType());

					genericHeaderSetter = new SetDirectDebitGenericHeader();

					pacsBatchTemplate = getCanonicalPacsBatchTemplate(MeridianPacsType.ISO20022_MPMDEBIT
							.getType());
				}
			} else {
				// A null or empty result stops the run with an exception instead of writing an
				// empty file.
				throw new CommonTransactionalException(
						"WriteCanonicalBatchFile Cannot find any Credit or DirectDebit Transfers for the cancellations, we cannot write the back office canonical batch file");
			}
			break;
		case ISO20022_MPMPAYMENTNOTIFICATION:
			canonicalMsg = repositoryCache.getNewMessage(meridianCanonicalNode,
					MeridianPacsType.ISO20022_MPMPAYMENTNOTIFICATION.getType());

			genericHeaderSetter = new SetNotificationGenericHeader();

			pacsBatchTemplate = getCanonicalPacsBatchTemplate(MeridianPacsType.ISO20022_MPMPAYMENTNOTIFICATION
					.getType());

			break;
		case ISO20022_MPMSTATUS:
		case ISO20022_STATUS_02:
			/*
			 * Get the pseudo-message type from the service profile
			 */
			String pseudoMessageType = objServiceProfile
					.getPseudoMessageType();

			/*
			 * If the pseudo-message type is blank, then we have to determine
			 * the type from the batch.
			 */
			if (Text.isBlank(pseudoMessageType)) {
				// The profile's pseudo type wins; only when it is blank is the type read from the
				// batch. Example: a batch [PARTIAL, REJECT] resolves to REJECT, while a batch
				// holding only one PARTIAL stays PARTIAL.
				pseudoMessageType = StatusTypeIdentifier.getStatusType(
						pacsMessages.get(0)).getType();

				/*
				 * If the first message is a partial status, use the type of
				 * the second message when there is one.
				 */
				if ((pseudoMessageType.equalsIgnoreCase(StatusType.PARTIAL
						.getType())) && pacsMessages.size() > 1) {
					pseudoMessageType = StatusTypeIdentifier.getStatusType(
							pacsMessages.get(1)).getType();
				}
				// If no status type can be found, an error naming the first message is logged and
				// null is returned with no file.
				if (Text.isBlank(pseudoMessageType)) {
					LOGGER.error("Unable to resolve pseudo message type for MPMStatus message with id "
							+ pacsMessages.get(0).getMessageId());
					return null;
				}
			}

			/*
			 * If this is an accept or a received message, then we do nothing.
			 */
			if (pseudoMessageType.equals(StatusType.ACCEPT.getType())
					|| pseudoMessageType.equals(StatusType.RECEIVED.getType())) {
				// Accept and Received statuses need no posting, so nothing is written. Unlike the
				// PARTIAL check above, this comparison is case-sensitive.
				LOGGER.debug("No back-office posting required for MPMStatus Accept or Received messages.");
				return null;
			}

			// The pseudo type is passed on so updateList can choose a return, reject, resolution
			// or partial event for the originals.
			pacsMessages = getPaymentOrDebits(pacsMessages,
					MeridianPacsType.ISO20022_MPMSTATUS, pseudoMessageType);

			// As with cancellations, the first mapped original decides payment or debit for the
			// whole canonical message.
			if (pacsMessages != null && !pacsMessages.isEmpty()) {
				if (CommonCSMUtil.isPayment(pacsMessages.get(0))) {
					canonicalMsg = repositoryCache.getNewMessage(
							meridianCanonicalNode,
							MeridianPacsType.ISO20022_MPMPAYMENT.getType());

					genericHeaderSetter = new SetPaymentGenericHeader();

					pacsBatchTemplate = getCanonicalPacsBatchTemplate(MeridianPacsType.ISO20022_MPMPAYMENT
							.getType());
				} else {
					canonicalMsg = repositoryCache.getNewMessage(
							meridianCanonicalNode,
							MeridianPacsType.ISO20022_MPMDEBIT.getType());

					genericHeaderSetter = new SetDirectDebitGenericHeader();

					pacsBatchTemplate = getCanonicalPacsBatchTemplate(MeridianPacsType.ISO20022_MPMDEBIT
							.getType());
				}
			} else {
				throw new CommonTransactionalException(
						"WriteCanonicalBatchFile cannot find any Credit or DirectDebit Transfers for the cancellations, we cannot write the back office canonical batch file");
			}

			break;
		/*
		 * For all other message types do nothing!
		 */
		default:
			// Any type without a case above produces no canonical file.
			return null;
		}

		// execute the batchTemplate with the messages passed in
		XmlMessage pacsMsg = canonicalMsg.getXmlMessage();

		// The template builds the pacs document from the possibly mapped list, so for
		// cancellations and statuses it sees the originals, not the input messages.
		PacsDocumentAdapter pacsDocumentAdapter = pacsBatchTemplate
				.executeWithMessages(pacsMessages);

		// Use the batch message ID of the first message as GrpHdr.MsgId
		final String batchMsgId = pacsMessages.get(0).getString(
				Fields.BATCHMSGID.getName());

		// A null batch message id keeps whatever message id the template set.
		if (batchMsgId != null) {
			pacsDocumentAdapter.setMessageId(batchMsgId);
		}

		LOGGER.debug("Batch currency to be used is {}", batchCurrency);
		// A null currency leaves the template's total settlement currency as is. The built
		// document is then put into the canonical message's XML view, which must be an
		// XmlMessageImpl for the cast to work.
		if (batchCurrency != null)
			pacsDocumentAdapter
					.setTotalInterBankSettlementCurrency(batchCurrency);

		((XmlMessageImpl) pacsMsg).setXmlDocument(pacsDocumentAdapter
				.getPacsDocument());

		// update user defined fields
		// add the batchFileId from previous message to this message
		// so that it can be linked offline
		String batchFileIdStr = pacsMessages.get(0).getString(
				Fields.BATCHFILEID.getName());

		// The id is parsed as a double and truncated, e.g. "4711.0" gives 4711. A blank value or
		// the literal "null" keeps 0 here and the caller's parentBatchFileId below; non-numeric
		// text throws NumberFormatException.
		long batchFileId = 0;
		if (!Text.isBlank(batchFileIdStr)
				&& !(batchFileIdStr.equalsIgnoreCase("null"))) {
			/*
			 * parse as double and cast it to long
			 */
			batchFileId = (long) Double.parseDouble(batchFileIdStr);
			// Reassigning the parameter makes the caller's parentBatchFileId only a fallback for
			// when the first message has no usable batch file id.
			parentBatchFileId = batchFileId;
		}

		canonicalMsg.setField(Fields.CUSTOMERID.getName(), 1.0);
		canonicalMsg.setField(Fields.INTERNALMESSAGE.getName(), "P");
		canonicalMsg.setField(Fields.VALIDATIONSTATUS.getName(),
				ValidationStatus.VALID.getValidationStatus());
		canonicalMsg.setField(Fields.BATCHFILEID.getName(), parentBatchFileId);
		// Direction is copied from the first message of the (possibly mapped) list, so the whole
		// file carries that single direction.
		canonicalMsg.setField(Fields.DIRECTION.getName(),
				pacsMessages.get(0).getString(Fields.DIRECTION.getName()));

		String meridianMsgType = canonicalMsg
				.getString(Fields.MERIDIANMESSAGETYPE.getName());

		// Set Meridian message type if it is not already set
		if (meridianMsgType == null || meridianMsgType.trim().isEmpty()) {
			// The template-derived types are used only when the new canonical message does not
			// already carry them.
			canonicalMsg.setField(Fields.MERIDIANMESSAGETYPE.getName(),
					pacsDocumentAdapter.getMeridianMessageName().getType());
		}

		String externalMsgType = canonicalMsg.getString(Fields.EXTERNALMESSAGETYPE
				.getName());
		// Set External message type if it is not already set
		if (externalMsgType == null || externalMsgType.trim().isEmpty()) {
			canonicalMsg
					.setField(
							Fields.EXTERNALMESSAGETYPE.getName(),
							pacsDocumentAdapter
									.getMeridianExternalMessageName().getType());
		}

		// Network rules: for CANONICAL profiles the first message's non-blank network is used,
		// falling back to the profile's service type. For every other profile the service type is
		// used. Example: a CANONICAL profile whose first message has network "X" gets "X".
		String network = canonicalMsg.getString(Fields.NETWORK.getName());

		// set ServiceType if network field is empty
		if (network == null || network.trim().length() <= 0) {
			// for canonical service profiles take the network from the first
			// message
			if ((objServiceProfile.getServiceType() != null)
					&& objServiceProfile.getServiceType().equals(
							CSMNetwork.CANONICAL.getName())) {
				// set network from a message in pacsMessages
				if (pacsMessages != null
						&& pacsMessages.get(0) != null
						&& !Text.isBlank(pacsMessages.get(0).getString(
								Fields.NETWORK.getName())))
					canonicalMsg.setField(Fields.NETWORK.getName(), pacsMessages.get(0).getString(
							Fields.NETWORK.getName()));
				else
					canonicalMsg.setField(Fields.NETWORK.getName(), objServiceProfile
							.getServiceType());
			}
			// for all other networks set the current service profile type
			else {
				canonicalMsg.setField(Fields.NETWORK.getName(),
						objServiceProfile.getServiceType());
			}
		}

		// set host identifier if hostId field is empty.
		String hostId = canonicalMsg.getString(Fields.HOSTID.getName());
		// A blank or missing host id is taken from the profile's back-office bulk host id.
		if (hostId == null || hostId.trim().length() <= 0)
			canonicalMsg.setField(Fields.HOSTID.getName(),
					objServiceProfile.getBackOfficeBulkHostId());

		// The setter was picked in the first switch together with the canonical message, so its
		// payment, debit or notification header logic matches that message.
		genericHeaderSetter.setGenericHeader(canonicalMsg);

		MessageTransformerProperties paymentProps = new MessageTransformerProperties();
		// Only the MPM constants are matched here; the _01 and _02 variants reach default, which
		// sets no message name.
		switch (meridianPacsType) {
		case ISO20022_MPMPAYMENT:
			paymentProps.setMessageName(MeridianPacsType.ISO20022_MPMPAYMENT
					.getType());
			break;
		case ISO20022_MPMDEBIT:
			paymentProps.setMessageName(MeridianPacsType.ISO20022_MPMDEBIT
					.getType());
			break;
		case ISO20022_MPMCANCELLATION:
		case ISO20022_MPMSTATUS:
			// The canonical message was created as a payment or a debit in the first switch, so
			// asking it here gives the same choice made there.
			if (CommonCSMUtil.isPayment(canonicalMsg)) {
				paymentProps
						.setMessageName(MeridianPacsType.ISO20022_MPMPAYMENT
								.getType());
			} else {
				paymentProps
						.setMessageName(MeridianPacsType.ISO20022_MPMDEBIT
								.getType());
			}
			break;
		case ISO20022_MPMPAYMENTNOTIFICATION:
			paymentProps
					.setMessageName(MeridianPacsType.ISO20022_MPMPAYMENTNOTIFICATION
							.getType());
			break;
		default:
			break;
		}
		// The system name is fixed, while the node name comes from the profile's batched message
		// queue.
		paymentProps.setSystemName("ISO20022");
		paymentProps.setNodeName(objServiceProfile.getBatchedMessageQueue());

		LOGGER.debug(
                        "MessageTransformerProperties: messageName={}, systemName={}, nodeName={}",
                        new Object[] { paymentProps.getMessageName(),
                                paymentProps.getSystemName(),
                                paymentProps.getNodeName() });

		MessageTransformer paymentTransformer = new MessageTransformerImpl(paymentProps, repositoryCache);
		// The serialised text gets XML_DECLARATION and a newline prepended when it does not
		// already start with exactly that string, and urn prefixes are then stripped from the
		// whole text.
		String serializedMsg = paymentTransformer.serialise(canonicalMsg);

		/*
		 * Now write the output to the canonical batch file.
		 */
		String batchedPacsMessage = null;
		// check for XML_DECLARATION
		if (serializedMsg.startsWith(XML_DECLARATION))
			batchedPacsMessage = serializedMsg;
		else
			batchedPacsMessage = XML_DECLARATION + "\n" + serializedMsg;

		// remove any namespace prefixes in the message (urn and xmlns etc)
		batchedPacsMessage = removeNamespacePrefix(batchedPacsMessage);
		String canonicalBatchFilePathName = null;
		// Join the folder and file name without doubling the separator, e.g. "/out/" gives
		// "/out/b.xml" and "/out" gives "/out" plus separator plus "b.xml". The separator comes
		// from the connection, not from the local platform.
		if(bulkProcessedFileLocation.endsWith(fileActConnection.getFileSeparator())){
			canonicalBatchFilePathName = bulkProcessedFileLocation
					+ batchFileName;
		}else{
			canonicalBatchFilePathName = bulkProcessedFileLocation
					+ fileActConnection.getFileSeparator() + batchFileName;
		}
		
		 LOGGER.debug("About to write file content to {}", canonicalBatchFilePathName);
		 // The whole document is written as UTF-8 under the input file's own name, so two batches
		 // with the same input name target the same output path.
		 fileActConnection.writeFileContent(canonicalBatchFilePathName, "UTF-8",
                    batchedPacsMessage, true);
		
		// Full path of the written file, built from the chosen folder and the input file's name.
		return canonicalBatchFilePathName;
	}

	/**
	 * This populates the MPMEvent to be populated to the canonical message
	 * 
	 * @param canonicalMsg
	 *            Message
	 * @param typeOfEvent
	 *            String - string representing Credit Transfer event or Direct
	 *            Debit event
	 * @throws MessageException
	 */
	@Deprecated
	public static void populateMPMEvent(Message canonicalMsg, String typeOfEvent)
			throws MessageException {
		// The cast requires the message to be an XmlMessage; the adapter gives typed access to its
		// pacs content.
		PacsMessageAdapter pacsMessageAdpator = PacsMessageAdapterFactory
				.getPacsMessageAdapter((XmlMessage) canonicalMsg);
		EventGenerationHelper helper = null;
		// The test helper, when set, takes priority; otherwise a new helper is created on each
		// call.
		if (testEventGenerationHelper != null) {
			helper = testEventGenerationHelper;
		} else {
			helper = new EventGenerationHelper();
		}
		PacsEvent event = helper.getEventInformation(typeOfEvent,
				"SYSTEM");
		// updateList may pass a null or blank event type; whatever the helper returns, a null
		// event leaves the message unchanged.
		if (event != null) {
			pacsMessageAdpator.setMpmEvent(event);
		}
	}

	/**
	 * Gets the original payment or debit messages from the message containing
	 * original payment or debit messages
	 * 
	 * @param pacsMessages
	 *            List messages from which original payment or debit messages to
	 *            be retrieved
	 * @param pacsType
	 *            MeridianPacsType type of the messages
	 * @param pseudoMessageType
	 *            type of the pseudo message if any
	 * @return list of original payment or debit messages
	 * @throws CommonTransactionalException
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public static List<Message> getPaymentOrDebits(List<Message> pacsMessages,
			MeridianPacsType pacsType, String pseudoMessageType)
			throws CommonTransactionalException, DataTypeException,
			MessageException {

		// Returns null for null or empty input; writeCanonicalBatchFile treats null and empty the
		// same and throws.
		List<Message> paymentsOrDebits = new LinkedList<Message>();
		if (pacsMessages != null && !pacsMessages.isEmpty()) {
			// One event type is threaded through the whole batch. Once updateList picks a
			// non-blank value it is reused for every later original. Example: if the first
			// outgoing cancellation of a payment yields CREDIT_TRANSFER_CANCELLATION_TRANSMITTED,
			// every later original gets that event too.
			String typeOfEvent = null;
			for (Message message : pacsMessages) {
				StatusType statusType = StatusTypeIdentifier
						.getStatusType(message);
				// Messages with a PARTIAL status contribute nothing, so a batch of only partial
				// statuses returns an empty list.
				if (!statusType.equals(StatusType.PARTIAL)) {
					// Bulk messages and messages with several transactions both expand to a list
					// of originals, fetched with different flags. Any other message maps to one
					// original.
					if (CommonCSMUtil.isBulk(message)) {
						List<Message> messageList = CommonCSMUtil
								.getOriginalPaymentOrDebitList(message, true);
						for (Message paymentOrDebit : messageList) {
							typeOfEvent = updateList(message, paymentsOrDebits,
									paymentOrDebit, pacsType,
									pseudoMessageType, typeOfEvent);
						}
					} else if (CommonCSMUtil.hasMultipleTransactions(message)) {
						List<Message> messageList = CommonCSMUtil
								.getOriginalPaymentOrDebitList(message, false);
						for (Message paymentOrDebit : messageList) {
							typeOfEvent = updateList(message, paymentsOrDebits,
									paymentOrDebit, pacsType,
									pseudoMessageType, typeOfEvent);
						}
					} else {
						Message paymentOrDebit = CommonCSMUtil
								.getOriginalPaymentOrDebit(message);
						// Only status messages copy the EventSettlementDate user field onto their
						// original, and only in this single-original branch.
						if (MeridianPacsType.ISO20022_MPMSTATUS
								.equals(pacsType)) {
							// user defined field with event settlement date
							// information is transferred into original message
							CommonCSMUtil
									.setUserDefinedField(
											"EventSettlementDate",
											message, paymentOrDebit);
						}
						typeOfEvent = updateList(message, paymentsOrDebits,
								paymentOrDebit, pacsType, pseudoMessageType,
								typeOfEvent);
					}
				}
			}
			return paymentsOrDebits;
		}
		return null;
	}

	/**
	 * Picks an event type only while typeOfEvent is blank, attaches the event to the original and
	 * appends it. The returned value is passed back by the caller on the next call, so a branch
	 * that sets nothing leaves it blank and the next message tries again.
	 */
	private static String updateList(Message message,
			List<Message> paymentsOrDebits, Message paymentOrDebit,
			MeridianPacsType pacsType, String pseudoMessageType,
			String typeOfEvent) throws MessageException,
			CommonTransactionalException {

		// Direction is read from the cancellation or status message, while payment or debit is
		// judged from its original.
		String direction = message.getString(Fields.DIRECTION.getName());
			if (Text.isBlank(typeOfEvent)) {
				if ((direction != null)
						&& direction
								.equals(Direction.OUTGOING.getDirection())) {
					// Outgoing credit transfers get an event only for cancellations or for RETURN
					// and REJECT statuses; other pseudo types leave the event blank.
					if (CommonCSMUtil.isPayment(paymentOrDebit)) {
						if (pacsType
								.equals(MeridianPacsType.ISO20022_MPMCANCELLATION)) {
							typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_TRANSMITTED
									.name();
						} else if (pacsType
								.equals(MeridianPacsType.ISO20022_MPMSTATUS)
								&& pseudoMessageType != null) {
							if (pseudoMessageType
									.equalsIgnoreCase(StatusType.RETURN
											.getType())) {
								typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_TRANSMITTED
										.name();
							} else if (pseudoMessageType
									.equalsIgnoreCase(StatusType.REJECT
											.getType())) {
								typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_REJECT_TRANSMITTED
										.name();
							}
						}
					} else {
						// Outgoing debits follow the same rules as credit transfers, with the
						// direct debit event names.
						if (pacsType
								.equals(MeridianPacsType.ISO20022_MPMCANCELLATION)) {
							typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_CANCELLATION_TRANSMITTED
									.name();
						} else if (pacsType
								.equals(MeridianPacsType.ISO20022_MPMSTATUS)) {
							if (pseudoMessageType != null
									&& pseudoMessageType
											.equalsIgnoreCase(StatusType.RETURN
													.getType())) {
								typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_TRANSMITTED
										.name();
							} else if (pseudoMessageType != null
									&& pseudoMessageType
											.equalsIgnoreCase(StatusType.REJECT
													.getType())) {
								typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REJECT_TRANSMITTED
										.name();
							}
						}
					}
				} else if ((direction != null)
						&& direction.equals(Direction.INCOMING.getDirection())) {
					if (CommonCSMUtil.isPayment(paymentOrDebit)) {
						if (pacsType
								.equals(MeridianPacsType.ISO20022_MPMCANCELLATION)) {
							typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_RECEIVED
									.name();
						} else if (pacsType
								.equals(MeridianPacsType.ISO20022_MPMSTATUS)
								&& pseudoMessageType != null) {
							// The type of the message the status refers to separates responses to
							// cancellations, responses to earlier statuses and responses to plain
							// transfers.
							MeridianPacsType originalPacsType = CommonCSMUtil
									.getOriginalMessagesPacsType(message);
							if (pseudoMessageType
									.equalsIgnoreCase(StatusType.RETURN
											.getType())) {
								// RETURN maps as follows: on a cancellation it gives
								// CANCELLATION_RETURNED, on an earlier status RETURN_REJECTED, and
								// otherwise RETURN_RECEIVED.
								if (originalPacsType
										.equals(MeridianPacsType.ISO20022_MPMCANCELLATION)) {
									typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_RETURNED
											.name();
								} else if (originalPacsType
										.equals(MeridianPacsType.ISO20022_MPMSTATUS)) {
									typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_REJECTED
											.name();
								} else {
									typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_RECEIVED
											.name();
								}
							} else if (pseudoMessageType
									.equalsIgnoreCase(StatusType.REJECT
											.getType())) {
								if (originalPacsType
										.equals(MeridianPacsType.ISO20022_MPMCANCELLATION)) {
									typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_REJECTED
											.name();
								} else if (originalPacsType
										.equals(MeridianPacsType.ISO20022_MPMSTATUS)) {
									// A reject of an earlier status depends on whether that status
									// was a return: RETURN_REJECTED if so, REJECT_REJECTED if not.
									if (isOriginalMessageReturn(message)) {
										typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_REJECTED
												.name();
									} else {
										typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_REJECT_REJECTED
												.name();
									}
								} else {
									typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_REJECT_RECEIVED
											.name();
								}
							} else if (pseudoMessageType
									.equalsIgnoreCase(StatusType.POSITIVE_RESOLUTION
											.getType())) {
								typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_RECEIVED
										.name();
							} else if (pseudoMessageType
									.equalsIgnoreCase(StatusType.PARTIAL
											.getType())) {
								// For PARTIAL, an event is chosen only when the transaction status
								// equals RJCT, ignoring case; getTransactionStatus must not return
								// null, since isEmpty is called on it.
								XmlMessage xmlMessage = (XmlMessage) message;
								PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
										.getPacsMessageAdapter(xmlMessage);
								String TransactionIndividualStatus1Code = pacsMessageAdapter
										.getTransactionStatus();
								if (!TransactionIndividualStatus1Code.isEmpty()
										&& TransactionIndividualStatus1Code
												.equalsIgnoreCase("RJCT")) {
									typeOfEvent = CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_REJECTED
											.name();
								}
							}
						}
					} else {
						// Incoming debits mirror the credit transfer mapping above, using the
						// direct debit event names.
						if (pacsType
								.equals(MeridianPacsType.ISO20022_MPMCANCELLATION)) {
							typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_CANCELLATION_RECEIVED
									.name();
						} else if (pacsType
								.equals(MeridianPacsType.ISO20022_MPMSTATUS)
								&& pseudoMessageType != null) {
							MeridianPacsType originalPacsType = CommonCSMUtil
									.getOriginalMessagesPacsType(message);
							if (pseudoMessageType
									.equalsIgnoreCase(StatusType.RETURN
											.getType())) {
								if (originalPacsType
										.equals(MeridianPacsType.ISO20022_MPMCANCELLATION)) {
									typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_CANCELLATION_RETURNED
											.name();
								} else if (originalPacsType
										.equals(MeridianPacsType.ISO20022_MPMSTATUS)) {
									typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_REJECTED
											.name();
								} else {
									typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_RECEIVED
											.name();
								}
							} else if (pseudoMessageType
									.equalsIgnoreCase(StatusType.REJECT
											.getType())) {

								if (originalPacsType
										.equals(MeridianPacsType.ISO20022_MPMCANCELLATION)) {
									typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_CANCELLATION_REJECTED
											.name();
								} else if (originalPacsType
										.equals(MeridianPacsType.ISO20022_MPMSTATUS)) {
									if (isOriginalMessageReturn(message)) {
										typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_REJECTED
												.name();
									} else {
										typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REJECT_REJECTED
												.name();
									}
								} else {
									typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REJECT_RECEIVED
											.name();
								}
							} else if (pseudoMessageType
									.equalsIgnoreCase(StatusType.POSITIVE_RESOLUTION
											.getType())) {
								typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_POSITIVE_RESOLUTION_RECEIVED
										.name();
							} else if (pseudoMessageType
									.equalsIgnoreCase(StatusType.PARTIAL
											.getType())) {
								XmlMessage xmlMessage = (XmlMessage) message;
								PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
										.getPacsMessageAdapter(xmlMessage);
								String TransactionIndividualStatus1Code = pacsMessageAdapter
										.getTransactionStatus();
								if (!TransactionIndividualStatus1Code.isEmpty()
										&& TransactionIndividualStatus1Code
												.equalsIgnoreCase("RJCT")) {
									typeOfEvent = DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_REJECTED
											.name();
								}
							}
						}
					}
				} else {
					// A direction that is neither incoming nor outgoing, or is missing, gets no
					// event, but the original is still added to the list below.
					LOGGER.warn("Unable to intialise event type on message with transaction id : "
							+ message.getString(Fields.TRANSACTIONID.getName()));
				}
			}

		// Runs for every original even when no event type was found, so the list gets one entry
		// per original retrieved.
		populateMPMEvent(paymentOrDebit, typeOfEvent);
		paymentsOrDebits.add(paymentOrDebit);
		return typeOfEvent;
	}

	private static boolean isBackOfficeBatchFileEnabled(
			ServiceProfile serviceProfile) {
		// Only "Y", ignoring case, enables bulking; null or any other value disables it.
		if (serviceProfile.getBackOfficeBulking() != null
				&& serviceProfile.getBackOfficeBulking().equalsIgnoreCase("Y")) {
			return true;
		}
		return false;
	}

	private static boolean isOriginalMessageReturn(Message message)
			throws MessageException, CommonTransactionalException {

		boolean isReturn = false;
		String orgnlTxId = message.getString(Fields.ORIGINALTRANSACTIONID
				.getName());
		// MessageDA is fetched from the application context on each call; the class's @DependsOn
		// on appContextManager has Spring initialise that bean first.
		MessageDA msgDA = AppContextManager.getBean(MessageDA.class);
		Message originalMessage = msgDA.getByTransactionID(orgnlTxId);

		// When no original is found by transaction id, the first message from the shallow original
		// list is used; an empty or null list throws.
		if (originalMessage == null) {
			List<Message> messageList = new ShallowOriginalMessageListExtractor()
					.execute(message);
			if (messageList == null || messageList.size() == 0) {
				throw new CommonTransactionalException(
						"Unable to get first level original message type.");
			}
			originalMessage = messageList.get(0);
		}

		StatusType type = StatusTypeIdentifier.getStatusType(originalMessage);

		// True only when the original's own status type is RETURN.
		if (type.equals(StatusType.RETURN)) {
			isReturn = true;
		}

		return isReturn;
	}

	public static void setTestMessageDA(MessageDA messageDA) {
	}

	/**
	 * Replaces the static helper used by populateMPMEvent for every caller; pass null to go back
	 * to creating a new helper per call.
	 */
	public static void setTestEventGenerationHelper(
			EventGenerationHelper eventGenerationHelper) {
		CanonicalBatchFileUtil.testEventGenerationHelper = eventGenerationHelper;
	}
}
