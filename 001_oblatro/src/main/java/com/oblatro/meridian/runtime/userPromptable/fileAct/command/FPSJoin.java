/*
 * Correlates externally sourced files with content sent earlier by running a joiner from the file
 * processor service over a FileAct connection. The constructor rejects a missing profile id or
 * destination DN, so perform can rely on both. perform obtains a connection and asks the service
 * for a joiner bound to the profile and DN. It runs join with that connection and closes the
 * connection once join returns or throws.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FAJoiner;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 *
 * This class implements the Join Command which is needed as part of
 *  the processing when externally sourced files (either acks or notifications)
 *  need to be correlated with a previously sent file (or messages).
 *
 *  FPSJoin uses the following parameters.
 *  profileId       The id of the service profile to use
 *  destinationDN   The DN where any output file (if need be) is to be sent
 *
 *
 */
public class FPSJoin implements Command
{

    public static final String _revision =
      "$Id: FPSJoin.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
    
    private static final Logger logger = Logger.getLogger(FPSJoin.class.getName());

    private FileProcessorService fps;
    private long profileId; // used to look up the service profile
    private String destinationDN = null;
    
    public FPSJoin(GenericDelegate fps, Map params)
    {
       this.fps = (FileProcessorService)fps;
       String profileIdString = (String) params.get("profileId");
  
       // Null and empty are both rejected; a non-numeric id makes parseLong throw
       // NumberFormatException.
       if ((profileIdString == null) || ("".equals(profileIdString)))
       {
          throw new IllegalArgumentException("Missing mandatory parameter: profileId");
       }
       else
       {
          this.profileId = Long.parseLong(profileIdString);
       }

       this.destinationDN = (String) params.get("destinationDN");
       // Checked in the constructor, so a missing DN fails when the command is built, before any
       // connection is opened.
       if ((this.destinationDN == null) || ("".equals(this.destinationDN)))
       {
         throw new IllegalArgumentException("Missing mandatory parameter: destinationDN. \n"
             +"Need this to determine where to send a resulting file. "
             +"Most likely cause is due to this field missing in the profile table.");
       }
    }
    
    @Override
    public void perform() throws PromptableFatalException,
                                 RepositoryCacheException,
                                 ConnectorException,
                                 CommandException
    {
        FileActConnection faCnn = null;

        logger.debug("perform(): **********************************************");
        logger.debug("perform(): * FPSJoin - params are: ");
        logger.debug("perform(): * profileId = " + this.profileId);
        logger.debug("perform(): * destinationDN = " + this.destinationDN);
        logger.debug("perform(): **********************************************");

        logger.debug("perform(): About to get a fileActConnection");
        // Obtained before the try, so the finally block below releases it after join.
        faCnn = this.fps.getFileActConnection();
        logger.debug("perform(): Got a fileActConnection");

        // A new joiner is created on each run from the profile id and destination DN; the
        // connection is passed separately to join.
        FAJoiner joiner = fps.initJoiner(this.profileId, this.destinationDN);
        logger.debug("perform(): Have initialised joiner.");
        try
        {
            joiner.join(faCnn);
        }
        catch (FileActException fae)
        {
            // Only FileActException is converted, with the profile and DN in the text; other
            // exceptions propagate unchanged, still after the finally block closes the connection.
            throw new CommandException("A FileActException was thrown by the "+
              "joiner whilst executing the join method. "+
              "ProfileId: " + this.profileId +
              " destinationDN: " + this.destinationDN, fae);
        }
        finally
        {
          logger.debug("perform(): Leaving by closing " +
                       "the faCnn object");
          // Runs whether join succeeds or fails, so each perform releases the connection it
          // obtained for the join.
          faCnn.close();
          faCnn = null;
       }
    }
}
