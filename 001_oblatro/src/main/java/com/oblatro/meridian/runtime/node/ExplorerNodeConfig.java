package com.oblatro.meridian.runtime.node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Goal of this class is to provide a POJO to capture and control the Explorer node related settings.
 */
public class ExplorerNodeConfig implements Serializable {

	/** The revision of this file */
	public static final String _revision = "$Id: ExplorerNodeConfig.java,v 1.2.42.1 2011-02-18 15:13:00 devuser1 Exp $";

	// Repository related - consisting of name, release and variant info.
	private String name;
	/**
	 * Release and variant text complete the repository identity together with name.
	 */
	private String release;
	private String variantText;
	/**
	 * Date and number formats are held as plain strings and are not validated here.
	 */
	private String dateFormat;
	private String numberFormat;

	// System represents the repository namespace
	private String system;

	// True if this is to be a generator node.
	private boolean generator;

	// Delay setting for when running as a generator node
	private int generatorThreadDelay;

	// Delay setting for retry processing of interrupted transactions.
	private int transactionRetryDelay;

	// Names of the input filters.
	private List inputFilterNames;

	// Names of the destination nodes this node is connected to.
	private List destNodes = new ArrayList();

	// Names of the output filters.
	private List outputFilterNames;

	// If true this node is a "PutAndTransmit" node.
	private boolean putAndTransmit;

	// If true this node is a "Return" node.
	private boolean returnNode;

	// if true, messages processed by this node will have messagekeys generated.
	// If false, messages processed by this node will not have new keys generated.
	private boolean generateMessageKey;

	// Message names that can be processed by this node.
	private String[] messageNames;

	// Task runner related : thread count and retry related settings
	private int retryAfter;
	/**
	 * Task runner settings default to 0 when never set, as Java int fields do.
	 */
	private int retryCount;
	private int threadCount;
	private int pollingInterval;

	// name of the repository for this namespace.
	private String repositoryName;

	public String getSystem() {
		return system;
	}

	public String getName() {
		return name;
	}

	public void setName(String nodeName) {
		this.name = nodeName;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public void setIsGenerator(boolean isGenerator) {
		this.generator = isGenerator;
	}

	public void setIsPutAndTransmit(boolean isPutAndTransmit) {
		this.putAndTransmit = isPutAndTransmit;
	}

	public void setIsReturnNode(boolean isReturnNode) {
		this.returnNode = isReturnNode;
	}

	public void setGenerateMessageKey(boolean generateMessageKey) {
		this.generateMessageKey = generateMessageKey;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public void setVariantText(String variantText) {
		this.variantText = variantText;
	}

	public void setNumberFormat(String numberFormat) {
		this.numberFormat = numberFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setGeneratorThreadDelay(int generatorThreadDelay) {
		this.generatorThreadDelay = generatorThreadDelay;
	}

	/**
	 * Keeps the caller's array reference; later changes to that array show through this object.
	 */
	public void setMessageNames(String[] destMessageNames) {
		messageNames = destMessageNames;
	}

	public void setTransactionRetryDelay(int transactionRetryDelay) {
		this.transactionRetryDelay = transactionRetryDelay;
	}

	/**
	 * Keeps the caller's list reference; it may be null, and getInputFilterNames then returns
	 * null.
	 */
	public void setInputFilterNames(List inFilNames) {
		inputFilterNames = inFilNames;
	}

	public void setOutputFilterNames(List outFilNames) {
		outputFilterNames = outFilNames;
	}

	public boolean isGenerator() {
		return generator;
	}

	public boolean isPutAndTransmit() {
		return putAndTransmit;
	}

	public boolean isReturnNode() {
		return returnNode;
	}

	public boolean generateMessageKey() {
		return generateMessageKey;
	}

	public List getInputFilterNames() {
		return inputFilterNames;
	}

	public List getOutputFilterNames() {
		return outputFilterNames;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public int getGeneratorThreadDelay() {
		return generatorThreadDelay;
	}

	public String[] getMessageNames() {
		return messageNames;
	}

	public String getNumberFormat() {
		return numberFormat;
	}

	public String getRelease() {
		return release;
	}

	public int getTransactionRetryDelay() {
		return transactionRetryDelay;
	}

	public String getVariantText() {
		return variantText;
	}

	/**
	 * Gets destination nodes list. Never null.
	 * 
	 * @return list populated with zero or more destination node names.
	 */
	public List getDestNodes() {
		// Returns the live list, so callers that modify it change this configuration directly.
		return destNodes;
	}

	/**
	 * Duplicates are not checked; adding the same name twice stores it twice.
	 */
	public void addDestNode(String nodeName) {
		destNodes.add(nodeName);
	}

	public int getRetryCount() {
		return retryCount;

	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getPollingInterval() {
		return pollingInterval;
	}

	public int getRetryAfter() {
		return retryAfter;
	}

	public void setPollingInterval(int pollingInterval) {
		this.pollingInterval = pollingInterval;
	}

	public void setRetryAfter(int retryAfter) {
		this.retryAfter = retryAfter;
	}

	public void setRepositoryName(String repName) {
		this.repositoryName = repName;
	}

	public String getRepositoryName() {
		return repositoryName;
	}
}
