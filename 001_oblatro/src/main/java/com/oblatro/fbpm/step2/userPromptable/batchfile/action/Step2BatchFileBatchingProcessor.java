/*
 * Selects STEP2 messages that are ready for batching, splits them into file-sized batches and
 * calls writeInitiatorCommand once for each non-empty batch, with that batch's message ids.
 * process chooses the passes from the service profile's message type: a blank type or payment
 * messages get one pass that leaves out the three direct-debit local instrument types, while debit
 * messages get one pass per instrument type. Each pass in processMessages stores its instrument
 * type in the shared ActionProperties serviceId. getSqlQuery and getSqlArgs read that value to
 * build matching SQL and bind values, and filterResults then removes rows that don't fit the
 * profile before the rows are split by the profile's maximum count.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonBatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.util.Fields;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * Step2BatchFileBatchingProcessor to be used to create batch using the profile for STEP2 messages.
 */

@Component("step2BatchFileBatchingProcessor")
public class Step2BatchFileBatchingProcessor implements BatchFileBatchingProcessor {
  private static final Logger LOGGER = LoggerFactory.getLogger(Step2BatchFileBatchingProcessor.class);
  /**
   * Binds queue, batch status and network in this order, matching the first three values from
   * getSqlArgs.
   */
  private static final String WHERE_SQL = "WHERE QUEUE=? AND BATCHMESSAGESTATUS=? AND NETWORK=? ";
  private static final String BASIC_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT, SENDERADDRESS, "
      + "DESTINATIONADDRESS, EXTERNALMESSAGETYPE FROM MESSAGES "
      + WHERE_SQL;
  /**
   * The three placeholders take B2B, CORE and COR1; the IS NULL test keeps rows with no instrument
   * type, which NOT IN alone would drop under SQL null rules.
   */
  private static final String LOCAL_INSTRUMENT_A = "AND (LOCALINSTRUMENTTYPE IS NULL OR LOCALINSTRUMENTTYPE NOT IN (?, ?, ?))";
  private static final String LOCAL_INSTRUMENT_B = "AND LOCALINSTRUMENTTYPE=?";
  private static final String EMPTY_STRING = "";
  
  @Autowired
  private CommonBatchingService commonBatchingService;
  
  @Override
  public void process(FileProcessorService processorService, ActionProperties properties) throws BatchFileActionException {
    final String messageType = properties.getObjServiceProfile().getMessageType();
    try {
      if (Text.isBlank(messageType)) {
        processMessages(EMPTY_STRING, processorService, properties);
      } else {
        PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
        switch (meridianPacsType) {
          case ISO20022_MPMPAYMENT:
            processMessages(EMPTY_STRING, processorService, properties);
            break;
          case ISO20022_MPMDEBIT:
            // Set once for all three debit passes and not restored here.
            properties.setShouldValidateBulk(false);
            // Separate passes mean each query returns one instrument type, so no batch mixes B2B,
            // CORE and COR1 messages.
            processMessages(LocalInstrumentType.B2B.getName(), processorService, properties);
            processMessages(LocalInstrumentType.CORE.getName(), processorService, properties);
            processMessages(LocalInstrumentType.COR1.getName(), processorService, properties);
            break;
          // Other message types run no query and write nothing; the case is only logged.
          default:
            LOGGER.info("No batching file profile created for STEP2 messages.");
        }
      }
    } catch (RepositoryCacheException e) {
      // A failure in a later debit pass comes here after earlier passes have already written their
      // commands.
      throw new BatchFileActionException(
          "Error occured while processing batchfile.", e);
    }
  }
  
