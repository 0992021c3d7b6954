/*
 * Declares a two-method contract that judges a whole list of messages at once, each returning a
 * boolean and possibly throwing TransactionalException.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

public interface MultiMessageChecker
{

    boolean checkMessages(List<Message> messages) throws TransactionalException;

    boolean accept(List<Message> messages) throws TransactionalException;
}
