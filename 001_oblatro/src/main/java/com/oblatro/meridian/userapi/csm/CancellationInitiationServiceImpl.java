/*
 * Builds and sends a cancellation or reversal for an earlier credit transfer or direct debit that
 * is identified by host reference. initiate checks the request, loads the original message,
 * resolves its host group, and checks that every back-office error code maps to a CSM error code.
 * It then tests the cancellation and reversal release windows. If the cancellation window is open
 * it builds a cancellation, and otherwise it builds a reversal with charge details. The new
 * message is serialised, transmitted to the configured creation node, and returned as text inside
 * a CancellationInitiationResult. The message data access object, the CSM cancellation node data
 * access object and the creation node name are loaded lazily and cached on the instance.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianExternalMessageName;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.PacsType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.CancellationInitiationResult.Result;
import com.oblatro.meridian.userapi.dataaccess.CsmCancellationNodes;
import com.oblatro.meridian.userapi.dataaccess.CsmCancellationNodesDA;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBECsmCancellationNodes;
import com.oblatro.meridian.userapi.dataaccess.QBEErrorCodeDefinitionByCode;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageHostReference;
import com.oblatro.meridian.userapi.dataaccess.csm.QBEBOErrorCodeMapping;
import com.oblatro.meridian.userapi.dataaccess.csm.QBECSMErrorCodeMapping;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.ErrorCodeDefinition;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.BOErrorCodeMapping;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMErrorCodeMapping;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MPMConfig;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.CreateMessageUtil;
import com.oblatro.meridian.util.csm.ReleaseWindowValidatorHelper;
import com.oblatro.meridian.webservices.common.mpm.WebServicesUtil;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.ErrorCode;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;

import org.apache.log4j.Logger;

/**
 * Expected outcomes are not thrown. Failed validation, a missing original, an unknown error code,
 * closed windows and a state that cannot be cancelled each return a FAILED result with an
 * ErrorCode and a null message. Unexpected exceptions are wrapped in CommonTransactionalException.
 */
public class CancellationInitiationServiceImpl implements CancellationInitiationService {
	private static final Logger logger = Logger
			.getLogger(CancellationInitiationServiceImpl.class);

	/**
	 * Configuration key that getCancellationCreationNode reads to find the node that receives new
	 * cancellation and reversal messages.
	 */
	private static final String MANUAL_CANCELLATION_CREATION_NODE = "repository.manualCancellationCreationNode";
	/**
	 * Fetched from the application context on the first call to getMessageByTxId and reused after
	 * that.
	 */
	private MessageDA messageDA;
	/**
	 * Caches the configured node name after the first lookup. If the property is absent the field
	 * stays null, so the configuration is read again on each call.
	 */
	private String manualCancellationCreationNode;
	/**
	 * Longest reason text allowed in a cancellation. Longer short names are cut by truncateReasons
	 * so that the ellipsis fits inside this limit.
	 */
	private static final int MAX105TEXT_LEN = 105;
	private static final String TRUNCATE_ELLIPSIS = "...";
	/**
	 * Fetched from the application context on the first call to isCancellable that gets past the
	 * transmitted-status check.
	 */
	private CsmCancellationNodesDA csmCancellationNodesDA;
	
