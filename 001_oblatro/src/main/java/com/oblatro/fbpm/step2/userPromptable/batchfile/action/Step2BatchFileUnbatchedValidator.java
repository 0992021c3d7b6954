/*
 * Validates the message fragments of one unbatched batch file and turns every accepted transaction
 * into a message for the batched-message queue. Each fragment from getSplitPacsMessages is split
 * again; every piece must carry a transaction id or be a status adapter, and payment and debit
 * pieces must all share one settlement currency. When back-office batch files are enabled, each
 * message is cloned, transformed to canonical form, tested for whether it needs a back-office
 * file, and the qualifying ones are bulked into payment and debit files per fragment. Only after
 * every fragment passes are the messages put on the node, the file moved and its status set to
 * BATCHED; the finally block always runs deleteSplitMessages for the batch file id.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.filter.csm.sepa.SetSEPADocumentGenericHeader;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.Payment01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADDStatusDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADebitDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPaymentDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPARSFStatusDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAStatusDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileMover;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchUtil;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.SEPABackOfficeBulkingHelper;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.BatchFileProperty;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.CanonicalBulkCreator;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.CanonicalBulkCreatorImpl;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.BulkSequenceGenerator;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.event.OriginalMessageExtractor;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class responsible for performing validation on the message fragments for one batch.
 */
