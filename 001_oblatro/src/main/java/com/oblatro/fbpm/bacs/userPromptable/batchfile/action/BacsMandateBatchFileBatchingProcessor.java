/*
 * Starts batch file processing for BACS credit mandates that are waiting to be batched. It finds
 * mandates with batchable status on the profile's message source node, splits them into groups no
 * larger than the profile's maximum messages per file, and writes an initiator command for each
 * group. Each group's mandate reference ids are written into the shared properties before its
 * command, so groups must be handled one after another. A failure for one group is logged and the
 * remaining groups still run.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonBatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.userapi.dataaccess.QBEMandateByDebitSchemeAndBatchStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BacsMandateBatchFileBatchingProcessor implements BatchFileBatchingProcessor
{
  /**
   * Logs under the BatchFileBatchingProcessor category rather than this class's own name.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(BatchFileBatchingProcessor.class);
  
  @Autowired private CommonBatchingService commonBatchingService;
  
  @Override
  public void process(FileProcessorService processorService, ActionProperties properties) throws BatchFileActionException
  {
    List<Mandate> batchableMandates = getBatchableMandates(properties);
    // The profile's maximum message count caps each group the batching service returns.
    long maxPerFile = properties.getObjServiceProfile().getMaxNoMessages();

    // forEach cannot pass a checked exception out of the lambda, which is why the per-group method
    // catches BatchFileActionException itself.
    commonBatchingService.batchMessagesByMaxPerFile(batchableMandates, maxPerFile).forEach(
    		listByMaxPerFile -> writeInitiatorCommand(listByMaxPerFile, processorService, properties));
  }
  
  private void writeInitiatorCommand(List<Mandate> mandateList, 
	      FileProcessorService processorService, ActionProperties properties)
	  {
	    String batchableMandateRefIds = commonBatchingService.getBatchableMandateRefIds(mandateList);
	    // Overwrites the ids left by the previous group, so the command written next sees only
	    // this group's mandates.
	    properties.setBatchableMessageIds(batchableMandateRefIds);
	    try {
	      // A failure here does not stop later groups: it is logged and this group is left for a
	      // later run.
	      writeInitiatorCommand(processorService, properties);
	    } catch (BatchFileActionException e) {
	      //if writing initiator command itself failed, continue to next batch
	      LOGGER.error("Failed to initiate batch file processing for mandate ref ids: " + mandateList.toString());
	    }
	  }
  
  /**
   * Returns list of mandate having BATCH_STATUS = BATCHABLE.
   * @param properties
   * @return list of Mandate
   */
  private List<Mandate> getBatchableMandates(ActionProperties properties)
  {
    LOGGER.debug("Retrieving batchable BACS mandates.");
    
    QBEMandateByDebitSchemeAndBatchStatus qbe = new QBEMandateByDebitSchemeAndBatchStatus();

    // Mandates are selected by the profile's source node, batchable status, BACS debit scheme and
    // CREDIT mandate type; all four must match.
    qbe.setQueue(properties.getObjServiceProfile().getMessageSourceNode());
    qbe.setBatchMessageStatus(BatchMessageStatus.BATCHABLE.getStatus());
    qbe.setdirectDebitScheme(CSMNetwork.BACS.getName());
    qbe.setMandateType(MandateType.CREDIT.getValue());
    
    // The raw cast turns the untyped result of find into a list of mandates.
    return (List) Mandate.find(qbe);
  }
}
