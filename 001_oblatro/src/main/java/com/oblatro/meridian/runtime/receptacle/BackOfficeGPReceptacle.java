/*
 * Sets the routing table for back office global processing, then opens through MmdaPlusReceptacle.
 * It also overrides the two address lookups. For inbound messages they return each other's field,
 * so the rest of the superclass logic sees sender and destination swapped.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public final class BackOfficeGPReceptacle extends MmdaPlusReceptacle {
    /**
     * 
     * Revision Control entry
     */
    public static final String _revision = "$Id: BackOfficeGPReceptacle.java,v 1.1 2012-05-04 09:03:26 developer1 Exp $";    
    
    private static Logger logger = Logger.getLogger(BackOfficeGPReceptacle.class.getName());
  
    @Override
    public void open() throws ContextException,
	    CommunicationException,
	    RepositoryLoaderException,
	    RepositoryCacheException,
	    FatalCommunicationException {

	logger.debug("Opening BackOffice Global Processing receptacle. Node: " + this.nodeName);
	// This is assigned before super.open(), so the value is already in place while the superclass
	// opens.
	this.routingTable = "BackOfficeRouting";
	super.open();
	logger.debug("open(): finished");
    }

    /*
     * Inbound messages swap sender and destination.
     */
    @Override
    protected String getSenderAddress(Message msg) throws DataTypeException,
	    MessageException {
	// The match is exact and case-sensitive. Only "I" triggers the swap, while "i", null or any
	// other value returns the stored sender. Example: with direction "I", sender A and destination
	// B, this returns B.
	String direction = msg.getString(Fields.DIRECTION.getName());
	if (direction != null && direction.equals("I")) {
	    return msg.getString(Fields.DESTINATIONADDRESS.getName());
	}
	return msg.getString(Fields.SENDERADDRESS.getName());
    }

    /*
     * Inbound messages swap sender and destination.
     */
    @Override
    protected String getDestinationAddress(Message msg) throws DataTypeException,
	    MessageException {

	// This mirrors getSenderAddress. With direction "I", sender A and destination B, this returns
	// A, so the pair becomes (B, A).
	String direction = msg.getString(Fields.DIRECTION.getName());
	if (direction != null && direction.equals("I")) {
	    return msg.getString(Fields.SENDERADDRESS.getName());
	}
	return msg.getString(Fields.DESTINATIONADDRESS.getName());
    }
}
