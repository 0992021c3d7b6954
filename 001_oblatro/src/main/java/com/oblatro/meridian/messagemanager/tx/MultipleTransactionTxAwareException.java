/*
 * Unchecked TxAwareException thrown when the current transaction type does not allow nesting the
 * requested type.
 */
package com.oblatro.meridian.messagemanager.tx;

public class MultipleTransactionTxAwareException extends TxAwareException {
  public MultipleTransactionTxAwareException(String message) {
    super(message);
  }
}
