/*
 * Holds one user promptable service's settings: delegate class, polling interval, retry settings,
 * thread count, properties and host affinity. These are set through setters and read back through
 * matching getters. getName qualifies the bare name with the repository name.
 */
package com.oblatro.meridian.runtime.userPromptable;

import java.util.HashMap;
import java.util.Map;

public class UserPromptableConfiguration {
	public static final String _revision = "$Id: UserPromptableConfiguration.java,v 1.8 2006-10-25 15:05:41 rroe Exp $";
	private String name;
	private String delegateClass;
	private int pollingInterval;
	private int retryAfter;
	private int retryCount;
	private int threadCount;
	private String repositoryName;
	/**
	 * The map passed to setProperties is stored as given and the same reference is returned by
	 * getProperties.
	 */
	private HashMap properties;
	/**
	 * A null or blank value lets the service run on any host.
	 */
	private String hostAffinity;
	/**
	 * For example, repository "repo" and name "svc" give "repo.svc". An unset repository name
	 * gives "null.svc" through string concatenation.
	 */
	public String getName() {
		return repositoryName+"."+name;
	}
	
	public void setName(String userPromptableName) {
		this.name = userPromptableName;
	}
	
	public void setDelegateClass(String delegateClass){
		this.delegateClass=delegateClass;
	}
	
	public void setThreadCount(int threadCount){
		this.threadCount=threadCount;
	}
	
	public void setPollingInterval(int pollingInterval){
		this.pollingInterval=pollingInterval;
	}
	
	public void setRetryAfter(int retryAfter){
		this.retryAfter=retryAfter;
	}
	
	public void setRetryCount(int retryCount){
		this.retryCount=retryCount;
	}
	
	public void setProperties(HashMap promptableParams){
		this.properties = promptableParams;
	}
	
	public Map getProperties(){
		return this.properties;
	}
	
	public void setRepositoryName(String repositoryName){
		this.repositoryName=repositoryName;
	}
	
	public String getDelegateClass(){
		return delegateClass;
	}
	
	public int getRetryCount(){
		return retryCount;
	}
	
	public int getThreadCount(){
		return threadCount;
	}
	
	public int getRetryAfter(){
		return retryAfter;
	}
	
	public int getPollingInterval(){
		return pollingInterval;
	}

	public void setHostAffinity(String hostAffinity) {
		this.hostAffinity = hostAffinity;
	
	}

	public String getHostAffinity() {
		return hostAffinity;
	}
	
	public String getRepositoryName(){
		return this.repositoryName;
	}

	/**
	 * Both setters accept a value and discard it.
	 */
	public void setIntegrationFlowPath(String integrationFlowName) {
	}
	
	public void setProjectName(String projectName) {
	}

}
