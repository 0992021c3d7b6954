/*
 * Runs a Callable inside a chosen kind of transaction: local or global, main or archive, and
 * joined, read-only or forced new. Each method returns the callable's result and lets its
 * exceptions propagate. The implementation in this document starts the transaction through
 * Spring's @Transactional annotations, so calls only get a transaction when they go through the
 * Spring proxy.
 */
package com.oblatro.meridian.messagemanager.tx;

import java.util.concurrent.Callable;

public interface TxAwareExecutor {

    <T> T executeTxLocal(Callable<T> callable) throws Exception;

    <T> T executeTxLocalReadOnly(Callable<T> callable) throws Exception;

    <T> T executeTxLocalRequiresNew(Callable<T> callable) throws Exception;

    <T> T executeTxLocalArchive(Callable<T> callable) throws Exception;

    <T> T executeTxLocalArchiveReadOnly(Callable<T> callable) throws Exception;

    <T> T executeTxLocalArchiveRequiresNew(Callable<T> callable) throws Exception;

    <T> T executeTxGlobal(Callable<T> callable) throws Exception;

    <T> T executeTxGlobalReadOnly(Callable<T> callable) throws Exception;

    <T> T executeTxGlobalRequiresNew(Callable<T> callable) throws Exception;

    <T> T executeTxGlobalArchive(Callable<T> callable) throws Exception;

    <T> T executeTxGlobalArchiveReadOnly(Callable<T> callable) throws Exception;

    <T> T executeTxGlobalArchiveRequiresNew(Callable<T> callable) throws Exception;
}
