/*
 * Pairs a source node with a retry node and stores the pair through the QueueActionRetryConfigDA
 * bean. Lookups go through the static read and find methods of QueueActionRetryConfigService,
 * which this class wraps as instance methods. The add, delete and update methods hand this object
 * straight to the bean. As a Spring @Component the container can also create an instance, whose
 * nodes stay null until set.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.csm.QueueActionRetryConfigDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class QueueActionRetryConfig extends AbstractDomainObject implements QueueActionRetryConfigService {
	private static final Logger logger = Logger.getLogger(QueueActionRetryConfig.class);

	private String sourceNode;
	private String retryNode;
	
	/**
	 * Same value for every instance: the String hash of this class's fully qualified name.
	 */
	public long getDomainObjectIdentifier() {
		return QueueActionRetryConfig.class.getName().hashCode();
	}

	public void setSourceNode(String sourceNode) {
		this.sourceNode = sourceNode;
	}

	public String getSourceNode() {
		return sourceNode;
	}

	public void setRetryNode(String retryNode) {
		this.retryNode = retryNode;
	}

	public String getRetryNode() {
		return retryNode;
	}

	public QueueActionRetryConfig read(QueryByExample qbe) {
		// A static interface method can only be called through the interface name, as here, so
		// this instance method exists to expose it on objects.
		return QueueActionRetryConfigService.read(qbe);
	}

	public Collection<? extends DomainObject> find(QueryByExample qbe) {
		return QueueActionRetryConfigService.find(qbe);
	}

	public long add() {
		return AppContextManager.getBean(QueueActionRetryConfigDA.class).add(this);
	}

	public boolean delete() {
		return AppContextManager.getBean(QueueActionRetryConfigDA.class).delete(this);
	}

	public int update() {
		return AppContextManager.getBean(QueueActionRetryConfigDA.class).update(this);
	}

	/**
	 * Generate a string representation of this class.
	 * 
	 * @return a string containing the property values.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("QueueActionRetryConfig[ \n");

		if(this.getSourceNode() != null){
			builder.append("SourceNode= ").append(this.getSourceNode()).append("\n");
		}else {
			builder.append("SourceNode= null\n");
		}

		if(this.getRetryNode() != null){
			// Both nodes print as the word null when unset, so the output always has exactly two
			// entries.
			builder.append("RetryNode= ").append(this.getRetryNode()).append("\n");
		}else {
			builder.append("RetryNode= null\n");
		}

		builder.append("]");
		return builder.toString();
	}

}
