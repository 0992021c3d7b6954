/*
 * Records one COMPONENTDETAILS row per component of a multiple message, each holding the message
 * ID, customer ID, host ID, host reference and that component's reference. execute decides whether
 * the message qualifies: it must be a multiple with the RECEIVE_MIDAS_MULTIPLE_MESSAGE feature on,
 * or an MT102 arriving at one of the two split pseudo nodes. componentDetails then walks the
 * matching repeat block and calls writeDetails once per entry, and each write opens and returns
 * its own connection. Any non-null message passes on with FILTER_NEXT, and a MeridianException
 * caught in execute is only logged.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Saves the component details
 * 
 */
@Component
@Scope("prototype")
public class ComponentDetailsFilter extends MessageManagerFilter {

    /**
     * Standard revision String
     */
    public static final String _revision = 
        "$Id: ComponentDetailsFilter.java,v 1.3 2014-08-05 12:55:25 devuser Exp $";

    private static Logger logger = LoggerFactory.getLogger(ComponentDetailsFilter.class);
    
    // Pseudo nodes
    private static final String SPLITMT102 = "SplitMT102";
    private static final String MMM_SPLITMT102 = "MMM_SplitMT102";
    
    /**
     * Repeat block names: Cheque for MT110, MessageDetails for every other type.
     */
    private static final String SUBFIELD_MESSAGEDETAILS = "MessageDetails";
    private static final String SUBFIELD_CHEQUE = "Cheque";
    
    /**
     * External message types that choose the repeat block and the reference field; only MT102,
     * MT210 and MT110 are compared in this class.
     */
    private static final String MT102 = "MT102";
    private static final String MT203 = "MT203";
    private static final String MT210 = "MT210";    
    private static final String MT110 = "MT110";
    
    /**
     * Filter interface
     */
    public FilterResult execute( Message msg, 
                                 FilterContext context,
                                 SessionContext sessionContext)
    throws TransactionalException
    {
        logger.info("Executing filter ComponentDetailsFilter");
        
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        if (msg == null){
            logger.debug("ComponentDetailsFilter-Null message received, returning FILTER_DISCARD");
            fr.setResult(FilterResult.FILTER_DISCARD);          
            return fr;
        }
        // Check that this is either a splitmt102 node or an MT102 message that we extracted from a swift
        // multiple at the PreLegacy stage.
        String nodeName = context.getNodeName();
        String extMsgType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());

        // For example, node "SplitMT102" with type "MT102" gives true, while the same node with
        // "MT103", or "MT102" on any other node, gives false.
        boolean extractedMT102 = (nodeName.equals(SPLITMT102) || nodeName.equals(MMM_SPLITMT102) ) && (extMsgType.equals(MT102));
    
        // Set before the try so the message still continues when a MeridianException is caught
        // below.
        fr.setResult(FilterResult.FILTER_NEXT);

        try {
        // Only store component details for multiples when the Switchable Feature is ON,
        // or for MT102 messages extracted from a multiple.
            if ( (isAMultiple(msg) && Feature.RECEIVE_MIDAS_MULTIPLE_MESSAGE.isOn(msg)) || extractedMT102 ) {
                logger.debug("ComponentDetailsFilter-Processing multiple");
                componentDetails(msg);
            }
            
        } catch (MeridianException e) {

            // The exception itself is not logged, and the result stays FILTER_NEXT.
            logger.debug("ComponentDetailsFilter-No action taken by this filter, returning FILTER_NEXT");

        } 

        return fr;
    }

    private void componentDetails(Message msg) throws TransactionalException {
        
        try {
            // Customer and message IDs are held as doubles on the message and converted with
            // convertToLong.
            long customerId = 
                convertToLong(msg.getDouble(Fields.CUSTOMERID.getName()));

            String hostId = msg.getString(Fields.HOSTID.getName());
            String hostReference = msg.getString(Fields.HOSTREFERNCE.getName());
            long msgId = convertToLong(msg.getDouble(Fields.MESSAGEID.getName()));
            String externalMessageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
            
            RepeatBlock rbMsgDetails;
            
            if (externalMessageType.equals(MT110)){
            	rbMsgDetails = msg.getRepeatBlock(SUBFIELD_CHEQUE);
            }
            else{
            	rbMsgDetails = msg.getRepeatBlock(SUBFIELD_MESSAGEDETAILS);
            }
        	 
            // next() advances to each entry in turn, so an empty block inserts nothing and three
            // entries insert three rows.
            while (rbMsgDetails.next()) {
            	
            	// The component reference is RelatedReference for MT210, ChequeNumber for MT110,
            	// and TRN for every other type, MT102 included.
            	String trnFieldName = "TRN";
            	
            	if(externalMessageType.equals(MT210)){
            		trnFieldName = "RelatedReference";
            	}
            	else if(externalMessageType.equals(MT110)){
            		trnFieldName = "ChequeNumber";
            	}
            
            	String componentTRN = rbMsgDetails.getString(trnFieldName);
            	
            	logger.debug("Adding component TRN '" + componentTRN + "' to database for " + msgId);
            	writeDetails(msgId, customerId, hostId, hostReference, componentTRN);
            }
        } catch (MessageException me) {
            logger.error("Failed to store message component details correctly", me);
            throw new PromptableFatalException("Failed to store message component details correctly", me);
        }
    }

    private void writeDetails(
            long msgId,
            long customerId,
            String hostId,
            String hostReference,
            String componentTRN)
      throws TransactionalException {

        // The column list names COMPONENTTRN before HOSTREFERENCE, so the bind order below sets
        // componentTRN fourth and hostReference fifth to match.
        final String sInsertDetails = 
        "INSERT INTO COMPONENTDETAILS (MESSAGEID, CUSTOMERID, HOSTID, " +
                                           "COMPONENTTRN, HOSTREFERENCE) " + 
        "VALUES(?, ?, ?, ?, ?)";

        PreparedStatement ps = null;
        ResultSet rs = null; 

        Connection conn = null;
        
        try {
        	
            conn = getConnection();
            
            ps = conn.prepareStatement(sInsertDetails);
            ps.setLong(   1, msgId);
            ps.setLong(   2, customerId);
            ps.setString( 3, hostId);
            ps.setString( 4, componentTRN);
            ps.setString( 5, hostReference);
            ps.execute();

        } catch (SQLException sqle) {
            throw new PromptableFatalException("SQL exception encountered writing audit", sqle);
        } finally {
            // Runs on both success and failure, so the statement is closed and the connection
            // handed back through returnConnection even when the insert throws.
            closeRs(rs);
            closeStmt(ps);
            returnConnection(conn);
        }
    }
    
}
