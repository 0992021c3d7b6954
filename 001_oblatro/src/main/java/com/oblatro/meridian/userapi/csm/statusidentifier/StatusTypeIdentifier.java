/*
 * Defines a per-network strategy that maps a status message to a StatusType and says whether it is
 * a rejection.
 */
package com.oblatro.meridian.userapi.csm.statusidentifier;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface StatusTypeIdentifier {
	StatusType type(Message msg) throws CommonTransactionalException;

    boolean isRejection(Message status) throws CommonTransactionalException;
}
