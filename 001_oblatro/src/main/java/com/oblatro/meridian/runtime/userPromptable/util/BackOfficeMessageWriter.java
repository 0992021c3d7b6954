/*
 * Builds one canonical ISO 20022 batch message from a list of pacs messages, appends it as a UTF-8
 * text file in the back-office bulk folder, then marks the source messages settled and routes each
 * to its queue. writeBackOfficeMessage reads its settings from the first batch-file details map
 * and picks a batch template and generic-header setter by message type. It then fills the
 * canonical message's control fields, serialises it and strips the "urn" namespace prefix before
 * writing. For status messages it first resolves a pseudo status type, stops for accept or
 * received statuses, and builds the batch from the underlying transfers. The original status
 * messages are the ones marked settled. The bean is prototype-scoped, so each injection gets its
 * own instance.
 */
package com.oblatro.meridian.runtime.userPromptable.util;

import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template.generator.BacsCsmIdGeneratorFactory;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.pacs.AbstractPacsSetGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetDirectDebitGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetPaymentGenericHeader;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.CanonicalBatchFileUtil;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.ICSMIdGenerator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class BackOfficeMessageWriter {
	
	private Logger LOGGER = LoggerFactory.getLogger(BackOfficeMessageWriter.class);
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	@Autowired
	private BacsCsmIdGeneratorFactory bacsCsmIdGeneratorFactory;
	
	/**
	 * Expects both lists to be non-empty, SERVICETYPE to be non-null and TRANSFERPROFILEID to hold
	 * a non-null Number. It returns without writing anything for unsupported types and for
	 * unresolved, accept or received statuses. It throws CommonTransactionalException when a
	 * status batch maps to no transfers.
	 */
	public void writeBackOfficeMessage(List<Message> pacsMessages, List<HashMap> batchfileDetails) throws Exception
	{
	  // Only the first details map is consulted; any further entries are ignored.
	  HashMap batchFile = batchfileDetails.get(0);
	  String bulkProcessedFolder = (String) batchFile.get("BACKOFFICEBULKPROCESSEDFOLDER");
	  String backOfficeBulkHostID = (String) batchFile.get("BACKOFFICEBULKHOSTID");
	  String batchedMessageQueue = (String) batchFile.get("BATCHEDMESSAGEQUEUE");
	  String serviceType = (String)batchFile.get("SERVICETYPE");
	  String messageType  = (String)batchFile.get("MESSAGETYPE");
	  String pseudoMessageType = (String)batchFile.get("PSEUDOMESSAGETYPE");
	  Number profileId = (Number)batchFile.get("TRANSFERPROFILEID");
	  // The first message's currency becomes the batch's total interbank settlement currency
	  // further down.
	  String batchCurrency = pacsMessages.get(0).getString(Fields.CURRENCYCODE.getName());
	  
	  LOGGER.debug("Using bulkProcessedFolder: {}", bulkProcessedFolder);

	  // Creates the folder, including missing parents, before the file is opened for append.
	  File f = new File(bulkProcessedFolder);
	  if (!f.exists())
	  {
	   f.mkdirs();
	  }
	  PacsMessageAdapter adapter=pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)(pacsMessages.get(0)));
	  ICSMIdGenerator idGenerator = bacsCsmIdGeneratorFactory.getGenerator(adapter);
	  
	  // The generator's batch message id carries the placeholder "%$#", which is replaced by the
	  // file number derived from the transfer profile. For example, an id "AB%$#" with file number
	  // "7" gives the file name "AB7".
	  String batchFileName = idGenerator.getBatchMessageId(adapter).replace("%$#", BACSUtil.getFileNumber(profileId.longValue()));
	  
	  RepositoryCache repositoryCache = RepositoryCache.getInstance();
		
      // For BACS the type is read from the first message's MERIDIANMESSAGETYPE field, overriding
      // the MESSAGETYPE setting from the details map.
      if (serviceType.equalsIgnoreCase(CSMNetwork.BACS.getName()))
          messageType = pacsMessages.get(0).getString(Fields.MERIDIANMESSAGETYPE.getName());

      PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
      Message canonicalMsg = null;
      List<Message> statusMessages = null;
      AppConfig appConfig = null;
      PacsBatchTemplate pacsBatchTemplate;
      AbstractPacsSetGenericHeader genericHeaderSetter;
      appConfig = AppConfig.getAppConfig();
      // Names the repository node from which new canonical messages are created in every branch
      // below.
      String meridianCanonicalNode = (String) appConfig.get(ApplicationProperties.MERIDIAN_BULKPOSTING_CANONICAL_NODE.getProperty());
      // Each handled case assigns canonicalMsg, genericHeaderSetter and pacsBatchTemplate, and the
      // default case returns. This ensures all three are set when execution continues past the
      // switch.
      switch (meridianPacsType)
      {
           case ISO20022_MPMPAYMENT:
               canonicalMsg = repositoryCache.getNewMessage(meridianCanonicalNode, PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
               genericHeaderSetter = new SetPaymentGenericHeader();
               pacsBatchTemplate = CanonicalBatchFileUtil.getCanonicalPacsBatchTemplate(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());

               break;
           case ISO20022_MPMDEBIT:
               canonicalMsg = repositoryCache.getNewMessage(meridianCanonicalNode, PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType());
               genericHeaderSetter = new SetDirectDebitGenericHeader();
               pacsBatchTemplate=CanonicalBatchFileUtil.getCanonicalPacsBatchTemplate(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType());
               break;
           case  ISO20022_MPMSTATUS:
        	   // When no pseudo type is configured, it comes from the first message. If that
        	   // message is PARTIAL and a second one exists, the second message's type is used
        	   // instead.
        	   if (Text.isBlank(pseudoMessageType))
        	    {
        	     pseudoMessageType = StatusTypeIdentifier.getStatusType(pacsMessages.get(0)).getType();
        	    if (pseudoMessageType.equalsIgnoreCase(StatusType.PARTIAL.getType()) && pacsMessages.size() > 1)
        	     pseudoMessageType = StatusTypeIdentifier.getStatusType(pacsMessages.get(1)).getType();
        	 
        	    if (Text.isBlank(pseudoMessageType))
        	    {
        	      LOGGER.error("Unable to resolve pseudo message type for MPMStatus message with id "+pacsMessages.get(0).getMessageId());
        	      return;
        	     }
        	    }
        	 // Accept and received statuses return here, before any file is written or any message
        	 // changes status.
        	 if (pseudoMessageType.equals(StatusType.ACCEPT.getType()) || pseudoMessageType.equals(StatusType.RECEIVED.getType()))
        	    {
        	    LOGGER.debug("No back-office posting required for MPMStatus Accept or Received messages.");
        	    return;
        	    }
        	 
        	 // The original status messages are kept so that they, rather than the derived
        	 // transfers, are settled at the end.
        	 statusMessages = pacsMessages;
        	 pacsMessages = CanonicalBatchFileUtil.getPaymentOrDebits(pacsMessages,PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS, pseudoMessageType);
        	 if ((pacsMessages == null) || (pacsMessages.size() == 0))
            	    throw new CommonTransactionalException("WriteCanonicalBatchFile cannot find any Credit or DirectDebit Transfers for the cancellations, we cannot write the back office canonical batch file");

        	        // The first derived transfer decides whether the whole batch uses the payment
        	        // or the direct-debit template and header.
        	        if (CommonCSMUtil.isPayment((Message)pacsMessages.get(0)))
        	        {
        	          canonicalMsg = repositoryCache.getNewMessage(meridianCanonicalNode, PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
        	          genericHeaderSetter = new SetPaymentGenericHeader();
        	          pacsBatchTemplate=CanonicalBatchFileUtil.getCanonicalPacsBatchTemplate(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
        	        }
        	        else
        	        {
        	          canonicalMsg = repositoryCache.getNewMessage(meridianCanonicalNode, 
        	            PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType());
        	          genericHeaderSetter = new SetDirectDebitGenericHeader();
        	          pacsBatchTemplate=CanonicalBatchFileUtil.getCanonicalPacsBatchTemplate(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType());
        	        }
        	        break;
           default:
        	      return;  
     }
      XmlMessage pacsMsg = canonicalMsg.getXmlMessage();
      // The document is built from the transfers, which in the status case are the derived
      // payments or debits.
      PacsDocumentAdapter pacsDocumentAdapter = pacsBatchTemplate.executeWithMessages(pacsMessages);
      String  batchMsgId = pacsMessages.get(0).getString(Fields.BATCHMSGID.getName());
      
      // The template's message id is overridden only when the first message carries a BATCHMSGID.
      if(batchMsgId !=null)	
    	  pacsDocumentAdapter.setMessageId(batchMsgId);

      pacsDocumentAdapter.setTotalInterBankSettlementCurrency(batchCurrency);
      ((XmlMessageImpl)pacsMsg).setXmlDocument(pacsDocumentAdapter.getPacsDocument());
      String batchFileIdStr = pacsMessages.get(0).getString(Fields.BATCHFILEID.getName());
      // Stays 0 when the field is blank or holds the literal text "null". Otherwise the value is
      // parsed as a double and truncated, so "42.0" gives 42.
      long batchFileId=0;
      if((!(Text.isBlank(batchFileIdStr)) && !(batchFileIdStr.equalsIgnoreCase("null"))))
      {
    	 batchFileId=(long) Double.parseDouble(batchFileIdStr);
      }
      canonicalMsg.setField(Fields.CUSTOMERID.getName(), 1.0);
      canonicalMsg.setField(Fields.INTERNALMESSAGE.getName(), "P");
      canonicalMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.VALID.getValidationStatus());
      canonicalMsg.setField(Fields.BATCHFILEID.getName(), batchFileId);
      canonicalMsg.setField(Fields.DIRECTION.getName(), pacsMessages.get(0).getString(Fields.DIRECTION.getName()));

      // MERIDIANMESSAGETYPE and EXTERNALMESSAGETYPE are taken from the document adapter only when
      // the new canonical message does not already carry them.
      String meridianMsgType = canonicalMsg.getString(Fields.MERIDIANMESSAGETYPE.getName());
      if ((meridianMsgType == null) || (meridianMsgType.trim().isEmpty())) {
        canonicalMsg.setField(Fields.MERIDIANMESSAGETYPE.getName(), pacsDocumentAdapter.getMeridianMessageName().getType());
      }
      String externalMsgType = canonicalMsg.getString(Fields.EXTERNALMESSAGETYPE.getName());
      if ((externalMsgType == null) || (externalMsgType.trim().isEmpty())) {
        canonicalMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsDocumentAdapter.getMeridianExternalMessageName().getType());
      }
      // When the network field is empty and the service is CANONICAL, the first message's
      // non-blank network is copied over; in every other case the service type name is used.
      String network = canonicalMsg.getString(Fields.NETWORK.getName());
      if ((network == null) || (network.trim().length() <= 0))
      {
        if (serviceType.equals(CSMNetwork.CANONICAL.getName()))
        {
          if ((pacsMessages.get(0) != null) && (!(Text.isBlank(pacsMessages.get(0).getString(Fields.NETWORK.getName())))))
          {
            canonicalMsg.setField(Fields.NETWORK.getName(), pacsMessages.get(0).getString(Fields.NETWORK.getName()));
          }
          else
          {
            canonicalMsg.setField(Fields.NETWORK.getName(), serviceType);
          }
        }
        else {
          canonicalMsg.setField(Fields.NETWORK.getName(), serviceType);
        }
      }
      // Falls back to the configured back-office bulk host id only when the message has no host id
      // of its own.
      String hostId = canonicalMsg.getString(Fields.HOSTID.getName());
      if ((hostId == null) || (hostId.trim().length() <= 0)) {
        canonicalMsg.setField(Fields.HOSTID.getName(), backOfficeBulkHostID);
      }
      genericHeaderSetter.setGenericHeader(canonicalMsg);
      MessageTransformerProperties paymentProps = new MessageTransformerProperties();
      // Chooses the transformer's message name by the original type. An MPMSTATUS batch matches
      // neither case, so no message name is set here.
      switch (meridianPacsType)
      {
        case ISO20022_MPMPAYMENT:
          paymentProps.setMessageName(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
          break;
        case ISO20022_MPMDEBIT:
          paymentProps.setMessageName(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType());
      }

      paymentProps.setSystemName("ISO20022");
      // The batched message queue from the details map becomes the transformer's node name.
      paymentProps.setNodeName(batchedMessageQueue);
      MessageTransformer paymentTransformer = new MessageTransformerImpl(paymentProps, repositoryCache);
      String serializedMsg = paymentTransformer.serialise(canonicalMsg);
      String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
      String batchedPacsMessage = null;
      // Leaves the text unchanged when it already begins with exactly this declaration; otherwise
      // it prepends the declaration and a newline.
      if (serializedMsg.startsWith(XML_DECLARATION))
      {
        batchedPacsMessage = serializedMsg;
      }
      else {
        batchedPacsMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + serializedMsg;
      }
      batchedPacsMessage = removeNamespacePrefix(batchedPacsMessage);

      String canonicalBatchFilePathName = null;
      // Joins folder and name with a backslash unless the folder already ends with one, e.g.
      // "C:\out" plus "AB7" gives "C:\out\AB7.txt".
      if (bulkProcessedFolder.endsWith("\\"))
        canonicalBatchFilePathName = bulkProcessedFolder + batchFileName + ".txt";
      else {
        canonicalBatchFilePathName = bulkProcessedFolder + "\\" + batchFileName + ".txt";
      }
      // Opened in append mode, so an existing file with the same name gets this message added to
      // its end.
      writeFileContent(canonicalBatchFilePathName, "UTF-8", batchedPacsMessage, true);
      if ((PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.equals(meridianPacsType)) && (statusMessages != null))
        updateBatchMessageStatusToSettled(statusMessages);
      else {
        updateBatchMessageStatusToSettled(pacsMessages);
      }
	}
	
	/**
	 * For each message, sets BATCHMSGSTATUS to "Settled" and the action to "Settlement Posting",
	 * then puts it on the queue named by its own QUEUE field. An empty list does nothing.
	 */
	private void updateBatchMessageStatusToSettled(List<Message> pacsMessages) throws Exception {
	    FlowAgnosticNode agnosticNode = new FlowAgnosticNode();
	    for (Message message : pacsMessages) {
	      message.setField(Fields.BATCHMSGSTATUS.getName(), "Settled");
	      message.setAction("Settlement Posting");
	      String queue = message.getString(Fields.QUEUE.getName());
	      agnosticNode.putMessage(queue, message);
	    }
	  }
	
    /**
     * These are plain text replacements, so they also change matching text inside element content.
     * The "xmlns:urn:" replacement must run before "xmlns:urn"; otherwise the shorter pattern
     * would leave a stray colon. For example, xmlns:urn="x" becomes xmlns="x".
     */
    private static String removeNamespacePrefix(String xmlMsg)
    {
      xmlMsg = xmlMsg.replace("</urn:", "</");
      xmlMsg = xmlMsg.replace("<urn:", "<");
      xmlMsg = xmlMsg.replace("xmlns:urn:", "xmlns");
      xmlMsg = xmlMsg.replace("xmlns:urn", "xmlns");
      return xmlMsg;
    }
    
    /**
     * The finally block flushes and closes the writer whenever it was opened, so the file handle
     * is released even if the write throws.
     */
    private void writeFileContent(String filePathName, String charset, String content, boolean append) throws FileNotFoundException, IOException {
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = getBufferedWriter(filePathName, charset, append);
            bufferedWriter.write(content);
        } finally {
            if (bufferedWriter != null) {
                bufferedWriter.flush();
                bufferedWriter.close();
            }
        }
    }

    // Tries to open the file up to three times, waiting one second between attempts
    public BufferedWriter getBufferedWriter(String destinationFileName, String charset, boolean append) throws FileNotFoundException {
        // Only FileNotFoundException triggers a retry. An UnsupportedEncodingException is logged
        // and ends the loop at once with writer still null.
        BufferedWriter writer = null;
        boolean errorOccurred = false;
        int attempts = 1;
        while (attempts <= 3) {
            try {
                FileOutputStream fos = new FileOutputStream(destinationFileName, append);
                writer = new BufferedWriter(new OutputStreamWriter(fos, charset));
            } catch (UnsupportedEncodingException uee) {
                LOGGER.error("Given encoding not supported: " + charset, uee);
            } catch (FileNotFoundException fnfe) {
                errorOccurred = true;
                // On the third failed attempt the exception is rethrown, so the caller sees the
                // last failure after about two seconds of waiting.
                if (attempts == 3) {
                    throw fnfe;
                }
            }
            if (!errorOccurred)
                break;
            try {
                // An interrupt during this pause is swallowed and the next attempt still runs.
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }
            attempts++;
            // The flag is reset so the next attempt starts clean; a successful open then breaks
            // out of the loop.
            errorOccurred = false;
        }
        return writer;
    }
}
