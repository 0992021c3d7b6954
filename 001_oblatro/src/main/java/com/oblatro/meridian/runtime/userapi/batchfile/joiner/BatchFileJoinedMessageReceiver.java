/*
 * Writes joined messages through the parent receiver and stops the message joiner once the batch
 * file reaches the service profile's message-count or size limit. The profile is read from the
 * extended property "serviceProfile".
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileProcessor;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;

import java.io.File;

public class BatchFileJoinedMessageReceiver extends StreamedJoinedMessageReceiver
{
  private int messageCount;
  private static final String PROFILE_ID = "profileId";
  private static final int DEFAULT_MAX_NUMBER_MSGS = 300;

  public BatchFileJoinedMessageReceiver(String filePathName, FileActConnection fileActConnection)
  {
    super(filePathName, fileActConnection);
  }

  public void receive(String msg)
  {
    ServiceProfileMap.ServiceProfile objServiceProfile = (ServiceProfileMap.ServiceProfile)getExtendedProperty("serviceProfile");

    BatchFileProcessor batchFileProcessor = (BatchFileProcessor)getExtendedProperty("BatchFileProcessor");

    long maxMessages = objServiceProfile.getMaxNoMessages();
    // A limit of zero or less falls back to 300 messages.
    if (maxMessages <= 0L) {
      maxMessages = 300L;
    }
    super.receive(msg);

    // Counts every receive call on this instance; the message limit is checked against this count.
    this.messageCount += 1;

    long maxBatchFileSize = objServiceProfile.getMaxFilesize();

    File batchFile = new File(this.filePathName);

    // Size in KB including the message just received
    long batchFileSize = (batchFile.length() + msg.getBytes().length) / 1024L;

    // A size limit of zero or less turns the size check off.
    if ((maxBatchFileSize > 0L) &&
      (batchFileSize >= maxBatchFileSize)) {
      getMessageJoiner().stop();
    }

    if (this.messageCount >= maxMessages)
      getMessageJoiner().stop();
  }
}
