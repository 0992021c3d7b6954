/*
 * Polls a node's message tables for messages and passes each one to the node, and also lets
 * callers put, fetch, browse and mark rows read by key. init caches the system name and namespace.
 * open then resolves the data source from the Connector property and builds one TableReaderWriter
 * per message name, held in tableReaderWriters and indexed through messageNames. listenAndConsume
 * adds one Camel timer route per thread; each tick starts a transaction, reads one message
 * starting from a random table and hands it to the node. A rollback request from the node or any
 * error rolls the transaction back, and errors other than NodeException also suspend the node.
 */
package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.tx.TxAwareType;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.common.DatabaseInfo;
import com.oblatro.meridian.runtime.message.MeridianExchange;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.receptacle.TimerReceptacle;
import com.oblatro.meridian.runtime.receptacle.camel.RouteBuilderThread;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.Receptacle;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.LoggingLevel;
import org.apache.log4j.Logger;

/**
 * A <code>DatabaseReceptacle</code> instance polls the receptacle node's database tables for messages.
 * Do not use the <code>DatabaseReceptacle</code> for data other than message data, as it will get messages from tables
 * starting at a randomly chosen table.
 *
 * <P>The polling is implemented using Camel timer routes, one per thread, which fire at the pollingInterval interval.
 * Each poll runs in a transaction; the message got from the tables is passed to the node for processing, and
 * the transaction is rolled back if the node asks for a rollback or an exception occurs.</P>
 */
