package com.oblatro.meridian.messagemanager.tx;

import java.util.concurrent.Callable;

/**
 * Facade for transaction execution.
 */
public interface TxAwareTemplate {

    /*---------------------------------------*
     * Execution in current transaction
     *---------------------------------------*/

    /**
     * Execute callable.
     *
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T execute(Callable<T> callable);

    /**
     * Execute runnable.
     *
     * @param runnable to execute with transaction.
     */
    void execute(RunnableWithException runnable);

    /**
     * Execute connection runnable.
     *
     * @param runnable to execute with transaction.
     */
    void execute(ConnectionRunnable runnable);

    /**
     * Execute connection callable.
     *
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T execute(ConnectionCallable<T> callable);

    /*------------------------------------*
     * Read only in current transaction
     *------------------------------------*/
    /**
     * Execute callable read-only in current transaction.
     *
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T executeReadOnly(Callable<T> callable);

    /**
     * Execute runnable read-only in current transaction.
     *
     * @param runnable to execute with transaction.
     */
    void executeReadOnly(RunnableWithException runnable);

    /**
     * Execute connection runnable read-only in current transaction.
     *
     * @param runnable to execute with transaction.
     */
    void executeReadOnly(ConnectionRunnable runnable);

    /**
     * Execute connection callable read-only in current transaction.
     *
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T executeReadOnly(ConnectionCallable<T> callable);

    /*----------------------------------------*
     * Execute in new transaction
     *----------------------------------------*/

    /**
     * Execute callable in new transaction chained to another one.
     *
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T executeRequiresNew(Callable<T> callable);

    /**
     * Execute runnable in new transaction chained to another one.
     *
     * @param runnable to execute with transaction.
     */
    void executeRequiresNew(RunnableWithException runnable);

    /**
     * Execute connection runnable in new transaction chained to another one.
     *
     * @param runnable to execute with transaction.
     */
    void executeRequiresNew(ConnectionRunnable runnable);

    /**
     * Execute connection callable in new transaction chained to another one.
     *
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T executeRequiresNew(ConnectionCallable<T> callable);

    /*------------------------------------*
     * Transaction type override
     *------------------------------------*/

    /**
     * Execute callable in the transaction type given. If the transaction type given is already started, it will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T execute(TxAwareType type, Callable<T> callable);

    /**
     * Execute runnable in the transaction type given. If the transaction type given is already started, it will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param runnable to execute with transaction.
     */
    void execute(TxAwareType type, RunnableWithException runnable);

    /**
     * Execute connection runnable in the transaction type given. If the transaction type given is already started, it
     * will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param callable to execute with transaction.
     */
    void execute(TxAwareType type, ConnectionRunnable callable);

    /**
     * Execute connection callable in the transaction type given. If the transaction type given is already started, it
     * will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T execute(final TxAwareType type, final ConnectionCallable<T> callable);

    /**
     * Execute callable read-only in the transaction type given. If the transaction type given is already started, it
     * will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T executeReadOnly(TxAwareType type, Callable<T> callable);

    /**
     * Execute runnable read-only in the transaction type given. If the transaction type given is already started, it
     * will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param runnable to execute with transaction.
     */
    void executeReadOnly(TxAwareType type, RunnableWithException runnable);

    /**
     * Execute connection runnable read-only in the transaction type given. If the transaction type given is already
     * started, it will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param callable to execute with transaction.
     */
    void executeReadOnly(TxAwareType type, ConnectionRunnable callable);

    /**
     * Execute connection callable read-only in the transaction type given. If the transaction type given is already
     * started, it will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T executeReadOnly(final TxAwareType type, final ConnectionCallable<T> callable);

    /**
     * Execute callable in a new transaction chained to another one in the transaction type given. If the transaction
     * type given is already started, it will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T executeRequiresNew(TxAwareType type, Callable<T> callable);

    /**
     * Execute runnable in a new transaction chained to another one in the transaction type given. If the transaction
     * type given is already started, it will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param runnable to execute with transaction.
     */
    void executeRequiresNew(TxAwareType type, RunnableWithException runnable);

    /**
     * Execute connection runnable in a new transaction chained to another one in the transaction type given. If the
     * transaction type given is already started, it will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param callable to execute with transaction.
     */
    void executeRequiresNew(TxAwareType type, ConnectionRunnable callable);

    /**
     * Execute connection callable in a new transaction chained to another one in the transaction type given. If the
     * transaction type given is already started, it will
     * preserve the current one.
     *
     * @param type     the transaction type
     * @param callable to execute with transaction.
     * @param <T>      type of result
     * @return result from callback
     */
    <T> T executeRequiresNew(final TxAwareType type, final ConnectionCallable<T> callable);
}
