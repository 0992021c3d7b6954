package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;

import java.util.Map;

/**
 * Joiner interface for FileAct component
 */
public interface FAJoiner {
	
	/**
	 * Initialise FileAct joiner
	 */
	void init() throws FileActException;
	
	/**
	 * Joins output files together after formatting has been done
	 */
	void join(FileActConnection faCnn) throws FileActException;

	/**
	 * Set a Properties object for passing in name value pairs.
	 * 
	 * @param props
	 *            object containing name value pair properties.
	 */
	void setProperties(Map props);
	
	/**
	 * Method for passing in name of queue to put messages on.
	 * 
	 * @param queueName
	 *            name of queue containing outgoing messages.
	 */
	void setQueueName(String queueName);

	/**
	 * Method for setting FileProcessorService.
	 * 
	 * @param fps
	 *            instance of FileProcessorService.
	 */
	void setFileProcessorService(FileProcessorService fps);
	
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
	
	/**
	 * Method for setting fileLocation.
	 * 
	 * @param fileLocation
	 *            file location.
	 */
	void setFileLocation(String fileLocation);	
	
	/**
	 * Method for setting physicalFileName.
	 * 
	 * @param physicalFileName
	 *            name of the file as it exists in the file system.
	 */
	void setPhysicalFileName(String physicalFileName);	
	
	/**
	 * Method for setting logicalFileName.
	 * 
	 * @param logicalFileName
	 *            generated name of the file as required by the messaging service.
	 */
	void setLogicalFileName(String logicalFileName);
	
	/**
	 * Method for setting tempDirName.
	 * 
	 * @param tempDirName
	 *            temporary directory.
	 */
	void setTempDirName(String tempDirName);	
}
