/*
 * Builds a new list holding clones of just those incoming messages for which
 * SEPABackOfficeBulkingHelper.isBackOfficeFileNeeded returns true, in their input order; the input
 * list itself is left unchanged.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

import com.oblatro.meridian.runtime.userPromptable.sepa.command.SEPABackOfficeBulkingHelper;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.List;

/**
 * Non posting statuses make up the filtered list.
 * 
 */
public class NonPostingMessageListFilter implements MessageListFilter {

    /**
     * @see com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.MessageListFilter#filterList(java.util.List)
     */
    @Override
    public List<Message> filterList(List<Message> messageList) throws CommonTransactionalException {
        List<Message> filteredMessageList = new ArrayList<Message>();

        // A null or empty input skips the loop, so the caller gets an empty list, never null.
        if ((messageList != null) && (messageList.size() > 0)) {
            try {
                for (Message message : messageList) {
                    if (SEPABackOfficeBulkingHelper.isBackOfficeFileNeeded(message)) {
                        Message clonedMessage = message.cloneMessage();
                        filteredMessageList.add(clonedMessage);
                    }
                }
            } catch (Exception e) {
                // A failure on any one message, whether in the check or the clone, discards every
                // message filtered so far.
                throw new CommonTransactionalException("Unable to filter message list.");
            }
        }
        return filteredMessageList;
    }

}