@Component( "step2BatchFileUnbatchedValidator" )
public class Step2BatchFileUnbatchedValidator implements BatchFileUnbatchedValidator
{
    private static final Logger LOGGER = LoggerFactory.getLogger( Step2BatchFileUnbatchedValidator.class );
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;
    @Autowired
    private BatchFileStateService batchFileStateService;
    /**
     * Builds an adapter around each canonical message so that it can be cloned through
     * cloneMessage like the source messages.
     */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /**
     * This method is responsible for validation of the message fragments and if successful create a new message for each
     * fragment and put it on the node
     * 
     * @param poFileProcessorService
     *            - File Processor Service to be used
     * @param poActionProperties
     *            - Properties object
     * @throws BatchFileActionException
     */
    @Override
    public void validate( final FileProcessorService poFileProcessorService, final ActionProperties poActionProperties )
            throws BatchFileActionException
    {
        // The profile supplies the batched-message queue, the back-office switch and the profile
        // stored on each BatchFileProperty.
        final ServiceProfileMap.ServiceProfile objServiceProfile = poActionProperties.getObjServiceProfile();
        FileActConnection objFileActConnection = null;

        try
        {
            // Fetched once and shared by every back-office bulk writer created below.
            objFileActConnection = poFileProcessorService.getFileActConnection();

            final List< PacsDocumentAdapter > oSplitPacsAdapterList = getSplitPacsMessages( poActionProperties.getBatchFileId() );

            // A null or empty fragment list rejects the file with the path and id as message
            // arguments; no message is created, the file is not moved and its status is not
            // updated.
            if( oSplitPacsAdapterList == null || oSplitPacsAdapterList.isEmpty() )
            {
                final Object[] args =
                { poActionProperties.getBatchFilePathName(), poActionProperties.getBatchFileId() };
                commonUnbatchingService.invokeBatchFileRejection( poActionProperties, "ApplicationError", args );
            }
            else
            {
                // Shared by all fragments and all split pieces, so every payment or debit in the
                // whole file must carry the same currency. For example, if the first piece is EUR
                // and a later one is GBP, REJECT_CURR_DIFF is thrown.
                String batchCurrency = null;
                // Collects messages across all fragments; any exception before the loop ends means
                // none of them reach putUnbatchedMessagesOnNode.
                final List< Message > oPacsMerdianMessageList = new ArrayList< Message >();
                // One generator is passed to every CanonicalBulkCreatorImpl built in the loop, not
                // one per fragment.
                final BulkSequenceGenerator bulkSequenceGenerator = new BulkSequenceGenerator();
                for( PacsDocumentAdapter specificPacsAdapter : oSplitPacsAdapterList )
                {
                    // Reset for each fragment, so each fragment gets its own back-office bulk.
                    final List< Message > oCanonicalMessageList = new ArrayList< Message >();

                    final List< PacsDocumentAdapter > splitSpecificPacsAdapterList = specificPacsAdapter.split();

                    for( PacsDocumentAdapter specificAdapter : splitSpecificPacsAdapterList )
                    {
                        // A piece is accepted if its transaction id array is non-empty or it is
                        // one of the three status adapter types. Anything else falls through to
                        // REJECT_TID_NOT_SET.
                        if( ( specificAdapter.getTransactionId() != null && specificAdapter.getTransactionId().length > 0 )
                                || specificAdapter instanceof SEPAStatusDocumentAdapter
                                || specificAdapter instanceof SEPARSFStatusDocumentAdapter
                                || specificAdapter instanceof SEPADDStatusDocumentAdapter )
                        {
                            // The currency rule applies only to SEPA payment and debit pieces;
                            // status pieces skip it.
                            if( specificAdapter instanceof SEPAPaymentDocumentAdapter
                                    || specificAdapter instanceof SEPADebitDocumentAdapter )
                            {
                                // A missing currency rejects the file and passes the offending
                                // document into the error message.
                                if( specificAdapter.getTotalInterBankSettlementCcy() == null )
                                {
                                    throw new BatchFileActionException(
                                            BatchFileError.REJECT_CURR_NOT_SET.getMessage( poActionProperties.getBatchFileId(),
                                                    specificAdapter.getPacsDocument() ) );
                                }
                                // The first currency seen becomes the reference for every later
                                // payment or debit piece.
                                if( batchCurrency == null )
                                {
                                    batchCurrency = specificAdapter.getTotalInterBankSettlementCcy();
                                }
                                else if( !batchCurrency.equals( specificAdapter.getTotalInterBankSettlementCcy() ) )
                                {
                                    throw new BatchFileActionException(
                                            BatchFileError.REJECT_CURR_DIFF.getMessage( poActionProperties.getBatchFileId() ) );
                                }
                            }
                            // update the boolean value to 'Y'
                            setBatchBooking( specificAdapter );

                            // Runs after setBatchBooking has changed the adapter's group header.
                            // The message is addressed to the profile's batched-message queue.
                            final Message oPacsMerdianMessage = BatchUtil.getMessageForAdapter( specificAdapter,
                                    objServiceProfile.getBatchedMessageQueue() );
                            oPacsMerdianMessageList.add( oPacsMerdianMessage );

                            // If BO files required, create the BO file
                            if( commonUnbatchingService.isBackOfficeBatchFileEnabled( objServiceProfile ) )
                            {
                                // Clone the message that will be submitted to MERIDIAN to avoid any corruption
                                Message oClonedMessage = cloneMessage( specificPacsAdapter, oPacsMerdianMessage,
                                        poActionProperties,
                                        AppContextManager.getBean( SetSEPADocumentGenericHeader.class ) );

                                // Get the canonical message for inclusion in the BO file
                                Message canonicalMessage = transformMessage( oClonedMessage, poActionProperties );

                                // Clone the canonical message via its own adapter
                                PacsDocumentAdapter oAdapterCanonicalMessage = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter( (XmlMessage)canonicalMessage );
                                
                                
                                // The canonical message is cloned again through its own adapter,
                                // with no header setter this time, and the clone replaces it.
                                canonicalMessage = cloneMessage( oAdapterCanonicalMessage, canonicalMessage, poActionProperties,
                                        null );
                                boolean isBOFileNeeded = false;
                                boolean isMessageStatus = "MPMStatus".equals( canonicalMessage.getString( Fields.EXTERNALMESSAGETYPE.getName() ) );
                                if(isMessageStatus){
                                    final String sType = StatusTypeIdentifier.getStatusType( canonicalMessage ).getType();
                                    // Positive resolutions always need a back-office file. Accept,
                                    // partial, recall and settlement-rejected statuses never do.
                                    // Any other status type defers to the original batch message.
                                    if( StatusType.POSITIVE_RESOLUTION.getType().equalsIgnoreCase( sType ) ){
                                        isBOFileNeeded = true;
                                    }else if( StatusType.ACCEPT.getType().equalsIgnoreCase( sType )
                                            || StatusType.PARTIAL.getType().equalsIgnoreCase( sType )
                                            || StatusType.RECALL.getType().equalsIgnoreCase( sType )
                                            || StatusType.SETTLEMENT_REJECTED.getType().equalsIgnoreCase( sType ) ){
                                        isBOFileNeeded = false;
                                    }else{              
                                        // The original is looked up by ORIGINALBATCHMESSAGEID;
                                        // only the first match is used.
                                        final String originalMessageId = canonicalMessage.getString( Fields.ORIGINALBATCHMESSAGEID.getName() );
                                        final QBEBatchMessageId qbe = new QBEBatchMessageId();
                                        qbe.setBatchMessageId( originalMessageId );
                                        @SuppressWarnings( "unchecked" )
                                        final List< MessageDomainObject > messageList = ( List< MessageDomainObject > ) MessageDomainObject.find( qbe );
                                        // If no match is found, or the stored message is null,
                                        // isBOFileNeeded stays false and the status is left out of
                                        // the bulk.
                                        if( messageList.size() > 0 ){
                                            final MessageDA da = AppContextManager.getBean(MessageDA.class);
                                            final Message originalMessage = da.getByMessageID( messageList.get( 0 ).getMessageId() );
                                            if(originalMessage != null){
                                                isBOFileNeeded = SEPABackOfficeBulkingHelper.isBackOfficeFileNeeded( originalMessage );
                                            }
                                        }                                       
                                    }
                                }else{
                                    isBOFileNeeded = SEPABackOfficeBulkingHelper.isBackOfficeFileNeeded( canonicalMessage );
                                }
                                
                                if( isBOFileNeeded )
                                {
                                    oCanonicalMessageList.add( canonicalMessage );
                                }

                            }
                        }
                        else
                        {
                            // Reached by a piece with no transaction id that is not a status
                            // adapter. It ends the whole validation, and the catch at 271 wraps
                            // it.
                            throw new BatchFileActionException( BatchFileError.REJECT_TID_NOT_SET.getMessage( poActionProperties
                                    .getBatchFileId(), specificAdapter.getPacsDocument() ) );
                        }
                    }

                    // If back office bulking is to be used, do so now per fragment
                    if( commonUnbatchingService.isBackOfficeBatchFileEnabled( objServiceProfile )
                            && oCanonicalMessageList.size() > 0 )
                    {
                        // Reached only when back-office files are enabled and this fragment
                        // produced at least one canonical message.
                        StringBuilder boFileNames = new StringBuilder();

                        // Retrieve the original messages for the canonical messages
                        final OriginalMessageExtractor omo = new OriginalMessageExtractor();
                        // The extractor fills the payment and debit lists read below. A false
                        // result stops the file with RETRIEVE_ORIGINAL.
                        final boolean gotOriginalMessages = omo.executeWithEvents( oCanonicalMessageList );
                        if( !gotOriginalMessages )
                        {
                            throw new BatchFileActionException( BatchFileError.RETRIEVE_ORIGINAL.getMessage() );
                        }

                        // Bulked messages are ordered by value date.
                        final MessageSorter valueDateSorter = new SingleKeyMessageSorter(
                                SingleKeyMessageSorter.SORT_BY.KEY_VALUEDATE );

                        // Bundles the file id, processor service, connection and profile that the
                        // bulk writer needs.
                        BatchFileProperty batchFileProp = new BatchFileProperty();
                        batchFileProp.setBatchFileId( poActionProperties.getBatchFileId() );
                        batchFileProp.setBatchFileProcessorService( poFileProcessorService );
                        batchFileProp.setFileActConnection( objFileActConnection );
                        batchFileProp.setObjServiceProfile( objServiceProfile );

                        final CanonicalBulkCreator writer = new CanonicalBulkCreatorImpl( batchFileProp, valueDateSorter, bulkSequenceGenerator );

                        // Bulk the Payments followed by the Debits creating the corresponding batch files
                        String paymentFileName = writer.bulkAndWriteFile( poActionProperties.getBatchFilePathName(),
                                omo.getPaymentList() );
                        // Payments are written first, then debits, both under the current batch
                        // file path.
                        String debitFileName = writer.bulkAndWriteFile( poActionProperties.getBatchFilePathName(),
                                omo.getDebitList() );

                        // Set the back office file path
                        boFileNames.append( paymentFileName );
                        // The names are joined with a comma only when both are non-blank. For
                        // example, "P" and "D" give "P,D", while a blank debit name leaves just
                        // "P".
                        if( !Text.isBlank( boFileNames.toString() ) && !Text.isBlank( debitFileName ) )
                        {
                            boFileNames.append( "," );
                        }
                        if( !Text.isBlank( debitFileName ) )
                        {
                            boFileNames.append( debitFileName );
                        }

                        // Set again for every fragment that reaches this block, so the value left
                        // is the one from the last such fragment.
                        poActionProperties.setBackOfficeFilePathName( boFileNames.toString() );
                    }
                }

                // Reached only after every fragment and piece has passed validation.
                putUnbatchedMessagesOnNode( oPacsMerdianMessageList, poFileProcessorService, poActionProperties );

                final BatchFileMover batchFileMover = AppContextManager.getBean( BatchFileMover.class, poFileProcessorService,
                        poActionProperties );
                // The path is updated to the moved location before updateStatus, so the stored
                // state refers to where the file now is.
                final String newBatchFilePathName = batchFileMover.moveBatchFileToProcessedLocation();

                poActionProperties.setBatchFilePathName( newBatchFilePathName );
                poActionProperties.setBatchFileProcessingStage( BatchFileStatus.BATCHED );
                batchFileStateService.updateStatus( poActionProperties );
            }
        }
        catch( final TransformationMappingException tme )
        {
            // Transformation failures get their own error text. Every other exception, including
            // the BatchFileActionExceptions thrown above, is wrapped with POST_VALIDATION at 271.
            throw new BatchFileActionException( BatchFileError.TRANSFORMATION.getMessage(), tme );
        }
        catch( final Exception e )
        {
            throw new BatchFileActionException( BatchFileError.POST_VALIDATION.getMessage(), e );
        }
        finally
        {
            // Delete any messages left over
            deleteSplitMessages( poActionProperties.getBatchFileId() );
        }
    }

