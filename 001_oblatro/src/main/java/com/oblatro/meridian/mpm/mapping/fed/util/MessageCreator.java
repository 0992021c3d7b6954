package com.oblatro.meridian.mpm.mapping.fed.util;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.rmi.RemoteException;

public class MessageCreator {

	/**
	 * Returns a mutable instance of a named message.
	 */
	public Message createMessage(String systemName, String messageName) throws MessageException {
		Message message = null;
		try {
			// The local cache is preferred whenever it reports itself initialised; the remote
			// facade is used only when it is not.
			if (RepositoryCache.isInitialised()) {
				// Use the local Repository Cache, if it's present
				RepositoryCache repositoryCache = RepositoryCache.getInstance();
				message = repositoryCache.getNewMessageSlashDelim(systemName, messageName);
			} else {
				// If the cache object isn't initialised, default to the remote Repository
				RepositoryInstanceFacade facade = LookupUtil.getRepositoryInstanceFacade();
				message = facade.getUnpopulatedMessageSlashDelim(systemName, messageName);
			}
		}
		catch (RepositoryCacheException rce) {
			// CANNOT CREATE MESSAGE
			throw new NoMessageDefinitionException("Unable to create message " + messageName);
		} catch (RemoteException re) {
			// CANNOT CREATE MESSAGE
			throw new NoMessageDefinitionException("Unable to create message " + messageName);
		} catch (MeridianException me) {
			// CANNOT CREATE MESSAGE
			throw new NoMessageDefinitionException("Unable to create message " + messageName);
		}
		// Any repository, remote or Meridian failure is rethrown as NoMessageDefinitionException
		// naming only the message, so the cause is not passed on.
		return message;
	}
}
