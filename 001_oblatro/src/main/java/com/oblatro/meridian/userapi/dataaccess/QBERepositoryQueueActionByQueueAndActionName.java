/*
 * Pairs a queue name with an action name as an AbstractQueryByExample criterion. Both are plain
 * strings that stay null until their setters are called.
 */
package com.oblatro.meridian.userapi.dataaccess;

public class QBERepositoryQueueActionByQueueAndActionName extends AbstractQueryByExample
{
	private String queueName;
	private String actionName;
	
	public String getQueueName() {
		return queueName;
	}
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	

}
