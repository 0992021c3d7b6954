/*
 * JDBC DataSource transaction manager whose callback-style execute goes through a
 * TxAwarePlatformTransactionManagerImpl built around this manager and the given type. The delegate
 * checks nesting against TxAwareContext before the work runs.
 */
package com.oblatro.meridian.messagemanager.tx;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.support.CallbackPreferringPlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;

public class TxAwareDataSourceTransactionManagerImpl extends DataSourceTransactionManager implements CallbackPreferringPlatformTransactionManager {
    private TxAwarePlatformTransactionManagerImpl pm;

    public TxAwareDataSourceTransactionManagerImpl(TxAwareType txType) {
        // Passing this means the delegate's begin, commit and rollback calls run on the inherited
        // DataSourceTransactionManager logic.
        pm = new TxAwarePlatformTransactionManagerImpl(this, txType);
    }

    @Override
    public <T> T execute(TransactionDefinition definition, TransactionCallback<T> callback) throws TransactionException {
        return pm.execute(definition, callback);
    }
}
