package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;

import java.util.Map;

/**
 * Splitter interface for FileAct component
 */
public interface FASplitter {
	
	/**
	 * Initialise FileAct splitter
	 */
	void init();
	
	/**
	 * Splits one file within the input directory into smaller messages.
	 * 
	 * @param faCnn
	 *            The FileActConnection that is used for connecting to a file
	 *            system
	 * @param srcFileName
	 *            The source file name, e.g. c:/temp/TFO.txt
	 * @throws FileActException
	 */
	void split(FileActConnection faCnn, String srcFileName) throws FileActException;

	/**
	 * Set a Properties object for passing in name value pairs.
	 * 
	 * @param props
	 *            object containing name value pair properties.
	 */
	void setProperties(Map props);

	/**
	 * Method for passing in name of queue messages will be put on.
	 * 
	 * @param queueName
	 *            name of queue containing outgoing messages.
	 */
	void setQueueName(String queueName);

	/**
	 * Method for passing in a JMS connector where message will be sent.
	 * 
	 * @param connectorName
	 *            name of connector where messages are to be sent.
	 */
	void setMQConnectorName(String connectorName);	
	
	/**
	 * Method for setting repository name.
	 * 
	 * @param repositoryName
	 *            repository name.
	 */
	void setRepositoryName(String repositoryName);	
	
	/**
	 * Method for setting FileFormatConfig. The FileFormatConfig obect is used
	 * when calling setProperty for each input file to be split.
	 * 
	 * @param fileFormatConfig
	 *            the fileFormatConfig object
	 */
	void setFileFormatConfig(FileFormatConfig fileFormatConfig);	
}
