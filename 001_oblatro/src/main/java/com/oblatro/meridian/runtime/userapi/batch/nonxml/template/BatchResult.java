package com.oblatro.meridian.runtime.userapi.batch.nonxml.template;

import com.oblatro.meridian.userapi.Message;
import java.util.List;

/**
 * Result of a batch or unbatch template: the batched message, or the messages unbatched from a batch.
 */
public class BatchResult
{
    private List<Message> messages;

    public List<Message> getMessages()
    {
        return messages;
    }

    public void setMessages(List<Message> messages)
    {
        this.messages = messages;
    }
}
