/*
 * A strategy that retrieves a message by its transaction id, so each network can supply its own
 * way of finding the original message.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.rmi.RemoteException;

/**
 * Strategy to retrieve a message given its transaction id.
 *
 */
public interface MessageExtractor
{

    public Message getMessageByTransactionId(String originalTxId) throws RepositoryCacheException, RemoteException,
            TransactionalException;
}
