/*
 * Presents a PoolingConnectionFactoryBean as a plain JMS ConnectionFactory whose underlying pool
 * the post-processor can swap. It reads and replaces the pool's XA target factory and forwards
 * pool sizing and lifecycle calls. On each connection request it either records transaction stack
 * traces through TxAwareUtils at once, or returns a proxy that records them whenever a Session is
 * created.
 */
package com.oblatro.meridian.messagemanager.config;

import com.ibm.mq.jms.MQXAQueueConnectionFactory;
import com.oblatro.meridian.messagemanager.tx.TxAwareUtils;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSContext;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.XAQueueConnectionFactory;

import org.apache.activemq.ActiveMQXAConnectionFactory;
import org.apache.commons.lang.reflect.FieldUtils;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.jta.bitronix.PoolingConnectionFactoryBean;
import org.springframework.core.InfrastructureProxy;

/**
 * As an InfrastructureProxy it exposes the current pool through getWrappedObject, so Spring can
 * treat it as that underlying resource when comparing lookup keys.
 */
class OptimizedJmsConnectionFactoryWrapper implements ConnectionFactory, Closeable, InfrastructureProxy, InitializingBean, DisposableBean {
    private PoolingConnectionFactoryBean delegate;
    private String beanName;
    /**
     * Guards close so that this wrapper closes the pool at most once.
     */
    private boolean closed = false;
    private boolean logStackTraceOnSessionCreation;
    /**
     * Holds a class name as text; in expressions the identifier means this string, while in casts
     * it still means the imported class.
     */
    private static final String ActiveMQXAConnectionFactory = "org.apache.activemq.ActiveMQXAConnectionFactory";

    public OptimizedJmsConnectionFactoryWrapper(PoolingConnectionFactoryBean delegate, String beanName) {
        this.beanName = beanName;
        this.delegate = delegate;
    }

    public void setLogStackTraceOnSessionCreation(boolean logStackTrace) {
        this.logStackTraceOnSessionCreation = logStackTrace;
    }

    /**
     * Forwards Spring's destroy callback to the current pool, which after a merge is the shared
     * one.
     */
    @Override
    public void destroy() throws Exception {
        // Expose the destroy method to be visible.
        delegate.destroy();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Expose this method
        delegate.afterPropertiesSet();
    }

    /**
     * Replaced when this pool is merged into an earlier pool with equal settings.
     */
    void setDelegate(PoolingConnectionFactoryBean delegate) {
        this.delegate = delegate;
    }

    PoolingConnectionFactoryBean getDelegate() {
        return delegate;
    }

    /**
     * Reads the pool's private connectionFactory field by reflection and picks the type by finding
     * the ActiveMQ class name in the factory's toString. The field must already be set.
     */
    XAQueueConnectionFactory getTargetConnection() throws IllegalAccessException {
        String delegateStr = FieldUtils.readDeclaredField(delegate, "connectionFactory", true).toString();
        if (delegateStr.contains(ActiveMQXAConnectionFactory)) {
            return (ActiveMQXAConnectionFactory) FieldUtils.readDeclaredField(delegate, "connectionFactory", true);
        }
        return (MQXAQueueConnectionFactory) FieldUtils.readDeclaredField(delegate, "connectionFactory", true);
    }

    /**
     * Both overloads replace the pool's target; separate signatures let callers pass either
     * concrete factory type.
     */
    void setTargetConnection(ActiveMQXAConnectionFactory connectionFactory) {
        delegate.setConnectionFactory(connectionFactory);
    }

    void setTargetConnection(MQXAQueueConnectionFactory connectionFactory) {
        delegate.setConnectionFactory(connectionFactory);
    }

    /**
     * Builds a new credential from the pool's user and password on each call; the post-processor
     * uses it as part of its settings keys.
     */
    OptimizedJmsCredentialSetting getCredential() {
        return new OptimizedJmsCredentialSetting(delegate.getUser(), delegate.getPassword());
    }

