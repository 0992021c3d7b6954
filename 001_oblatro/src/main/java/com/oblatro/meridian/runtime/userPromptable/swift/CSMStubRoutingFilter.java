/*
 * Looks up the stub routing table row for the message's network and, when one exists, puts the
 * message on the node that row names. The result code tells the caller which case happened: 2 when
 * a row was found and the message was placed, 1 when no row is configured for the network. The
 * node name is kept in an instance field, so every call on the same filter instance shares it, and
 * the error log reports it.
 */
package com.oblatro.meridian.runtime.userPromptable.swift;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.csm.CsmStubRoutingTable;
import com.oblatro.meridian.userapi.dataaccess.csm.QBECsmStubRoutingTableByNetwork;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This filter will use stub routing table to decide where the message should be sent for the provided network. 
 * 
 * 
 */
public class CSMStubRoutingFilter extends Filter {
	
	private static final Logger logger = LoggerFactory.getLogger(CSMStubRoutingFilter.class);

	private String nodeName;

	
	/** Filter's entry point */
    @Override
	public FilterResult execute(Message msg, FilterContext filterContxt, SessionContext sessionCntxt) throws TransactionalException{
    	// The result always carries the incoming message, whichever branch runs and even when an
    	// exception is caught.
    	FilterResult fr = new FilterResult();
    	fr.setMessage(msg);
    	try {
    		String network = msg.getString(Fields.NETWORK.getName());
    		QBECsmStubRoutingTableByNetwork qbe = new QBECsmStubRoutingTableByNetwork();
        	logger.debug("Network is {}",network);
    		qbe.setNetwork(network);
			// A null read means no row matches the network, and that case takes the else branch.
			CsmStubRoutingTable csmStubRoutingTable =CsmStubRoutingTable.read(qbe);
			if (csmStubRoutingTable!=null) {
				FlowAgnosticNode agnosticNode = new FlowAgnosticNode();
				nodeName = csmStubRoutingTable.getNode();
				agnosticNode.putMessage(nodeName, msg);
				fr.setResult(2);
			}
			else
			{
				logger.info("CSM STUB ROUTING TABLE NOT configured. Please contact administrator.");
				fr.setResult(1);
			}
    	}
    	catch (Exception e) {
    		// Any exception, including one from the table read, is only logged and not rethrown,
    		// so no result code is set on this path. The nodeName it logs may still hold the value
    		// from an earlier message.
    		logger.error("Exeption is encountered while sending the message {} to {} node."	, msg.getMessageId(),nodeName);
		}	
    	return fr;

    }	
    
   
}
