/*
 * Splits one received file for a given profile and transfer, then queues the follow-up work. The
 * constructor pulls profileId, transferId and fileName out of the parameter map and rejects any
 * that is absent, so perform needs no further checks. perform takes a connection from the
 * FileProcessorService and has the splitter built for the profile and transfer split the named
 * file over it. Only after a successful split does it write the archive command for that file and
 * an inject command for the incoming messages. The connection is closed on every exit from the try
 * block.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FASplitter;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class FPSSplit implements Command {
  public static final String _revision = "$Id: FPSSplit.java,v 1.1 2012-04-24 13:07:32 builder Exp $";

  private Logger logger = Logger.getLogger(FPSSplit.class.getName());

  private FileProcessorService fps;
  private Map params = new HashMap();
  private long profileId;
  private long transferId;
  private String fileName;


  public FPSSplit(GenericDelegate fileProcessorService, Map params) {

    this.fps = (FileProcessorService)fileProcessorService;
    this.params = params;

    String profileIdAsString;
    String transferIdAsString;

    profileIdAsString = (String) params.get("profileId");
    if (profileIdAsString == null) {
      throw new IllegalArgumentException("Missing mandatory argument: profileId");
    }
    // A value that is present but not numeric, such as "12a", makes parseLong throw
    // NumberFormatException instead of the missing-argument error.
    this.profileId = Long.parseLong(profileIdAsString);


    transferIdAsString = (String)params.get("transferId");
    if (transferIdAsString == null) {
      throw new IllegalArgumentException("Missing mandatory argument: transferId");
    }
    this.transferId = Long.parseLong(transferIdAsString);


    this.fileName = (String)params.get("fileName");
    if (fileName == null) {
      throw new IllegalArgumentException("Missing mandatory argument: fileName");
    }
  }


  public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {

    FileActConnection faCnn = null;

    logger.debug("perform(): **********************************************");
    logger.debug("perform(): * FPSSplit - params are: ");
    logger.debug("perform(): * profileId = " + profileId );
    logger.debug("perform(): * transferId = "+ transferId );
    logger.debug("perform(): * fileName = "+ fileName );
    logger.debug("perform(): **********************************************");

    faCnn = fps.getFileActConnection();
    // The splitter is bound to this profile and transfer here; the file name is only supplied when
    // split is called.
    FASplitter splitter = fps.initSplitter(profileId, transferId);

    try {
      splitter.split(faCnn, fileName);
      /*
       * Split succeeded: write the archive file command, then the command
       * to inject the incoming messages.
       */
      fps.writeArchiveFileCommand(profileId, fileName);

      // Both commands are written only when split returns normally, so a FileActException means
      // nothing is archived or injected for that file. The inject command uses the fixed target
      // name FILEPROCESSORINCOMING and priority 5.
      short priority = 5;
      fps.writeInjectMessagesCommand(profileId, "FILEPROCESSORINCOMING", priority);
    }
    catch (FileActException fae) {
      // The original exception is kept as the cause, and the file name is added so the caller can
      // tell which file failed.
      throw new CommandException("A FileActException was thrown trying split file: " + fileName, fae);
    }
    finally {
      logger.debug("perform(): Leaving by closing faCnn object.");
      // Runs whether the split succeeded or threw, so the connection obtained above is released in
      // both cases.
      faCnn.close();
      faCnn = null;
    }

  }
}