    @Override
    public synchronized void close() throws IOException {
        // Checked and set under the method's lock, so concurrent or repeated calls close the
        // delegate only once.
        if (!closed) {
            delegate.close();
            closed = true;
        }
    }

    public int getMaxPoolSize() {
        return delegate.getMaxPoolSize();
    }

    public int getMinPoolSize() {
        return delegate.getMinPoolSize();
    }

    public void setMaxPoolSize(int size) {
        delegate.setMaxPoolSize(size);
    }

    @Override
    public Connection createConnection() throws JMSException {
        Connection connection = delegate.createConnection();
        // On the proxy path, trace capture is deferred until a Session is created; otherwise one
        // capture happens per connection.
        if (logStackTraceOnSessionCreation) {
            //Wrap connection in proxy to log stack trace on session creation
            return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] { Connection.class },
                new ConnectionLogStackTraceInvocationHandler(connection));
        } else {
            //Log stack trace and return connection to user as it is
            TxAwareUtils.captureTxStackTraces();
            return connection;

        }
    }

    @Override
    public Connection createConnection(String userName, String password) throws JMSException {
        Connection connection = delegate.createConnection(userName, password);
        if (logStackTraceOnSessionCreation) {
            //Wrap connection in proxy to log stack trace on session creation
            return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] { Connection.class },
                new ConnectionLogStackTraceInvocationHandler(connection));
        } else {
            //Log stack trace and return connection to user as it is
            TxAwareUtils.captureTxStackTraces();
            return connection;
        }
    }

    /**
     * JMS 2.0 contexts are not offered through this wrapper; all four createContext overloads
     * throw UnsupportedOperationException.
     */
    @Override
    public JMSContext createContext() {
        throw new UnsupportedOperationException();
    }

    @Override
    public JMSContext createContext(String userName, String password) {
        throw new UnsupportedOperationException();
    }

    @Override
    public JMSContext createContext(String userName, String password, int sessionMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public JMSContext createContext(int sessionMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getWrappedObject() {
        return delegate;
    }

    /**
     * Intercepts calls on a pooled Connection so that transaction stack traces are captured
     * whenever it hands out a Session.
     */
    private class ConnectionLogStackTraceInvocationHandler implements InvocationHandler {
        private Connection target;

        public ConnectionLogStackTraceInvocationHandler(Connection connection) {
             this.target = connection;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
            // equals and hashCode use proxy identity, so the proxy equals only itself; toString
            // labels the proxy with its target.
            if(method.getName().equals("equals")) {
                return proxy == args[0];
            } else if(method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            } else if(method.getName().equals("toString")) {
                StringBuilder sb = new StringBuilder("Transaction-aware proxy for target Connection ");
                if (target != null) {
                    sb.append("[").append(target.toString()).append("]");
                } else {
                    sb.append(" from Connection Factory [").append(beanName).append("]");
                }
                return sb.toString();
            }
            try {
                Object returnedValue = method.invoke(target, args);
                // Capture happens only when the forwarded call returns a Session, as createSession
                // does.
                if(Session.class.isInstance(returnedValue)) {
                    TxAwareUtils.captureTxStackTraces();
                }

                return returnedValue;
            } catch (InvocationTargetException ex) {
                // Unwraps the reflection wrapper so callers see the target's own exception, such
                // as a JMSException.
                throw ex.getTargetException();
            }
        }
    }

    /**
     * InvocationHandler that delegates calls to the target Session.
     */
    private class SessionInvocationHandler implements InvocationHandler {
        private Session target;

        public SessionInvocationHandler(Session target) {
            this.target = target;
        }

        /**
         * Applies the same identity rules for equals, hashCode and toString and forwards every
         * other call to the target session without capturing traces.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
            if(method.getName().equals("equals")) {
                return proxy == args[0];
            } else if(method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            } else if(method.getName().equals("toString")) {
                StringBuilder sb = new StringBuilder("Transaction-aware proxy for target Session ");
                if (target != null) {
                    sb.append("[").append(target.toString()).append("]");
                } else {
                    sb.append(" from Connection Factory [").append(beanName).append("]");
                }
                return sb.toString();
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
    }
}
