/*
 * Creates the JMS listener containers for Camel endpoints and lets all their consumers be halted
 * together. Each container wraps its MessageConsumer in a dynamic proxy, and the proxy's handler
 * records each thread while it blocks in a timed receive, in the consumerThreads set shared with
 * the factory. stop() raises the stopped flag and interrupts the recorded threads. The handler
 * then turns an interrupted receive into a null result and refuses any further timed receive. On
 * context refresh the factory logs every container it has made, with its concurrent consumer
 * count.
 */
package com.oblatro.meridian.messagemanager.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.camel.component.jms.DefaultJmsMessageListenerContainer;
import org.apache.camel.component.jms.JmsEndpoint;
import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.jms.listener.AbstractMessageListenerContainer;

public class JmsMessageListenerContainerFactoryImpl implements StoppableMessageListenerContainerFactory,
        ApplicationListener<ContextRefreshedEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(JmsMessageListenerContainerFactoryImpl.class);

    private final List<JmsMessageListenerContainer> containers = Collections
            .synchronizedList(new LinkedList<JmsMessageListenerContainer>());

    /**
     * Holds the threads currently inside a timed receive. The handler adds a thread before
     * delegating and removes it in a finally block, both while holding the factory's monitor.
     */
    private final Set<Thread> consumerThreads = Collections.synchronizedSet(new HashSet<Thread>(100));
    /**
     * Once this is set it is never reset, so containers created after stop() also refuse timed
     * receives.
     */
    private boolean stopped = false;

    @Override
    public AbstractMessageListenerContainer createMessageListenerContainer(JmsEndpoint endpoint) {
        JmsMessageListenerContainer container;
        synchronized (this) {
            container = new JmsMessageListenerContainer(endpoint);
            containers.add(container);
        }
        return container;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void stop() {
        stopped = true;

        Set<Thread> threadsToStop;
        synchronized (this) {
            // Copies the set under the same lock the handlers use, so the interrupt loop never
            // iterates a set that receiving threads are changing.
            threadsToStop = new HashSet<>(consumerThreads);
        }

        if (CollectionUtils.isNotEmpty(threadsToStop)) {
            for (Thread thread : threadsToStop) {
                thread.interrupt();
            }
        }
    }

    /**
     * Just so that we can tell via log how many concurrent consumers we have for each route.
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        StringBuilder buf = new StringBuilder("\nJMS End points: ");
        for (JmsMessageListenerContainer container : containers) {
            // Writes one line per endpoint. For example, an endpoint with 5 concurrent consumers
            // appears as its string followed by " @5".
            buf.append("\n  ").append(container.endpoint).append(" @").append(container.getConcurrentConsumers());
        }
        LOGGER.info(buf.toString());
    }

    /**
     * Wraps the listener's message consumer in a proxy so that receives are skipped once this factory has been stopped.
     */
    private class JmsMessageListenerContainer extends DefaultJmsMessageListenerContainer {

        private final JmsEndpoint endpoint;

        JmsMessageListenerContainer(JmsEndpoint endpoint) {
            super(endpoint);
            this.endpoint = endpoint;
        }

        @Override
        protected MessageConsumer createListenerConsumer(Session session) throws JMSException {
            // Lets the superclass create the real consumer, then returns a proxy that exposes only
            // the MessageConsumer interface, so every call the listener loop makes goes through
            // the handler.
            MessageConsumer consumer = super.createListenerConsumer(session);
            return (MessageConsumer) Proxy.newProxyInstance(MessageConsumer.class.getClassLoader(),
                    new Class<?>[] { MessageConsumer.class }, new MessageConsumerInvocationHandler(consumer));
        }
    }

    /**
     * Skips receives once the factory is stopped, tracks the threads blocked in a receive so that stop() can interrupt them,
     * and turns an interrupted receive into "no message".
     */
    private class MessageConsumerInvocationHandler implements InvocationHandler {

        private MessageConsumer delegate;

        private MessageConsumerInvocationHandler(MessageConsumer delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals and hashCode use the proxy's identity rather than being forwarded, so each
            // proxy acts as a distinct object.
            if (method.getName().equals("equals")) {
                return (proxy == args[0]);
            } else if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            } else if ("receive".equals(method.getName()) && method.getParameterTypes().length > 0) {
                // The 'receive' method being invoked is the one with the receive timeout in ms as its single parameter
                if (stopped) {
                    LOGGER.info("Already stopped, will no longer receive any messages. Thread: "
                            + Thread.currentThread().getName());
                    // A timed receive returns null when no message arrived, so the listener loop
                    // treats this as an empty poll.
                    return null;
                }

                synchronized (JmsMessageListenerContainerFactoryImpl.this) {
                    // The thread is registered only after the stopped check, so stop() can
                    // interrupt it while it waits in the delegate.
                    consumerThreads.add(Thread.currentThread());
                }
                Object returnedValue;
                try {
                    returnedValue = method.invoke(this.delegate, args);
                } catch (InvocationTargetException ex) {
                    // An interruption caused by stop() surfaces as null (no message) instead of an
                    // error, and the finally block still deregisters the thread.
                    if (InterruptedException.class.isInstance(ex.getTargetException())) {
                        return null;
                    }
                    // we want to expose the underlying exception
                    throw ex.getTargetException();
                } finally {
                    synchronized (JmsMessageListenerContainerFactoryImpl.this) {
                        consumerThreads.remove(Thread.currentThread());
                    }
                }
                return returnedValue;
            }

            // All other calls, including receive() without a timeout, receiveNoWait and close, go
            // straight to the real consumer. The InvocationTargetException from reflection is
            // unwrapped so callers see the original exception.
            try {
                Object returnedValue = method.invoke(this.delegate, args);
                return returnedValue;
            } catch (final InvocationTargetException ex) {
                // we want to expose the underlying exception
                throw ex.getTargetException();
            }
        }
    }
}
