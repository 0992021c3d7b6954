package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.common.DatabaseInfo;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.receptacle.LogCodes;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.util.sql.DatabaseException;
import com.oblatro.meridian.util.sql.TableInfo;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Factory for TableReaderWriter.
 * 
 * Get TableReaderWriter from dB meta data and receptacle
 * configuration.
 */
public class TableReaderWriterFactory {

  public static final String _revision = "$Id: TableReaderWriterFactory.java,v 1.11 2011-11-28 10:56:51 jdoe Exp $";
	private static Logger logger = Logger.getLogger(TableReaderWriterFactory.class.getName());

  private VendorPluginFactory vendorPluginFactory;
    
  private DatabaseInfo databaseInfo;
      
  // Given a meridian message, transforms its field values.
  private MessageTransformer messageTransformer;

  // If set, the created TableReaderWriters always insert without
  //	first trying an update.
  private boolean alwaysInsert;
  
  private ConnectorInfo myConnectorInfo;
  
  private String nodeName;
  
  private NamespaceBean myNameSpace;
  
      
  public TableReaderWriterFactory(
    DatabaseInfo databaseInfo,
    MessageTransformer messageTransformer,
    ConnectorInfo connectorInfo,
    boolean alwaysInsert,
    String nodeName,
    NamespaceBean myNameSpace) {
    
    this.vendorPluginFactory =
      new VendorPluginFactory(connectorInfo);
    this.databaseInfo = databaseInfo;
    this.messageTransformer = messageTransformer;
    this.alwaysInsert = alwaysInsert;
    this.nodeName=nodeName;
    this.myConnectorInfo = connectorInfo;
    this.myNameSpace = myNameSpace;
  }
      
 
  /**  
   * Return TableReaderWriters mapped by message name.
   * 
   * @param dts                     a DataSource to be used for message persistence.
   * @return Map                    a map in which the keys are message names
   *    and the values are <code>TableReaderWriter<code>s.
   * @throws DatabaseReceptacleException 
   * @throws NoMessageDefinitionException 
   * @throws RepositoryLoaderException 
   * @throws RepositoryCacheException 
   * @throws DatabaseException 
   */
  public Map getTableReaderWriters(DataSource dts)
    throws DatabaseReceptacleException, NoMessageDefinitionException, RepositoryLoaderException, RepositoryCacheException, DatabaseException {

    // Having no message tables is a setup error and is reported at once, not returned as an empty
    // map.
    if (databaseInfo.messageTables.isEmpty()) {
      throw new DatabaseReceptacleException(
        MessageFormat.format(LogCodes.RECEPT00013_NO_MESSAGE_TABLES_DEFINED, new Object[] { nodeName }));
    }
        
    // Create a TableReaderWriter for each message table from its name.
    Map tableReaderWriters = new HashMap();

    // One reader/writer is built for each configured message name; a failure for any table aborts
    // the whole map.
    Iterator iter = databaseInfo.messageTables.keySet().iterator();
    while (iter.hasNext()) {
      String messageName = (String) iter.next();  
      logger.debug("TableReaderWriterFactory.getTableReaderWriters: messageName= " + messageName);
      tableReaderWriters.put(messageName, getTableReaderWriter(dts, messageName));
    }
    return tableReaderWriters;
  } // getTableReaderWriters()  
  

