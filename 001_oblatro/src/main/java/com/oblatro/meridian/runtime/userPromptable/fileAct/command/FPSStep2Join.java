/*
 * Runs the join step for one profile, using the value date list and four transaction-type counts
 * supplied in the parameter map. The constructor validates and parses these up front. profileId
 * and valueDateList must be non-empty, the list loses its enclosing characters, and at least one
 * count must be non-zero. perform then opens a FileAct connection and repacks the list and counts
 * as strings into a config map for initJoiner. It runs the joiner over the connection, turns a
 * FileActException into a CommandException, and closes the connection on every exit from the try
 * block.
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

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class FPSStep2Join implements Command {

  private static final Logger logger = Logger.getLogger(FPSStep2Join.class.getName()) ;
  private FileProcessorService fps ;
  private long profileId ;
  private int numOfCT = 0;
  private int numOfPCR = 0;
  private int numOfRFR = 0;
  private int numOfROI = 0;

  private String valueDateList;
  /**
   * Never assigned in this class, so initJoiner and the error message both receive null.
   */
  private String destinationDN = null;

  public FPSStep2Join(GenericDelegate fps, Map params) {
    this.fps = (FileProcessorService)fps ;
    String profileIdString = (String)params.get("profileId") ;
    if ( profileIdString == null || "".equals(profileIdString) ) {
      throw new IllegalArgumentException("Missing mandatory parameter: profileId") ;
    }
    this.profileId = Long.parseLong(profileIdString) ;

    valueDateList = (String)params.get("valueDateList");
    if ( valueDateList == null || "".equals(valueDateList) ) {
      throw new IllegalArgumentException("Missing mandatory argument: valueDateList") ;
    }

    //strip the enclosing first and last characters from the valueDateList
    valueDateList = valueDateList.substring(1, valueDateList.length()-1);

    // At this point a value received as "[x,y,z]" reads "x,y,z". A one-character value would
    // already have thrown StringIndexOutOfBoundsException in substring.
    logger.debug("FPSStep2Join(): valueDateList = " + valueDateList );

    // The counts have no null check of their own, so a missing or non-numeric entry makes parseInt
    // throw NumberFormatException. Negative values pass, because only the all-zero case is
    // rejected below.
    numOfCT  = Integer.parseInt((String)params.get("numOfCT"));
    numOfPCR = Integer.parseInt((String)params.get("numOfPCR"));
    numOfRFR = Integer.parseInt((String)params.get("numOfRFR"));
    numOfROI = Integer.parseInt((String)params.get("numOfROI"));
    
    /*
     * Do not continue with the join if all the counts are zero.
     */
    if ( numOfCT == 0 && numOfPCR == 0 && numOfRFR== 0 && numOfROI == 0 ) {
      // Example: counts 0,0,0,0 throw here, while 0,3,0,0 pass.
      throw new IllegalArgumentException(
        "At least on transaction type count should be non zero.");
    }
  }

  public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
    FAJoiner joiner ;
    FileActConnection faCnn = null ;

    logger.debug("perform(): **********************************************");
    logger.debug("perform(): * FPSStep2Join - params are: " );
    logger.debug("perform(): * profileId = "+ profileId );
    logger.debug("perform(): * valueDateList = " + valueDateList );
    logger.debug("perform(): * numOfCT = " + numOfCT);
    logger.debug("perform(): * numOfPCR = " + numOfPCR);
    logger.debug("perform(): * numOfRFR = " + numOfRFR);
    logger.debug("perform(): * numOfROI = " + numOfROI);
    logger.debug("perform(): **********************************************");

    logger.debug("perform(): About to get a fileActConnection");
    faCnn = fps.getFileActConnection();
    logger.debug("perform(): Got a fileActConnection");

    // The joiner gets the counts back as strings, so a numOfCT of 3 becomes "3". It also gets the
    // valueDateList that was already trimmed in the constructor.
    Map configProps = new HashMap();
    configProps.put("valueDateList", valueDateList);
    configProps.put("numOfCT", Integer.toString(numOfCT));
    configProps.put("numOfPCR", Integer.toString(numOfPCR));
    configProps.put("numOfRFR",Integer.toString(numOfRFR));
    configProps.put("numOfROI", Integer.toString(numOfROI));

    joiner = fps.initJoiner(profileId, destinationDN, configProps);
    logger.debug("perform(): Have initialised joiner.");

    try {
      joiner.join(faCnn);
    }
    catch (FileActException fae) {
      // The message names profileId and destinationDN, and the joiner's exception is kept as the
      // cause.
      throw new CommandException("A FileActException was thrown by the joiner whilst " +
        "executing the join method. ProfileId: "+ profileId +
        " destinationDN: "+ destinationDN, fae);
    }
    finally {
      logger.debug("perform(): Leaving by closing the faCnn object") ;
      // Runs after a successful join and after a FileActException alike, releasing the connection
      // taken earlier in perform.
      faCnn.close() ;
      faCnn = null;
    }
  }
}
