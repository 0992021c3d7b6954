/*
 * Moves whole batches of table rows as single bulk messages. open() must run first: it runs the
 * parent setup, reads an optional BatchSize property and looks up the data source named after the
 * Connector property. getMessage() starts at a random table and walks the message-name list in a
 * circle, asking each table's reader/writer for a bulk message of up to maxBatchSize rows.
 * putMessage() finds the reader/writer whose bulk message name matches the message and writes
 * through it.
 */
package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.util.Iterator;
import java.util.Random;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Reads and writes bulk messages from/to a Database.  Uses the data source of
 * the configured Connector.
 */
public class BulkDatabaseReceptacle extends DatabaseReceptacle
{
  /** archive revision */
  public static final String _revision =
    "$Id: BulkDatabaseReceptacle.java,v 1.2.12.1 2011-11-28 15:13:00 jdoe Exp $";

  /**
   * Default cap of 75 rows per bulk message, replaced in open() when BatchSize is non-empty.
   */
  private int maxBatchSize = 75;
  private Logger logger = Logger.getLogger(BulkDatabaseReceptacle.class.getName());
  /**
   * Stays null until open() sets it; both getMessage and putMessage pass it to the table
   * reader/writers.
   */
  private DataSource dataSource = null;

  /**
   * Rotates through each table defined and returns the first
   * bulk message available, or null if there is none.
   */
  @Override
  public Message getMessage() throws ReceptacleException, DatabaseReceptacleException,
                                     RepositoryCacheException, MessageException
  {
    Message ret = null;

    if (!initialised)
    {
      throw new ReceptacleException("Tried to get a message before initialisation.  IntegrationFacadeImpl: " +
                                    nodeName);
    }
    
    logger.debug("About to get message. IntegrationFacadeImpl: " + nodeName);
    
    // Do this by returning a message if it is available, but rotate through the
    // table list each time otherwise we'll always take data out of the same table.
    Random random = new Random();
    // Random.nextInt throws IllegalArgumentException for a bound below 1, so an empty table list
    // is rejected here first.
    if (numMessageNames < 1)
    {
      throw new ReceptacleException("Tried to get a message before initialisation.  IntegrationFacadeImpl: " +
                                    nodeName);
    }
    // A random start spreads reads so one busy table cannot starve the others; with 3 names and a
    // start of 2, the loop visits 2, 0, 1 and stops when the index comes back to 2.
    int startTableIndex = random.nextInt(numMessageNames);
    int tableIndex = startTableIndex;

    logger.debug("About to try to get message from tables");    
    do
    {
    	String payloadMessageName = (String)messageNames.get(tableIndex);
    	
    	// Get the reader/writer for this table.
        TableReaderWriter tableReaderWriter = (TableReaderWriter)tableReaderWriters.get(payloadMessageName);
        Message message = tableReaderWriter.getBulkMessage(dataSource, maxBatchSize);
                
        if (message != null)
        {
          logger.debug("Got a bulk message. About to return it");
          return message;
        }
        tableIndex++;
        logger.debug("Didn't get a bulk message. tableIndex = " + tableIndex + " startTableIndex = " + startTableIndex + " nuMessageNames = " + numMessageNames);
        // Wraps past the last name so the tables before the start index are still visited.
        if (tableIndex >= (numMessageNames))
        {
          logger.debug("About to reset tableIndex");
          tableIndex = 0;
        }
    } while (tableIndex != startTableIndex);

    logger.debug("About to return null");
    // ret is never assigned, so this returns null once every table has come back empty.
    return ret;
  }

  @Override
  public void open() throws CommunicationException,
                            ContextException,
                            NoMessageDefinitionException,
                            RepositoryLoaderException,
                            RepositoryCacheException
  {    
    super.open();
    ReceptacleProperties receptacleProps = getProperties();

    String batchSizeProperty = receptacleProps.getProperty("BatchSize");
    
    if (isPopulated(batchSizeProperty))
    {
      // A value that is not a number makes open() fail with a NumberFormatException.
      maxBatchSize = new Integer(batchSizeProperty);
    }
    
    String connector = receptacleProps.getProperty("Connector");
    // For example, a Connector value of "orders" looks up "orders-dataSource".
    dataSource = receptacleContext.getSpringDataSourceConnector(connector + "-dataSource");
  }
  
  /**
   * Returns true for any non-null, non-empty string, including one made only of spaces.
   */
  private boolean isPopulated(String field)
  {
    boolean ret = false;
    if (field != null && field.length() > 0)
    {
      ret = true;
    }
    return ret;
  }
  
  @Override
  public Message putMessage(Message msg) throws ReceptacleException, DatabaseReceptacleException, MessageException
  {
	  boolean readerWriterFound = false;
	  TableReaderWriter tableReaderWriter=null;
	  logger.debug("About to put a bulk message.  IntegrationFacadeImpl: " + nodeName);
	  
	  // Find the reader/writer for this message.
	  for (Iterator it = tableReaderWriters.values().iterator(); it.hasNext();)
	  {
		tableReaderWriter = (TableReaderWriter)it.next();
		// Matching ignores case, and the first match in the map's iteration order wins.
		if (msg.getMessageName().equalsIgnoreCase(tableReaderWriter.bulkMessageName))
		{
		  readerWriterFound = true;
		  break;
		}
	  }
	  
	  // Put the message.
	  if (readerWriterFound)
	  {
	    // The same message object is returned to the caller after the write.
	    tableReaderWriter.putBulkMessage(msg, dataSource);
		return msg;
	  }
	  else
	  {
	    // With no matching reader/writer, the error is logged and then thrown. DatabaseName is
	    // used only in the message text.
	    logger.error("Unable to process bulk message " + msg.getMessageName() + " defined in system " + msg.getSystemNameWithNamespace()+ "."+
		  "\nEnsure that a 'Bulk Mesage Name' has been specified on the appropriate mesage table definition "+
		  "within the "+ getProperties().getProperty("DatabaseName") + " database definition.");
		  throw new DatabaseReceptacleException("Unable to process bulk message " + msg.getMessageName() + " defined in system " + msg.getSystemNameWithNamespace()+ "."+
				  "\nEnsure that a 'Bulk Mesage Name' has been specified on the appropriate mesage table definition "+
				  "within the "+ getProperties().getProperty("DatabaseName") + " database definition.");
	  }
  }
}
