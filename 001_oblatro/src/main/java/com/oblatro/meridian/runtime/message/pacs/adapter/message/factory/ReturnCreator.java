/*
 * Return contract: create builds an adapter from a transfer adapter, and
 * setRepositoryInstanceFacade injects the repository facade. FEDStatusMessageCreator leaves both
 * methods to its subclasses.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * 
 * creates return message
 */
public interface ReturnCreator extends MessageCreator {
	PacsMessageAdapter create(PacsMessageAdapter transferAdapter) throws CommonTransactionalException;
	void setRepositoryInstanceFacade(RepositoryInstanceFacade repositoryInstanceFacade);
}
