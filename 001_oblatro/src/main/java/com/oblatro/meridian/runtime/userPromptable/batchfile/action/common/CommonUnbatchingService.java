/*
 * Declares the file-level helpers for unbatching: deriving file names, looking up and deleting
 * batch files, rejecting a batch file with a reason, checking whether back-office files are
 * enabled, naming new batch files, and saving the messages taken out of a batch file.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.runtime.message.xml.adapter.XmlAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public interface CommonUnbatchingService {

  /**
   * Shared pattern of day, month and four-digit year followed by a 24-hour time with seconds.
   */
  public static final DateFormat DATE_FORMAT = new SimpleDateFormat(
      "dd/MM/yyyy HH:mm:ss");

  /**
   * CommonBatchingServiceImpl uses the result as the file name inside the rejection folder.
   */
  String getFileName(String batchFilePathName, FileActConnection fileActConnection);

  BatchFile getBatchFile(long batchFileId);

  void deleteBatchFile(ActionProperties properties);

  boolean isFileInPathExist(String filePathName);

  void invokeBatchFileRejection(ActionProperties properties, String reason, Object[] args)
      throws BatchFileActionException;

  boolean isBackOfficeBatchFileEnabled(ServiceProfileMap.ServiceProfile objServiceProfile);

  void saveUnbatchedMessages(List<? extends XmlAdapter> messages,
      Long batchFileId) throws BatchFileActionException;

  void saveUnbatchedNonPacsMessages(List<String> messages, Long batchFileId)
      throws BatchFileActionException;

  String getNewBatchFileName(FileProcessorService processorService,
      ActionProperties properties);

}