public class DatabaseReceptacle extends TimerReceptacle
        implements Receptacle.Browsable
{

    public static final String _revision = "$Id: DatabaseReceptacle.java,v 1.20.2.1.2.2 2011-11-28 11:43:40 devuser1 Exp $";

    /**
     * Built in doOpen from the database info, transformer, connector info and flags; it produces
     * the per-table reader-writers.
     */
    private TableReaderWriterFactory readerWriterFactory;
    /**
     * logger for this class
     */
    Logger logger = Logger.getLogger(DatabaseReceptacle.class.getName());
    /**
     * Connector information bean.
     */
    private ConnectorInfo connectorInfo;
    /**
     * A map mapping message names to the readerWriters for each table.
     */
    protected Map tableReaderWriters;
    /**
     * A list containing all the message names, for rapid indexing of the message names.
     */
    protected List messageNames = new ArrayList();
    /**
     * The number of different message names.
     */
    protected int numMessageNames;
    /**
     * Set in doOpen by one of two lookups and passed to every reader-writer call, so every method
     * that touches a table needs doOpen to have run.
     */
    private DataSource dataSource;
    /**
     * Value of the Connector property; it names both the data source to look up and the connector
     * info to fetch.
     */
    private String connector;
    /**
     * Only becomes true when IgnoreDepth is Yes or True; it makes depth return -1 without querying
     * any table.
     */
    private boolean ignoreDepth;

    /**
     * Only becomes true when AlwaysInsert is True, not Yes; it is handed to the factory, which
     * decides what it changes.
     */
    private boolean alwaysInsert;
    /**
     * Checked by depth and by getMessage(); doOpen sets it in a finally block.
     */
    protected boolean initialised = false;

    /**
     * Utility to work out a message's name from its database key.
     */
    private MessageKeyUtil messageKeyUtil;

    /**
     * Cached by init for doOpen, which looks up the DatabaseInfo with it.
     */
    private String systemName;
    /**
     * Cached by init and given to the factory in doOpen.
     */
    private NamespaceBean myNameSpace;

    /**
     * Initialisation method called from Node. The system name and namespace are cached for use when opening.
     *
     * @param namespace the namespace in which the exchange is being executed.
     * @param nodeConfig the configuration details associated with the node.
     */
    @Override
    public void init(NamespaceBean namespace, NodeConfig nodeConfig) throws CommunicationException, FatalCommunicationException, RepositoryCacheException
    {
        // The superclass is initialised first so its shared state exists before the fields here
        // are cached.
        super.init(namespace, nodeConfig);
        systemName = nodeConfig.getSystem();
        myNameSpace=namespace;
    }

    /**
     * False because depth queries every table rather than reading a stored count.
     */
    public boolean canGetDepthQuickly()
    {
        return false;
    }

    /**
     * Sums the row counts reported by each table's reader-writer. Three special results exist: 0
     * before open, -1 when depth is ignored, and 0 when there are no tables.
     */
    public int depth() throws ReceptacleException
    {
        // Before open it logs and reports 0 rather than throwing, unlike getMessage().
        if (!initialised)
        {
            logger.error("Tried to get depth before initialisation.  IntegrationFacadeImpl: " + nodeName);
            return 0;
        }
        // -1 tells the caller that depth is not being tracked for this receptacle.
        if (ignoreDepth)
        {
            logger.info("About to ignore depth. IntegrationFacadeImpl: " + nodeName);
            return -1;
        }
        int depth = 0;
        logger.info("About to get depth.  IntegrationFacadeImpl: " + nodeName);
        logger.debug("depth(), got connection");
        Collection col = tableReaderWriters.values();
        logger.debug("depth(), got collection of table reader writers");
        Iterator tables = col.iterator();
        logger.debug("depth(), got iterator of table reader writers");
        // Each table is counted once; for example, tables holding 4 and 0 unread rows give a depth
        // of 4.
        while (tables.hasNext())
        {
            TableReaderWriter tableReaderWriter = (TableReaderWriter) tables.next();
            depth += tableReaderWriter.getDepth(dataSource);
        }
        return depth;
    }

    public boolean getDepthAvailable()
    {
        return true;
    }

    /**
     * Reads at most one message per call, trying each table in turn from a random start and
     * returning the first message found, or null when every table is empty.
     */
    public Message getMessage() throws ReceptacleException, DatabaseReceptacleException, RepositoryCacheException, MessageException
    {
        if (!initialised)
        {
            throw new ReceptacleException("Tried to get a message before initialisation.  IntegrationFacadeImpl: " + nodeName);
        }
        logger.debug("About to get message. IntegrationFacadeImpl: " + nodeName);
        Random random = new Random();
        // With no tables there is nothing to read, so it throws with the same text as the
        // uninitialised case.
        if (numMessageNames < 1)
        {
            throw new ReceptacleException("Tried to get a message before initialisation.  IntegrationFacadeImpl: " + nodeName);
        }
        // A random start keeps one table from always being read first; with 3 names and a start of
        // 2, the tables are tried in the order 2, 0, 1.
        int startTableIndex = random.nextInt(numMessageNames);
        int tableIndex = startTableIndex;
        logger.debug("About to try to get message from tables");
        do
        {
            String messageName = (String) messageNames.get(tableIndex);
            TableReaderWriter tableReaderWriter = (TableReaderWriter) tableReaderWriters.get(messageName);

            Message message = tableReaderWriter.getMessage(dataSource);
            if (message != null)
            {
                logger.debug("Got a message. About to return it");
                return message;
            }
            tableIndex++;
            logger.debug("Didn't get a message. tableIndex = " + tableIndex + " startTableIndex = " + startTableIndex + " nuMessageNames = " + numMessageNames);
            // Wraps past the last index back to 0, so the loop walks the list circularly.
            if (tableIndex >= numMessageNames)
            {
                logger.debug("About to reset tableIndex");
                tableIndex = 0;
            }
        } while (tableIndex != startTableIndex);
        logger.debug("About to return null");
        // Null means no table held a message; the polling processor then does nothing for that
        // tick.
        return null;
    }

    @Override
    public void open() throws CommunicationException, ContextException, NoMessageDefinitionException, RepositoryLoaderException, RepositoryCacheException {
        // Runs doOpen through the TxAwareTemplate bean with the GLOBAL type, so the lookups and
        // table set-up run inside that template's execution.
        TxAwareTemplate template = AppContextManager.getBean(TxAwareTemplate.class);
        template.execute(TxAwareType.GLOBAL, () -> {
            doOpen();
        });
    }

    /**
     * Reads the receptacle properties, resolves the data source, records the database vendor and
     * builds the reader-writer for each message name. It must run before polling, putting or
     * browsing.
     */
    public void doOpen() throws CommunicationException, ContextException, NoMessageDefinitionException, RepositoryLoaderException, RepositoryCacheException
    {
        logger.debug("Opening database receptacle.  IntegrationFacadeImpl: " + nodeName);

        ReceptacleProperties receptacleProps = getProperties();
        connector = receptacleProps.getProperty("Connector");
        connectorInfo = receptacleContext.getConnectorInfo(connector);
        // Two ways to find the data source: with a connector named orders, it looks up
        // orders-dataSource in the first case and database/ordersConnectionFactory in the second.
        if (connectorInfo.doIReferenceExistingConnector())        
        {
            logger.warn("DatabaseReceptacle get connector - reference existing connector is to be deprecated");
            dataSource = receptacleContext.getSpringDataSourceConnector(connector + "-dataSource");
        }
        else    
        {
            dataSource = receptacleContext.getManagedDataSourceConnector("database/" + connector + "ConnectionFactory");
        }
        // Matching is case-insensitive, so yes and TRUE also switch depth off; any other value
        // leaves the flag as it was.
        String ignoreDepthProperty = receptacleProps.getProperty("IgnoreDepth");
        if (ignoreDepthProperty != null)
        {
            if (ignoreDepthProperty.equalsIgnoreCase("Yes") ||
                    ignoreDepthProperty.equalsIgnoreCase("True"))
            {
                ignoreDepth = true;
            }
        }
        String alwaysInsertProperty = receptacleProps.getProperty("AlwaysInsert");
        if (alwaysInsertProperty != null && alwaysInsertProperty.equalsIgnoreCase("True"))
        {
            alwaysInsert = true;
        }
        // These checks come after the lookups, so the exceptions report a missing connector name
        // or a data source that could not be found.
        if (connector == null)
        {
            throw new DatabaseReceptacleException("Cannot open database adapter for node: " + nodeName + " - No connector was specified for this adapter");
        }
        if (dataSource == null)
        {
            throw new DatabaseReceptacleException("Could not lookup datasource in JNDI for node: " + nodeName);
        }

        // The factory built below receives this local connector info, which now carries the vendor
        // name from mapDatabaseVendor.
        ConnectorInfo connectorInfo = receptacleContext.getConnectorInfo(connector);
        connectorInfo.setDatabaseVendor(mapDatabaseVendor(dataSource));
             
        String databaseName=receptacleProps.getProperty("DatabaseName");

        RepositoryCache repCache=RepositoryCache.getInstance();
        // The system name from init together with the DatabaseName property selects the table
        // definitions held in the repository cache.
        DatabaseInfo databaseInfo=repCache.getDatabaseInfo(systemName,databaseName);		
        MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
		     
        readerWriterFactory = new TableReaderWriterFactory(databaseInfo, messageTransformer, connectorInfo, alwaysInsert,nodeName, myNameSpace);
        try
        {
            logger.debug("open(), about to get tableReaderWriters");
            // Returns a map from message name to the reader-writer for that message's table.
            tableReaderWriters = readerWriterFactory.getTableReaderWriters(dataSource);
            logger.debug("open(), got tableReaderWriters");
            // The order of the key set fixes the index each table gets, which getMessage() uses
            // for its round-robin walk.
            messageNames.addAll(tableReaderWriters.keySet());
            numMessageNames = messageNames.size();
            logger.debug("numMessageNames: " + numMessageNames);
            // Built from the same transformer as the reader-writers, so keys resolve to the
            // message names used in the map.
            messageKeyUtil = new MessageKeyUtil(messageTransformer);
        }
        finally
        {
            // The receptacle is marked initialised even if the factory call throws; the exception
            // still propagates to the caller of doOpen.
            initialised = true;
        }
    }

    /**
     * Translates the vendor detected from the data source into the string stored on the connector
     * info; any vendor not listed becomes UNKNOWN.
     */
    private String mapDatabaseVendor(DataSource datasource) {
        DatabaseVendor databaseVendor = DatabaseVendor.getDatabaseVendor(dataSource);
        switch (databaseVendor) {
            case DB2_LUW:
                return "DB2_LUW";
            case DB2:
                return "DB2_AS400";
            case ORACLE:
                return "Oracle";
            case MSSQLSERVER:
                return "SQLServer";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Puts a message onto the receptacle.  Actually inserts the message into the
     * correct table for processing.
     *
     * @param msg The message to insert.
     * @return The message just put.
     *
     * @throws ReceptacleException If the message cannot be put onto the receptacle
     */
    public Message putMessage(Message msg) throws ReceptacleException , DatabaseReceptacleException, MessageException
    {
        logger.debug("About to put a message.  IntegrationFacadeImpl: " + nodeName);
        // The message's name picks the table, so the name must be one of the keys built in doOpen.
        TableReaderWriter tableReaderWriter = (TableReaderWriter) tableReaderWriters.get(msg.getMessageName());
        tableReaderWriter.putMessage(msg, dataSource);
        return msg;
    }


    public Message getMessage(String key) throws DatabaseReceptacleException, RepositoryLoaderException, RepositoryCacheException, MessageException
    {
        // The key alone identifies the table: its message name is derived from it and then used to
        // pick the reader-writer.
        String messageName = messageKeyUtil.getMessageName(key);
        TableReaderWriter readerWriter = (TableReaderWriter) tableReaderWriters.get(messageName);
        Message message =  readerWriter.getMessage(dataSource, key);
        return message;
    }

    /**
     * Finds the table in the same way as getMessage(String) but calls the reader-writer's browse
     * operation.
     */
    public Message browseMessage(String key) throws DatabaseReceptacleException, RepositoryLoaderException, RepositoryCacheException, MessageException
    {
        String messageName = messageKeyUtil.getMessageName(key);
        TableReaderWriter readerWriter = (TableReaderWriter) tableReaderWriters.get(messageName);
        return readerWriter.browseMessage(dataSource, key);
    }

    public Message browseMessage(String queueName, String key) throws DatabaseReceptacleException, RepositoryLoaderException, RepositoryCacheException, MessageException
    {
        // FIXME - queueName-implementation
        String messageName = messageKeyUtil.getMessageName(key);
        TableReaderWriter readerWriter = (TableReaderWriter) tableReaderWriters.get(messageName);
        return readerWriter.browseMessage(dataSource, key);
    }

    /**
     * Get the contents of the receptacle, read table by table.
     * @param offset How many rows into the set of rows which match the query the caller wishes to start at.
     * @param count The maximum number of rows to read past the offset.
     * @return The contents of the receptacle.
     * @throws DatabaseReceptacleException If the messages cannot be browsed.
     * @throws DataTypeException
     */
    public List browseContents(int offset, int count) throws DatabaseReceptacleException, DataTypeException, RepositoryLoaderException, RepositoryCacheException, MessageException
    {


        // Pages across all tables as one list. It asks each table for the rows still wanted, then
        // drops the first offset rows from the combined result.
        List messageContents = new ArrayList();
        if (count == 0)
        {
            // A count of 0 returns an empty list without reading any table.
            return messageContents;
        }
        Iterator tables = tableReaderWriters.values().iterator();
        // Enough rows to cover both the skipped ones and the page. For example, offset 5 and count
        // 10 give 15; a table returning 8 leaves 7, and a second table returning 7 stops the loop.
        int numToRead = offset + count;
        while (numToRead > 0 && tables.hasNext())
        {
            TableReaderWriter tableReaderWriter = (TableReaderWriter) tables.next();
            List tableMessageContents = tableReaderWriter.browseContents(dataSource, numToRead);
            messageContents.addAll(tableMessageContents);
            numToRead = numToRead - tableMessageContents.size();
        }
        List messagesToReturn = new ArrayList();
        // Continuing the example, the 15 rows collected are cut to rows 5 to 14. An offset at or
        // past the number of rows collected gives an empty list.
        if (offset < messageContents.size())
        {
            messagesToReturn.addAll(messageContents.subList(offset, messageContents.size()));
        }
        return messagesToReturn;
    }

    /**
     * Get the messages in the receptacle, read table by table.
     * @param offset How many rows into the set of rows which match the query the caller wishes to start at.
     * @param count The maximum number of rows to read past the offset.
     * @return A List of messages.
     * @throws DatabaseReceptacleException If the messages cannot be browsed.
     * @throws DataTypeException
     */
    public List browseMessages(int offset, int count) throws DatabaseReceptacleException, DataTypeException, RepositoryLoaderException, RepositoryCacheException, MessageException
    {
        // Same paging as browseContents, but each table is asked for messages rather than
        // contents.
        List messages = new ArrayList();
        if (count == 0)
        {
            return messages;
        }
        Iterator tables = tableReaderWriters.values().iterator();
        // Offset 0 and count 3 ask the first table for 3; if it returns 1, the next table is asked
        // for 2.
        int numToRead = offset + count;
        while (numToRead > 0 && tables.hasNext())
        {
            TableReaderWriter tableReaderWriter = (TableReaderWriter) tables.next();
            List tableMessages = tableReaderWriter.browseMessages(dataSource, numToRead);
            messages.addAll(tableMessages);
            numToRead = numToRead - tableMessages.size();
        }
        List messagesToReturn = new ArrayList();
        if (offset < messages.size())
        {
            messagesToReturn.addAll(messages.subList(offset, messages.size()));
        }
        return messagesToReturn;
    }

    /**
     * Deletes the persistent version of the supplied message by marking it as read complete in its table.
     * @param key The key of the message to delete.
     */
    public void deleteMessage(String key) throws DatabaseReceptacleException, RepositoryLoaderException, RepositoryCacheException, MessageException
    {
        // The table is chosen from the message name derived from the key, as in
        // getMessage(String).
        String messageName = messageKeyUtil.getMessageName(key);
        TableReaderWriter readerWriter = (TableReaderWriter) tableReaderWriters.get(messageName);
        readerWriter.doReadComplete(dataSource, key);
    }

    /**
     * Always returns null.
     */
    public String getEndpoint() {
        return null;
    }


    /**
     * Replaces the route map and adds one timer route per thread, numbered from 1 to
     * numberOfThreads.
     */
    public void listenAndConsume() throws Exception {

        String threadRouteId = null;

        routes = new ConcurrentHashMap();

        for (int threadNumber = 1; threadNumber <= numberOfThreads; threadNumber++) {
            threadRouteId = listenAndConsume(threadNumber);
            // Keyed by thread-N, so thread 2's route id is stored under thread-2.
            routes.put("thread-" + threadNumber, threadRouteId);

        }
    }


    /**
     * Builds and registers the timer route for one thread and returns its id.
     */
    public String listenAndConsume(int threadNumber) throws Exception {
        String threadRouteId = null;

        threadRouteId = routeId + ".threadNumber-" + threadNumber;
        String timerUri = "timer://" + threadRouteId + "?fixedRate=true&period=" + pollingInterval;

        RouteBuilderThread builder = new RouteBuilderThread(threadRouteId, timerUri) {
            @Override
            public void configure() {

                // Camel picks the closest matching onException, so a NodeException, including the
                // rollback request thrown by the consumer processor, is handled here and not by
                // the general handler below.
                onException(com.oblatro.meridian.runtime.node.NodeException.class).log(LoggingLevel.ERROR, "DatabaseReceptacle NodeException reported: ${exception.message}")
                        .process(new Processor() {
                            public void process(Exchange exch) {
                                try {

                                    if (exch != null) {
                                        // Camel stores the caught exception in this exchange
                                        // property; the handler logs it as the cause when it is
                                        // present.
                                        Throwable caused = exch.getProperty("CamelExceptionCaught", Throwable.class);
                                        if (caused != null) {
                                            logger.error("NodeException thrown by the Database receptacle on node "
                                                    +  nodeName, caused);
                                        } else {
                                            logger.error("NodeException thrown by the Database receptacle on node "
                                                    +  nodeName+ ". Unable to retrieve cause.");
                                        }
                                    }
                                    else
                                    {
                                        logger.error("NodeException thrown by the Database receptacle on node "
                                                +  nodeName+ ". Exchange was null so unable to retrieve cause.");

                                    }
                                } catch (Exception ex) {
                                    logger.error("Exception on node: "
                                            + nodeName, ex);
                                } finally {
                                    // The route's last processor is skipped when an exception is
                                    // handled, so the project is cleared here instead.
                                    clearProjectOnThread();
                                }
                            }
                        }).markRollbackOnly();

                // Any other exception is logged, the node is suspended with an error notification
                // and the transaction is rolled back.
                onException(Exception.class).log(LoggingLevel.ERROR, "Database run() Error reported: ${exception.message}")
                        .process(new Processor() {
                            public void process(Exchange e) {
                                try {
                                    if (e != null) {
                                        Throwable caused = e.getProperty("CamelExceptionCaught", Throwable.class);
                                        if (caused != null) {
                                            logger.error("Exception thrown by the Database receptacle on node "
                                                    +  nodeName, caused);
                                        } else {
                                            logger.error("Exception thrown by the Database receptacle on node "
                                                    +  nodeName+ ". Unable to retrieve cause.");
                                        }
                                    }
                                    else
                                    {
                                        logger.error("Exception thrown by the Database receptacle on node "
                                                +  nodeName+ ". Exchange was null so unable to retrieve cause.");

                                    }
                                    logger.error("Going to suspend Database node: "
                                            + nodeName);
                                    try {
                                        // A failure to suspend is logged and not rethrown, so the
                                        // finally block still clears the project.
                                        suspendNodewithErrorNotification();
                                        logger.error("Suspended Database endpoint : " + routeId);
                                    } catch (Exception ex) {
                                        logger.error("Failed to suspend Database endpoint : " + routeId, ex);
                                    }

                                } catch (Exception ex) {
                                    logger.error("Failed to suspend node: "
                                            + nodeName, ex);
                                } finally {
                                    clearProjectOnThread();
                                }
                            }
                        }).markRollbackOnly();

                // Each timer tick logs the event at debug level, joins or starts a transaction,
                // sets the project, tags the exchange with the node name, reads and dispatches one
                // message, then clears the project. autoStartup is off only when
                // disableAutoStartup is set.
                from(getUri()).autoStartup(!disableAutoStartup).routeId(getThreadRouteId()).process(new Processor() {

            			@Override
            			public  void process(Exchange e) {
            				if(logger.isDebugEnabled()){
            					logger.debug("Recieved timer event : " + e.getIn() + " camelContext : " + camelContext.getName() + " route id : " + getThreadRouteId());
            				}
            			}
            		})
                        .transacted("PROPAGATION_REQUIRED")
                        .process(new Processor() {
                            public void process(Exchange e) {
                                // The namespace from the transformer properties is set on the
                                // thread for the rest of the route and cleared at its end or in
                                // the exception handlers.
                                setProjectOnThread(msgTransformerProps.getNamespace());
                            }
                        })
                        .setProperty("nodeName").simple(nodeName)
                        .process(new DatbaseConsumerProcessor())
                        .process(new Processor() {
                            public void process(Exchange exchange) throws Exception {
                                clearProjectOnThread();
                            }
                        })
                        .end();
            }


        };


        // Registers the route with the shared Camel context; whether it starts at once depends on
        // the autoStartup setting above.
        camelContext.addRoutes(builder);
        if (logger.isDebugEnabled()) {
            logger.debug("============ Database : added route for " + getRouteId() + " and started routeId : " + routeId + " for camelContext - " + camelContext.getName() + " =============");
        }
        return threadRouteId;
    }

    /**
     * Runs inside each tick's transaction: it reads one message and passes it to the node, then
     * turns a rollback request from the node into a NodeException.
     */
    public class DatbaseConsumerProcessor implements Processor
    {

        public void process(Exchange exchange) throws Exception {
            // May return null when every table is empty; the tick then ends and the transaction
            // commits without reading a row.
            Message message = getMessage();
            if (logger.isDebugEnabled()) {
                logger.debug("DatbaseReceptacle.getMeridianMessage inside processpr");
            }
            if (message != null) {
                MeridianExchange meridianExchange = new MeridianExchange(message, exchange);
                meridianExchange.getExchange().setProperty("nodeName", nodeName);
                // The node processes the message on this same exchange, so any headers it sets are
                // visible in the check below.
                nodeImpl.nodePrompt(meridianExchange);
                // The header must equal the Boolean true, since equals(true) compares with a boxed
                // Boolean; the string "true" does not match.
                if (exchange != null && exchange.getIn() != null && exchange.getIn().getHeader("rollbackTransaction") != null
                        && exchange.getIn().getHeader("rollbackTransaction").equals(true)) {
                    if (exchange.getIn().getHeader("rollbackReason") != null) {
                        // Throwing hands control to the NodeException handler, which rolls the
                        // transaction back; the reason header, when present, is added to the
                        // message.
                        throw new com.oblatro.meridian.runtime.node.NodeException("Rollback current transaction, for reason: \r\n" + exchange.getIn().getHeader("rollbackReason"));
                    } else {
                        throw new com.oblatro.meridian.runtime.node.NodeException("Rollback current transaction");
                    }
                }
            }
        }
    }
   
}
