/*
 * Reject contract with two entry points. One maps a whole Message to a Message, and the other maps
 * a transfer adapter to an adapter; both may throw CommonTransactionalException.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * 
 * creates reject message
 */
public interface RejectCreator {
	Message createMessage(Message message) throws CommonTransactionalException;
	PacsMessageAdapter create(PacsMessageAdapter transferAdapter) throws CommonTransactionalException;
}
