package com.oblatro.meridian.messagemanager.config;

import java.util.Map;

/**
 * One queue of jms.queueConnections.yml: the JNDI name the code looks a queue up by ("jndi") and
 * the name of the queue on the broker ("queueName").
 */
public class QueueConnectionConfig {

    private final String jndi;
    private final String queueName;

    public QueueConnectionConfig(Map<String, String> entry) {
        this.jndi = entry.get("jndi");
        this.queueName = entry.get("queueName");
    }

    public String getJndi() {
        return jndi;
    }

    public String getQueueName() {
        return queueName;
    }

    @Override
    public String toString() {
        return jndi + " -> " + queueName;
    }
}
