/*
 * Holds a message id and a queue name as a Spring component for query-by-example lookups, set and
 * read through plain accessors.
 */
package com.oblatro.meridian.userapi.dataaccess;

import org.springframework.stereotype.Component;

@Component
public class QBEAudits extends AbstractQueryByExample
{
    /**
     * Primitive, so it reads as 0 until set.
     */
    private long messageId;

    private String queue;

    public void setMessageId(long messageId)
    {
        this.messageId = messageId;
    }

    public long getMessageId()
    {
        return messageId;
    }

    public String getQueue()
    {
        return queue;
    }

    public void setQueue(String queue)
    {
        this.queue = queue;
    }

}
