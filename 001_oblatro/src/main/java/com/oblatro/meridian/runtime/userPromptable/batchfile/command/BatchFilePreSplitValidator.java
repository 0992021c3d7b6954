package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.util.io.MeridianIOException;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class performs per profile validation on the incoming batch file based
 * on the profile configuration such as:
 *
 * <ul>
 * <li> batch file max filesize
 * </ul>
 *
 *
 */
public class BatchFilePreSplitValidator extends AbstractBatchFileCommand {

  /**
   * Logger for this class.
   */
  private static final Logger logger =
    Logger.getLogger(BatchFilePreSplitValidator.class);

  /**
   *
   * Constructs an instance of <code>BatchFilePreSplitValidator</code> for the
   * given parameters.
   *
   * @param processorService
   *
   * @param params
   */
  public BatchFilePreSplitValidator(GenericDelegate processorService,
                                    Map params) {
    super(processorService, params);
  }

  @Override
  public void perform() throws PromptableFatalException,
    RepositoryCacheException, ConnectorException, CommandException {
    FileActConnection fileActConnector =
      this.batchFileProcessorService.getFileActConnection();

    try {
      // Validation runs before the split is fired; on a rejection the split never starts.
      if (!validateFileSize(fileActConnector)) {
        Object args[] =
          { getBatchFilePathName(), objServiceProfile.getMaxFilesize(),
            new Long(getBatchFileId()) };
        invokeBatchFileRejection("ExceedsMaxFileSize", args);
        return;
      }

      this.commandMediator.fireBatchFileSplit(params);
    }
    catch (Exception e) {
      String msg =
        "Exception occured while performing " + "per split validation for "
          + "the batch file " + getBatchFilePathName()
          + " for profile id " + getProfileId();
      logger.error(msg);
      throw new CommandException(msg, e);
    }
    finally
    {
      // The connection is closed on every path, including rejection and exceptions.
      if( fileActConnector != null )
      {
        fileActConnector.close();
      }
    }
  }

  /**
   * Validates the file size is within the max file size defined in the
   * message profile. It does any decompression prior to determining the size be
   * done if the message is received in compressed format.
   * @param fileActConnector
   * @throws MeridianIOException
   */
  protected boolean validateFileSize(FileActConnection fileActConnector)
    throws MeridianIOException {
    String tempBatchFilePathName =
      (String) params.get("tempBatchFilePathName");

    if (objServiceProfile.getMaxFilesize() != null) {
      String compressionAlgo = objServiceProfile.getFileCompression();
      // Only Z or G compression, in either case, is decompressed first so the size limit applies
      // to the uncompressed content.
      if (compressionAlgo != null
        && (compressionAlgo.equalsIgnoreCase("Z") || compressionAlgo.
            equalsIgnoreCase("G"))) {
        tempBatchFilePathName =
          fileActConnector.decompressFile(tempBatchFilePathName,
                                          compressionAlgo);
      }
      return withInMaxFileSize(tempBatchFilePathName);
    }
    return true;
  }

  /**
   * Check whether the files are file size is with in allowed limit.
   *
   * @param completeFilePathName absolute path name of file
   *
   * @return true if within the limit, else false.
   */
  protected boolean withInMaxFileSize(String completeFilePathName) {
    long profileMaxFileSize = objServiceProfile.getMaxFilesize();
    // A configured max of zero or less disables the size check.
    if (profileMaxFileSize <= 0) {
      return true;
    }

    boolean inLimit = false;
    File fileObject = new File(completeFilePathName);

    // convert to kilobytes
    long fileSize = fileObject.length() / 1024;

    // The limit is exclusive: with a max of 10, a file of 10240 bytes (10 KB) is rejected.
    if (fileSize < profileMaxFileSize) {
      inLimit = true;
    }
    return inLimit;
  }
}
