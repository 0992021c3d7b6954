/*
 * Contract for building a batch: it loads messages by id, saves a message through a file
 * connection and returns a string result, and promotes a list of messages under a batch header
 * message. It also supplies the SQL used to select batch candidates, a template factory and the
 * sequence of batchable message ids. The data-access methods may fail with TransactionalException.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batch.nonxml.template.BatchTemplateFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

public interface CreateBatchCommand {

    List<Message> getMessage(List<String> lstIds) throws TransactionalException;

    String save(FileActConnection fileActConnection, Message objMessage) throws TransactionalException;

    void promoteMessages(Message objBatchHeaderBAHMessage, List<Message> lstMessagesToPromote) throws TransactionalException;

    String getBatchSelectSql();

    BatchTemplateFactory getBatchTemplateFactory();

    List<String> getBatchableMessageIdSequence() throws TransactionalException;
}
