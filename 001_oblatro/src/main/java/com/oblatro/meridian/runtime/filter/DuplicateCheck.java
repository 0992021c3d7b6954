package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.domainobjects.Duplicatecheck;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * This filter examines all inbound SWIFT MT messages for duplicates
 * If a possible duplicate is detected then the message is marked as such.
 */

@SuppressWarnings(
    { "rawtypes", "unchecked", "unused" })
public class DuplicateCheck extends Filter
{

    public static final String _revision = "$Id: DuplicateCheck.java,v 1.3 2013-06-25 12:09:24 mccallim Exp $";

    private static Logger logger = Logger.getLogger(DuplicateCheck.class.getName());

    /**
     * Execute Method
     */

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);

        // Only messages from the SWIFT system are checked; isSwiftMtMessage further treats a
        // message with no external message type as MT. A null system name would throw here.
        if (msg.getSystemName().equals("SWIFT") && isSwiftMtMessage(msg))
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("SWIFT message identified - checking for duplicate...");
            }

            Connection cnx = null;

	        try 
	        {
	            // The connection is fetched and always returned in the finally block, even though
	            // dupByDigest does its insert through the domain object rather than this
	            // connection.
	            cnx = getConnection();
	            /**
	             * check duplicate using unique constraint on the digest column
	             */
	            if (dupByDigest(msg, context))
	            {
	                logger.warn("duplicate check has identified a possible duplicate");
	                // The message is only flagged, never rejected; the filter result stays 0
	                // whichever way the check goes.
	                msg.setField("PossibleDuplicate", "Y");
	            }        
	        } finally
	        {
	            returnConnection(cnx);
	        }
	        
	        if (logger.isDebugEnabled())
	        {
	            logger.debug("SWIFT message - duplicate check complete");
	        }        	        	        

        }

        return fr;
    }

    /**
     * Check that this is a SWIFT MT message
     * 
     * @param msg - the message being processed
     * @return boolean - true if message is a swift MT Message
     * @throws DataTypeException
     * @throws MessageException
     */
    private boolean isSwiftMtMessage(Message msg) throws DataTypeException, MessageException
    {

        boolean isSwift = true;

        if (msg.fieldExists(Fields.EXTERNALMESSAGETYPE.getName()))
        {
            String extMsgType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());

            // A valid type is "MT" plus exactly three characters, e.g. "MT103" has length 5.
            // "MT1034" fails the length test.
            isSwift = extMsgType.startsWith("MT") && extMsgType.length() == 5;

            try
            {
                // The three characters after "MT" must parse as a number, so "MTabc" is rejected
                // even though its length is 5.
                Long.parseLong(extMsgType.substring(2));
            }  catch (NumberFormatException nfe)
            {
                isSwift = false;
            }                
        }

        return isSwift;
    }
    
    /**
     * Obtain a connection to the database.
     * 
     * @return Connection - db connection
     * @throws TransactionalException
     */
    private Connection getConnection() throws TransactionalException
    {
        try
        {
            DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
            return datasourceContext.getDataSource().getConnection();
        } catch (Exception e)
        {
            // Any failure to look up the bean or open a connection becomes a fatal, promptable
            // error.
            throw new PromptableFatalException("Could not obtain dataSource for connector 'MessageManagerDB'", e);
        }
    }

    /**
     * Close the database connection.
     * 
     * @param cnx - the db connection
     * @throws TransactionalException
     */
    private void returnConnection(Connection cnx) throws TransactionalException
    {
        try
        {
            if (cnx != null)
            {
                cnx.close();
            }

        } catch (SQLException sqle)
        {
            throw new PromptableFatalException("SQL exception encountered closing connection", sqle);
        }
    }    

    /**
     * Check for duplicate using an SHA-256 digest of the message contents 
     */    
	private Boolean dupByDigest(Message msg, FilterContext context) throws PromptableFatalException 
	{	
	    boolean result = false;
	    
	    try
	    {
            String msgKey;
            
            // A blank key skips the check entirely and reports "not a duplicate".
            msgKey = msg.getKey();

            if (!Text.isBlank(msgKey))
            {
                /**
                 * get the actual message id from the key, truncate any processor id
                 */
                if (msgKey.contains("|"))
                {
                    // Everything from the first "|" onward is dropped, e.g. "12345|7" becomes
                    // "12345". insertDigest then requires the remaining part to parse as a long.
                    msgKey = msgKey.substring(0, msgKey.indexOf("|"));
                }
                
                String digest = getDigestFromMsg(msg, context);
                result = insertDigest(msgKey, digest);                    
            }
                
            return(result);
	    }
	    catch (Throwable e)
	    {
	        // Every failure, including a NumberFormatException from a non-numeric id or a missing
	        // block 4, is wrapped as a fatal, promptable error.
	        throw new PromptableFatalException("Exception encountered checking duplicate by content, compareClobsForOracle", e);	        
	    }	    

	}	
	
	/**
	 * The algorithm for generating the SHA-256 digest is based on a concatenation of some of the header fields
	 * together with all of the block 4 data. So throughout this method
	 * we refer to a 'string to check' which contains all of this data.
	 * 
	 * @param msg - the message being processed
	 * @param context - the filter context
	 * @return the Base64 encoded SHA-256 digest
	 * @throws TransactionalException
	 */
	private String getDigestFromMsg(Message msg, FilterContext context) throws TransactionalException
	{
        String sha256;

	    try
	    {
	        if (logger.isDebugEnabled())
	        {
	            logger.debug("obtaining SHA-256 digest of message");
	        }
	        MessageDigest shaDigest = MessageDigest.getInstance("SHA-256");
	        MessageTransformer swiftMessageTransformer = getMessageTransformer(context);
	        String swiftMsgText = swiftMessageTransformer.serialise(msg);

	        /**
                 * First check for the start or end of block 4. This is required so we can
                 * completely exclude any trailer data from the message digest.
                 */
               
              	StringBuilder msgContentToCheck = new StringBuilder();
            	// The header fields go before block 4. Two messages with the same block 4 but a
            	// different direction, type, TRN or address therefore give different digests.
            	appendReferenceHeaderFields(msgContentToCheck, msg);

	        int startB4 = swiftMsgText.indexOf("{4:\r\n");
	        int endB4 = swiftMsgText.indexOf("-}");

	        // Block 4 must start after position 0 and its "-}" terminator must come after the
	        // start. Otherwise there is no digest and the message fails. The search finds the
	        // first "-}" anywhere in the text.
	        if (startB4 > 0 && endB4 > startB4)
	        {
	            // The substring keeps "{4:\r\n" but excludes "-}" and everything after it, so
	            // trailer blocks never affect the digest.
	            swiftMsgText = swiftMsgText.substring(swiftMsgText.indexOf("{4:\r\n"), swiftMsgText.indexOf("-}"));
	    		msgContentToCheck.append(swiftMsgText);

	            	if (logger.isDebugEnabled())
	            	{
		            	logger.debug("About to check for duplicate of this message text:\n" + msgContentToCheck.toString());
	            	}
	            	
	    		// getBytes uses the platform default charset, so the same text on JVMs with
	    		// different defaults could digest differently.
	    		shaDigest.update(msgContentToCheck.toString().getBytes());	    	
	    		sha256 = new String(Text.encodeBase64(shaDigest.digest()));		    		
	    		if (logger.isDebugEnabled())
	    		{
	    		    logger.debug("SHA-256 digest of message is " + sha256);
	    		}
	        }
	        else
	        {
	            throw new RuntimeException("Unable to locate block 4 content of SWIFT message, msg = \n" + swiftMsgText);
	        }

	        return sha256;
	    } catch (NoSuchAlgorithmException nsae)
	    {
	        throw new RuntimeException("SHA-256 (a required message digest) is not supported in this JVM", nsae);
	    }
	}

    /**
	 * Insert the currently processing message id and digest into the database duplicate check table
	 * 
	 * @param msgId - the id of the message being processed
	 * @param digest - the digest of the message
     * @return true if insertion failed (i.e. a duplicate message)
	 * @throws SQLException - if the insertion fails unexpectedly
	 */
    private Boolean insertDigest(String msgId, String digest) throws SQLException
	{
        Boolean result = Boolean.FALSE;
        
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("inserting digest = '" + digest + "', message = '" + msgId + "' into the DUPLICATECHECK table");
            }
            Duplicatecheck dup = new Duplicatecheck();
           	dup.setMsgdigest(digest);
           	dup.setMessageid(Long.parseLong(msgId));
           	// The table's unique constraint on the digest does the duplicate detection. The first
           	// insert of a digest succeeds and a later one violates the constraint.
           	dup.add();

            if (logger.isDebugEnabled())
            {
                logger.debug("insert complete");
            }	    
        } 
        catch (DataIntegrityViolationException e)
        {
            // Only a constraint violation counts as a duplicate; any other database error
            // propagates to the caller.
            result = Boolean.TRUE;
        }
        
	    return(result);
	}
	
        /**
         * helper method for getDigestFromMsg()
         * 
         * @param sb - the buffer the header fields are appended to
         * @param msg - the message being processed
         * @throws DataTypeException
         * @throws MessageException
         */    
	    private void appendReferenceHeaderFields(StringBuilder sb, Message msg) throws DataTypeException, MessageException
	    {
	        // Any change to these fields, their order or their separators changes every digest.
	        // Messages stored before such a change would then no longer match.
	        sb.append(msg.getString("Direction"));
	        sb.append(" ");
	        sb.append(msg.getString("ExternalMessageType"));
	        sb.append(" ");
	        sb.append(msg.getString("TRNO"));
	        sb.append(" ");
	        sb.append(msg.getString("SenderAddress"));
	        sb.append(" ");
	        sb.append(msg.getString("DestinationAddress"));
	        sb.append(" ");
	    }
		
    /**
     * Create a message transformer, this is based on the following :-
     * 
     *  Message Format = StandardSWIFT
     *  System Name = SWIFT 
     *  Node Name = The node name of the running server
     * 
     * @param context - the filter context
     *  
     * @return message transformer
     */
    private MessageTransformer getMessageTransformer(FilterContext context) throws TransactionalException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("obtaining a Message Transformer");
        }

        MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
        messageTransformerProperties.setSystemName("SWIFT");
        messageTransformerProperties.setMessageFormatName("StandardSWIFT");
        messageTransformerProperties.setNodeName(context.getNodeName());

        // A new transformer is built on every call, so each digested message gets its own one.
        return new MessageTransformerImpl(messageTransformerProperties);

    }    
    
}