	/**
	 * Checks run in order from cheapest to most expensive: request fields, original lookup, error
	 * code mapping, release windows, then workflow state. The first check that fails decides the
	 * error that is reported.
	 */
	@Override
	public CancellationInitiationResult initiate (OriginalTransactionDetailCriteria criteria) throws CommonTransactionalException { 
		CancellationInitiationResult cancellationInitiationResult = new CancellationInitiationResult(); //the object to be returned
		
		try {
			logger.debug("CancellationInitiationServiceImpl : initiate called");
			
			// validate guarantees a non-blank host reference and non-null error code and
			// description arrays. validateErrorCode and getCSMErrorCodes both depend on the error
			// code array being non-null.
			ErrorCode validate = validate (criteria);
			if (validate != null) {
				cancellationInitiationResult.setCancellationMessage(null);
				cancellationInitiationResult.setErrorCode(validate);
				cancellationInitiationResult.setResult(Result.FAILED);
				return cancellationInitiationResult;
			}
			
			//look up the original message using the criteria's host reference id
			logger.debug("CancellationInitiationServiceImpl : about to get original message with txid =  " + criteria.getHostReferenceId());
			
			Message originalCTorDD = null;
			// Any failure while loading the original is logged here and treated as not found. The
			// caller therefore gets the "Cannot find original transaction" result instead of a
			// CommonTransactionalException.
			try {
				originalCTorDD = getMessageByTxId (criteria.getHostReferenceId());
				
			} catch (Exception e) {
				logger.error("Exception occured while trying to retrieve original Transaction for the host reference " + criteria.getHostReferenceId(), e);
			}
			
			if (originalCTorDD == null) {
					//return the failure
					cancellationInitiationResult.setCancellationMessage(null);
					ErrorCode errorCode = new ErrorCode("Cannot find original transaction", "Cannot find original transaction");
					cancellationInitiationResult.setErrorCode(errorCode);
					cancellationInitiationResult.setResult(Result.FAILED);
					return cancellationInitiationResult;
			} 
			
			//get the original pacs type from pacs message
			logger.debug("CancellationInitiationServiceImpl : getting pacs type of original message");

			String pacsType = "";

			// The PACS type passed to the message builders follows the original. A direct debit
			// gives the 003 type, and every other message is treated as a credit transfer and
			// gives the 008 type.
			if (CommonCSMUtil.isDirectDebit(originalCTorDD)) {
				pacsType = PacsType.PACS_003_001_01MPM.getType();
			} else { 
				pacsType = PacsType.PACS_008_001_01MPM.getType();

			}
			Calendar creationDateTime = null;


			// The original is assumed to be an XmlMessage that the PACS adapter factory accepts.
			// Its creation timestamp is passed to both createCancellationMessage and
			// createReversalMessage.
			PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)originalCTorDD);
			creationDateTime = adapter.getCreationDateTime();
			
			//get the hostid/hostgroup
			logger.debug("CancellationInitiationServiceImpl : looking up hostgroup with host id =  " + originalCTorDD.getField(Fields.HOSTID.getName()).getString());
			
			QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
			qbe.setHostId(originalCTorDD.getField(Fields.HOSTID.getName()).getString());
			// The host group id is needed because the back-office error code mapping is keyed on
			// host group as well as host and network.
			HostGroup hostGroup = (HostGroup)HostGroup.read(qbe);
			
			
			//validate the error code
			
			logger.debug("CancellationInitiationServiceImpl : validating error code =  " + criteria.getErrorCode());
			
			String hostId = originalCTorDD.getField(Fields.HOSTID.getName()).getString();
			int hostGroupId = hostGroup.getHostGroupId();
			String network = originalCTorDD.getField(Fields.NETWORK.getName()).getString();
			
			String localInstrumentType = originalCTorDD.getString(Fields.LOCALINSTRUMENTTYPE.getName());
			// Every supplied code must map, so a single unknown code rejects the whole request. An
			// empty array passes, because the loop does not run.
			boolean validErrorCode = validateErrorCode (criteria.getErrorCode(), hostId, hostGroupId, network);
			// This flag only selects the transaction type used when error code definitions are
			// looked up in convertErrorCodeToMap.
			boolean creditTransfer = CommonCSMUtil.isPayment(originalCTorDD);
			if (!validErrorCode) {
				cancellationInitiationResult.setCancellationMessage(null);
				ErrorCode errorCode = new ErrorCode("CSM error code not found", "CSM error code not found");
				cancellationInitiationResult.setErrorCode(errorCode);
				cancellationInitiationResult.setCancellationMessage(null);
				cancellationInitiationResult.setResult(Result.FAILED);
				return cancellationInitiationResult;
			}
			
			//check windows
			logger.debug("CancellationInitiationServiceImpl : checking cancellation and reversal windows =  ");
			
			// Both windows are evaluated on every call. The reversal result only matters when the
			// cancellation window is closed, but it is also needed for the "both closed" failure.
			boolean cancellationWindowOpen = checkWindowIsOpen(originalCTorDD, true);
			boolean reversalWindowOpen = checkWindowIsOpen(originalCTorDD, false);
			
			logger.debug("CancellationInitiationServiceImpl : checking cancellation window = " + cancellationWindowOpen +  " and reversal window =  " + reversalWindowOpen );