    /**
     * This method converts the incoming message to the canonical model.
     * 
     * @param poSourceMessage
     *            - message that is to be transformed
     * @param poActionProperties
     *            - Properties object
     * @return the canonical message
     * @throws TransactionalException
     */
    @Override
    public Message transformMessage( final Message poSourceMessage, final ActionProperties poActionProperties )
            throws TransactionalException
    {
        Message oCanonicalMessage = null;

        // A new mapping service is created for each call.
        final TransformationMappingService oTrnMapService = new TransformationMappingServiceImpl();
        oCanonicalMessage = oTrnMapService.execute( poSourceMessage );

        // A direction the mapping left unset defaults to INCOMING. A null result is returned
        // unchanged.
        if( oCanonicalMessage != null && oCanonicalMessage.getString( Fields.DIRECTION.getName() ) == null )
        {
            oCanonicalMessage.setField( Fields.DIRECTION.getName(), Direction.INCOMING.getDirection() );
        }
        return oCanonicalMessage;
    }
    
    /**
     * This method sets batch booking on the group header of the specific adapter.
     * 
     * @param adapter
     *            - adapter whose group header is updated
     */
    private void setBatchBooking(PacsDocumentAdapter adapter){
        // Both the message type name and the adapter's runtime class must match before the group
        // header's batch-booking flag is set to true. Any other combination, such as a status
        // adapter, is left unchanged.
        String messageType = adapter.getMeridianMessageName().getType();
        if(messageType.equals(PacsUtil.MeridianPacsType.ISO20022_PAYMENT_01.getType()) && adapter instanceof Payment01PacsDocumentAdapter ){
            ((Payment01PacsDocumentAdapter)adapter).getGroupHeader().setBtchBookg(true);
        }
        else if(messageType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType()) && adapter instanceof MPMPaymentPacsDocumentAdapter ){
            ((MPMPaymentPacsDocumentAdapter)adapter).getGroupHeader().setBtchBookg(true);
        }
        else if(messageType.equals(PacsUtil.MeridianPacsType.ISO20022_DEBIT_01.getType()) && adapter instanceof DirectDebit01PacsDocumentAdapter ){
            ((DirectDebit01PacsDocumentAdapter)adapter).getGroupHeader().setBtchBookg(true);
        }
        else if(messageType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()) && adapter instanceof MPMDirectDebitPacsDocumentAdapter ){
            ((MPMDirectDebitPacsDocumentAdapter)adapter).getGroupHeader().setBtchBookg(true);
        }
    }
}
