/*
 * Template for building outbound Fed messages. create() fetches an unpopulated message from the
 * repository using the fixed system name and the creator's message name. It then stamps the
 * external-message-type and network header fields. Finally it hands the message to the subclass's
 * doCreate() to fill in its own fields.
 */
package com.oblatro.meridian.runtime.message.fed.factory;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;

public abstract class AbstractFedMessageCreator implements FedMessageCreator {
	
	private static final String FED_SYSTEM_NAME = "Fed";
	protected RepositoryInstanceFacade repFacade;
	protected String messageName;
	protected Object parameters;
	
	/**
	 * Private, so every subclass must supply a repository facade and a message name.
	 */
	private AbstractFedMessageCreator() {}
	
	public AbstractFedMessageCreator(RepositoryInstanceFacade repFacade, String messageName) {
		this.repFacade = repFacade;
		this.messageName = messageName;
	}
	
	@Override
	public Message create(Object parameters) throws NonTransactionalException {
    	Message message = null;
    	try {
    	    message = repFacade.getUnpopulatedMessageSlashDelim(FED_SYSTEM_NAME, messageName);
        	// Headers are set before doCreate runs, so subclass code always receives a message
        	// that already carries them.
        	setGenericHeaders(message);
    	} catch (RemoteException e) {
    		throw new NonTransactionalException("Unable to get new FED message; messageName="+messageName, e);
    	} catch (MeridianException e) {
    		throw new NonTransactionalException("Unable to get new FED message; messageName="+messageName, e);
    	}
    	// Called outside the try, so a NonTransactionalException thrown by doCreate reaches the
    	// caller unwrapped.
    	return doCreate(message, parameters);
	}
	
	protected abstract Message doCreate(Message message, Object parameters) throws NonTransactionalException;

    /** Sets the generic fields of a new FED message
     */    
    private void setGenericHeaders(Message message) throws DataTypeException, MessageException {
		message.setField(Fields.EXTERNALMESSAGETYPE.getName(), messageName);
		message.setField(Fields.NETWORK.getName(), CSMNetwork.FED.getName());
	}

}