  /**  
   * Return a single TableReaderWriter given the message name required.
   * 
   * @param dts                     a DataSource to be used for message persistence.
   * @param messageName             the name of the Message to be read/write
   * @return TableReaderWriter      the reader/writer for the message table.
   * @throws DatabaseReceptacleException 
   * @throws NoMessageDefinitionException 
   * @throws RepositoryLoaderException 
   * @throws RepositoryCacheException 
   */
  public TableReaderWriter getTableReaderWriter(DataSource dts, String messageName)
    throws DatabaseReceptacleException, DatabaseException, NoMessageDefinitionException, RepositoryLoaderException, RepositoryCacheException {
    
    Message message = null; 

    // Get message table information from meta data
    message = RepositoryCache.getInstance().getNewMessage( myNameSpace,nodeName,messageName );
    // Returns null for a name that has no table entry; the name comes from the key set when called
    // from getTableReaderWriters.
    DatabaseInfo.MessageTable messageTable = (DatabaseInfo.MessageTable) databaseInfo.messageTables.get(messageName);
    TableInfo tableInfo = new TableInfo(dts, messageTable, message, myConnectorInfo );
    
    // Get statement filler, create prepared statement, and result set reader
    ResultSetReader resultSetReader =
      vendorPluginFactory.getResultSetReader();
    // Each plugin is initialised with the same TableInfo so that reading, binding and SQL text all
    // use the same column layout.
    resultSetReader.init(tableInfo);
  
    StatementFiller statementFiller = vendorPluginFactory.getStatementFiller();
    statementFiller.init(tableInfo);
    
    // Get statement factory.
    StatementFactory statementFactory =
      vendorPluginFactory.getStatementFactory();
    statementFactory.setConnectorInfo(myConnectorInfo);
    statementFactory.init(messageTable, tableInfo);
    
    // Create table reader writer
    logger.debug("About to get TableReaderWriter");
    // The vendor picks the class. It is loaded by name, so it must have a public no-argument
    // constructor and extend TableReaderWriter.
    String className = getTableReaderWriterClassName();
    logger.debug("TableReaderWriter classname: " + className);
    try {
      TableReaderWriter readerWriter =
        (TableReaderWriter) getDynamic(className).newInstance();
      readerWriter.setMessageName(messageName);
      readerWriter.setBulkMessageName(messageTable.bulkMessageName);
      readerWriter.setTableInfo(tableInfo);
      readerWriter.setResultSetReader(resultSetReader);
      readerWriter.setStatementFiller(statementFiller);
      readerWriter.setStatementFactory(statementFactory);
      // This setter also builds the key helper, which the read and key lookup paths need.
      readerWriter.setMessageTransformer(messageTransformer);
      readerWriter.setAlwaysInsert(alwaysInsert);
      readerWriter.setNodeName(nodeName);
      readerWriter.setNameSpaceBean(myNameSpace);
      return readerWriter;

      
    } catch (IllegalAccessException e) {
      throw new DatabaseReceptacleException(
        this
          + "Couldn't instantiate "
          + className
          + " as TableReaderWriter",
        e);
    } catch (InstantiationException e) {
      throw new DatabaseReceptacleException(
        this
          + "Couldn't instantiate "
          + className
          + " as TableReaderWriter",
        e);
    }    
  } // getTableReaderWriter()

  
  private Class getDynamic(String className)
    throws DatabaseReceptacleException {
    try {
      Class c = Class.forName(className);
      return c;
    } catch (ClassNotFoundException e) {
      throw new DatabaseReceptacleException(
        this + "Couldn't load class " + className,
        e);
    }
  }

  private String getTableReaderWriterClassName() {
    String className = null;
    // Only the vendor "Oracle" gets its own subclass. Every other vendor, including a null vendor,
    // gets the base class.
    if ((myConnectorInfo.getDatabaseVendor() != null) && ("Oracle".equals( myConnectorInfo.getDatabaseVendor() ))) {
    	className = "com.oblatro.meridian.runtime.receptacle.database.OracleSQLTableReaderWriter";
    } else if ((myConnectorInfo.getDatabaseVendor() != null) && ("SQLServer".equals( myConnectorInfo.getDatabaseVendor() ))) {
      className = "com.oblatro.meridian.runtime.receptacle.database.TableReaderWriter";
    } else if ((myConnectorInfo.getDatabaseVendor() != null) && (("DB2_LUW".equals( myConnectorInfo.getDatabaseVendor() ))||("DB2_AS400".equals( myConnectorInfo.getDatabaseVendor() )))) {
      className = "com.oblatro.meridian.runtime.receptacle.database.TableReaderWriter";
    } else {
      className = "com.oblatro.meridian.runtime.receptacle.database.TableReaderWriter";
    }
    return className;
  } 

}
