/*
 * Registers the runtime's repository beans with Spring and loads every XML context file that
 * matches the classpath pattern, so the XML and Java definitions share one container. Most beans
 * are prototype scoped and are created fresh on each lookup. The JMS lookup context, the listener
 * container factory and the post-processors are singletons. The post-processors act on other beans
 * as those beans are created; they carry orders 1, 2, 3 and lowest precedence, and the JMS
 * configuration post-processor is created only after the listener container factory exists.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.camel.component.file.FileComponent;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.runtime.node.TXNodeBean;
import com.oblatro.meridian.runtime.node.pojo.impl.NodeImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.remote.TaskFacade;
import com.oblatro.meridian.runtime.remote.TaskFacadeBean;
import com.oblatro.meridian.runtime.remote.TaskRunner;
import com.oblatro.meridian.runtime.remote.TaskRunnerPojo;
import com.oblatro.meridian.runtime.userPromptable.IGenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileProcessor;
import com.oblatro.meridian.util.jms.GetJMSAction;
import com.oblatro.meridian.util.jms.GetJMSStagingQueueAction;
import com.oblatro.meridian.util.jms.JmsTxAction;
import com.oblatro.meridian.util.jms.PutJMSAction;

import org.apache.camel.component.jms.MessageListenerContainerFactory;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.Scope;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * Configuration for all the repository related beans
 */

@Configuration
@ImportResource({"classpath*:**/*/*-context.xml"})
public class RepoConfiguration {

    // Prototype scope means every getBean("filecomp") call or injection point gets a new
    // FileComponent, so state set on one instance is never seen by another. fileListener below
    // returns the same type under a separate name.
    @Bean(name = "filecomp")
    @Scope(value = "prototype")
    public FileComponent getFileComponent() {
        return new FileComponent();
    }

    @Bean(name = "fileListener")
    @Scope(value = "prototype")
    public FileComponent getFileListener() {
        return new FileComponent();
    }

    @Bean(name = "txNodeBean")
    @Scope(value = "prototype")
    public TXNode getTXNode() {
        return new TXNodeBean();
    }

    @Bean(name = "batchFileProcessor")
    @Scope(value = "prototype")
    public IGenericDelegate getIGenericDelegate() {
        return new BatchFileProcessor();
    }

    @Bean(name = "taskRunner")
    @Scope(value = "prototype")
    public TaskRunner getTaskRunner() {
        return new TaskRunnerPojo();
    }

    @Bean(name = "getJMSAction")
    @Scope(value = "prototype")
    public JmsTxAction getJmsTxActionGetJMSAction() {
        return new GetJMSAction();
    }

    @Bean(name = "putJMSAction")
    @Scope(value = "prototype")
    public JmsTxAction getJmsTxActionPutJMSAction() {
        return new PutJMSAction();
    }

    @Bean(name = "getJMSStagingQueueAction")
    @Scope(value = "prototype")
    public JmsTxAction getJmsTxActionGetJMSStagingQueueAction() {
        return new GetJMSStagingQueueAction();
    }

    @Bean(name = "nodeProcessor")
    @Scope(value = "prototype")
    public Node getNodeProcessor() {
        return new NodeImpl();
    }

    @Bean(name = "taskFacade")
    @Scope(value = "prototype")
    public TaskFacade getTaskFacade() {
        return new TaskFacadeBean();
    }

    // Unlike the beans above, this is a singleton, so every consumer shares one JMS lookup
    // context.
    @Bean
    public JMSLookupContext jmsLookupContext() {
        return new JMSLookupContextImpl();
    }

    @Bean
    public MessageListenerContainerFactory jmsListenerContainerFactory() {
        return new JmsMessageListenerContainerFactoryImpl();
    }

    // Declared static so Spring can create this BeanFactoryPostProcessor before RepoConfiguration
    // itself is instantiated, because factory post-processors run before ordinary beans exist.
    @Bean
    @Order(1)
    public static BeanFactoryPostProcessor getJNDIReferenceContextPostProcessor() {
        return new JNDIReferenceContextPostProcessor();
    }

    @Bean
    @Order(2)
    public BeanPostProcessor externalizePropertiesBeanPostProcessor() {
        return new ExternalizePropertiesPostProcessor();
    }

    // DependsOn makes Spring create jmsListenerContainerFactory first, so it already exists when
    // this post-processor starts handling beans.
    @Bean
    @Order(3)
    @DependsOn("jmsListenerContainerFactory")
    public BeanPostProcessor jmsConfigurationBeanPostProcessor() {
        return new JmsConfigurationBeanPostProcessor();
    }

    // LOWEST_PRECEDENCE ranks this post-processor behind the ones given orders 1 to 3.
    @Bean
    @Order(Ordered.LOWEST_PRECEDENCE)
    public BeanPostProcessor optimizedJmsConnectionFactoryBeanPostProcessor() {
        return new OptimizedJmsConnectionFactoryBeanPostProcessor();
    }
}
