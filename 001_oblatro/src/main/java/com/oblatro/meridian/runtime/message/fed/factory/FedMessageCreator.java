/*
 * One creation call per message kind, taking an untyped parameter object that implementations cast
 * to their own type.
 */
package com.oblatro.meridian.runtime.message.fed.factory;

import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.userapi.Message;

public interface FedMessageCreator {

	public Message create(Object parameters) throws NonTransactionalException;

}
