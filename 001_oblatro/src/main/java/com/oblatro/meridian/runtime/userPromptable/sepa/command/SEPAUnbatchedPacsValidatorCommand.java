package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.sepa.SetSEPADocumentGenericHeader;
import com.oblatro.meridian.runtime.filter.events.EventGenerationHelper;
import com.oblatro.meridian.runtime.filter.pacs.AbstractPacsSetGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetCancellationGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetDirectDebitGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetPaymentGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetResolutionGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetStatusGenericHeader;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.Payment01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADDStatusDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADebitDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPaymentDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPARSFStatusDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAStatusDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileMessageValidatorCommand;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchUtil;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.BatchFileProperty;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.CanonicalBulkCreator;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.CanonicalBulkCreatorImpl;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.BulkSequenceGenerator;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.OriginalMessageExtractor;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;

/**
 * 
 * <code>SEPAUnbatchedPacsValidatorCommand</code> will process the SEPA 
 * PACS messages received from CSM. 
 * This class split the pacs message to single protocol specific PACS adapter
 * and will transform the pacs message to canonical format. 
 * As per the configuration messages will be bulk in to batches and 
 * write to output location(Back Office bulk folder).
 * And all the non canonical pacs messages are promoted to <b>Batched</b> node. 
 */
public class SEPAUnbatchedPacsValidatorCommand extends BatchFileMessageValidatorCommand {

    /** For logging the output messages*/
    private static final Logger logger = Logger.getLogger(SEPAUnbatchedPacsValidatorCommand.class);
    
    /** The TransformationMappingServiceImpl */
    private TransformationMappingServiceImpl trnMapService = null;
    
    /**
     * Create new instance of SEPAUnbatchedPacsValidatorCommand
     *
     * @param fileProcessorService The command factory service reference to get File Act connection and forwarding the other pacs message
     * @param params The map of parameters needed for this command instance.
     */
    public SEPAUnbatchedPacsValidatorCommand(GenericDelegate fileProcessorService, Map params) {
        super(fileProcessorService, params);
    }

