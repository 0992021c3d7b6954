package com.oblatro.meridian.messagemanager.tx;

import java.util.concurrent.Callable;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class TxAwareExecutorImpl implements TxAwareExecutor {

    /**
     * Execute given callable in a local transaction
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional
    public <T> T executeTxLocal(Callable<T> callable) throws Exception {
        // Non-archive variants turn archive mode off for the duration of the call, so the callable
        // runs against the main type.
        return ensureNonArchive(callable);
    }

    /**
     * Execute given callable in a local read-only transaction
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional(readOnly = true)
    public <T> T executeTxLocalReadOnly(Callable<T> callable) throws Exception {
        return ensureNonArchive(callable);
    }

    /**
     * Execute given callable in a new local transaction chained to another one
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public <T> T executeTxLocalRequiresNew(Callable<T> callable) throws Exception {
        return ensureNonArchive(callable);
    }

    /**
     * Execute given callable in a local archive transaction
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional("txLocalArchive")
    public <T> T executeTxLocalArchive(Callable<T> callable) throws Exception {
        // Archive variants turn archive mode on around the callable so useTxType() resolves to the
        // archive type.
        return TxUseArchiveContext.useArchive(callable);
    }

    /**
     * Execute given callable in a read-only local archive transaction
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional(value = "txLocalArchive", readOnly = true)
    public <T> T executeTxLocalArchiveReadOnly(Callable<T> callable) throws Exception {
        return TxUseArchiveContext.useArchive(callable);
    }

    /**
     * Execute given callable in a new local archive transaction chained to another one
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional(value = "txLocalArchive", propagation = Propagation.REQUIRES_NEW)
    public <T> T executeTxLocalArchiveRequiresNew(Callable<T> callable) throws Exception {
        return TxUseArchiveContext.useArchive(callable);
    }

    /**
     * Execute given callable in a global transaction
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional("txGlobal")
    public <T> T executeTxGlobal(Callable<T> callable) throws Exception {
        return ensureNonArchive(callable);
    }

    /**
     * Execute given callable in a global read-only transaction
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional(value = "txGlobal", readOnly = true)
    public <T> T executeTxGlobalReadOnly(Callable<T> callable) throws Exception {
        return ensureNonArchive(callable);
    }

    /**
     * Execute given callable in a new global transaction chained to another one
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional(value = "txGlobal", propagation = Propagation.REQUIRES_NEW)
    public <T> T executeTxGlobalRequiresNew(Callable<T> callable) throws Exception {
        return ensureNonArchive(callable);
    }

    /**
     * Execute given callable in a global archive transaction
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional("txGlobal")
    public <T> T executeTxGlobalArchive(Callable<T> callable) throws Exception {
        // Uses the global manager; archive mode then makes useTxType() resolve GLOBAL to
        // GLOBAL_ARCHIVE.
        return TxUseArchiveContext.useArchive(callable);
    }

    /**
     * Execute given callable in a read-only global archive transaction
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional(value = "txGlobal", readOnly = true)
    public <T> T executeTxGlobalArchiveReadOnly(Callable<T> callable) throws Exception {
        return TxUseArchiveContext.useArchive(callable);
    }

    /**
     * Execute given callable in a new global archive transaction chained to another one
     *
     * @param callable transaction callable
     * @return the result of the callable execution
     * @throws java.lang.Exception if something wrong happen during transaction callable execution
     */
    @Override
    @Transactional(value = "txGlobal", propagation = Propagation.REQUIRES_NEW)
    public <T> T executeTxGlobalArchiveRequiresNew(Callable<T> callable) throws Exception {
        return TxUseArchiveContext.useArchive(callable);
    }

    /**
     * Archive mode is switched off only when it was on, and the finally block restores it even
     * when the callable throws.
     */
    private <T> T ensureNonArchive(Callable<T> callable) throws Exception {
        //Check the archive mode and temporarily
        //disable it for this part of the code if it is enabled
        if (TxUseArchiveContext.isUseArchive()) {
            TxUseArchiveContext.set(false);
            try {
                return callable.call();
            } finally {
                // Restore the previous archive mode
                TxUseArchiveContext.remove();
            }
        } else {
            return callable.call();
        }
    }
}
