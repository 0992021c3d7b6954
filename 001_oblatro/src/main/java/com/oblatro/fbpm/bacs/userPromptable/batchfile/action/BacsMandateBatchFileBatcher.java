/*
 * Prepares BACS mandate canonical messages for the batching flow it inherits from
 * BacsBatchFileBatcher and supplies the mandate batch template to that flow. A single batch
 * message id is built from the first message's adapter through the mandate CSM id generator, with
 * its "%$#" placeholder replaced by the profile's file number. Each message gets that id as its
 * message id and BATCHMSGID, plus the batch file id, and the id then becomes the batch file name.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.action;

import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userapi.batch.message.template.MessageBatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.MandateCSMIdGenerator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BacsMandateBatchFileBatcher extends BacsBatchFileBatcher
{

  private static final Logger LOGGER = LoggerFactory.getLogger(BacsMandateBatchFileBatcher.class);
  
  @Autowired
  private MessageAdapterFactory mandateMessageAdapterFactoryImpl;
  
  @Autowired
  private MandateCSMIdGenerator bacsMandateCsmIdGenerator;
  
  @Autowired
  private MessageBatchTemplate bacsMandateBatchTemplate;

  @Override
  protected void updateCanonicalMessages(List<Message> canonicalMessages, ActionProperties properties) throws MessageException, CommonTransactionalException
  {
    // The first message alone drives the id, so the list must hold at least one message.
    MandateMessageAdapter adapter = mandateMessageAdapterFactoryImpl
        .getMandateMessageAdapter((XmlMessage)canonicalMessages.get(0));
    // String.replace swaps every "%$#", so "M%$#" with file number "07" gives "M07".
    String batchMessageId = bacsMandateCsmIdGenerator.getBatchMessageId(adapter).replace("%$#", BACSUtil.getFileNumber(properties.getProfileId()));
         
    for(Message canonicalMessage : canonicalMessages)
    {
      //update CSM message id, batchMessageId, batchFileId on canonical Message
       MandateMessageAdapter canonicalAdapter = mandateMessageAdapterFactoryImpl
               .getMandateMessageAdapter((XmlMessage)canonicalMessage);
       // All messages in the batch share one message id rather than each getting its own.
       canonicalAdapter.setMessageId(batchMessageId);
       canonicalMessage.setField(Fields.BATCHMSGID.getName(), batchMessageId);
       // The batch file id is stored as a long on each message.
       canonicalMessage.setField(Fields.BATCHFILEID.getName(), properties.getBatchFileId().longValue());
    }
     
    // The batch file name becomes the batch message id, so BacsBatchFileWriter would name the file
    // that id plus ".txt".
    properties.setBatchFileName(batchMessageId);
    
  }
  @Override
  protected MessageBatchTemplate getBacsMessageBatchTemplate()
  {
    return bacsMandateBatchTemplate;
  }

}
