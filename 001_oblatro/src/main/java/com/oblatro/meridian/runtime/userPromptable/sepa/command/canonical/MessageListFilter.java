package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

/**
 * Used to filter an incoming message list to a list which suitable for canonical bulk file writing.
 * 
 */
public interface MessageListFilter {
    /**
     * Filter an incoming list of messages to be suitable for canonical bulk file writing.
     * @param messageList incoming message list.
     * @return list of filtered messages.
     * @throws CommonTransactionalException
     */
    public List<Message> filterList(List<Message> messageList) throws CommonTransactionalException;
}
