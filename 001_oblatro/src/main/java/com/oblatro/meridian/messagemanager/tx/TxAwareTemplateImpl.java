/*
 * Runs caller code through the injected TxAwareExecutor in one of three modes (plain, read-only,
 * requires-new) under one TxAwareType. Overloads without a type take the current one from
 * TxAwareContext.useTxType() and pass it to the typed overload of the same mode. Runnable and
 * connection callbacks are adapted into a Callable, so each mode ends in one typed Callable
 * method. That method validates its arguments, picks the executor method by switching on the type,
 * and wraps any failure in TxAwareExecuteException. Connection callbacks get a connection from the
 * current context's data source and hand it back afterwards, even on failure.
 */
package com.oblatro.meridian.messagemanager.tx;

import java.sql.Connection;
import java.util.concurrent.Callable;

import javax.sql.DataSource;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Simple template to make transaction-aware calls.
 *
 */

public class TxAwareTemplateImpl implements TxAwareTemplate {
	
	/**
	 * Offers one method per mode and type pair; in this class only the three typed Callable
	 * methods below call it.
	 */
	@Autowired
	private TxAwareExecutor executor;
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#execute(java.util.concurrent.Callable)
	 */
	@Override
	public <T> T execute(Callable<T> call) {
		// The type is read from TxAwareContext on each call, so one template follows whatever type
		// the calling thread's context reports; every untyped overload below works the same way.
		return execute(TxAwareContext.useTxType(), call);
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#execute(com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.RunnableWithException)
	 */

	@Override
	public void execute(RunnableWithException runnable) {
		execute(TxAwareContext.useTxType(), runnable);
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#execute(com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionRunnable)
	 */

	@Override
	public void execute(ConnectionRunnable callback) {
		execute(TxAwareContext.useTxType(), callback);
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#execute(com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionCallable)
	 */

	@Override
	public <T> T execute(ConnectionCallable<T> call) {
		return execute(TxAwareContext.useTxType(), call);
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeReadOnly(java.util.concurrent.Callable)
	 */
	@Override
	public <T> T executeReadOnly(Callable<T> call) {
		return executeReadOnly(TxAwareContext.useTxType(), call);
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeReadOnly(com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.RunnableWithException)
	 */

	@Override
	public void executeReadOnly(RunnableWithException runnable) {
		executeReadOnly(TxAwareContext.useTxType(), runnable);
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeReadOnly(com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionRunnable)
	 */

	@Override
	public void executeReadOnly(ConnectionRunnable callback) {
		executeReadOnly(TxAwareContext.useTxType(), callback);
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeReadOnly(com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionCallable)
	 */

	@Override
	public <T> T executeReadOnly(ConnectionCallable<T> call) {
		return executeReadOnly(TxAwareContext.useTxType(), call);
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeRequiresNew(java.util.concurrent.Callable)
	 */
	@Override
	public <T> T executeRequiresNew(Callable<T> call) {
		return executeRequiresNew(TxAwareContext.useTxType(), call);
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeRequiresNew(com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.RunnableWithException)
	 */

	@Override
	public void executeRequiresNew(RunnableWithException runnable) {
		executeRequiresNew(TxAwareContext.useTxType(), runnable);
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeRequiresNew(com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionRunnable)
	 */

	@Override
	public void executeRequiresNew(ConnectionRunnable callback) {
		executeRequiresNew(TxAwareContext.useTxType(), callback);
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeRequiresNew(com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionCallable)
	 */

	@Override
	public <T> T executeRequiresNew(ConnectionCallable<T> call) {
		return executeRequiresNew(TxAwareContext.useTxType(), call);
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#execute(com.oblatro.meridian.messagemanager.tx.TxAwareType, java.util.concurrent.Callable)
	 */
	@Override
	public <T> T execute(TxAwareType type, Callable<T> call) {
		// These checks run before the try, so a null type or call surfaces as Validate's
		// IllegalArgumentException and is not wrapped.
		Validate.notNull(type, "type should not be null.");
		Validate.notNull(call, "call should not be null.");
		
		try {
			// UNKNOWN has no case and falls to the default. Its IllegalArgumentException is thrown
			// inside the try, so the caller gets a TxAwareExecuteException with that exception as
			// its cause. Example: execute(UNKNOWN, call) never reaches the executor.
			switch (type) {
				case LOCAL:
					return executor.executeTxLocal(call);
				case GLOBAL:
					return executor.executeTxGlobal(call);
				case LOCAL_ARCHIVE:
					return executor.executeTxLocalArchive(call);
				case GLOBAL_ARCHIVE:
					return executor.executeTxGlobalArchive(call);
				default: throw new IllegalArgumentException("Invalid tx aware type: " + type);
			}
		} catch (Exception e) {
			// Catches checked and unchecked exceptions alike, whether from the executor or the
			// callable. Any failure inside the try therefore reaches the caller as
			// TxAwareExecuteException, with the type in the message and the original exception as
			// the cause.
			throw new TxAwareExecuteException("Error while trying to execute on tx type: " + type, e);
		}
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#execute(com.oblatro.meridian.messagemanager.tx.TxAwareType, com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.RunnableWithException)
	 */

	@Override
	public void execute(TxAwareType type, RunnableWithException runnable) {
		// The lambda itself is never null, so a null runnable passes the Validate check. It fails
		// with a NullPointerException only when the executor runs it, and arrives wrapped in
		// TxAwareExecuteException. Returning null adapts the void runnable to a Callable.
		execute(type, () -> {
			runnable.doRun();
			return null;
		});
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#execute(com.oblatro.meridian.messagemanager.tx.TxAwareType, com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionRunnable)
	 */

	@Override
	public void execute(TxAwareType type, ConnectionRunnable callback) {
		// The wrapper's constructor validates the callback, so a null callback fails here before
		// the executor is reached.
		execute(type, new ConnectionRunnableWrapper(callback));
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#execute(com.oblatro.meridian.messagemanager.tx.TxAwareType, com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionCallable)
	 */

	@Override
	public <T> T execute(TxAwareType type, ConnectionCallable<T> call) {
		// Same adaptation, but the callback's result becomes the return value.
		return execute(type, new ConnectionCallableWrapper<>(call));
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeReadOnly(com.oblatro.meridian.messagemanager.tx.TxAwareType, java.util.concurrent.Callable)
	 */
	@Override
	public <T> T executeReadOnly(TxAwareType type, Callable<T> call) {
		// Same structure as execute(type, call); each type maps to its read-only executor method
		// instead.
		Validate.notNull(type, "type should not be null.");
		Validate.notNull(call, "call should not be null.");
		
		try {
			switch (type) {
				case LOCAL:
					return executor.executeTxLocalReadOnly(call);
				case GLOBAL:
					return executor.executeTxGlobalReadOnly(call);
				case LOCAL_ARCHIVE:
					return executor.executeTxLocalArchiveReadOnly(call);
				case GLOBAL_ARCHIVE:
					return executor.executeTxGlobalArchiveReadOnly(call);
				default: throw new IllegalArgumentException("Invalid tx aware type: " + type);
			}
		} catch (Exception e) {
			throw new TxAwareExecuteException("Error while trying to execute on tx type: " + type, e);
		}
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeReadOnly(com.oblatro.meridian.messagemanager.tx.TxAwareType, com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.RunnableWithException)
	 */

	@Override
	public void executeReadOnly(TxAwareType type, RunnableWithException runnable) {
		executeReadOnly(type, () -> {
			runnable.doRun();
			return null;
		});
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeReadOnly(com.oblatro.meridian.messagemanager.tx.TxAwareType, com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionRunnable)
	 */

	@Override
	public void executeReadOnly(TxAwareType type, ConnectionRunnable callback) {
		executeReadOnly(type, new ConnectionRunnableWrapper(callback));
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeReadOnly(com.oblatro.meridian.messagemanager.tx.TxAwareType, com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionCallable)
	 */

	@Override
	public <T> T executeReadOnly(TxAwareType type, ConnectionCallable<T> call) {
		return executeReadOnly(type, new ConnectionCallableWrapper<>(call));
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeRequiresNew(com.oblatro.meridian.messagemanager.tx.TxAwareType, java.util.concurrent.Callable)
	 */
	@Override
	public <T> T executeRequiresNew(TxAwareType type, Callable<T> call) {
		Validate.notNull(type, "type should not be null.");
		Validate.notNull(call, "call should not be null.");
		
		try {
			// Same dispatch again, this time to each type's requires-new executor method.
			switch (type) {
				case LOCAL:
					return executor.executeTxLocalRequiresNew(call);
				case GLOBAL:
					return executor.executeTxGlobalRequiresNew(call);
				case LOCAL_ARCHIVE:
					return executor.executeTxLocalArchiveRequiresNew(call);
				case GLOBAL_ARCHIVE:
					return executor.executeTxGlobalArchiveRequiresNew(call);
				default: throw new IllegalArgumentException("Invalid tx aware type: " + type);
			}
		} catch (Exception e) {
			throw new TxAwareExecuteException("Error while trying to execute on tx type: " + type, e);
		}
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeRequiresNew(com.oblatro.meridian.messagemanager.tx.TxAwareType, com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.RunnableWithException)
	 */

	@Override
	public void executeRequiresNew(TxAwareType type, RunnableWithException runnable) {
		executeRequiresNew(type, () -> {
			runnable.doRun();
			return null;
		});
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeRequiresNew(com.oblatro.meridian.messagemanager.tx.TxAwareType, com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionRunnable)
	 */

	@Override
	public void executeRequiresNew(TxAwareType type, ConnectionRunnable callback) {
		executeRequiresNew(type, new ConnectionRunnableWrapper(callback));
	}
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.tx.TxAwareTemplate#executeRequiresNew(com.oblatro.meridian.messagemanager.tx.TxAwareType, com.oblatro.meridian.messagemanager.tx.TxAwareTemplate.ConnectionCallable)
	 */

	@Override
	public <T> T executeRequiresNew(TxAwareType type, ConnectionCallable<T> call) {
		return executeRequiresNew(type, new ConnectionCallableWrapper<>(call));
	}
	
	/**
	 * Adapts a ConnectionCallable to Callable so it can go through the typed Callable methods. As
	 * an inner class, each instance holds a reference to this template.
	 */
	private class ConnectionCallableWrapper<T> implements Callable<T> {
		private ConnectionCallable<T> callback;
		public ConnectionCallableWrapper(ConnectionCallable<T> callback) {
			Validate.notNull(callback, "callback should not be null.");
			
			this.callback = callback;
		}
		
		@Override
		public T call() throws Exception {
			// The data source is resolved when the executor invokes call, not when the wrapper is
			// built. It therefore follows the type TxAwareContext reports at that moment, which
			// need not be the type argument passed to execute.
			DataSource dataSource = TxAwareContext.useTxType().getDataSource();
			// When Spring transaction synchronization holds a connection for this data source on
			// the current thread, DataSourceUtils returns that one. The callback then works inside
			// that transaction instead of getting a separate connection.
			Connection connection = TxAwareUtils.getConnection(dataSource);
			
			try {
				return callback.call(connection);
			} finally {
				// Runs even when the callback throws. releaseConnection only closes a connection
				// that is not bound to a transaction, so a transactional one stays open for the
				// enclosing commit or rollback.
				TxAwareUtils.releaseConnection(dataSource, connection);
			}
		}
	}
	
	/**
	 * Void counterpart of ConnectionCallableWrapper, with the same resolve, use and release steps.
	 */
	private class ConnectionRunnableWrapper implements RunnableWithException {
		private ConnectionRunnable callback;
		public ConnectionRunnableWrapper(ConnectionRunnable callback) {
			Validate.notNull(callback, "callback should not be null.");
			
			this.callback = callback;
		}
		
		@Override
		public void doRun() throws Exception {
			DataSource dataSource = TxAwareContext.useTxType().getDataSource();
			Connection connection = TxAwareUtils.getConnection(dataSource);
			
			try {
				callback.doRun(connection);
			} finally {
				TxAwareUtils.releaseConnection(dataSource, connection);
			}
		}
	}
	
}