			if (!cancellationWindowOpen && !reversalWindowOpen) {
				cancellationInitiationResult.setCancellationMessage(null);
				ErrorCode errorCode = new ErrorCode("Reversal, Cancellation windows closed", "Reversal, Cancellation windows closed");
				cancellationInitiationResult.setErrorCode(errorCode);
				cancellationInitiationResult.setResult(Result.FAILED);
				return cancellationInitiationResult;
			}

			
			logger.debug("CancellationInitiationServiceImpl : building error map");
			
			
			CreateMessageUtil util = AppContextManager.getBean(CreateMessageUtil.class);
			boolean isCustomerInitiated = criteria.isCustomerInitiated();
			// Repeats the lookups that validateErrorCode just did, this time keeping the CSM
			// mappings. An empty error code array gives null here, which convertErrorCodeToMap
			// turns into an empty map.
			List <CSMErrorCodeMapping> errorCodeList = getCSMErrorCodes(criteria.getErrorCode(), hostId, hostGroupId, network);
			Message cancOrReversal = null;

			// An open cancellation window always takes priority. A reversal is built only when the
			// cancellation window is closed and the reversal window is open.
			if (cancellationWindowOpen) {
				String msgStatus = originalCTorDD.getString(Fields.MESSAGESTATUS.getName());
				//check the message can be cancelled in its current state
				if (isCancellable(originalCTorDD.getField(Fields.NETWORK.getName()).getString(),
						originalCTorDD.getField(Fields.QUEUE.getName()).getString(),
						msgStatus,
						originalCTorDD.getField(Fields.CANCEL.getName()).toString()))
				{	
					
					// Only the cancellation path truncates reason texts. The reversal map below is
					// passed on without truncation.
					Map<String, String> errorCodeMap = convertErrorCodeToMap(errorCodeList, true, localInstrumentType, creditTransfer);
					errorCodeMap = truncateReasons(errorCodeMap);
					logger.debug("CancellationInitiationServiceImpl : errorCodeMap =  " + Codec.structuredMapToString("", errorCodeMap));
					cancOrReversal = util.createCancellationMessage(originalCTorDD, pacsType, 
							creationDateTime, criteria.getHostReferenceId(), 
							errorCodeMap, getCancellationCreationNode(), isCustomerInitiated);
				} else {
					cancellationInitiationResult.setCancellationMessage(null);
					ErrorCode errorCode = new ErrorCode("Cancellation not allowed", "The original transaction cannot be cancelled in its current state in the workflow");
					cancellationInitiationResult.setErrorCode(errorCode);
					cancellationInitiationResult.setResult(Result.FAILED);
					return cancellationInitiationResult;
				}
			} else {
				// Charge currency, party and amount come from the request and are used only when
				// building a reversal.
				String chargeCcy = criteria.getChargeCcy();
				String chargePty = criteria.getChargeParty();
				BigDecimal chargeAmount = criteria.getChargeAmount();
				Map<String, String> errorCodeMap = convertErrorCodeToMap(errorCodeList, false, localInstrumentType, creditTransfer);
				logger.debug("CancellationInitiationServiceImpl : errorCodeMap =  " + Codec.structuredMapToString("", errorCodeMap));
				cancOrReversal = util.createReversalMessage(originalCTorDD, pacsType, 
						creationDateTime, criteria.getHostReferenceId(), 
						errorCodeMap, getCancellationCreationNode(), 
						chargeAmount, chargeCcy, isCustomerInitiated, chargePty);

			}
			logger.debug("CancellationInitiationServiceImpl : created cancellation or reversal!");
			
			// The name, format and system of the new message are copied into the transformer
			// properties so the repository facade can serialise it. The serialised text becomes
			// the result's cancellation message.
			MessageTransformerProperties msgTranProps = new MessageTransformerProperties();
			msgTranProps.setMessageName(cancOrReversal.getMessageName());
			msgTranProps.setMessageFormatName(cancOrReversal.getDefaultFormatName());
			msgTranProps.setSystemName(cancOrReversal.getSystemName());
			String messageTxt = null;
			messageTxt = getRepFacade().serialise(cancOrReversal, msgTranProps);
			logger.debug("CancellationInitiationServiceImpl : created serialized message = " + messageTxt);
			
			// Serialisation happens before transmission. If transmit throws, the serialised text
			// is never returned and the caller gets a CommonTransactionalException.
			getRepFacade().transmitNewMessage(getCancellationCreationNode(), cancOrReversal);

