/*
 * Decides whether a message may be sent by looking it up in the BWLIST table, driven by the UGB160
 * switchable feature for the message's host and customer. execute reads the feature parameters and
 * uses getCriteria to pick the list mode and up to three key fields for the message's external
 * type. It cuts the key values out of the message and passes them to checkBWLIST, which queries
 * the table. The outcome lands in the bwCheckOK field, which setFilterResult may overwrite after
 * an error. execute reads that field last, to mark a blocked message DoNotSend and note it in
 * GenericSearchField.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlackWhiteListFilter extends MessageManagerFilter
{
	 public static final String _revision =
  "$Id: BlackWhiteListFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";
	  
  private static Logger logger = LoggerFactory.getLogger (BlackWhiteListFilter.class.getName());

  /**
   * Outcome of the list check: true lets the message go on, false makes execute withhold it.
   * checkBWLIST sets it, setFilterResult can replace it in the ERROROPTION case, and execute reads
   * it only after both, so the order of those calls matters.
   */
  public boolean bwCheckOK = true;

	  @Override
	  public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException
		{
		  Connection con = null;
		  FilterResult fr = new FilterResult();
		  boolean filterFailed = false;
		  // Fallback until the feature parameters are read; after that it holds
		  // OPTIONALPARAMETER5, which setFilterResult compares with STOP and CHECKOK.
		  String errorOption = "STOP";
		  try
		  {
			  String hostId = msg.getString("HostID");
			  // CustomerID is held as a double and truncated to a long for the feature lookup,
			  // e.g. 1234.0 becomes 1234.
			  long customerId = ((long) msg.getDouble("CustomerID"));

			  // Parameter 1 maps message types to a list mode, parameters 2 to 4 map them to up to
			  // three key fields, and parameter 5 chooses what happens after an error.
			  Map optionParamMap = SwitchableFeatures.getOptionalParam("UGB160", hostId, new Long(customerId));
			  String currentlyOn = (String)optionParamMap.get("CURRENTLYON");
			  String optionParam1 = (String)optionParamMap.get("OPTIONALPARAMETER1");
			  String optionParam2 = (String)optionParamMap.get("OPTIONALPARAMETER2");
			  String optionParam3 = (String)optionParamMap.get("OPTIONALPARAMETER3");
			  String optionParam4 = (String)optionParamMap.get("OPTIONALPARAMETER4");
			  String optionParam5 = (String)optionParamMap.get("OPTIONALPARAMETER5");
			  errorOption = optionParam5;
			 
			  if ( logger.isDebugEnabled ()){
			  
    			  logger.debug("HOSTID: "+hostId);
    			  logger.debug("UGB160 CURRENTLYON: "+currentlyOn);
    			  logger.debug("OPTIONALPARAMETER1: "+optionParam1);
    			  logger.debug("OPTIONALPARAMETER2: "+optionParam2);
    			  logger.debug("OPTIONALPARAMETER3: "+optionParam3);
    			  logger.debug("OPTIONALPARAMETER4: "+optionParam4);
    			  logger.debug("OPTIONALPARAMETER5: "+optionParam5);
			  }
			  // Any value but exactly Y, including a missing one, skips the lookup and its
			  // database work, and execute goes straight to the NORMAL result.
			  if (currentlyOn != null && currentlyOn.equals("Y"))
			  {
			    String messageType = ((String) msg.getString("ExternalMessageType")).trim();
 			    String listMode = null;

					// Without a first key there is nothing to look up, so the call ends through
					// the FAIL path, which throws from setFilterResult.
					if (optionParam2 == null)
					{
					    logger.debug ("BlackWhiteList filter: Required parameter 1 missing");
							return setFilterResult(msg, "FAIL", errorOption);
					}

				   String[] bwMode = new String[3];
				   // Only the first slot of the returned array is used as the mode; e.g. parameter
				   // 1 "MT103,B@MT202,W" gives W for message type MT202.
				   bwMode = getCriteria(optionParam1.trim(), messageType);
					listMode = bwMode[0];
					logger.debug("listMode = " + listMode);

					// A message type not listed in parameter 1 is outside the feature and passes
					// unchecked.
					if (listMode == null)
					{
						logger.debug("Message type " + messageType + " not in parameter 1. Passed black-white list");
						return setFilterResult(msg, "NORMAL", errorOption);
					}

					// Any substring of BW is accepted here, so B, W and BW all pass this test.
					if("BW".indexOf(listMode) == -1)
					{
						logger.debug("BlackWhiteList filter: Invalid mode "+listMode);
						return setFilterResult(msg, "FAIL", errorOption);
					}

					String f1 = null;
					int from = 0, lgth = 0;
					String k1Value = null;

					if (optionParam2 != null)
					{
						   String[] bwKey1 = new String[3];
						   // Each key entry reads type,field,from,length, with from counted from
						   // 1. from is shifted to a 0-based index. A missing or zero length, or
						   // one longer than the trimmed value, becomes the value's full length.
						   bwKey1 = getCriteria(optionParam2.trim(), messageType);
   						 logger.debug("bwKey1Field = " + bwKey1[0]);
  						 logger.debug("bwKey1From = " + bwKey1[1]);
  						 logger.debug("bwKey1Length = " + bwKey1[2]);

							f1 = bwKey1[0];
							if (bwKey1[1] != null)
							{
								from = Integer.parseInt(bwKey1[1]) - 1;
							}
							if (bwKey1[2] != null)
							{
								lgth = Integer.parseInt(bwKey1[2]);
							}

							k1Value = ((String) msg.getString(f1)).trim();
							if (lgth > k1Value.length() || lgth == 0)
							{
								lgth = k1Value.length();
							}
							k1Value = k1Value.substring(from, lgth);
					}
					else
					{
							logger.debug("Optional parameter 2 not specified");
					}

					String f2 = null;
					// from and lgth are shared by all three keys and must be reset, otherwise the
					// second key would inherit the first key's offsets.
					from = 0;
					lgth = 0;
					String k2Value = null;

					// The second key is taken only when the first key named a field, and the third
					// only when the second did, so keys are filled in order without gaps.
					if (optionParam3 != null && f1 != null)
					{
							String[] bwKey2 = new String[3];
							bwKey2 = getCriteria(optionParam3.trim(), messageType);
							logger.debug("bwKey2Field = " + bwKey2[0]);
							logger.debug("bwKey2From = " + bwKey2[1]);
							logger.debug("bwKey2Length = " + bwKey2[2]);

							f2 = bwKey2[0];
							if (bwKey2[1] != null)
							{
								from = Integer.parseInt(bwKey2[1]) - 1;
							}
							if (bwKey2[2] != null)
							{
								lgth = Integer.parseInt(bwKey2[2]);
							}
							k2Value = ((String) msg.getString(f2)).trim();
							if (lgth > k2Value.length() || lgth == 0)
							{
								lgth = k2Value.length();
							}
							k2Value = k2Value.substring(from, lgth);
					}
					else
					{
							logger.debug("Optional parameter 3 not specified");
					}

					String f3 = null;
					from = 0;
					lgth = 0;
					String k3Value = null;

					if (optionParam4 != null && f2 != null)
					{
							String[] bwKey3 = new String[3];
							bwKey3 = getCriteria(optionParam4.trim(), messageType);
							logger.debug("bwKey3Field = " + bwKey3[0]);
							logger.debug("bwKey3From = " + bwKey3[1]);
							logger.debug("bwKey3Length = " + bwKey3[2]);

							f3 = bwKey3[0];
							if (bwKey3[1] != null)
							{
								from = Integer.parseInt(bwKey3[1]) - 1;
							}
							if (bwKey3[2] != null)
							{
								lgth = Integer.parseInt(bwKey3[2]);
							}
							k3Value = ((String) msg.getString(f3)).trim();
							if (lgth > k3Value.length() || lgth == 0)
							{
								lgth = k3Value.length();
							}
							k3Value = k3Value.substring(from, lgth);
					}
					else
					{
						logger.debug("Optional parameter 4 not specified");
					}

      		   // The connection is fetched only after all keys are read, so the early returns
      		   // above never open one; the finally block closes it.
      		   DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
        	   con = datasourceContext.getDataSource().getConnection();

        	   // checkBWLIST's answer becomes the shared bwCheckOK that the second phase below
        	   // reads.
        	   bwCheckOK = checkBWLIST(con, listMode, messageType, k1Value, k2Value, k3Value);
         }
      } 
      catch(Exception ex)
      {
     		// Any exception in the lookup, including a non-numeric from or length in a key entry,
     		// is only recorded here; the error option decides its effect below.
     		filterFailed = true;
    	} 
    	finally 
    	{ 
     		if (con != null){
         		try {con.close();} catch(SQLException e){}
     		}
    	}
    	
    	try {

      // On error, setFilterResult throws for option STOP and otherwise sets bwCheckOK to true only
      // for CHECKOK; e.g. option HOLD withholds the message.
      if ( filterFailed )
      {
       	fr = setFilterResult(msg, "ERROROPTION", errorOption);
      }
      else
      {
           fr = setFilterResult(msg, "NORMAL", errorOption);
      }

      // Mark message with GenericSearchField bit if withheld by black list

			if (! bwCheckOK ) 
			{	
					String GSF = msg.getString("GenericSearchField");

					// A missing field becomes a blank so the note can be appended, and a blank or
					// empty value takes no comma; e.g. "X" becomes "X,Withheld by black/white
					// list".
					if ( GSF == null ) GSF = " ";
			    	if ( ! GSF.trim().equals("")) GSF += ",";

           GSF += "Withheld by black/white list";
           // The (err) suffix tells a block caused by the error option apart from one found in the
           // table.
           if ( filterFailed ) GSF += " (err)";
           ((MessageImpl)msg).setField("GenericSearchField", GSF);
           ((MessageImpl)msg).setAction("DoNotSend");

	         logger.debug ("Message " + msg.getDouble("MessageID") + " withheld");
			}
			else
			{
	         logger.debug ("Message " + msg.getDouble("MessageID") + " not withheld");
			}

      return fr;
      
    	}
    	catch (Exception ex)
    	{
        // Any exception raised in this phase surfaces as a fatal exception with a fixed text.
        throw new PromptableFatalException("BlackWhiteList filter main exception");
    	}
	}
	/**
	 * Finds the entry for criKey in an @-separated list of comma-separated entries whose first
	 * item is the key, and returns the next items, up to three and trimmed, with null for any not
	 * given. The key is compared exactly and untrimmed, and blank entries are skipped. A later
	 * matching entry overwrites earlier items position by position. E.g.
	 * "MT103,ACCT,1,4@MT202,REF" with MT202 gives {REF, null, null}.
	 */
	public static String[] getCriteria(String criSelection, String criKey) throws Exception
	{				
			final String HEADER_DELIM = "@";
			final String CRITERIA_DELIM = ",";
			
			String[] criEntries = {null, null, null};
			
			logger.debug("getCriterium(): criSelection = " + criSelection + ", criKey = " + criKey);

			StringTokenizer tokenizer = new StringTokenizer(criSelection, HEADER_DELIM);
	
			boolean keyFound = false;
			while (tokenizer.hasMoreTokens()) {
				
					String token = tokenizer.nextToken();
					
					if (token.trim().length() > 0) 
					{
							StringTokenizer criterion = new StringTokenizer(token, CRITERIA_DELIM);
							String key = criterion.nextToken();
				
				  		if (key.equals(criKey)) 
				  		{
								int i=0;
								while ( criterion.hasMoreTokens() ) 
								{
				 				    // Items past the third are dropped with a warning rather than
				 				    // written beyond the three-slot array.
				 				    if ( i > 2 )
				 				    {
				 				        logger.debug("BlackWhiteList filter - getCriteria() - Warning: Found more than 3 entries");
				 				        break;      
				 				    }      
									criEntries[i] = criterion.nextToken().trim();
									i++;
								}
						}
					}
			}
			return criEntries;
	}
	
	/**
	* Check if present in black/white list
	* Returns true if message can be passed
	*
	*/
	public boolean checkBWLIST(Connection con, String bwMode, String messageType, String dbKey1, String dbKey2,
	                           String dbKey3) throws Exception
	{	
			logger.debug("checkBWLIST(): messageType = " + messageType + ", dbKey1 = " + dbKey1 + ", dbKey2 = " + dbKey2 + ", dbKey3 = " + dbKey3);
			
			// Default when no row matches: mode B passes the message, and any other mode blocks
			// it.
			boolean bwPassed = ( bwMode.equals("B") ) ? true : false;

			// Build query

			List<String> params = new ArrayList<String>();
			// Each non-null key adds both a condition and its bind value, keeping the ? markers
			// and params in the same order for the loop below; null keys add no condition, so any
			// stored value matches.
			String querySQL = "SELECT BWFLAG FROM BWLIST WHERE BWMTYP = ?";
			params.add(messageType);
			if (dbKey1 != null ) 
			{
					querySQL += " AND BWKEY1 = ?";
					params.add(dbKey1);
			}
			
			if (dbKey2 != null ) 
			{
					querySQL += " AND BWKEY2 = ?";
					params.add(dbKey2);
			}

			if (dbKey3 != null ) 
			{
					querySQL += " AND BWKEY3 = ?";
					params.add(dbKey3);
			}
		
			// Only one row is read, so when several rows match, the database decides which flag
			// counts.
			querySQL +=  " FETCH FIRST ROW ONLY";

			logger.debug("checkBWLIST(): SQL = " + querySQL);		 		
 
    	PreparedStatement statement = null;
    	try{

      		statement = con.prepareStatement(querySQL);
      		for (int i = 0; i < params.size(); i++)
      		{
      				statement.setString(i + 1, params.get(i));
      		}
      		ResultSet rs = statement.executeQuery();

      		if ( rs.next() ) 
      		{
    	  			String bwFlag = rs.getString ("BWFLAG");
    	  			// A found flag W passes and B blocks regardless of the mode; any other flag
    	  			// keeps the default.
    	  			if ( bwFlag.equals("W") ) bwPassed = true; else if ( bwFlag.equals("B") ) bwPassed = false;
    	  			logger.debug("checkBWLIST(): Entry found with bwFlag = " + bwFlag + ". bwPassed = " + bwPassed);
      		}
		  }
      catch(SQLException sqle) {
       		// The SQL error is replaced by a plain Exception, which execute's catch treats as a
       		// failed lookup.
       		throw new Exception("Controlled SQLException");
		  }
      finally {
       		// The statement is closed on success and on failure alike, through the inherited
       		// closeStmt.
       		closeStmt(statement);
      }

			return bwPassed;
	 }

	 /**
	  * Builds the result for execute's outcomes. FAIL always throws. ERROROPTION throws for STOP
	  * and otherwise sets bwCheckOK from the option. Any other endOption, such as NORMAL, returns
	  * result 0 carrying the message.
	  */
	 public FilterResult setFilterResult(Message msg, String endOption, String errorOption) throws Exception
	 {
	      logger.debug("setFilterResult(): endOption = " + endOption + ", errorOption = " + errorOption);

	      FilterResult fr = new FilterResult();
				fr.setResult(0); // FILTER_NEXT

				if (endOption.equals("FAIL")) throw new PromptableFatalException("Controlled exception: endOption = FAIL");

				if (endOption.equals("ERROROPTION"))
				{
						if (errorOption.equals("STOP")) throw new PromptableFatalException("Controlled exception: errorOption = STOP");
						bwCheckOK = ( errorOption.equals("CHECKOK") ) ? true : false;
				}

			  fr.setMessage(msg);
			  
			  return fr;
		}	
}