  private void processMessages(
      final String localInstrumentType,
      final FileProcessorService processorService,
      final ActionProperties properties) throws BatchFileActionException, RepositoryCacheException {
    // Must be set before getSqlQuery and getSqlArgs, which both branch on it; an empty string
    // selects the exclusion query.
    properties.setServiceId(localInstrumentType);
    String sql = getSqlQuery(properties);
    Object[] args = getSqlArgs(properties);
    List<Map> batchableMessages = commonBatchingService.getBatchableMessages(processorService, sql,
        args);
    filterResults(batchableMessages, processorService, properties);
    long maxNumberOfMessages = properties.getObjServiceProfile().getMaxNoMessages();
    List<List<Map>> messageListPerBatch = commonBatchingService
        .batchMessagesByMaxPerFile(batchableMessages, maxNumberOfMessages);
    // When remaining messages are not to be sent, only the first batch is kept.
    if (!commonBatchingService.sendRemainingMessages(properties)) {
      messageListPerBatch = messageListPerBatch.subList(0, 1);
    }
    for (List<Map> messageList : messageListPerBatch) {
      // Skips null or empty batches so no command is written without message ids.
      if ((messageList != null) && !messageList.isEmpty()) {
        String batchableMessageIds = commonBatchingService
            .getBatchedMessageIds(messageList);
        properties.setBatchableMessageIds(batchableMessageIds);
        writeInitiatorCommand(processorService, properties);
      }
    }
    // Cleared so later users of the shared properties see no instrument type from this pass.
    properties.setServiceId(EMPTY_STRING);
  }
  private String getSqlQuery(ActionProperties properties) {
    // For example, a blank serviceId gives the NOT IN variant with six bind values, while "CORE"
    // gives the equality variant with four.
    return BASIC_SQL + (Text.isBlank(properties.getServiceId()) ? LOCAL_INSTRUMENT_A : LOCAL_INSTRUMENT_B);
  }
  
  private Object[] getSqlArgs(ActionProperties properties) {
    ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
    final String queue = objServiceProfile.getMessageSourceNode();
    final String status = BatchMessageStatus.BATCHABLE.toString();
    final String network = CSMNetwork.STEP2.getName();
    if (Text.isBlank(properties.getServiceId())) {
      return new Object[] {queue,
          status,
          network,
          LocalInstrumentType.B2B.getName(),
          LocalInstrumentType.CORE.getName(),
          LocalInstrumentType.COR1.getName()};
    } else {
      return new Object[] {queue, status, network, properties.getServiceId()};
    }
  }
  
  /**
   * Removes rows from the caller's list in place through the iterator. A row is kept only if it is
   * not in transit and its sender and destination, normalised to BIC11, equal the profile's
   * sending and receiving institutions. A null or empty list is only logged.
   */
  private void filterResults(
      List<Map> batchableMessages,
      FileProcessorService processorService,
      ActionProperties properties) {
    if ((batchableMessages != null) && (batchableMessages.size() != 0)) {
      // Parsed once per call rather than once per message.
      FileFormatConfig fileFormatConfig = processorService.parseXml(properties.getObjServiceProfile()
          .getFileFormatConfig());
      Iterator<Map> iter = batchableMessages.listIterator();
      while (iter.hasNext()) {
        Map msg = iter.next();
        // Row keys are upper-cased field names, matching the upper-case column names selected in
        // BASIC_SQL.
        String intransit = (String) msg.get(Fields.INTRANSIT.getName().toUpperCase());
        // Any non-blank INTRANSIT value marks the message as in transit and excludes it.
        boolean isIntransit = !Text.isBlank(intransit);
        String profileSenderAddress = SWIFTUtil.makeBIC11(fileFormatConfig.getSndgInst());
        String senderAddress = SWIFTUtil.makeBIC11((String) msg.get(Fields.SENDERADDRESS.getName().toUpperCase()));
        // A blank sender counts as a mismatch, even if the profile's sending institution is also
        // blank.
        boolean isSenderMatch = !(Text.isBlank(senderAddress) || !senderAddress.equals(profileSenderAddress));
        String destinationAddress = SWIFTUtil.makeBIC11((String) msg.get(Fields.DESTINATIONADDRESS.getName().toUpperCase()));
        String profileReceiverAddress = SWIFTUtil.makeBIC11(fileFormatConfig.getRcvgInst());
        // Uses the same rule as the sender check: the destination must be non-blank and equal the
        // profile's receiving institution.
        boolean isDestinationMatch = !(Text.isBlank(destinationAddress) || !destinationAddress.equals(profileReceiverAddress));
        if (isIntransit || !isSenderMatch || !isDestinationMatch) {
          iter.remove();
        }
      }
    } else {
      LOGGER.debug("There are no batchable messages.");
    }
  }
}
