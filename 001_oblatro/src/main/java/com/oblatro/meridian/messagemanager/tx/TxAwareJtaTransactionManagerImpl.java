/*
 * JTA transaction manager that records its work as GLOBAL in TxAwareContext by sending callback
 * execution through a TxAwarePlatformTransactionManagerImpl wrapped around itself.
 */
package com.oblatro.meridian.messagemanager.tx;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.jta.JtaTransactionManager;
import org.springframework.transaction.support.CallbackPreferringPlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;

public class TxAwareJtaTransactionManagerImpl extends JtaTransactionManager implements CallbackPreferringPlatformTransactionManager {
    private TxAwarePlatformTransactionManagerImpl pm;

    public TxAwareJtaTransactionManagerImpl() {
        pm = new TxAwarePlatformTransactionManagerImpl(this, TxAwareType.GLOBAL);
    }

    @Override
    public <T> T execute(TransactionDefinition definition, TransactionCallback<T> callback) throws TransactionException {
        // Spring takes this callback path instead of a separate begin and commit because the class
        // is a CallbackPreferringPlatformTransactionManager.
        return pm.execute(definition, callback);
    }
}
