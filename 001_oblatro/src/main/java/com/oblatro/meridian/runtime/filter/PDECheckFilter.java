/*
 * Stops messages flagged as possible duplicates when a matching non-deleted message already exists
 * in the MESSAGES table. execute serialises a flagged message to StandardSWIFT text, opens a
 * connection through the connector named by setConnectorName, and asks possibleDuplicate. A true
 * answer gives FILTER_STOP and a false one gives FILTER_NEXT; unflagged messages get FILTER_NEXT
 * without any database work, and a null message gets FILTER_DISCARD. possibleDuplicate matches
 * incoming messages on host id and host reference alone, and matches outgoing ones by also
 * comparing the text of SWIFT block 4.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.mpm.util.JdbcUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Checks to see if the message has been flagged as a possible duplicate.
 */
public class PDECheckFilter extends Filter
{

	/** RCS revision */
	public static final String _revision = "$Id: PDECheckFilter.java,v 1.1 2012-04-24 13:07:31 devuser1 Exp $";
	
	private static Logger logger = Logger.getLogger(PDECheckFilter.class.getName());
	
	/**
	 * Name of the connector used to obtain the database connection in execute.
	 */
	private String connectorName;
	
	/**
     * Performs the filtering on the message.
     * @param  msg      The message to filter.
     * @param  context  Context to allow retrieval of meridian objects.
     * @return          Filter result.
     */
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) 
    {
    	Connection duplicateConn = null;
    	FilterResult fr = new FilterResult();    	
    	boolean pde    = false;
    	
        // Copy input message to output
        fr.setMessage(msg);
        try {
            if (msg != null) {                    	
                // Only a PossibleDuplicate value of exactly "Y" triggers the check; null or any
                // other value falls through to FILTER_NEXT.
                if ("Y".equals(msg.getString("PossibleDuplicate"))) {

	                duplicateConn = context.getConnection(this.connectorName, sessionContext);

	                MessageTransformerProperties props = new MessageTransformerProperties();
	                // Serialising to StandardSWIFT gives text whose block 4 can be compared with
	                // the stored network format of earlier outgoing messages.
	                props.setMessageFormatName("StandardSWIFT");
	
	                MessageTransformer msgTransformer = context.getMessageTransformer(props);
	                String swiftFormat = msgTransformer.serialise(msg);
	        	    
	        	    pde = possibleDuplicate(msg, swiftFormat, duplicateConn);
	                  
	        	    if(pde)
	        	    {
	        	    	fr.setResult(FilterResult.FILTER_STOP);
	        		    if (logger.isDebugEnabled()) 
	        		    {
	        		        logger.debug(msg.getMessageName() + ". Returning message with " + "FILTER_STOP");
	        		    }
	        	    }
	        	    else
	        	    {
	        	    	fr.setResult(FilterResult.FILTER_NEXT);
	        		    if (logger.isDebugEnabled()) 
	        		    {
	        		        logger.debug(msg.getMessageName() + ". Returning message with " + "FILTER_NEXT)");
	        		    }
	        	    }
                }
                else
                {
                	fr.setResult(FilterResult.FILTER_NEXT);
        		    if (logger.isDebugEnabled()) 
        		    {
        		        logger.debug(msg.getMessageName() + ". Returning message with " + "FILTER_NEXT)");
        		    }
                }
            } else {
                fr.setResult(FilterResult.FILTER_DISCARD);
                if (logger.isDebugEnabled()) 
                {
                    logger.debug("Null message. Returning message with " + "FILTER_DISCARD)");
                }
            }
        }
        catch(MessageException e)
        {
            // This should only happen if msg is an invalid message
            logger.debug(e.getMessage());
            // On either exception the message is returned without execute having set a result.
            return fr;
        }
        catch(MeridianException e)
        {
        	// Connection, transformer or duplicate check failure
            logger.debug(e.getMessage());
            return fr;
        }  
        finally { 
			// Runs on every path, including the early returns from the catch blocks, so the
			// connection opened for the check is closed.
			JdbcUtil.closeConnection(duplicateConn);
		}
        
        return fr;
    }
    
    
    
    /**
     * Returns true when at least one match is found. Any SQL or other failure is rethrown as a
     * PromptableFatalException.
     */
    public static boolean possibleDuplicate(Message msg, String swiftFormat, Connection duplicateConn) throws MeridianException
	{ 
    	
		String hostId;
		String hostReference;
		String transactionReference;
		String pde = "N";
		String querySQL;
		String ndf;
		String rsNDFBlock4;
		String swiftFormatBlock4 = null;
			
		int begin;
		int end;
		int numberOfDuplicates = 0;

		PreparedStatement selectIncomingDuplicatesPS = null;
		PreparedStatement selectOutgoingDuplicatesPS = null;
		PreparedStatement selectOutgoingNDFPS        = null;
		ResultSet rs                                 = null;
		ResultSet rsNDF                              = null;
  
		boolean result = false;
		try {
	    			
			hostReference = msg.getString("HostReference");
			hostId = msg.getString("HostID");
			transactionReference = msg.getString("TransactionReference");
	    			
			// A Direction of "I" takes the incoming count query; any other value takes the
			// outgoing path.
			if (msg.getString("Direction").equals("I")){
	    							
				// For incoming messages a count of non-deleted rows with the same host id and
				// trimmed host reference is enough, so the single result row gives
				// numberOfDuplicates.
				querySQL = "SELECT COUNT(MYKEY) FROM MESSAGES "+
	    		   		   "WHERE HOSTID = ? "+
						   "AND DIRECTION = 'I' "+
						   "AND STATUS <> 'D' "+
						   "AND HOSTREFERENCE = ? ";
	    						
		    	selectIncomingDuplicatesPS = duplicateConn.prepareStatement(querySQL);
		    	selectIncomingDuplicatesPS.setString(1, hostId);
		    	selectIncomingDuplicatesPS.setString(2, hostReference.trim());
		    	rs = selectIncomingDuplicatesPS.executeQuery();
				if (rs.next()){
					numberOfDuplicates = rs.getInt(1);
				}
			}
			else {
								
				// For outgoing messages the reference match only yields candidate keys; each
				// candidate is then confirmed by comparing message bodies below.
				querySQL = "SELECT MYKEY FROM MESSAGES WHERE HOSTID = ? " +
						   "AND DIRECTION = 'O' "+
						   "AND STATUS <> 'D' "+
						   "AND TRANSACTIONREFERENCE = ? "+
						   "AND HOSTREFERENCE = ? ";
									
				selectOutgoingDuplicatesPS = duplicateConn.prepareStatement(querySQL);
				selectOutgoingDuplicatesPS.setString(1, hostId);
				selectOutgoingDuplicatesPS.setString(2, transactionReference.trim());
				selectOutgoingDuplicatesPS.setString(3, hostReference.trim());
					
				rs = selectOutgoingDuplicatesPS.executeQuery();
	    		   
	    		while (rs.next()){
					
					// Block 4 of the message being checked, extracted once
					if (swiftFormatBlock4 == null)
					{
						// Block 4 runs from just after "{4:" up to the next "\r\n-}". For
						// "{1:X}{4:\r\n:20:ABC\r\n-}", begin is 5, the search starts at 8, end is
						// 17, and substring(8,17) gives "\r\n:20:ABC". If "{4:" is absent, begin
						// is -1 and the substring call throws, which the general catch wraps.
						begin  = swiftFormat.indexOf("{4:");
						end = swiftFormat.indexOf("\r\n-}",(begin+3));
		    		   
						swiftFormatBlock4 = swiftFormat.substring(begin+3,end);
					}
											
					querySQL = "SELECT NETWORKDEPENDENTFORMAT FROM MESSAGES "+
					    		   "WHERE MYKEY = ?";
										
					selectOutgoingNDFPS = duplicateConn.prepareStatement(querySQL);
										
					// The key read from the candidate row is the parameter for the lookup of that
					// row's stored network format.
					ndf = rs.getString(1);
					ndf = StringUtils.replaceString(ndf, "'", "''");									
										
					selectOutgoingNDFPS.setString(1, ndf);					
					rsNDF = selectOutgoingNDFPS.executeQuery();
										
					if (rsNDF.next()){
		    			   				   
						// The same block 4 extraction is applied to the stored text, so both sides
						// are compared over identical boundaries.
						begin  = rsNDF.getString(1).indexOf("{4:");
						end = rsNDF.getString(1).indexOf("\r\n-}",(begin+3));
		    		   
						rsNDFBlock4 = rsNDF.getString(1).substring(begin+3,end);			    				    			
						
						// Only an exact text match of block 4 counts, so an outgoing message with
						// the same references but a different body is not treated as a duplicate.
						if (rsNDFBlock4.equals(swiftFormatBlock4))
							numberOfDuplicates++;
	    			   			    			   				    					    					    	
					}
				}
			}
						
			if (numberOfDuplicates > 0) {
				result = true;
			}	                  	                
								
		}
		catch (SQLException e){
			throw new PromptableFatalException("Can't load messages table", e);
		}
		catch (Exception e){
			throw new PromptableFatalException("possibleDuplicate: unexpexted error", e);
		}
		finally              
		{
			// finally block used to close resources
			try
			{
				// Each close has its own try, so a null or already failed resource does not stop
				// the others from being closed.
				rs.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				rsNDF.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				selectIncomingDuplicatesPS.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				selectOutgoingDuplicatesPS.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				selectOutgoingNDFPS.close();
			}
			catch (Exception e)
			{
			}
		}                  		
		return result;
	}
	
    /**
     * Sets the connector that execute opens its duplicate-check connection through.
     */
    public void setConnectorName(String connectorName){
    	this.connectorName = connectorName;
    }
    
}
