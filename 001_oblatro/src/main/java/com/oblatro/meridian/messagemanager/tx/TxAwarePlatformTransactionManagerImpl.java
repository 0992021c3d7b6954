/*
 * Wraps a Spring PlatformTransactionManager so that callback execution is recorded on the
 * per-thread TxAwareContext stack under a fixed TxAwareType. getTransaction, commit and rollback
 * pass straight to the wrapped manager. execute adds a nesting check, pushes a context entry while
 * the callback runs and pops it afterwards.
 */
package com.oblatro.meridian.messagemanager.tx;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.CallbackPreferringPlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;

class TxAwarePlatformTransactionManagerImpl implements CallbackPreferringPlatformTransactionManager {
    private final TxAwareType txType;
    private final PlatformTransactionManager manager;

    TxAwarePlatformTransactionManagerImpl(PlatformTransactionManager manager, TxAwareType txType) {
        this.manager = manager;
        this.txType = txType;
    }

    @Override
    public TransactionStatus getTransaction(TransactionDefinition definition) throws TransactionException {
        return manager.getTransaction(definition);
    }

    @Override
    public void commit(TransactionStatus status) throws TransactionException {
        manager.commit(status);
    }

    @Override
    public void rollback(TransactionStatus status) throws TransactionException {
        manager.rollback(status);
    }

    /**
     * Call the callback into a transaction, registering its type in {@link TxAwareContext}. Fails with a
     * {@link MultipleTransactionTxAwareException} if the current transaction type does not support nesting this type.
     */
    @Override
    public <T> T execute(TransactionDefinition definition, TransactionCallback<T> callback) throws TransactionException {
        // The check runs before any transaction begins, so a rejected nesting leaves no status to
        // roll back. For example, a current type whose isSupportedNested rejects txType throws
        // here.
        if (TxAwareContext.isNestedTypeNotSupported(txType)) {
            throw new MultipleTransactionTxAwareException(String.format(
                "Nesting transaction '%s'. Does not support nesting for this types.\n%s.",
                txType, TxAwareContext.dump()));
        }
        TransactionStatus status = manager.getTransaction(definition);
        try {
            // The entry is pushed only after getTransaction succeeds, and the finally block pops
            // it on every path, which keeps the stack depth balanced.
            TxAwareContext.set(definition, txType);
            TxAwareUtils.captureTxEndPoints();
            T returnedValue = callback.doInTransaction(status);
            manager.commit(status);
            return returnedValue;
        } catch (Throwable throwable) {
            // Any failure, including one thrown by commit, leads to a rollback and then the
            // original throwable is rethrown.
            manager.rollback(status);
            throw throwable;
        } finally {
            TxAwareContext.remove();
        }
    }
}