    /**
     * Execute the command now
     * 
     * @throws PromptableFatalException if the command is forced to stop
     *                                  immediately due an error
     * @throws RepositoryCacheException if there is an issue with the repository
     * @throws ConnectorException       if the external connection has been lost
     * @throws CommandException if any error occurs
     */
    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        // The connection is fetched before the try block so it is passed to every canonical bulk
        // writer created below; a failure here is not caught by the reject handlers.
        FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
        try {
            // An absent or empty adapter list falls through to the else branch, which rejects the
            // batch file instead of moving it to the processed location.
            List<PacsDocumentAdapter> splitPacsAdapterList = (List) params.get(UnbatchLocalCommandProperty.DOCUMENT_ADAPTER_LIST);
            if (splitPacsAdapterList != null && !splitPacsAdapterList.isEmpty()) {
                String batchCurrency = null;
                List<Message> pacsMerdianMessageList = new ArrayList<Message>();
                // One sequence generator is shared by every bulk writer created for this batch
                // file, so bulk sequence numbers continue across adapters rather than restarting
                // for each one.
                BulkSequenceGenerator bulkSequenceGenerator = new BulkSequenceGenerator();
            	
            	for (int i=0; i<splitPacsAdapterList.size(); i++) {
            		PacsDocumentAdapter adapter = splitPacsAdapterList.get(i);
            		List<Message> canonicalMessageList = new ArrayList<Message>();
            		// Each received adapter can hold several transactions; splitting gives one
            		// protocol specific adapter per message, and each is validated on its own.
            		List<PacsDocumentAdapter> splitSpecificPacsAdapterList = adapter.split();
            		for(int j=0; j < splitSpecificPacsAdapterList.size(); j++){
            			PacsDocumentAdapter specificAdapter = splitSpecificPacsAdapterList.get(j);
            			// A message passes only if it has a non-empty transaction id or is one of
            			// the three status adapter types, which are accepted without one. Any
            			// other message rejects the whole file at the first failure.
            			if ((specificAdapter.getTransactionId() != null && specificAdapter.getTransactionId().length > 0) || 
            			    (specificAdapter instanceof SEPAStatusDocumentAdapter) || 
            			    (specificAdapter instanceof SEPARSFStatusDocumentAdapter)   ||
            			    (specificAdapter instanceof SEPADDStatusDocumentAdapter)) {
            				// The currency rule applies only to credit transfers and direct
            				// debits. Status messages never set or compare the batch currency.
            				if (specificAdapter instanceof SEPAPaymentDocumentAdapter || specificAdapter instanceof SEPADebitDocumentAdapter) {
            					// We only care about settlement currency for credit transfers and direct debits
            					if (specificAdapter.getTotalInterBankSettlementCcy() == null) {
            						// Returning here still runs the finally block, so split
            						// messages are deleted. Messages validated earlier in this
            						// file are never promoted, because promotion happens only
            						// after every adapter has passed.
            						rejectBatchFile("Rejecting batch file " + getBatchFileId() + ". Settlement currency not set on message:\n"
            								+ specificAdapter.getPacsDocument(), null);
            						// Force proceeding to finally ...
            						return;
            					}
            					// The first payment or debit fixes the batch currency. Every later
            					// one must match it exactly by string equality: EUR followed by
            					// EUR passes, EUR followed by GBP rejects the file.
            					if (batchCurrency == null) {
            						batchCurrency = specificAdapter.getTotalInterBankSettlementCcy();
            					}
            					else if (!batchCurrency.equals(specificAdapter.getTotalInterBankSettlementCcy())) {
            						rejectBatchFile("Rejecting batch file " + getBatchFileId() + ". Settlement currencies differ between messages in batch.", null);
            						// Force proceeding to finally ...
            						return;
            					}
            				}
            				// Batch booking is always set to true on the group header before the
            				// message is built, so the promoted message and its canonical clone
            				// both carry it.
            				setBatchBooking(specificAdapter,true);
            				Message adapterMessage = BatchUtil.getMessageForAdapter(specificAdapter, objServiceProfile.getBatchedMessageQueue());
            
            				// Messages are only collected here; all of them are promoted together
            				// after the loop, so a rejection leaves none of this file's messages
            				// on the node.
            				pacsMerdianMessageList.add(adapterMessage);
            				
            				// Below code is for preparing the list of canonical messages that will be needed to generate the Back Office batch file 
            				if (isBackOfficeBatchFileEnabled()) {
            					// The canonical flow works on a clone, so the header fields set
            					// below are not written onto the message that gets promoted.
            					Message clonedMsg = cloneMessage(adapter, adapterMessage, true);

            					Message canonicalMsg = transformMessage(clonedMsg);
            					PacsDocumentAdapter adapterCanonicalMsg = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) canonicalMsg);
            					// A null header setter makes populateHeader choose one from the
            					// canonical message type instead of the SEPA document setter.
            					canonicalMsg = populateHeader(adapterCanonicalMsg, canonicalMsg, true, null);
            
            					boolean isBOFileNeeded = false;
            					// Non-status messages go straight to the helper check. Status
            					// messages are decided by their status type or by the original
            					// message they refer to.
            					boolean isMessageStatus = "MPMStatus".equals(canonicalMsg.getString(Fields.EXTERNALMESSAGETYPE.getName()));
            					if (isMessageStatus) {
            						String statusType = StatusTypeIdentifier.getStatusType(canonicalMsg).getType();
            						if (StatusType.POSITIVE_RESOLUTION.getType().equalsIgnoreCase(statusType)) {
            							// Positive resolutions always have the back office files built.
            							isBOFileNeeded = true;
            						}
            						else if ( !( StatusType.ACCEPT.getType().equalsIgnoreCase(statusType) ||
            								     StatusType.PARTIAL.getType().equalsIgnoreCase(statusType) ||												 
            								     StatusType.RECALL.getType().equalsIgnoreCase(statusType) ||
            								     StatusType.SETTLEMENT_REJECTED.getType().equalsIgnoreCase(statusType) ) )	{
                
            							// Decide on the original message found by its batch message id
            							String originalMsgId = canonicalMsg.getString(Fields.ORIGINALBATCHMESSAGEID.getName());
            							// The original message is looked up by its batch message
            							// id, and only the first match is used. If nothing is
            							// found, or the message cannot be loaded, no back office
            							// file is built for this status.
            							QBEBatchMessageId qbe = new QBEBatchMessageId();
            							qbe.setBatchMessageId(originalMsgId);
            							List<MessageDomainObject> messageList = (List<MessageDomainObject>)MessageDomainObject.find(qbe);
            							if (messageList.size()>0) {
            								MessageDA da = AppContextManager.getBean(MessageDA.class);
            								Message originalMsg = da.getByMessageID(messageList.get(0).getMessageId());
            								if (originalMsg != null)
            								isBOFileNeeded = SEPABackOfficeBulkingHelper.isBackOfficeFileNeeded(originalMsg); 
            							}
            						}
            					} else {
            						isBOFileNeeded = SEPABackOfficeBulkingHelper.isBackOfficeFileNeeded(canonicalMsg);
            					}
            					if (isBOFileNeeded) {
            						canonicalMessageList.add(canonicalMsg);
            					}										
            				}
            			}
            			else{
            				rejectBatchFile("Rejecting batch file " + getBatchFileId() + ". Transaction ID not set on message:\n"
            						+ specificAdapter.getPacsDocument(), null);
            				// Force proceeding to finally ...
            				return;
            			}
            		}
            		
            		// Below code will write the canonical messages to the Back Office bulk folder
            		if (isBackOfficeBatchFileEnabled() && canonicalMessageList.size() > 0) {
            			// These will be the files sitting on disk in BO Bulking folder
            			StringBuffer backOfficeBulkFileNames = new StringBuffer(); 
            			
            			OriginalMessageExtractor ome = new OriginalMessageExtractor();
            			// Original messages must be resolved before bulking, because the payment
            			// and debit lists written below come from this extractor.
            			boolean gotOriginalMessages = ome.executeWithEvents(canonicalMessageList);		
            			if (!gotOriginalMessages) {
            				throw new CommandException("Unable to retrieve original messages before writing canonical bulk file.");
            			}
            			
            			// Sorting by value date groups the canonical messages when bulk files are
            			// created.
            			MessageSorter valueDateSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_VALUEDATE);
            			BatchFileProperty batchFileProp = new BatchFileProperty();
            			batchFileProp.setBatchFileId(batchFileId);
            			batchFileProp.setBatchFileProcessorService(batchFileProcessorService);
            			batchFileProp.setFileActConnection(fileActConnection);
            			batchFileProp.setObjServiceProfile(objServiceProfile);
            			CanonicalBulkCreator writer= new CanonicalBulkCreatorImpl(batchFileProp, valueDateSorter, bulkSequenceGenerator);
            			
            			// Payments and debits are written as separate bulk files; either call may
            			// return blank when its list yields nothing.
            			String paymentFileNames = writer.bulkAndWriteFile(getBatchFilePathName(), ome.getPaymentList());
            			String debitFileNames = writer.bulkAndWriteFile(getBatchFilePathName(), ome.getDebitList());
            			
            			backOfficeBulkFileNames.append(paymentFileNames);
            			// A comma goes in only when both name lists are non-blank, so the result
            			// is "a", "b" or "a,b" and never has a stray separator.
            			if (!Text.isBlank(backOfficeBulkFileNames.toString()) && !Text.isBlank(debitFileNames)) {
            				backOfficeBulkFileNames.append(",");
            			}
            			if  (!Text.isBlank(debitFileNames)) {
            				backOfficeBulkFileNames.append(debitFileNames);
            			}        			
            			// The value is overwritten for each adapter, so only the names from the
            			// last adapter that produced canonical messages remain.
            			params.put("backOfficeFilePathName", backOfficeBulkFileNames.toString());
            		}	
            	}
            	
            	// This stays null in this flow because canonical files are written in the loop
            	// above, so the rollback below gets a null path.
            	String canonicalBatchfilePathName = null;
            	try {
            		// Promote each PACS message individually
      				putUnBatchedMessagesOnNode(pacsMerdianMessageList);
            	}
            	catch (Exception e) {
            		// Delete the canonical file if everything else has worked up until this point ...
            		rollbackCanonicalBatchfile(canonicalBatchfilePathName);

            		// Rethrow the original exception ...
            		throw e;
            	}
            	
            	// Move the batch file to the processed location and continue
				String newBatchFilePathName = moveBatchFileToProcessedLocation();
				// The moved path replaces the batch file path so later processing uses the file's
				// new location.
				params.put("batchFilePathName", newBatchFilePathName);
				updateBatchFileStatus(BatchFileStatus.BATCHED);
            } 
            else {
            	rejectBatchFile("No split messages to process", null);
            }
        } catch (TransformationMappingException tme) {
            // Transformation failures are caught first so they get their own reject message; every
            // other exception rejects with a generic one.
            rejectBatchFile("Exception occured while transofrming the individual message from CSM to MPM canonical format.", tme);
        } catch (Exception e) {
            rejectBatchFile("Exception occured while validating the individual message and promoting the message to batched node", e);
        } finally {
            // Split messages are deleted on success, rejection and early return alike.
            deleteSplitMessages();
        }
    }

    /**
     * This method will move canonical split batch file to the Back Office
     * Bulk processed folder.
     * 
     * @param currentBatchfilePathName The current path of the canonical batch file
     * @return The new path of the moved file
     */
    @Override
    protected String moveCanonicalBatchToBackOfficeFolder(String currentBatchfilePathName) throws RepositoryCacheException {
        String newBatchFilePathName= null;
        FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
        try {
           // The target is the processed folder, then the connection's separator, then the file
           // name taken from the current path.
           newBatchFilePathName = objServiceProfile.getBackOfficeBulkProcessedFolder() + fileActConnection.getFileSeparator() + getFileName(currentBatchfilePathName, fileActConnection);
            fileActConnection.moveFile(currentBatchfilePathName, newBatchFilePathName);
        } 
        finally {
            // This connection is closed after the move, even when the move fails.
            if (fileActConnection != null) {
                fileActConnection.close();
            }
        }
        return newBatchFilePathName;
    }

    /**
     * Transform the given message to Canonical message
     * 
     * @param sourceMsg The existing {@link Message} which needs to be tranformed by {@link TransformationMappingServiceImpl}
     * @return The canonical message
     */
    public Message transformMessage(Message sourceMsg) throws TransformationMappingException, TransactionalException {
        // The service is created lazily unless one was injected through the setter.
        if (trnMapService == null) {
            trnMapService = new TransformationMappingServiceImpl();
        }
        
        Message canonicalMsg = trnMapService.execute(sourceMsg);
        
        // If direction isn't set, just set it to INWARD as all messages coming through batch files must be inward.
        if (canonicalMsg != null && canonicalMsg.getString(Fields.DIRECTION.getName()) == null) {
            // Only a missing direction is defaulted to inward; a value from the mapping is kept.
            canonicalMsg.setField(Fields.DIRECTION.getName(), "I");
        }
        
        return canonicalMsg;
    }
    
    /**
     * Clone the given message and set the generic header fields on the
     * cloned Message.
     * 
     * @param adapter Instance of {@link PacsDocumentAdapter} which will be
     *            populated in {@link #populateHeader(PacsDocumentAdapter, Message, boolean, AbstractPacsSetGenericHeader)} to set the generic header
     * @param msg The Message to clone from
     * @param populateHeader Indicates whether there is a requirement to generate
     *            and set canonical fields on header.
     * @return The cloned Message, populated with the header fields if
     *         populateHeader is true.
     * @throws TransactionalException if there is a problem
     */
    protected Message cloneMessage(PacsDocumentAdapter adapter, Message msg, boolean populateHeader) throws TransactionalException {
        // Sets the generic header like message type, external message type etc.
        AbstractPacsSetGenericHeader genericHeaderSetter = AppContextManager.getBean(SetSEPADocumentGenericHeader.class);

        Message clonedMsg = msg.cloneMessage();
        
        clonedMsg = populateHeader(adapter, clonedMsg, populateHeader, genericHeaderSetter);
             
        return clonedMsg;
    }

    /**
     * Populates the header fields for the given {@link Message}
     * 
     * @param adapter Instance of {@link PacsDocumentAdapter}
     * @param msg The Message to populate
     * @param populateHeader Indicates whether there is a requirement to generate
     *            header.
     * @param genericHeaderSetter Instance of {@link AbstractPacsSetGenericHeader}
     * @return msg is populated with all the necessary header fields depending upon the value of populateHeader
     * @throws TransactionalException If there is a problem
     */
    private Message populateHeader(PacsDocumentAdapter adapter, Message msg, boolean populateHeader, AbstractPacsSetGenericHeader genericHeaderSetter) throws TransactionalException {
        if (populateHeader) {
            // These fields are overwritten unconditionally, whereas the type, network and host
            // fields below are filled only when blank.
            msg.setField(Fields.CUSTOMERID.getName(), 1.0);
            msg.setField(Fields.INTERNALMESSAGE.getName(), "P");
            msg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.VALID.getValidationStatus());
            // set batch file id
            msg.setField(Fields.BATCHFILEID.getName(), getBatchFileId());
            msg.setField(Fields.DIRECTION.getName(), "I");

            String meridianMsgType = msg.getString(Fields.MERIDIANMESSAGETYPE.getName());
            if (meridianMsgType == null || meridianMsgType.trim().isEmpty()) {
                msg.setField(Fields.MERIDIANMESSAGETYPE.getName(), adapter.getMeridianMessageName().getType());
            }
            
            String externalMsgType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
            if (externalMsgType == null || externalMsgType.trim().isEmpty()) {
                msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), adapter.getMeridianExternalMessageName().getType());
            }
            
            String network = msg.getString(Fields.NETWORK.getName());
            // A blank network defaults to STEP2, and a blank host id defaults to the back office
            // bulk host from the service profile.
            if (network == null || network.trim().length() <= 0) {
                msg.setField(Fields.NETWORK.getName(), CSMNetwork.STEP2.getName());
            }
            
            String hostId = msg.getString(Fields.HOSTID.getName());
            if (hostId == null || hostId.trim().length() <= 0) {
                msg.setField(Fields.HOSTID.getName(), objServiceProfile.getBackOfficeBulkHostId());
            }
                           
            // When no setter is supplied, one is chosen from the Meridian message type. A type
            // outside the listed cases leaves the setter null, so the call below fails.
            if (genericHeaderSetter == null) {
                String messageType = msg.getString(Fields.MERIDIANMESSAGETYPE.getName());
                PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
                switch (meridianPacsType) {
                    case ISO20022_PAYMENT_01:
                    case ISO20022_MPMPAYMENT:
                        genericHeaderSetter = new SetPaymentGenericHeader();
                        break;
                    case ISO20022_MPMDEBIT:
                    case ISO20022_DEBIT_01:
                        genericHeaderSetter = new SetDirectDebitGenericHeader();
                        break;
                    case ISO20022_MPMCANCELLATION:
                        genericHeaderSetter = new SetCancellationGenericHeader();
                        break;
                    case ISO20022_MPMRESOLUTION:
                        genericHeaderSetter = new SetResolutionGenericHeader();
                        break;
                    case ISO20022_MPMSTATUS:
                        genericHeaderSetter = new SetStatusGenericHeader();
                        break;
                    default:
                        break;
                }
            }

            // This runs after the defaults above, so the setter sees the filled-in message and
            // external types.
            genericHeaderSetter.setGenericHeader(msg);
        }
        return msg;
    }
    
    /**
     * Write the Canonical batch(s) to file
     * 
     * @param canonicalMessageList The canonical messages
     * @param parentBatchCurrency The currency of the parent batch
     * @param useTemp Whether to use a temporary file
     * @return Always null
     */
    protected String writeCanonicalBatchFile(List<Message> canonicalMessageList, String parentBatchCurrency, boolean useTemp)
        throws Exception {
        // No need to implement this for SEPA PACS2MPM flow. Bulking to the BO folder is now done in perform().
        return null;
    }
    
    /**
     * Get all the split pacs messages and build {@link PacsDocumentAdapter} from
     * the individual message
     * 
     * @return The List of {@link PacsDocumentAdapter} instances
     */
    protected List<PacsDocumentAdapter> getSplitPacsMessages() throws CommandException {
        List<String> splitMessageList = getSplitMessages();
        List<PacsDocumentAdapter> pacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
        // A missing or empty split list gives an empty adapter list, not null.
        if (splitMessageList != null && !splitMessageList.isEmpty()) {
            // Build a single PacsDocumentAdapter for each split PACS message.
            ISOPacsMessageDocumentFactory isoFactory = ISOPacsMessageDocumentFactory.getInstance();
            for (String messageStr : splitMessageList) {
                try {
                    PacsDocumentAdapter adapter = isoFactory.getISOPacsDocumentAdapterFromPacsXml(messageStr);
                    pacsDocumentAdapterList.add(adapter);
                }
                catch (Exception e) {
                    String errMsg = "Exception occured while trying to parse the split PACS message and build PacsDocumentAdapter ";
                    // One unparseable message aborts the whole list, and adapters already built
                    // are discarded.
                    throw new CommandException(errMsg, e);
                }
            }
        }
        return pacsDocumentAdapterList;
    }
    
    /**
     * Set the reference of {@link TransformationMappingServiceImpl} in to given
     * instance variable
     * 
     * @param trnMapService The {@link TransformationMappingServiceImpl} to set
     */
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
    protected void putUnBatchedMessagesOnNode(List messageList) throws MeridianException,
            RemoteException, CreateException, RemoveException {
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
    
    private void setBatchBooking(PacsDocumentAdapter adapter, boolean btchBookg) {
	String messageType = adapter.getMeridianMessageName().getType();
	

	// Only the four payment and debit types carry a group header flag; other message types are
	// left unchanged. The cast assumes the message type matches the adapter class.
	if (messageType.equals(PacsUtil.MeridianPacsType.ISO20022_PAYMENT_01.getType())) {
	  ((Payment01PacsDocumentAdapter) adapter).getGroupHeader().setBtchBookg(btchBookg);
	}
	
	if (messageType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())) {
	  ((MPMPaymentPacsDocumentAdapter) adapter).getGroupHeader().setBtchBookg(btchBookg);
	}
 	
	if (messageType.equals(PacsUtil.MeridianPacsType.ISO20022_DEBIT_01.getType())) {
	  ((DirectDebit01PacsDocumentAdapter) adapter).getGroupHeader().setBtchBookg(btchBookg);
	}
 	
	if (messageType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())) {
	  ((MPMDirectDebitPacsDocumentAdapter) adapter).getGroupHeader().setBtchBookg(btchBookg);	
	}
	
    }
    
    public void populateMPMEvent(Message canonicalMsg) throws MessageException {
    	// Populate the event fields.
    	PacsMessageAdapter pacsMessageAdpator = PacsMessageAdapterFactory
    			.getPacsMessageAdapter((XmlMessage) canonicalMsg);
    	EventGenerationHelper helper = new EventGenerationHelper();   
    	PacsEvent event = null;
    	// Payment adapters get a credit transfer received event and debit adapters a direct debit
    	// received event, both raised by SYSTEM. Any other adapter gets no event.
    	if (pacsMessageAdpator instanceof MPMPaymentPacsMessageAdapter) {
    		event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RECEIVED.name(), "SYSTEM");
    	} else if (pacsMessageAdpator instanceof MPMDirectDebitPacsMessageAdapter) {
    		event = helper.getEventInformation(Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name(), "SYSTEM");
    	}
    	if (event != null)
    		pacsMessageAdpator.setMpmEvent(event);
    }
}
