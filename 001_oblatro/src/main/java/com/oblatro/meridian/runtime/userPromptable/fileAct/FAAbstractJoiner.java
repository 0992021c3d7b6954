package com.oblatro.meridian.runtime.userPromptable.fileAct;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.Context;

import org.apache.log4j.Logger;

/**
 * Abstract implementation of the Joiner interface providing order set/get
 * method implementations
 * 
 */
public abstract class FAAbstractJoiner implements FAJoiner
{
	private Logger logger = Logger.getLogger(FAAbstractJoiner.class.getName());
	
	protected static final int BUFFER_GROW_SIZE = 4096;
	
	protected static final int BUFFERED_READ_SIZE = 16384;

	protected BufferedWriter out = null;

	protected String currentFileName = null;

	protected String tempDirName = null;

	/**
	 * Char set to convert the input string with
	 */
	protected String charset = "UTF8";

	/**
	 * How many messages to join into each file.
	 */
	protected int batchsize = 500;

	/**
	 * The maximum file size of a joined file.
	 */
	protected long maxFileSize = 0L;

	/**
	 * Whether or not the file should be compressed
	 */
	protected boolean compressFiles = false;

	protected String compressionType = "Z";

	/**
	 * The list of Meridian message ids that have been written to the current
	 * message file.
	 */
	protected List messageIdList = new ArrayList();

	/**
	 * File holding FileAct message ids
	 */
	protected File fileActMessageIDFile = null;

	protected Map configProps = null;

	/**
	 * Name of the repository where the Meridian JMS Queues are
	 */
	protected String repositoryName = null;

	/**
	 * Name of the Meridian Mq Connector that can communicate with mqseries
	 */
	protected String mqConnectorName = null;

	/**
	 * Name of the Meridian Queue to post messages to
	 */
	protected String queueName = null;

	/**
	 * Factory for Queue connections in JMS
	 */
	protected QueueConnectionFactory queueConnectionFactory = null;

	/**
	 * JNDI Context for obtaining JMS resources
	 */
	protected Context jndiContext = null;

	/**
	 * JMS Queue connection to execute this method's commands on
	 */
	protected QueueConnection queueConnection = null;

	/**
	 * JMS Queue session for this method's execution
	 */
	protected QueueSession queueSession = null;

	/**
	 * JMS Queue receiver to pull-deliver messages from
	 */
	protected QueueReceiver queueReceiver = null;

	/**
	 * physical location of the file
	 */
	protected String fileLocation = null;

	/**
	 * physical name of the file
	 */
	protected String physicalFileName = null;

	/**
	 * Name of the file contained in the message sent to the FaW
	 */
	protected String logicalFileName = null;

	/**
	 * destination id
	 */
	protected String destinationDN = null;

	/**
	 * Id of the service profile to use when joining this file
	 */
	protected long profileId;

	/**
	 * File processor Service
	 */
	protected FileProcessorService fps = null;
	
	protected FileFormatConfig ffc = null;

	/**
	 * Construct the object
	 */
	public FAAbstractJoiner()
	{

	}

	/**
	 * Initialise operation, including reading configuration properties.
	 * 
	 * @throws FileActException 
	 */
	public void init() throws FileActException
	{		
		//Get Charset
		logger.debug("init(): about to query value for Charset");		
		
		// Both ffc and configProps must be set before init(), since ffc is dereferenced first and
		// configProps is read through getProperty; a null in either throws NullPointerException.
		charset = ffc.getCharacterSet();		
		if( charset == null )
		{
			logger.debug("init(): charset value in configProps was null, defaulting to UTF8");
			charset = "UTF8";
		}

		// get the batchsize
		int sizeOfBatch = ffc.getBatchSize();
		// A negative batch size is read as "not configured" and keeps the default of 500; zero is
		// accepted and stops join from reading any message.
		if (sizeOfBatch < 0)
		{
			logger.warn("init(): batchsize property not found in configuration properties. Defaulting to "
					+ batchsize);
		}
		else
		{
			batchsize = sizeOfBatch;
		}

		//Service profile Map
		profileId = Long.parseLong(getProperty("profileId"));
		destinationDN = getProperty("destinationDN");

		//Maximum File size
		
		String mfs = getProperty("maxFileSize");
		// The value is multiplied by 1000, so "64" gives 64000 bytes, not 65536; an absent
		// property leaves maxFileSize at 0, which turns the size limit off.
		if( mfs != null )
			maxFileSize = Long.parseLong(mfs) * 1000;  //convert from KB to bytes

		//Should we compress it?
		String compress = getProperty("compressFiles");
		// compressFiles must be present in configProps, because equalsIgnoreCase is called on the
		// value without a null check.
		if( compress.equalsIgnoreCase( "TRUE" ) )
		{
			compressFiles = true;
			compressionType = getProperty( "compressionType" );
		}			
		
		// The file processor service must be set before init() so its regular expression is built
		// once here.
		fps.buildRegExpr();		
	}
	
	/**
	 * Returns null for a missing key; callers that parse or compare the value must allow for that.
	 */
	protected String getProperty(String propertyName)
	{
		return ( String )configProps.get(propertyName);
	}

	public void setProperties(Map configProps)
	{
		this.configProps = configProps;
	}

	public void setFileLocation(String fileLocation)
	{
		this.fileLocation = fileLocation;
	}

	public void setPhysicalFileName(String fileName)
	{
		this.physicalFileName = fileName;
	}

	public void setLogicalFileName(String fileName)
	{
		this.logicalFileName = fileName;
	}
	
	public void setMQConnectorName( String mqConnector )
	{
		this.mqConnectorName = mqConnector;
	}
	
	public void setQueueName( String queueName )
	{
		this.queueName = queueName;
	}
	
	public void setRepositoryName( String repositoryName )
	{
		this.repositoryName = repositoryName;
	}
	
	public void setTempDirName( String tempDir )
	{
		this.tempDirName = tempDir;
	}
	public void setFileProcessorService( FileProcessorService fileProcService )
	{
		this.fps = fileProcService;
	}

	public void setFileFormatConfig(FileFormatConfig ffc)
	{
		this.ffc = ffc;
	}
}
