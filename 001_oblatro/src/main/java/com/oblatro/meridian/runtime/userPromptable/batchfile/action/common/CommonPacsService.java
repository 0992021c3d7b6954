/*
 * Declares what batch-file actions need for pacs messages: fetching queued messages by key,
 * turning them into text, choosing a batch template from the service profile, and reading the
 * status type and network for a batch.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.rmi.RemoteException;
import java.util.List;

public interface CommonPacsService {

  /**
   * Each list entry is a message id and sequence key used to fetch one message.
   */
  List<Message> getPacsMessage(List<String> batchableMessageSequenceList,
      FileProcessorService processorService, ActionProperties properties)
      throws MeridianException, RemoteException;

  List<String> getPacsMessageAsText(List<Message> pacsMessageList)
      throws MessageException, CommonTransactionalException;

  /**
   * Fails with BatchFileActionException when no template fits the profile's message type.
   */
  PacsBatchTemplate getPacsBatchTemplate(
      BatchTemplateFactory batchTemplateFactory,
      ServiceProfileMap.ServiceProfile objServiceProfile) throws BatchFileActionException;

  StatusType getStatusType(List<Message> pacsMessageList);

  String getNetwork(List<Message> pacsMessageList);

  /**
   * Takes the ids as one comma-separated string instead of a list.
   */
  List<Message> getCanonicalMessages(String batchableMessageIds,
      FileProcessorService processorService, ActionProperties properties)
      throws BatchFileActionException;

}