			ErrorCode errorCode = new ErrorCode();
			if (cancellationWindowOpen) {
				errorCode.setErrorCodeDescription("Cancellation message has been created");
			} else {
				errorCode.setErrorCodeDescription("Reversal message has been created");
			}
			errorCode.setErrorCodeKey("Success");
			cancellationInitiationResult.setCancellationMessage(messageTxt);
			cancellationInitiationResult.setResult(Result.SUCCESS);
			cancellationInitiationResult.setErrorCode(errorCode);
			return cancellationInitiationResult;
		} catch (Exception e) {
			logger.error("Exception occured initiate Cancellation Service ", e);
			throw new CommonTransactionalException("Exception occured initiate Cancellation Service " , e);
		}
	}
	
	/**
	 * Returns null for a null or empty array. Otherwise it returns a list holding one mapping per
	 * code that resolves, in input order, and skips codes with no mapping.
	 */
	private List <CSMErrorCodeMapping> getCSMErrorCodes (String[] errorCodes, String hostId, long hostGroupId, String network) {
		
		if ((errorCodes != null) && (errorCodes.length > 0)) {
			List <CSMErrorCodeMapping> csmErrorCodeMappingList = new ArrayList <CSMErrorCodeMapping>();
				for (int i=0; i< errorCodes.length; i++) {
					CSMErrorCodeMapping objCSMErrorCodeMapping = lookupCsmErrorCodeFromBackOfficeErrorCode (
							errorCodes[i],
							hostId,
							hostGroupId,
							network
					);
					if (objCSMErrorCodeMapping != null) 
						csmErrorCodeMappingList.add(objCSMErrorCodeMapping);
				}
				return csmErrorCodeMappingList;	
			} //end of if 
			return null;
		}    
	
	/**
	 * Expects a non-null array, which validate guarantees when called from initiate. Returns false
	 * at the first code whose two-step lookup yields null.
	 */
	private boolean validateErrorCode (String[] errorCodes, String hostId, long hostGroupId, String network) {
			
			for (int i=0; i< errorCodes.length; i++) {

				CSMErrorCodeMapping objCSMErrorCodeMapping = lookupCsmErrorCodeFromBackOfficeErrorCode (
					errorCodes[i], 
					hostId, 
					hostGroupId, 
					network
				);
				if (objCSMErrorCodeMapping == null) //error code doesn't exist
					return false;
			}
			return true;
		}

		/**
		 * Public so callers outside this class can reach the same node name. The declared
		 * exceptions come from the configuration lookup.
		 */
		public String getCancellationCreationNode() throws RepositoryCacheException, NodeException, RemoteException, MeridianException, CreateException {
			if (manualCancellationCreationNode == null)
				manualCancellationCreationNode = MPMConfig.getInstance().getProperty(MANUAL_CANCELLATION_CREATION_NODE);
			return manualCancellationCreationNode;
		}

		/**
		 * Looks up a new facade reference on each call instead of caching it.
		 */
		private RepositoryInstanceFacade getRepFacade() throws RepositoryCacheException, NodeException, 
			RemoteException, CreateException {
			RepositoryInstanceFacade facade = LookupUtil.getRepositoryInstanceFacade();
			return facade;
		}
		
		/**
		 * Returns the first problem it finds, or null when the request can proceed. Empty error
		 * code or description arrays are accepted, because only null is checked.
		 */
		private ErrorCode validate (OriginalTransactionDetailCriteria criteria) {
			ErrorCode errorCode = null;
			
			String txId = criteria.getHostReferenceId();
			if (Text.isBlank(txId)) {
				logger.warn("txId is blank");
				errorCode = new ErrorCode("Invalid Host Reference Id", "Invalid Host Reference Id");
				return errorCode;
			}
			
			String[] errorCodeCriteria = criteria.getErrorCode();
			if (errorCodeCriteria == null) {
				logger.warn("No error codes supplied");
				errorCode = new ErrorCode("Invalid Error Code", "Invalid Erro code supplied");
				return errorCode;
			}

			String[] errorDesc = criteria.getErrorDescription();
			if (errorDesc == null) {
				logger.warn("No error descriptions supplied");
				errorCode = new ErrorCode("Invalid Error Code Desceription", "Invalid error code description supplied");
				return errorCode;
			}	
			return null;
		}

		/**
		 * Two reads are needed: one finds the stored message record by host reference, and the
		 * second loads the full Message from its queue using the record's numeric id.
		 */
		private Message getMessageByTxId (String originalTxId) throws RemoteException, MeridianException, CreateException {
			if (messageDA == null) 
				messageDA = AppContextManager.getBean(MessageDA.class);
			
			QBEMessageHostReference qbe = new QBEMessageHostReference();
			qbe.setHostReference(originalTxId);
			MessageDomainObject mdo = (MessageDomainObject)messageDA.read(qbe);
			mdo.getMessageId();
			Message msg = WebServicesUtil.getMessage(mdo.getQueue(), Long
					.toString(mdo.getMessageId()));

			return msg;
		}

		/**
		 * Two-step mapping. The back-office code is first resolved to an internal error code,
		 * keyed on host group, host and network. That internal code is then resolved to a CSM
		 * mapping keyed on host and network only. Returns null when there is no back-office
		 * mapping.
		 */
		public static CSMErrorCodeMapping lookupCsmErrorCodeFromBackOfficeErrorCode(
				String backOfficeErrorCode, String hostId, long hostGroupId,
				String network) 
		{
			QBEBOErrorCodeMapping qbe = new QBEBOErrorCodeMapping();
			// The long parameter is narrowed to int for the query. The value initiate passes comes
			// from an int, so it is unchanged.
			qbe.setHostGroupId((int) hostGroupId);
			qbe.setHostId(hostId);
			qbe.setBOErrorCode(backOfficeErrorCode);
			qbe.setNetwork(network);
			BOErrorCodeMapping boErrorCodeMapping = BOErrorCodeMapping.read(qbe);
			if (boErrorCodeMapping == null)
				return null;
			logger.debug(boErrorCodeMapping.getBackofficeerrorcode() + " is a valid back-office error code..");
			String mpmErrorCode = boErrorCodeMapping.getMpmerrorcode();
			QBECSMErrorCodeMapping qbeCsm = new QBECSMErrorCodeMapping();
			qbeCsm.setHostId(hostId);
			qbeCsm.setMpmErrorCode(mpmErrorCode);
			qbeCsm.setNetwork(network);
			CSMErrorCodeMapping csmErrorCodeMapping = CSMErrorCodeMapping.read(qbeCsm);
			logger.debug(csmErrorCodeMapping +  " is a valid csm-office error code..");
			return csmErrorCodeMapping;
		}
		
		
		/**
		 * The value date is converted to the destination time zone before the window test. A parse
		 * failure becomes a FilterException, which initiate then wraps like any other error.
		 */
		public boolean checkWindowIsOpen(Message msg, boolean cancellation) throws DataTypeException, 
			MessageException, FilterException, RepositoryCacheException, NodeException,
			RemoteException, CreateException {
			String valueDateStr = msg.getString(Fields.VALUEDATE.getName());

			String destinationTimeZone = TimeZoneUtil.getTimeZone(msg);
			Calendar valueDateCalendar = null;

			try {
				logger.debug("Checking window is open - value date = " + valueDateStr);
				valueDateCalendar = TimeZoneUtil.getValueDateInTargetTimeZone(valueDateStr, destinationTimeZone);
			} catch (Exception e) {
				logger.error("Exception occured while trying to parse the value Date in the target timezone" + valueDateStr + " target timezone " + destinationTimeZone, e);
				throw new FilterException(e);
			}
			
			PaymentReleaseCriteriaImpl criteria = new PaymentReleaseCriteriaImpl();
			criteria.setCurrency(msg.getString(Fields.CURRENCYCODE.getName()));
			criteria.setCustomerId(1L);
			criteria.setHostId(msg.getString(Fields.HOSTID.getName()));
			criteria.setNetwork(msg.getString(Fields.NETWORK.getName()));
			criteria.setDestinationAddress(msg.getString(Fields.DESTINATIONADDRESS.getName()));
			criteria.setDirection("O");
			
			PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)msg);
			// Local instrument, sequence type and transaction type are read from the PACS content
			// of the original. The other criteria come from message fields.
			criteria.setLocalInstrumentType(adapter.getLocalInstrument());
			criteria.setSequenceType(adapter.getSequenceType());
			criteria.setTransactionType(adapter.getMeridianExternalMessageName().getType());

			logger.debug("Payment Release Criteria Object in Cancellation Initiation Service  is - " + criteria);
			
			// The same criteria are tested against the cancellation window or the reversal window,
			// depending only on the external message type set here.
			if (cancellation) {
				criteria.setExternalMessageType(MeridianExternalMessageName.MPMCANCELLATION.getType());
			} else {
				criteria.setExternalMessageType(MeridianExternalMessageName.MPMREVERSAL.getType());
			}
			
			String messageStatus = msg.getString(Fields.MESSAGESTATUS.getName());
			// A status of "S", trimmed and compared without regard to case, counts as transmitted.
			// A blank status counts as not transmitted.
			boolean messageTransmitted = (!Text.isBlank(messageStatus) && (messageStatus.trim().equalsIgnoreCase("S")));
			// Messages that have not been transmitted are checked locally with
			// ReleaseWindowValidatorHelper. Transmitted ones are checked through the repository
			// facade instead.
			if (!messageTransmitted) {
				ReleaseWindowValidatorHelper releaseWindowValidatorHelper = new ReleaseWindowValidatorHelper();
				boolean dateReleaseWindowOpen = releaseWindowValidatorHelper.validate(criteria, valueDateCalendar.getTime());
				return dateReleaseWindowOpen;
			}

			return (getRepFacade().checkWindowIsOpen(criteria, valueDateCalendar.getTime()));
		}


		/**
		 * There are two ways to allow a cancellation. The first is a transmitted status with a
		 * cancel flag that is not "Y". The second is the current queue being configured as a
		 * cancellation node for the network. The nodeName argument is the message's queue field,
		 * as passed by initiate.
		 */
		public boolean isCancellable(String network, String nodeName, String msgStatus, String cancellationStatus) throws RemoteException {
			// Example: status "s" with cancel flag "N" returns true at once. Status "S" with flag
			// "Y" falls through to the node table lookup.
			if ((msgStatus.equalsIgnoreCase("S")) && 
					((cancellationStatus== null) || !cancellationStatus.equalsIgnoreCase("Y"))) {  //transmitted and not already cancelled
				return true;
			}
			else { //check if the current node is a cancellation node for the CSM & if so it can be cancelled
				if (csmCancellationNodesDA == null) {
					csmCancellationNodesDA = AppContextManager.getBean(CsmCancellationNodesDA.class);
				}
				
				QBECsmCancellationNodes qbe = new QBECsmCancellationNodes();
				qbe.setCsmName(network);
				qbe.setNodeName(nodeName);
				CsmCancellationNodes csmCancellationNodes = (CsmCancellationNodes)csmCancellationNodesDA.read(qbe);
				if (csmCancellationNodes != null)
					return true;

			}
			return false;
		}

		
		/**
		 * Each CSM mapping is resolved to an error code definition, matched on network,
		 * cancellation or reversal type, local instrument, and credit transfer or debit. The map
		 * goes from the definition's error code to its short name.
		 */
		private Map<String, String> convertErrorCodeToMap(List<CSMErrorCodeMapping> errorCodeList, boolean cancellation, 
				String localInstrumentType, boolean creditTransfer) {
			Map<String, String> errorCodeMap = new HashMap<String, String>();
			// A null or empty list gives an empty map, and both branches return the same map.
			// Mappings with no definition are skipped. Two mappings that resolve to the same code
			// leave one entry, the last one read.
			if ( (errorCodeList != null) && (!errorCodeList.isEmpty())) {
				for (CSMErrorCodeMapping errorCode :  errorCodeList) {
					QBEErrorCodeDefinitionByCode qbe = new QBEErrorCodeDefinitionByCode();
					qbe.setNetwork(errorCode.getNetwork());
					if (cancellation) {
						qbe.setMessageType(MeridianExternalMessageName.MPMCANCELLATION.getType());
					} else {
						qbe.setMessageType(MeridianExternalMessageName.MPMREVERSAL.getType());
					}
					qbe.setErrorCode(errorCode.getCsmerrorcode());
					qbe.setLocalInstrumentType(localInstrumentType);
					if (creditTransfer) {
						qbe.setTransactionType(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
					} else {
						qbe.setTransactionType(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType());
					}
					ErrorCodeDefinition objErrorCodeDefinition = (ErrorCodeDefinition)ErrorCodeDefinition.read(qbe);
					if (objErrorCodeDefinition != null)
						errorCodeMap.put(objErrorCodeDefinition.getErrorCode(), objErrorCodeDefinition.getShortName());
				}
				return errorCodeMap;
			}
			return errorCodeMap;
		}

		/**
		 * Modifies the map passed in and returns that same map. Replacing the value of a key that
		 * is already present is not a structural change to the map, so the entry iteration stays
		 * valid.
		 */
		private Map<String, String> truncateReasons(Map<String, String> reasons){
			for(Map.Entry<String, String> reason : reasons.entrySet()){
				String value = reason.getValue();
				// Worked example: a 120-character reason becomes its first 102 characters plus
				// "...", which is exactly 105 characters. A reason of 105 characters or fewer is
				// left unchanged. A null reason would fail at length().
				if(value.length() > MAX105TEXT_LEN){
					value = value.substring(0, MAX105TEXT_LEN-TRUNCATE_ELLIPSIS.length())+TRUNCATE_ELLIPSIS;
					reasons.put(reason.getKey(), value);
				}
			}
			return reasons;
		}
		
	}
