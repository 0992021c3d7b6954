/*
 * Contract for finding the default settlement account that matches a message, reporting failures
 * as CommonTransactionalException.
 */
package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface DefaultSettlementAccountService {
    DefaultSettlementAccount execute(Message message) throws CommonTransactionalException;
}
