/*
 * Deduplicates IBM MQ and ActiveMQ XA connection factories and their pooling beans while Spring
 * creates them, so that beans with identical connection settings share one factory instance and
 * one pool. Each MQXAQueueConnectionFactory is keyed by channel, host, port, transport type and
 * queue manager, and the first one seen for a key is returned in place of later duplicates. Each
 * PoolingConnectionFactoryBean is wrapped in OptimizedJmsConnectionFactoryWrapper and keyed by the
 * same settings plus the pool credential. A duplicate pool is closed and its capacity is added to
 * the first pool, up to a threshold. A pool may be processed before its MQ factory, so its wrapper
 * waits in a pending map until that factory arrives; the refresh event checks that nothing is left
 * waiting and logs the result.
 */
package com.oblatro.meridian.messagemanager.config;

import com.ibm.mq.jms.MQXAQueueConnectionFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;

import org.apache.activemq.ActiveMQXAConnectionFactory;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.jta.bitronix.PoolingConnectionFactoryBean;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Optimization of MQXAQueueConnectionFactory.
 *
 */
public class OptimizedJmsConnectionFactoryBeanPostProcessor
        implements BeanPostProcessor, ApplicationListener<ContextRefreshedEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(OptimizedJmsConnectionFactoryBeanPostProcessor.class);

    /**
     * Upper bound for a merged pool's max size; a merge that would go past it is clamped to
     * exactly this value.
     */
    @Value("${jms.optimize.connection.factory.max.pool.threshold.size:250}")
    private int maxPoolThresholdSize;

    @Value("${jms.log.stacktrace.on.session.creation:false}")
    private boolean logStackTraceOnSessionCreation;

    /**
     * Fraction of the merged max pool size that becomes the new min pool size, truncated toward
     * zero by the int cast.
     */
    @Value("${jms.config.min.pool.size.multiplier:0.3}")
    private float minPoolSizeMultiplier;

    /**
     * Bean name to the factory instance actually registered for it; read only by the refresh log.
     */
    private Map<String, MQXAQueueConnectionFactory> mqMap = new HashMap<>();
    /**
     * Maps every processed MQ factory to the shared instance that replaces it, which is itself
     * when it is the first with its settings. A pool checks this map to learn whether its target
     * factory has been processed yet.
     */
    private Map<MQXAQueueConnectionFactory, MQXAQueueConnectionFactory> mqOptimizedMap = new HashMap<>();
    /**
     * Credential-less MQ settings to the first factory seen with those settings.
     */
    private Map<OptimizedJmsConnectivitySetting, MQXAQueueConnectionFactory> settingMqMap = new HashMap<>();
    /**
     * Bean name to wrapper for every MQ-backed pool, whether or not it was merged.
     */
    private Map<String, OptimizedJmsConnectionFactoryWrapper> poolMap = new HashMap<>();
    /**
     * Settings plus pool credential to the first wrapper for them, whose delegate becomes the
     * shared pool.
     */
    private Map<OptimizedJmsConnectivitySetting, OptimizedJmsConnectionFactoryWrapper> settingPoolMap = new HashMap<>();
    // Use for storing connection factory who refer to PoolingConnectionFactoryBean that is created previously
    // before MQXAQueueConnectionFactory is initialized
    private Map<MQXAQueueConnectionFactory, List<OptimizedJmsConnectionFactoryWrapper>> pendingPoolMap = new HashMap<>();

    /**
     * ActiveMQ-backed pools are keyed and queued through these maps, mirroring the MQ ones.
     */
    private Map<ActiveMQXAConnectionFactory, ActiveMQXAConnectionFactory> mqActiveOptimizedMap = new HashMap<>();
    private Map<OptimizedActiveMQConnectivitySetting, OptimizedJmsConnectionFactoryWrapper> settingActivePoolMap = new HashMap<>();
    private Map<ActiveMQXAConnectionFactory, List<OptimizedJmsConnectionFactoryWrapper>> pendingActivePoolMap = new HashMap<>();

    /**
     * Spring uses the returned object as the bean, so returning a shared factory or a wrapper
     * replaces the declared bean. Any exception, reflection failures included, is rethrown as
     * IllegalStateException naming the bean.
     */
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        try {
            if (bean instanceof MQXAQueueConnectionFactory) {
                MQXAQueueConnectionFactory mq = (MQXAQueueConnectionFactory) bean;
                OptimizedJmsConnectivitySetting setting = createConnectivitySetting(mq);
                MQXAQueueConnectionFactory optimized = settingMqMap.get(setting);

                // Pools processed earlier that point at this exact instance are redirected to the
                // shared factory for its settings, or to this instance if it is the first. The
                // entry is then removed so the refresh check finds nothing waiting.
                if (pendingPoolMap.containsKey(mq)) {
                    for (OptimizedJmsConnectionFactoryWrapper wrapper : pendingPoolMap.get(mq)) {
                        if (optimized != null) {
                            wrapper.setTargetConnection(optimized);
                        } else {
                            wrapper.setTargetConnection(mq);
                        }
                    }
                    pendingPoolMap.remove(mq);
                }

                // Example: beans A and then B with identical settings. A maps to itself and owns
                // the key; B maps to A, and A is returned in B's place.
                if (optimized == null) {
                    mqOptimizedMap.put(mq, mq);
                    settingMqMap.put(setting, mq);
                } else {
                    mqOptimizedMap.put(mq, optimized);
                    mq = optimized;
                }
                mqMap.put(beanName, mq);
                return mq;
            } else if (!(bean instanceof PoolingConnectionFactoryBean)) {
                return bean;
            }

            return poolingConnectionFactoryBeanSelection(bean, beanName);

        } catch (Exception e) {
            throw new IllegalStateException("Unable to optimize bean factory: " + beanName, e);
        }
    }

    /**
     * Wraps the pool and merges it with an earlier pool that has equal settings and credential. It
     * then points the wrapper at the shared factory, or queues it until that factory is processed.
     */
    private Object poolingConnectionFactoryBeanSelection(Object bean, String beanName) throws Exception {
        PoolingConnectionFactoryBean pool = (PoolingConnectionFactoryBean) bean;
        OptimizedJmsConnectionFactoryWrapper wrapper = new OptimizedJmsConnectionFactoryWrapper(pool, beanName);
        wrapper.setLogStackTraceOnSessionCreation(logStackTraceOnSessionCreation);

        // The target type is judged from the pool's private connectionFactory field.
        if (wrapper.getTargetConnection() instanceof ActiveMQXAConnectionFactory) {
            ActiveMQXAConnectionFactory mqCf = (ActiveMQXAConnectionFactory) wrapper.getTargetConnection();
            OptimizedJmsCredentialSetting credential = wrapper.getCredential();
            OptimizedActiveMQConnectivitySetting setting = createConnectivitySetting(mqCf, credential);

            OptimizedJmsConnectionFactoryWrapper optimized = settingActivePoolMap.get(setting);
            // The first pool with this key keeps its own delegate and becomes the shared pool.
            if (optimized == null) {
                settingActivePoolMap.put(setting, wrapper);
            } else {
                // Since there is an existing connection factory that we can reuse, we should close this one that we just created
                // and increase the size of pooled connection for the optimized connection factory
                PoolingConnectionFactoryBean delegateBean = wrapper.getDelegate();
                PoolingConnectionFactoryBean optimizedDelegateBean = optimized.getDelegate();
                // The duplicate pool is closed and this wrapper moves onto the shared pool, so
                // several wrapper beans end up drawing from one pool.
                delegateBean.close();

                // Increase the pool size
                int maxPoolSize = optimizedDelegateBean.getMaxPoolSize();
                if (maxPoolSize + delegateBean.getMaxPoolSize() > maxPoolThresholdSize) {
                    maxPoolSize = maxPoolThresholdSize;
                } else {
                    maxPoolSize += delegateBean.getMaxPoolSize();
                }
                optimizedDelegateBean.setMaxPoolSize(maxPoolSize);
                optimizedDelegateBean.setMinPoolSize((int) (maxPoolSize * minPoolSizeMultiplier));

                wrapper.setDelegate(optimizedDelegateBean);
            }

            ActiveMQXAConnectionFactory mqOptimized = mqActiveOptimizedMap.get(wrapper.getTargetConnection());
            if (mqOptimized == null) {
                // Since connection factory wrapper has been created but we are still waiting for the Connection Factory
                // to instantiate, we should add them in pending list
                List<OptimizedJmsConnectionFactoryWrapper> pendingList = pendingActivePoolMap.get(wrapper.getTargetConnection());
                if (pendingList == null) {
                    pendingList = new LinkedList<>();
                    pendingActivePoolMap.put((ActiveMQXAConnectionFactory)wrapper.getTargetConnection(), pendingList);
                }
                pendingList.add(wrapper);
            } else {
                // Swap the connection factory with the optimized one
                wrapper.setTargetConnection(mqOptimized);
            }

            return wrapper;
        }

        // Any target that is not ActiveMQ is cast to the IBM MQ type, so another factory type
        // fails here and surfaces as the caller's IllegalStateException.
        MQXAQueueConnectionFactory mqCf = (MQXAQueueConnectionFactory) wrapper.getTargetConnection();
        OptimizedJmsCredentialSetting credential = wrapper.getCredential();
        OptimizedJmsConnectivitySetting setting = createConnectivitySetting(mqCf, credential);

        // Recorded before merging, so the log lists every pool bean name, merged ones included.
        poolMap.put(beanName, wrapper);

        OptimizedJmsConnectionFactoryWrapper optimized = settingPoolMap.get(setting);
        if (optimized == null) {
            settingPoolMap.put(setting, wrapper);
        } else {
            // Since there is an existing connection factory that we can reuse, we should close this one that we just created
            // and increase the size of pooled connection for the optimized connection factory
            PoolingConnectionFactoryBean delegateBean = wrapper.getDelegate();
            PoolingConnectionFactoryBean optimizedDelegateBean = optimized.getDelegate();
            delegateBean.close();

            // Increase the pool size
            int maxPoolSize = optimizedDelegateBean.getMaxPoolSize();
            // Same capping rule as in the ActiveMQ branch.
            if (maxPoolSize + delegateBean.getMaxPoolSize() > maxPoolThresholdSize) {
                maxPoolSize = maxPoolThresholdSize;
            } else {
                maxPoolSize += delegateBean.getMaxPoolSize();
            }
            optimizedDelegateBean.setMaxPoolSize(maxPoolSize);
            optimizedDelegateBean.setMinPoolSize((int) (maxPoolSize * minPoolSizeMultiplier));

            wrapper.setDelegate(optimizedDelegateBean);
        }

        // After a merge, this reads the shared pool's target rather than the closed pool's.
        MQXAQueueConnectionFactory mqOptimized = mqOptimizedMap.get(wrapper.getTargetConnection());
        // No entry means the MQ factory bean has not yet passed through
        // postProcessBeforeInitialization. The wrapper is queued under that instance and is
        // redirected when the factory arrives.
        if (mqOptimized == null) {
            // Since connection factory wrapper has been created but we are still waiting for the Connection Factory
            // to instantiate, we should add them in pending list
            List<OptimizedJmsConnectionFactoryWrapper> pendingList = pendingPoolMap.get(wrapper.getTargetConnection());
            if (pendingList == null) {
                pendingList = new LinkedList<>();
                pendingPoolMap.put((MQXAQueueConnectionFactory)wrapper.getTargetConnection(), pendingList);
            }
            pendingList.add(wrapper);
        } else {
            // Swap the connection factory with the optimized one
            wrapper.setTargetConnection(mqOptimized);
        }

        return wrapper;
    }

    /**
     * All replacement happens before initialization, so the bean is returned as is.
     */
    public synchronized Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

    /**
     * Factory keys carry no credential, so MQ factories with the same connection details are
     * merged whatever users their pools use.
     */
    private OptimizedJmsConnectivitySetting createConnectivitySetting(MQXAQueueConnectionFactory mq) {
        return createConnectivitySetting(mq, null);
    }

    private OptimizedJmsConnectivitySetting createConnectivitySetting(MQXAQueueConnectionFactory mq, OptimizedJmsCredentialSetting credential) {
        OptimizedJmsConnectivitySetting connectivitySetting = new OptimizedJmsConnectivitySetting(mq.getChannel(),
                                                                                                  mq.getHostName(),
                                                                                                  mq.getPort(),
                                                                                                  mq.getTransportType(),
                                                                                                  mq.getQueueManager());
        if (credential != null) {
            connectivitySetting.setCredential(credential);
        }
        return connectivitySetting;
    }

    /**
     * The key is built from the broker URL and the factory's own user name and password, plus the
     * pool credential when one is given.
     */
    private OptimizedActiveMQConnectivitySetting createConnectivitySetting(ActiveMQXAConnectionFactory mq,
                                                                          OptimizedJmsCredentialSetting credential) throws JMSException {
        OptimizedActiveMQConnectivitySetting connectivitySetting
                = new OptimizedActiveMQConnectivitySetting(mq.getBrokerURL(), mq.getUserName(), mq.getPassword());
        if (credential != null) {
            connectivitySetting.setCredential(credential);
        }
        return connectivitySetting;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // This check sits outside the try, so its IllegalArgumentException fails the refresh when
        // a pool's MQ factory never passed through this processor; it is not merely logged.
        Validate.isTrue(pendingPoolMap.isEmpty(), "pendingPoolMap should be empty.");
        try {
            // Builds one multi-line report in which shared instances show the same identity hash,
            // which makes the merges visible.
            StringBuilder buf = new StringBuilder();
            buf.append("\nJMS MQXAQueueConnectionFactory:");
            for (Map.Entry<String, MQXAQueueConnectionFactory> entry : mqMap.entrySet()) {
                buf.append("\n  ").append(entry.getKey()).append(" -> hashCode=").append(toHashCode(entry.getValue()));
            }

            buf.append("\n\nJMS PoolingConnectionFactoryBean:");
            for (Map.Entry<String, OptimizedJmsConnectionFactoryWrapper> entry : poolMap.entrySet()) {
                buf.append("\n  ").append(entry.getKey()).append(" -> poolHashCode=")
                        .append(toHashCode(entry.getValue().getDelegate()))
                        .append(", mqXAHashCode=")
                        .append(toHashCode(entry.getValue().getTargetConnection()));
            }

            buf.append("\n\nOptimized MQXAQueueConnectionFactory:");
            for (Map.Entry<OptimizedJmsConnectivitySetting, MQXAQueueConnectionFactory> entry : settingMqMap.entrySet()) {
                buf.append("\n  hashCode=").append(toHashCode(entry.getValue())).append(" -> ").append(entry.getKey());
            }

            buf.append("\n\nOptimized PoolingConnectionFactoryBean:");
            for (Map.Entry<OptimizedJmsConnectivitySetting, OptimizedJmsConnectionFactoryWrapper> entry : settingPoolMap.entrySet()) {
                buf.append("\n  hashCode=").append(toHashCode(entry.getValue()))
                        .append(",maxPoolSize=").append(entry.getValue().getMaxPoolSize())
                        .append(",minPoolSize=").append(entry.getValue().getMinPoolSize())
                        .append(" -> ").append(entry.getKey());
            }

            buf.append("\n\n");
            LOGGER.info(buf.toString());
        } catch (Exception e) {
            // A failure while building the report is logged and not rethrown.
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * The identity hash in hex tells instances apart even when a class overrides hashCode.
     */
    private static String toHashCode(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

}
