/*
 * Reads and writes the database rows behind file transfers and their configuration. It covers
 * transfer records with their messages, attempts and primitives; SAG definitions with their MQ
 * queues, SNL users and message partners; SwiftNetDn checks; services; and transfer profiles with
 * their Schedule rows. Every method is static and runs SQL through a Spring JdbcTemplate, taken
 * from the user's EjbConfig, from DatasourceContext, or inside a Callable that TxAwareTemplate
 * runs so that archive-category reads use a new archive-type transaction. Results come back as
 * lists of column maps, which shared CamelCaser instances rename to camel-case keys; some lists
 * keep their raw keys. The static useOrigFileNameFlag is set only by checkFieldExist and decides
 * whether profile saves write the useOriginalFileName column, so checkFieldExist must run first
 * for that column to be written.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.data.SagDetails;
import com.oblatro.meridian.messagemanager.data.TransferProfile;
import com.oblatro.meridian.messagemanager.ejb.DomainObjectProxy;
import com.oblatro.meridian.messagemanager.ejb.DomainObjectProxyFactory;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.ServicetypeCommandMapping;
import com.oblatro.mpm.util.JdbcUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * This object contains the database logic for FileAcT.
 */
@Repository
@Scope("prototype")
public class FileActDA {

    /**
     * Revision ID.
     */
    public static final String _revision
          = "$Id: FileActDA.java,v 1.17 2014-10-09 08:19:08 devuser Exp $";

    // CHECKSTYLE:OFF
    public static int PAGEBY_SAG = 1;
    public static int PAGEBY_PROFILE = 2;
    /**
     * Static, so one value is shared by every caller in the JVM. It starts false, and only
     * checkFieldExist ever changes it, and then only to true. While it is false,
     * createTransferProfile and updateTransferProfile leave the useOriginalFileName column out of
     * both their SQL and their argument arrays. Once it is true, it stays true for the life of the
     * class.
     */
    private static boolean useOrigFileNameFlag = false;


    /**
     * Column list for the SagDefinition insert in createSag, placed after the sequence-generated
     * sagId. Its seven names must keep the order of the seven values and SQL types passed there,
     * with sagName first and customerId second.
     */
    private static String sagFieldNames
          = "sagName, customerId, remoteFileHandler, clientRequestConnection, "
          + "clientRequestQueue, serverResponseConnection, serverResponseQueue";

    /**
     * Column list for SagMQConfiguration inserts in both createSag and updateSag. Both pass values
     * as sagId, alias, connection, name with NUMERIC then three VARCHAR types, so reordering these
     * names would store queue values in the wrong columns.
     */
    private static String sagMqFieldNames
          = "sagId, queueAlias, queueConnection, queueName";

    /**
     * Columns written into SnlUser after snlUserId and sagId by both SNL user insert paths. The
     * six values that follow sagId in those inserts are read from each item map in this same
     * order.
     */
    private static String snlUserFieldNames
          = "username, password, sagUser, signRequired, encryptionRequired, "
          + "nonRepudiationRequired";

    /**
     * Full set of transfer-profile column names. It is only fed, behind transferProfileId, into
     * profileCamelCaser, so that profile rows read back by the queries below get camel-case keys.
     */
    private static String profileFieldNames
          = "transferProfileName,serviceId,serviceType,hostGroupId,sagId,snlUserId,"
          + "principalDn,getFile, authenticationDn,"
          + "fileApplication,initiationType,enabledFromDate,logicalFilename,"
          + "physicalFilename,fileLocation,fileCompression,maxFilesize,"
          + "userReference,fileFormatConfig,messageFormat,messageSourceNode,serverRequestQueue,"
          + "clientResponseQueue,messagePartnerId,ackInfo,ackDescription,archiveLocation,"
          + "destinationDn,enabled,forceAcquire,inferDnFromPath,messageTargetNode,"
          + "orderBy,putOrTransmit,recoveryMode,retryAfter,snfQueue,"
          + "messageType,sndgInst,rcvgInst,tstCode,maxNoMessages, sendRemainingMsgs, "
          + "checkForResponse, maximumRetries, responseQueue, intervalStep, intervalType, "
          + "rejectionMessageFolder, rejectionQueue, purgeFiles, batchedMessageQueue, pollInterval, "
          + "pollStep, rejectionMessageAlertQueue, destinationLocation, processedFilesLocation, "
          + "useOriginalFileName, tempFileLocation, backOfficeBulking, backOfficeBulkHostId, "
          + "backOfficeBulkProcessedFolder, backOfficeBulkTempFolder, backOfficeBulkHoldNode, "
          + "pseudoMessageType";

    /**
     * Insert column list for SagMessagePartner, after the sequence-generated messagePartnerId. The
     * five placeholders in createSag and updateSag receive sagId and then the four partner fields
     * in this order.
     */
    private static String sagMessagePartnerNames
          = "sagId, messagePartnerName,replyToQueueManager,clientReplyToQueueName,"
          + "serverReplyToQueueName";

    /**
     * Only used to build swiftNetDnCaser, which checkProfileForDnUsage applies so that the usage
     * column can be read under the key "dnUsage".
     */
    private static String swiftNetDnNames
          = "dnAlias, hostgorupId, dnName, dnUsage, description";
    private static CamelCaser swiftNetDnCaser = new CamelCaser(swiftNetDnNames);
    /**
     * Names for sagCamelCaser. It is applied to SagDefinition rows in getSag and to the id lookup
     * in getSagId, after which the id is read as "sagId".
     */
    private static String sagFields
          = "sagId,sagName,remoteFileHandler,clientRequestConnection,"
          + "clientRequestQueue,serverResponseConnection,serverResponseQueue";
    private static CamelCaser sagCamelCaser = new CamelCaser(sagFields);
    /**
     * Names for snlUserCamelCaser, applied to SnlUser rows in getSag and getSnlUsersForSag.
     */
    private static String snlUserFields
          = "snlUserId,sagId,sagName,username,password,sagUser,signRequired,"
          + "encryptionRequired,nonRepudiationRequired";
    private static CamelCaser snlUserCamelCaser = new CamelCaser(snlUserFields);
    /**
     * Same three columns as the select list of getServiceInfo, so the caser built from it covers
     * every key of those rows.
     */
    private static String serviceInfo = "deliveryNotification, serviceMode, direction";
    private static CamelCaser serviceInfoCaser = new CamelCaser(serviceInfo);
    /**
     * Same four columns as the select list of getServices.
     */
    private static String services = "serviceId, serviceName, direction, requestType";
    private static CamelCaser servicesCaser = new CamelCaser(services);
    /**
     * Serves twice: as the literal SELECT list for SagMQConfiguration in getSag and
     * getClientServerResponseQueues, and as the name list for the caser that renames those
     * columns. The select and the renaming therefore stay in step by construction.
     */
    private static String sagMQFields = "queueAlias,queueConnection,queueName";
    private static CamelCaser sagMQCamelCaser = new CamelCaser(sagMQFields);
    private static String sagMessagePartnerFields
          = "messagePartnerName,replyToQueueManager,clientReplyToQueueName,"
          + "serverReplyToQueueName";
    /**
     * Prefixed with messagePartnerId because getMessagePartnersForSag selects that id and getSag
     * selects every column, so the id key needs renaming too.
     */
    private static CamelCaser sagMessagePartnerCaser
          = new CamelCaser("messagePartnerId," + sagMessagePartnerFields);
    private static CamelCaser sagPageByCaser
          = new CamelCaser("sagId,sagName");
    /**
     * Covers only the id and name columns. getFileActTransferProfileId applies it to rows that
     * hold just transferProfileId.
     */
    private static CamelCaser profilePageByCaser
          = new CamelCaser("transferProfileId,transferProfileName");

    private static CamelCaser profileCamelCaser
          = new CamelCaser("transferProfileId," + profileFieldNames);
    private static String scheduleFieldNames
          = "transferProfileId, customerId, taskName, task, month, dayOfMonth, "
          + "dayOfWeek, hour, minute, lastRunDate, effectiveFromTime, effectiveFromDate, "
          + "parameters, marketCentreId, workingDaysOnly, periodHours, periodMinutes";
    /**
     * Renames Schedule rows read in getTransferProfile. scheduleId is prefixed because that query
     * selects every column, including the key.
     */
    private static CamelCaser scheduleCaser
          = new CamelCaser("scheduleId," + scheduleFieldNames);

    private static Logger logger = Logger.getLogger(FileActDA.class.getName());

    /**
     * Select list for fileActMessage. ndf must stay last and be written as ",ndf" with no space,
     * because getFileActMessages drops the contents by deleting that exact substring. Written as
     * ", ndf", the replace would miss and the contents would always be fetched.
     */
    private static String fileActMessageFields
          = "messageId,fileId,systemArrivalTime,swiftTime,answer,description,ndf";

    /**
     * Built once at class initialisation from the global fileAct.field.names setting. EjbConfig's
     * global configuration must therefore be in place before this class is first used, and later
     * changes to the setting are not seen by this caser.
     */
    private static CamelCaser fileActTransferCamelCaser
          = new CamelCaser((String) EjbConfig.getGlobal("fileAct.field.names"));
    private static CamelCaser fileActMessageCamelCaser
          = new CamelCaser(fileActMessageFields);
    /**
     * Also read at class initialisation. It is used verbatim as the SELECT list of
     * getSwiftNetPrimitives, so it must be a comma-separated list of swiftNetPrimitive columns.
     */
    private static String swiftNetPrimitiveFields
          = (String) EjbConfig.getGlobal("swiftNetPrimitives.field.names");
    private static CamelCaser swiftNetPrimitivesCamelCaser
          = new CamelCaser(swiftNetPrimitiveFields);

    /**
     * Same pattern for fileActTransferInstance: the configured text is both the SELECT list in
     * getFileActTransferAttempts and the source of transferAttemptsCamelCaser.
     */
    private static String transferAttemptFields
          = (String) EjbConfig.getGlobal("transferAttempts.field.names");
    private static CamelCaser transferAttemptsCamelCaser
          = new CamelCaser(transferAttemptFields);

    /**
     * The request string for getting the transfer profile based on the CSM
     */
    private static final String ENABLED_TRANSFERPROFILE_BY_CSM_SQL
          = "SELECT * FROM FILEACTTRANSFERPROFILE "
          + "WHERE UPPER(serviceType) " + " = ? AND ENABLED = ? ";

    /**
     * Enabled.
     */
    private static final String ENABLED = "Y";

    /**
     * Get a FileAct transfer.
     * 
     * @param user        the user
     * @param transferId  the transfer ID
     * @param category    the request category 
     * @return the retrieved FileAct transfer (as a Map of name/value pairs)
     * @throws DataAccessException  should an error occur
     */
    public static Map getFileActTransfer(final User user, 
                                         final long transferId,
                                         final String category)
          throws DataAccessException {
        // Resolved outside the lambda because the per-user configuration supplies the field list.
        // The query itself runs later, inside the transaction wrapper.
        final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
       
        // The JDBC work is wrapped in a Callable so that TxAwareTemplate decides which transaction
        // it runs in. The template is fetched from DatasourceContext inside the lambda, so only
        // after that wrapper has started.
        Callable<Map> callable = () -> {
            JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
            // Turns each comma into comma-space; for example "a,b" becomes "a, b". Only the
            // spacing of the SELECT list changes, not the columns.
            String fieldNames
                  = Text.replaceString(ejbConfig.getProperty("fileAct.field.names"),
                                       ",",
                                       ", ");
            String strQuery = "SELECT " + fieldNames + " FROM "
                  + "FileActTransferQuery "
                  + "WHERE TRANSFERID = ? ";
            List fileActTransfers = jt.queryForList(strQuery,
                                                    new Object[] { new Long(transferId) });
            // requiredUniqueResult throws a DataAccessException subclass when the transfer id
            // matches no row, and also when it matches several. Callers get exactly one map or an
            // exception, never null.
            Map fileActTransfer
                  = (Map) DataAccessUtils.requiredUniqueResult(fileActTransfers);

            // Renames the keys of the single row in place, using the caser built from the global
            // field list, although the query used the per-user list. Both lists come from the
            // fileAct.field.names setting.
            fileActTransferCamelCaser.renameMap(fileActTransfer);
            return fileActTransfer;
        };
        
        TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
        
        // Archive-category requests run in a new transaction of the archive type through
        // executeRequiresNew. Every other category goes through the ordinary execute path.
        if (QueryData.isCategoryArchive(category)) {
            return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), 
                                                      callable);
        }
        
        return txAwareTemplate.execute(callable);
    }

    /**
     * Get FileAct messages. If <code>messageId</code> is -1, get all messages
     * associated with <code>transferId</code>, else get the required
     * message.
     * @param user        the user.
     * @param transferId  the transfer ID.
     * @param messageId   the message ID or -1 for all messages.
     * @param getContents <code>true</code> to get the contents,
     *                    <code>false</code> otherwise.
     * @return the messages.
     * @throws DataAccessException should an error occur.
     */
    public static List getFileActMessages(final User user,
                                          final long transferId,
                                          final long messageId,
                                          final boolean getContents)
          throws DataAccessException {
        List fileActMessages;
        // Unlike the transfer lookup, this read uses the per-user JdbcTemplate directly, with no
        // TxAwareTemplate wrapper. No category is taken and no archive transaction is started.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();

        String fields = fileActMessageFields;
        // Without contents, the trailing ndf column is cut.
        // "messageId,fileId,systemArrivalTime,swiftTime,answer,description,ndf" becomes the same
        // list minus ",ndf".
        if (!getContents) {
            fields = Text.replaceString(fields, ",ndf", "");
        }

        // -1 is the sentinel for every message of the transfer. Any other value, including 0 and
        // other negatives, is treated as a concrete messageId and matched exactly.
        if (messageId == -1) {
            fileActMessages = (List) jt.query("SELECT " + fields
                    + " FROM fileActMessage WHERE transferId  = ? ",
                                              new Object[] { new Long(transferId) },
                                              new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
        } else {
            fileActMessages = (List) jt.query(
                    "SELECT " + fields
                    + " FROM fileActMessage WHERE transferId = ? "
                    + "AND messageId = ? ",
                    new Object[] { new Long(transferId),
                                   new Long(messageId) },
                    new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
        }
        // Keys are renamed in place on the list the query returned, and that same list is handed
        // back.
        fileActMessageCamelCaser.renameList(fileActMessages);
        return fileActMessages;
    }

    /**
     * Get SwiftNet primitives.
     * @param user             the user.
     * @param transferInstanceId  the instance ID.
     * @param category         the request category.
     * @return the primitives.
     * @throws DataAccessException should an error occur.
     */
    public static List getSwiftNetPrimitives(final User user,
                                             final long transferInstanceId,
                                             final String category)
          throws DataAccessException {
        // Only the query goes inside the Callable. The renaming and logging below run after
        // TxAwareTemplate has returned, outside the wrapped transaction.
        Callable<List> callable
              = (() -> {
                    List primitives;
                    JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();

                    primitives = (List) jt.query(
                                                 "SELECT " + swiftNetPrimitiveFields
                                                 + " FROM swiftNetPrimitive "
                                                 + "WHERE transferInstanceId " + " = ? ",
                                                 new Object[] { new Long(transferInstanceId) },
                                                 new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
        
                    return primitives;
                }
                );
        List primitives;
        TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
        
        // Same category switch as getFileActTransfer: the archive category gets a new archive-type
        // transaction, and other categories use execute.
        if (QueryData.isCategoryArchive(category)) {
            primitives = txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), 
                                                            callable);
        } else {
            primitives = txAwareTemplate.execute(callable);
        }

        // Renaming happens before the debug dump, so the log shows camel-case keys.
        swiftNetPrimitivesCamelCaser.renameList(primitives);
        // getLevel() returns only a level set on this logger itself, and null when the level is
        // inherited. The costly structured dump is built only when no own level is set or it is
        // DEBUG. logger.debug still drops the message if the effective level is higher.
        if (logger.getLevel() == null
            || logger.getLevel().equals(Level.DEBUG)) {
            logger.debug("FileActDA.getSwiftNetPrimitives(): primitives List is "
                         + Codec.structuredListToString("SwiftNet Primitives",
                                                        primitives));
        }
        return primitives;
    }

    /**
     * Get FileAct transfer attempts (instances).
     * @param user            the user.
     * @param transferId      the transfer ID.
     * @param category        the request category.
     * @return the attempts.
     */
    public static List getFileActTransferAttempts(final User user,
                                                  final long transferId, 
                                                  final String category) {
        // Here the renaming happens inside the Callable, within the wrapped transaction, unlike
        // getSwiftNetPrimitives. The caller sees camel-case keys either way.
        Callable<List> callable = (() -> {
            JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
            List transferAttempts
                  = (List) jt.query(
                                    "SELECT " + transferAttemptFields
                                    + " FROM fileActTransferInstance "
                                    + "WHERE transferId  = ? ",
                                    new Object[] { new Long(transferId) },
                                    new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

            transferAttemptsCamelCaser.renameList(transferAttempts);
            return transferAttempts;
        });
        
        TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
        List attempts;
        
        // Archive categories read through a new archive-type transaction; all others go through
        // execute.
        if (QueryData.isCategoryArchive(category)) {
            attempts = txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
        } else {
            attempts = txAwareTemplate.execute(callable);
        }
        
        // Same explicit-level check as in getSwiftNetPrimitives, so the list is formatted only
        // when the logger has no own level or is set to DEBUG.
        if (logger.getLevel() == null
            || logger.getLevel().equals(Level.DEBUG)) {
            logger.debug("FileActDA.getFileActTransferAttempts(): "
                         + Codec.structuredListToString("Transfer Attempts",
                                                        attempts));
        }
        return attempts;
    }
    
    /**
     * Retrieves a list of String of available FileAct service names.
     *
     * @param user The <code>User</code> object.
     * @return the fileAct service list.
     * @throws DataAccessException if an error occurs.
     */
    public static List getServiceList(User user)
          throws DataAccessException {
        // Returns bare names rather than maps: each FILEACTSERVICE row is reduced to its value
        // under the key SERVICENAME, since no caser is applied. A row with a NULL name adds a null
        // entry.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List services = jt.queryForList("SELECT SERVICENAME FROM FILEACTSERVICE");
        // Sized to the row count up front, since exactly one string is added per row.
        List serviceStrings = new ArrayList(services.size());
        Iterator servicesIt = services.iterator();
        while (servicesIt.hasNext()) {
            Map row = (Map) servicesIt.next();
            String val = (String) row.get("SERVICENAME");
            serviceStrings.add(val);
        }
        return serviceStrings;
    }

    /**
     * This method checks the usage of a DN against all FileAct transfer profiles.
     *
     * @param user The <code>User</code> object.
     * @param primaryKey The DN alias.
     * @param usage The expected DN usage.
     * @return the recorded DN usage if it differs from the expected usage and
     * the DN is used by a transfer profile, otherwise <code>null</code>.
     */
    public static String checkProfileForDnUsage(User user, String primaryKey, String usage) {

        // Works in two steps: read the DN's recorded usage, then look for a transfer profile that
        // references the alias, but only if the recorded usage differs from the expected one.
        // Example: expected "X", recorded "Y", and one profile naming the alias as destinationDn
        // returns "Y". A recorded "X", an unknown alias, or no referencing profile all return
        // null.
        String recordUsage = null;
        String usageReturnValue = null;
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        /*
        * retrieve the usage for the DN.
        */
        List dnList = (List) jt.query("SELECT dnUsage From SwiftNetDn WHERE dnAlias = ? ",
                                      new Object[] { primaryKey },
                                      new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        // Renaming lets the usage be read below under "dnUsage". Only the first row is used, so
        // duplicate aliases resolve to whichever row the database returns first.
        swiftNetDnCaser.renameList(dnList);
        if (dnList != null && dnList.size() > 0) {
            Map dnMap = (Map) dnList.get(0);
            recordUsage = (String) dnMap.get("dnUsage");
        }

        /*
        * check if the DN was found and also check if the DN is being used in the expected fashion.
        */
        if (recordUsage != null && !usage.equals(recordUsage)) {
            // usage must be non-null whenever the alias exists, since equals is called on it. The
            // alias is matched against the principal, authentication and destination DN columns,
            // so use in any of these roles counts.
            List profileList = new LinkedList();
            /*
              * if the usage does not match check that the DN is not used by a transfer profile.
            */
            profileList = (List) jt.query("SELECT transferProfileName FROM fileActTransferProfile "
                                          + "WHERE PrincipalDn " + " = ? OR authenticationDn "
                                          + "= ? OR destinationDn " + "= ? ",
                                          new Object[] { primaryKey, primaryKey, primaryKey },
                                          new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

            // Any matching profile, however many there are, makes the recorded usage the return
            // value.
            if (profileList != null && profileList.size() > 0) {
                usageReturnValue = recordUsage;
            }
        }
        return usageReturnValue;
    }

    /**
    * retrieves the SagDefinition including its sub-tables.
       *
       * @param sagId The SAG primary key.
       * @param user The <code>User</code> object.
       * @return the SAG configuration.
       */
      public static List getSag(Long sagId, User user) {
        // Builds a positional result of five lists, each possibly empty: 0 SagDefinition rows, 1
        // MQ configuration, 2 SNL users, 3 message partners, 4 profiles using the SAG. Callers
        // index by position, so adding or reordering queries shifts what they read. Each query
        // runs on its own, with no transaction opened here.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List sagObjects = new LinkedList();

        /*
        * retrieve the SAG.
        */
        List sagList = new LinkedList();
        sagList = (List)jt.query("SELECT * FROM sagDefinition WHERE sagId  = ? ",
                                 new Object[] { sagId },
                                 new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        sagCamelCaser.renameList(sagList);
        sagObjects.add(sagList);

        /*
      * retrieve the SAG Queue details.
         */
        List sagMQList = new LinkedList();
        sagMQList = (List)jt.query("SELECT " + sagMQFields
                                   + " FROM sagMQConfiguration "
                                   + "WHERE sagId  = ? ",
                                   new Object[] { sagId },
                                   new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        sagMQCamelCaser.renameList(sagMQList);
        sagObjects.add(sagMQList);

        /*
      * retrieve the SAG SNL user details.
         */
        List snlUserList = new LinkedList();
        // Every SnlUser column, password included, goes into the list at position 2.
        snlUserList = (List)jt.query("SELECT * FROM snlUser WHERE sagId  = ? ",
                                     new Object[] { sagId },
                                     new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        snlUserCamelCaser.renameList(snlUserList);
        sagObjects.add(snlUserList);

        /*
      * retrieve the SAG Message Partner details.
         */
        List sagMessagePartnerList = new LinkedList();
        sagMessagePartnerList = (List)jt.query("SELECT * FROM sagMessagePartner WHERE sagId  = ? ",
                                               new Object[] { sagId },
                                               new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        sagMessagePartnerCaser.renameList(sagMessagePartnerList);
        sagObjects.add(sagMessagePartnerList);

        /*
      * retrieve any profile that is associated with the SAG.
         */
        List profileNameList = new LinkedList();
        // These profile rows are not renamed, unlike the four lists before them. Their keys are
        // the column labels the row mapper produced.
        profileNameList = (List)jt.query("SELECT TransferProfileName, MESSAGEPARTNERID, "
                                         + "SERVERREQUESTQUEUE, "
                                         + "CLIENTRESPONSEQUEUE, SNLUSERID" + " FROM "
                                         + "FileActTransferProfile WHERE sagId  = ? ",
                                         new Object[] { sagId },
                                         new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        sagObjects.add(profileNameList);

        return sagObjects;
    }

    /**
    * Delete the SAG and its sub-tables with the primary key from the database,
    * if possible.
    *
    * @param sagId The SAG primary key.
    * @param user The <code>User</code> object.
    * @return <code>true</code> if successful.
    */
   public static boolean deleteSag(Long sagId, User user) {

        // The user's customer id scopes every delete. The subquery yields the sagId only when that
        // SAG belongs to this customer, so an id owned by another customer removes nothing.
        Long customerId = new Long(user.getCustomerId());
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // Shared WHERE clause for the child tables. It takes the same two arguments, in the same
        // order, as the final parent delete.
        String ownedSag = " WHERE sagId IN (SELECT sagId FROM SagDefinition "
                          + "WHERE sagId = ? AND customerId = ?)";
        Object[] sagArgs = new Object[] { sagId, customerId };

        // Child tables are cleared before SagDefinition so the parent row goes last. In the other
        // order, the subquery would find no owning row and the children would be left behind.
        jt.update("DELETE FROM SnlUser" + ownedSag, sagArgs);
        jt.update("DELETE FROM sagMQConfiguration" + ownedSag, sagArgs);
        jt.update("DELETE FROM sagMessagePartner" + ownedSag, sagArgs);
        jt.update("DELETE FROM SagDefinition WHERE sagId = ? AND customerId = ?",
                  sagArgs);

        // Returns true however many rows were deleted, including zero; failures surface only as
        // DataAccessException from the updates. Transfer profiles that reference the SAG are not
        // touched here.
        return true;
    }

    /**
    * Save a SAG, creating it or updating the existing one.
    *
    * @param user The <code>User</code> object.
    * @param sagDefiniton The SAG configuration.
    * @param createSag If <code>true</code> the SAG will be created,
    * else it will be updated.
    * @return <code>true</code> if successful.
    */
    public static boolean saveSag(User user, Map sagDefiniton, boolean createSag) {
        // The boolean results of createSag and updateSag are ignored. This method reports true
        // whenever neither call throws.
        if (createSag) {
        createSag(user, sagDefiniton);
        } else {
        updateSag(user, sagDefiniton);
        }
        return true;
   }

    /**
   * Update a SAG and its sub-tables into the database.
    * The MQ configuration is replaced, message partners and SNL users are
    * updated or inserted, and those marked for deletion are removed.
    *
    * @param user The <code>User</code> object.
    * @param sagDefiniton The SAG configuration.
    * @return <code>true</code> if successful.
    */
    private static boolean updateSag(User user, Map sagDefiniton) {
        // The map must carry "sagDetails" (a SagDetails) and the lists "sagMQ",
        // "sagMessagePartner" and "snlUser". A missing list causes a NullPointerException partway
        // through, after the earlier statements have already been issued.
        Iterator i;

        // The vendor name lets SqlSequence.translateSql adapt each statement to the target
        // database, including the {COL:...} and {SEQ:...} markers in the inserts.
        String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        Long   customerId     = new Long(user.getCustomerId());

        SagDetails sag                = (SagDetails) sagDefiniton.get("sagDetails");
        /*
        * update the SagDefinition.
        */
        String sql = SqlSequence.translateSql("UPDATE SagDefinition " + "SET sagName" + " = ?, "
                                              + "remoteFileHandler" + " = ?, "
                                              + "clientRequestConnection = ?, "
                                              + "clientRequestQueue" + " = ?, "
                                              + "serverResponseConnection = ?, "
                                              + "serverResponseQueue" + " = ? "
                                              + "WHERE sagId" + " = ?", vendor);
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // The SagDefinition row is matched by sagId alone. Explicit SQL types let null strings
        // bind as VARCHAR.
        jt.update(sql, new Object[] { sag.getSagName(),
                                               sag.getRemoteFileHandler(),
                                               sag.getClientRequestConnection(),
                                               sag.getClientRequestQueue(),
                                               sag.getServerResponseConnection(),
                                               sag.getServerResponseQueue(),
                                               new Long(sag.getSagId()) },
                                  new int[] {Types.VARCHAR,
                                             Types.VARCHAR,
                                             Types.VARCHAR,
                                             Types.VARCHAR,
                                             Types.VARCHAR,
                                             Types.VARCHAR,
                                             Types.NUMERIC });

        /*
        * update the SagMQConfiguration.
        */
        List sagMqList = (List) sagDefiniton.get("sagMQ");

        /*
        * remove any pre-existing records.
        */
        jt.execute("DELETE FROM sagMQConfiguration WHERE sagId = "
                   + new Long(sag.getSagId()));

        /*
        * then insert the new list.
        */
        for (i = sagMqList.iterator(); i.hasNext(); ) {
           // The MQ configuration is replaced wholesale. All rows for the SAG were deleted just
           // above, so any entry skipped here is gone afterwards. An entry is inserted only when
           // both queueName and queueConnection are present; queueAlias may be null. An empty list
           // leaves the SAG with no MQ rows.
           Map    item            = (Map)i.next();
           String name            = (String) item.get("queueName");
           String connection      = (String) item.get("queueConnection");
           String alias           = (String) item.get("queueAlias");
           if (name != null && connection != null) {
               sql = SqlSequence.translateSql("INSERT INTO SagMQConfiguration ("
                       + sagMqFieldNames + ") " + "VALUES (?, ?, ?, ?)", vendor);
               jt.update(sql,
                                        new Object[] { new Long(sag.getSagId()),
                                                       alias,
                                                       connection,
                                                       name },
                              new int[] {Types.NUMERIC,
                                         Types.VARCHAR,
                                         Types.VARCHAR,
                                         Types.VARCHAR });
           }
        }

        /*
        * update the SagMessagePartner.
        */
        List sagMessagePartner = (List) sagDefiniton.get("sagMessagePartner");
        // Each partner is routed by its id. A positive messagePartnerId updates that row; a null,
        // zero or negative id inserts a new row with a sequence-generated id. Items without
        // messagePartnerName are skipped in both cases.
        for (i = sagMessagePartner.iterator(); i.hasNext(); ) {
           Map    item                       = (Map)i.next();
           Number id                         = (Number) item.get("messagePartnerId");
           String name                       = (String) item.get("messagePartnerName");
           String replyToQueueManager        = (String) item.get("replyToQueueManager");
           String clientReplyToQueueName     = (String) item.get("clientReplyToQueueName");
           String serverReplyToQueueName     = (String) item.get("serverReplyToQueueName");

           if (name != null) {
               // The update matches on messagePartnerId only, not on sagId.
               if (id != null && (id.longValue() > 0)) {
                  sql = SqlSequence.translateSql("UPDATE SagMessagePartner "
                          + "SET messagePartnerName" + " = ?, "
                          + "replyToQueueManager" + " = ?, "
                          + "clientReplyToQueueName" + " = ?, "
                          + "serverReplyToQueueName" + " = ? "
                          + "WHERE messagePartnerId = ?", vendor);
                  jt.update(sql,
                                           new Object[] { name,
                                                          replyToQueueManager,
                                                          clientReplyToQueueName,
                                                          serverReplyToQueueName,
                                                          id });
               } else {
                  sql = SqlSequence.translateSql("INSERT INTO "
                          + "SagMessagePartner ({COL:messagePartnerId}, "
                          + sagMessagePartnerNames + ") "
                          + "VALUES ({SEQ:SEQ_SAGMESSAGEPARTNER}, ?, ?, ?, ?, ?)", vendor);

                  jt.update(sql,
                                           new Object[] { new Long(sag.getSagId()),
                                                          name,
                                                          replyToQueueManager,
                                                          clientReplyToQueueName,
                                                          serverReplyToQueueName });
               }
           }
        }

        // Delete the message partners selected for deletion.
        if (sag.getMessagePartnersToDelete() != null && sag.getMessagePartnersToDelete().size() > 0) {
            // Deletions run after the updates and inserts, so an id that is both in the list and
            // marked for deletion ends up deleted. The id goes into the statement text as its long
            // value.
            for (i = sag.getMessagePartnersToDelete().iterator(); i.hasNext(); ) {
               Number id     = (Number) i.next();
               sql = "DELETE FROM sagMessagePartner WHERE messagePartnerId = "+id.longValue();
                jt.execute(sql);
            }
        }
        /*
        * update the SnlUser.
        */
        List snlUser = (List) sagDefiniton.get("snlUser");

        // Same routing as for message partners: a positive snlUserId updates, and anything else
        // inserts a new user under this SAG. No field is checked for null, so even an item without
        // a username is written.
        for (i = snlUser.iterator(); i.hasNext(); ) {
           Map    item                       = (Map)i.next();
           Number snlUserId                  = (Number) item.get("snlUserId");

           if (snlUserId != null && (snlUserId.longValue() > 0)) {
               sql = SqlSequence.translateSql("UPDATE SnlUser SET username"
                       + " = ?, " + "password" + " = ?, " + "sagUser"
                       + " = ?, " + "signRequired" + " = ?, "
                       + "encryptionRequired" + " = ?, " + "nonRepudiationRequired"
                       + " = ? " + "WHERE snlUserId" + " = ? ", vendor);

               // A missing nonRepudiationRequired is stored as 0. sagUser, signRequired and
               // encryptionRequired are passed through unchanged, null included.
               Number nonRepudiationRequired
                     = (Number) item.get("nonRepudiationRequired");

               if (nonRepudiationRequired == null)
                   nonRepudiationRequired = new BigDecimal(0);

               jt.update(sql, new Object[] {item.get("username"),
                                                      item.get("password"),
                                                      (Number) item.get("sagUser"),
                                                      (Number) item.get("signRequired"),
                                                      (Number) item.get("encryptionRequired"),
                                                      nonRepudiationRequired,
                                                      snlUserId });

           } else {
               sql = SqlSequence.translateSql(
                       new StringBuilder().append("INSERT INTO SnlUser ({COL:snlUserId}, sagId, ")
                       .append(snlUserFieldNames).append(")").append(" VALUES ({SEQ:seq_snlUserId}, ?, ?, ?, ?, ?, ?, ?)")
                       .toString(),
                       vendor);

               // The insert applies the same default of 0 for nonRepudiationRequired.
               Number nonRepudiationRequired
                     = (Number) item.get("nonRepudiationRequired");

               if (nonRepudiationRequired == null)
                   nonRepudiationRequired = new BigDecimal(0);

               jt.update(sql, new Object[] {new Long(sag.getSagId()),
                                                      item.get("username"),
                                                      item.get("password"),
                                                      (Number) item.get("sagUser"),
                                                      (Number) item.get("signRequired"),
                                                      (Number) item.get("encryptionRequired"),
                                                      nonRepudiationRequired });
           }
        }

        // Delete the SNL users selected for deletion.
        if (sag.getSnlUsersToDelete() != null && sag.getSnlUsersToDelete().size() > 0) {
            // As with partners, users marked for deletion are removed last, after any update or
            // insert of the same id.
            for (i = sag.getSnlUsersToDelete().iterator(); i.hasNext(); ) {
               Number id     = (Number) i.next();
               sql = "DELETE FROM snlUser WHERE snlUserId = "+id.longValue();                
                jt.execute(sql);
            }
        }

        // Always returns true; errors surface only as exceptions from the JDBC calls.
        return true;
    }

    /**
    * Return the sagId for a given sagName and customerId.
    * @param user The <code>User</code> object.
    * @param sagName The new SAGName.
    * @param customerId The customerId associated with the SAG.
    * @return Number The new SAG primary key.
    */

   private static Number getSagId(User user, String sagName, Long customerId) {
        /*
        * retrieve the SAG ID of the record created.
        */
       Number sagId = (Number) null;
        // Finds the id the sequence gave a newly inserted SAG, by its name and owning customer.
        // Returns null if no row matches. If several rows share the name for that customer, the
        // first one in the result is used, so names are expected to be unique per customer.
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        List sagList = new LinkedList();

        sagList = (List)jt.query("SELECT sagId FROM sagDefinition "
                                 + "WHERE sagName"
                                 + " = ? AND customerId" + " = ? ",
                                 new Object[] { sagName, customerId },
                                 new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        // After renaming, the id sits under "sagId".
        sagCamelCaser.renameList(sagList);

        if (sagList != null && sagList.size() > 0) {
           Map sagMap = (Map)sagList.get(0);

           sagId = (Number) sagMap.get("sagId");
        }
        return sagId;
    }

    /**
    * Create (insert) a new SAG and its sub-tables into the database.
    *
    * @param user The <code>User</code> object.
    * @param sagDefiniton The SAG configuration.
    * @return <code>true</code> if successful.
    */
    private static boolean createSag(User user, Map sagDefiniton) {
        // Reads the same map keys as updateSag. Here every SNL user is inserted without filtering
        // or defaults, and no deletion lists are read.
        Iterator i;

        String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        Long   customerId     = new Long(user.getCustomerId());

        SagDetails sag                = (SagDetails) sagDefiniton.get("sagDetails");

        /*
        * create the SagDefinition.
        */
        String sql
              = SqlSequence.translateSql(
                                         new StringBuilder().append("INSERT INTO SagDefinition ({COL:sagId}, ")
                                         .append(sagFieldNames).append(")")
                                         .append(" VALUES ({SEQ:seq_sagDefinition}, ?, ?, ?, ?, ?, ?, ?)")
                                         .toString(),
                                         vendor);
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // Values follow sagFieldNames: sagName, customerId, then five connection and queue fields.
        // All are typed VARCHAR except the NUMERIC customer id.
        jt.update(sql, new Object[] { sag.getSagName(),
                                               customerId,
                                               sag.getRemoteFileHandler(),
                                               sag.getClientRequestConnection(),
                                               sag.getClientRequestQueue(),
                                               sag.getServerResponseConnection(),
                                               sag.getServerResponseQueue() },
                                  new int[] {Types.VARCHAR, Types.NUMERIC,
                                          Types.VARCHAR, Types.VARCHAR,
                                          Types.VARCHAR, Types.VARCHAR,
                                          Types.VARCHAR });

        // The insert does not return the generated id, so it is looked up by name and customer. If
        // that lookup finds nothing, the child rows below are inserted with a null sagId.
        Number sagId = getSagId(user, sag.getSagName(), customerId);

        /*
        * create the SagMQConfiguration.
        */
        List sagMqList = (List) sagDefiniton.get("sagMQ");

        // Entries lacking queueName or queueConnection are skipped, as in updateSag.
        for (i = sagMqList.iterator(); i.hasNext(); ) {
           Map    item            = (Map)i.next();
           String name            = (String) item.get("queueName");
           String connection      = (String) item.get("queueConnection");
           String alias           = (String) item.get("queueAlias");

           if (name != null && connection != null) {

               sql = SqlSequence.translateSql(
                       "INSERT INTO SagMQConfiguration (" + sagMqFieldNames + ") "
                       + "VALUES (?, ?, ?, ?)", vendor);
               jt.update(sql, new Object[] { sagId, alias, connection, name },
                        new int[] {Types.NUMERIC, Types.VARCHAR,
                                Types.VARCHAR, Types.VARCHAR });
           }
        }

        /*
        * create the SnlUser.
        */
        List snlUser = (List) sagDefiniton.get("snlUser");

        // Every SNL user item is inserted with no null check. Unlike updateSag, there is no
        // default for nonRepudiationRequired, so a null there is written as null.
        for (i = snlUser.iterator(); i.hasNext(); ) {
           Map    item                       = (Map)i.next();
           sql = SqlSequence.translateSql(
                   new StringBuilder().append("INSERT INTO SnlUser ({COL:snlUserId}, sagId, ")
                   .append(snlUserFieldNames).append(")")
                   .append(" VALUES ({SEQ:seq_snlUserId}, ?, ?, ?, ?, ?, ?, ?)")
                   .toString(),
                   vendor);
           jt.update(sql, new Object[] { sagId,
                                                  item.get("username"),
                                                  item.get("password"),
                                                  (Number) item.get("sagUser"),
                                                  (Number) item.get("signRequired"),
                                                  (Number) item.get("encryptionRequired"),
                                                  (Number) item.get("nonRepudiationRequired") });
        }

        /*
        * create the SagMessagePartner.
        */
        List sagMessagePartner = (List) sagDefiniton.get("sagMessagePartner");
        // A message partner needs only a name to be inserted; its id comes from the sequence.
        for (i = sagMessagePartner.iterator(); i.hasNext(); ) {
           Map    item                       = (Map)i.next();
           String name                       = (String) item.get("messagePartnerName");
           String replyToQueueManager        = (String) item.get("replyToQueueManager");
           String clientReplyToQueueName     = (String) item.get("clientReplyToQueueName");
           String serverReplyToQueueName     = (String) item.get("serverReplyToQueueName");

           if (name != null) {
                sql = SqlSequence.translateSql("INSERT INTO SagMessagePartner "
                        + "({COL:messagePartnerId}, " + sagMessagePartnerNames + ") "
                        + "VALUES ({SEQ:seq_sagMessagePartner}, ?, ?, ?, ?, ?)", vendor);
               jt.update(sql, new Object[] { sagId,
                                                      name,
                                                      replyToQueueManager,
                                                      clientReplyToQueueName,
                                                      serverReplyToQueueName });
           }
        }
         return true;
    }

    /**
     * Save a transfer profile.
     * @param user The <code>User</code> object.
     * @param transferProfileMap A <code>Map</code> containing FileAct transfer
     * profile and schedule details.
     * @param createProfile If <code>true</code> the profile will be created,
     * else it will be updated.
     */
    public static void saveTransferProfile(User user,
                                            Map transferProfileMap,
                                            boolean createProfile) {
        // Dispatches on the flag; unlike saveSag, it returns nothing.
        if (createProfile) {
           createTransferProfile(user, transferProfileMap);
        } else {
           updateTransferProfile(user, transferProfileMap);
        }
    }


    /**
     * Update the FileActTransferProfile and its Schedule in the database.
     *
     * @param user The <code>User</code> object.
     * @param transferProfileMap A <code>Map</code> containing FileAct transfer
     * profile and schedule details.
     */
    private static void updateTransferProfile(User user,
                                               Map    transferProfileMap) {
        // These four ids stay null for service types that are null or start with "Batch", and are
        // then written to the row as NULL.
        Long      snlUserId        = null;
        Long      sagId            = null;
        Long      serviceId        = null;
        Long      messagePartnerId = null;
        // The map must carry a TransferProfile under "transferProfile". Every column value and
        // every Schedule field below comes from it.
        TransferProfile transferProfile
              = (TransferProfile) transferProfileMap.get("transferProfile");
        String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        Long   customerId     = new Long(user.getCustomerId());


        // 62 SET columns in the same order as colVal and colTypes below, followed by
        // transferProfileId in the WHERE clause. Any column added here needs a value and a type at
        // the same position in both arrays.
        String sqlStr = "UPDATE FileActTransferProfile "
                        + "SET transferProfileName" + " = ?,"
                        + "serviceId" + " = ?, "
                        + "serviceType" + " = ?, "
                        + "hostGroupId" + " = ?,"
                        + "sagId" + " = ?,"
                        + "snlUserId" + " = ?,"
                        + "principalDn" + " = ?,"
                        + "authenticationDn" + " = ?,"
                        + "fileApplication" + " = ?,"
                        + "initiationType" + " = ?,"
                        + "enabledFromDate" + " = ?,"
                        + "logicalFilename" + " = ?,"
                        + "physicalFilename" + " = ?,"
                        + "fileLocation" + " = ?,"
                        + "fileCompression" + " = ?,"
                        + "maxFilesize" + " = ?,"
                        + "userReference" + " = ?,"
                        + "fileFormatConfig" + " = ?,"
                        + "messageFormat" + " = ?,"
                        + "messageSourceNode" + " = ?,"
                        + "serverRequestQueue" + " = ?,"
                        + "clientResponseQueue" + " = ?,"
                        + "messagePartnerId" + " = ?,"
                        + "ackInfo" + " = ?,"
                        + "ackDescription" + " = ?,"
                        + "archiveLocation" + " = ?,"
                        + "destinationDn" + " = ?,"
                        + "enabled" + " = ?,"
                        + "forceAcquire" + " = ?,"
                        + "inferDnFromPath" + " = ?,"
                        + "messageTargetNode" + " = ?,"
                        + "orderBy" + " = ?,"
                        + "putOrTransmit" + " = ?,"
                        + "recoveryMode" + " = ?,"
                        + "retryAfter" + " = ?,"
                        + "snfQueue" + " = ?, "
                        + "messageType" + " =?, "
                        + "getFile" + " = ? , "
                        + "sndgInst" + " = ?, "
                        + "rcvgInst" + " = ?, "
                        + "tstCode" + " =?, "
                        + "checkForResponse" + " = ?, "
                        + "maximumRetries" + " = ?, "
                        + "responseQueue" + " = ?, "
                        + "intervalStep" + " = ?, "
                        + "intervalType" + " = ?, "
                        + "rejectionMessageFolder" + " = ?, "
                        + "rejectionQueue" + " = ?, "
                        + "batchedMessageQueue" + " = ?, "
                        + "maxNoMessages" + " = ?, "
                        + "sendRemainingMsgs" + " = ?, "
                        + "rejectionMessageAlertQueue" + " = ?, "
                        + "destinationLocation" + " = ?, "
                        + "processedFilesLocation" + " = ?, "
                        + "purgeFiles" + " = ?, "
                        + "tempFileLocation" + " = ?, "
                        + "backOfficeBulking" + " = ?, "
                        + "backOfficeBulkHostId" + " =?, "
                        + "backOfficeBulkProcessedFolder" + " = ?, "
                        + "backOfficeBulkTempFolder" + " = ?, "
                        + "backOfficeBulkHoldNode" + " = ?, "
                        + "pseudoMessageType" + " = ?";
        // The optional column is appended after pseudoMessageType and before WHERE. The argument
        // arrays below are therefore extended by placing its value ahead of the id.
        if (useOrigFileNameFlag) {
           sqlStr += ", useOriginalFileName" + " = ?";
        }
        sqlStr += " WHERE transferProfileId" + " = ?";

        String sql = SqlSequence.translateSql(sqlStr, vendor);

       // The logged values cover most columns but skip several, such as sndgInst, rcvgInst and
       // tstCode. It is a partial trace, not the exact bound parameters.
       if (logger.isInfoEnabled()) {
        logger.info(" values to be inserted : " +
               transferProfile.getTransferProfileName() +", "+
               new Long(transferProfile.getServiceId()) +", "+
               new Long(transferProfile.getHostGroupId()) +", "+
               new Long(transferProfile.getSagId()) +", "+
               new Long(transferProfile.getSnlUserId()) +", "+
               transferProfile.getPrincipalDn() +", "+
               transferProfile.getAuthenticationDn() +", "+
               transferProfile.getFileApplication() +", "+
               transferProfile.getInitiationType() +", "+
               transferProfile.getEnabledFromDate() +", "+
               transferProfile.getLogicalFilename() +", "+
               transferProfile.getPhysicalFilename() +", "+
               transferProfile.getFileLocation() +", "+
               transferProfile.getFileCompression() +", "+
               new Long(transferProfile.getMaxFileSize()) +", "+
               transferProfile.getUserReference() +", "+
               transferProfile.getFileFormatConfig() +", "+
               transferProfile.getMessageFormat() +", "+
               transferProfile.getMessageSourceNode() +", "+
               transferProfile.getServerRequestQueue() +", "+
               transferProfile.getClientResponseQueue() +", "+
               new Long(transferProfile.getMessagePartnerId()) +", "+
               transferProfile.getAckInfo() +", "+
               transferProfile.getAckDescription() +", "+
               transferProfile.getArchiveLocation() +", "+
               transferProfile.getDestinationDn() +", "+
               transferProfile.getEnabled() +", "+
               transferProfile.getForceAquire() +", "+
               transferProfile.getInferDnFromPath() +", "+
               transferProfile.getMessageTargetNode() +", "+
               transferProfile.getOrderBy() +", "+
               transferProfile.getPutOrTransmit() +", "+
               transferProfile.getRecoveryMode() +", "+
                      transferProfile.getRetryAfter() +", "+
               transferProfile.getSnfServerRequestQueue()+", "+
               transferProfile.getMessageType()+", "+
                      transferProfile.getGetFile()+", "+              
                      transferProfile.getTempFileLocation()+", "+
                      transferProfile.getBackOfficeBulking()+", "+
                      transferProfile.getBackOfficeBulkHostId()+", "+
                      transferProfile.getBackOfficeBulkProcessedFolder()+", "+
                      transferProfile.getBackOfficeBulkTempFolder()+", "+
                      transferProfile.getBackOfficeBulkHoldNode()+", "+
               transferProfile.getPseudoMessageType()    
        );
       }

        // Example: a service type of "BatchFile" or null leaves sagId, snlUserId, serviceId and
        // messagePartnerId null, while "RealTime" copies all four from the profile. The prefix
        // test is case-sensitive, so "batchFile" is not treated as batch.
        if (transferProfile.getServiceType() != null
            && !transferProfile.getServiceType().startsWith("Batch")) {
           sagId = new Long(transferProfile.getSagId());
           snlUserId = new Long(transferProfile.getSnlUserId());
           serviceId = new Long(transferProfile.getServiceId());
           messagePartnerId
                 =  new Long(transferProfile.getMessagePartnerId());
        }

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // 63 values: the 62 SET columns in statement order, then the profile id for the WHERE
        // clause. Primitive numeric getters are boxed as Long; the four ids decided above may be
        // null.
        Object[] colVal = new Object[] { transferProfile.getTransferProfileName(),
                                                  serviceId,
                                                  transferProfile.getServiceType(),
                                                  new Long(transferProfile.getHostGroupId()),
                                                  sagId,
                                                  snlUserId,
                                                  transferProfile.getPrincipalDn(),
                                                  transferProfile.getAuthenticationDn(),
                                                  transferProfile.getFileApplication(),
                                                  transferProfile.getInitiationType(),
                                                  transferProfile.getEnabledFromDate(),
                                                  transferProfile.getLogicalFilename(),
                                                  transferProfile.getPhysicalFilename(),
                                                  transferProfile.getFileLocation(),
                                                  transferProfile.getFileCompression(),
                                                  new Long(transferProfile.getMaxFileSize()),
                                                  transferProfile.getUserReference(),
                                                  transferProfile.getFileFormatConfig(),
                                                  transferProfile.getMessageFormat(),
                                                  transferProfile.getMessageSourceNode(),
                                                  transferProfile.getServerRequestQueue(),
                                                  transferProfile.getClientResponseQueue(),
                                                  messagePartnerId,
                                                  transferProfile.getAckInfo(),
                                                  transferProfile.getAckDescription(),
                                                  transferProfile.getArchiveLocation(),
                                                  transferProfile.getDestinationDn(),
                                                  transferProfile.getEnabled(),
                                                  transferProfile.getForceAquire(),
                                                  transferProfile.getInferDnFromPath(),
                                                  transferProfile.getMessageTargetNode(),
                                                  transferProfile.getOrderBy(),
                                                  transferProfile.getPutOrTransmit(),
                                                  transferProfile.getRecoveryMode(),
            transferProfile.getRetryAfter(),
            transferProfile.getSnfServerRequestQueue(),
            transferProfile.getMessageType(),
            transferProfile.getGetFile(),
               transferProfile.getSndgInst(),
               transferProfile.getRcvgInst(),
               transferProfile.getTstCode(),
            transferProfile.getCheckForResponse(),
            new Long(transferProfile.getMaximumRetries()),
            transferProfile.getResponseQueue(),
            new Long(transferProfile.getIntervalStep()),
            transferProfile.getIntervalType(),
            transferProfile.getRejectionMessageFolder(),
            transferProfile.getRejectionQueue(),
            transferProfile.getBatchedMessageQueue() ,
            new Long(transferProfile.getMaxNoMessages()),
            transferProfile.getSendRemainingMsgs(),
            transferProfile.getRejectionAlertMessageQueue(),
            transferProfile.getDestinationLocation(),
            transferProfile.getProcessedFilesLocation(),
            new Long(transferProfile.getPurgeFiles()),
            transferProfile.getTempFileLocation(),
            transferProfile.getBackOfficeBulking(),
            transferProfile.getBackOfficeBulkHostId(),
            transferProfile.getBackOfficeBulkProcessedFolder(),
            transferProfile.getBackOfficeBulkTempFolder(),
            transferProfile.getBackOfficeBulkHoldNode(),
            transferProfile.getPseudoMessageType(),
            new Long(transferProfile.getTransferProfileId())
        };
        // One SQL type per value, 63 in all. NUMERIC is used at the positions of serviceId,
        // hostGroupId, sagId, snlUserId, maxFilesize, messagePartnerId, maximumRetries,
        // intervalStep, maxNoMessages, purgeFiles and the profile id.
        int[] colTypes  = {
            Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.NUMERIC, Types.NUMERIC, Types.NUMERIC,
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.VARCHAR,
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR,
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
            Types.NUMERIC, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
            Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
            Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
            Types.VARCHAR, Types.VARCHAR, Types.NUMERIC};
        if (useOrigFileNameFlag) 
        {
            // The original file name takes the place of the profile ID, which moves to the end.
            Object[] tempVal = new Object[colVal.length + 1];
            // Worked example: colVal has 63 entries, so the copies have 64. Index 62, which held
            // the id, takes useOriginalFileName as VARCHAR, and index 63 takes the id as NUMERIC.
            // This matches "..., useOriginalFileName = ? WHERE transferProfileId = ?".
            int[] tempTypes = new int[colTypes.length + 1];
            System.arraycopy(colVal, 0, tempVal, 0, colVal.length);
            System.arraycopy(colTypes, 0, tempTypes, 0, colTypes.length);
            tempVal[colVal.length - 1] = transferProfile.getUseOriginalFileName();
            tempTypes[colTypes.length - 1] = Types.VARCHAR;
            tempVal[colVal.length] = new Long(transferProfile.getTransferProfileId());
            tempTypes[colTypes.length] = Types.NUMERIC;
            jt.update(sql, tempVal, tempTypes);
        } else 
        {
            jt.update(sql, colVal, colTypes);
        }
        // The Schedule task text starts as null. It is filled either from the first service-type
        // mapping that matches or from the fixed FPSPrepareFile fallback.
        String parameters = null;
        if (transferProfile.getServiceType() != null
           && transferProfile.getServiceType().trim().length() > 0) {
           // Every ServicetypeCommandMapping returned by the find is scanned on each save. The
           // first whose serviceType equals the profile's, ignoring case, wins; a mapping with a
           // null serviceType would throw here.
           DomainObjectProxy domainObjectProxy
                 = DomainObjectProxyFactory.getDomainObject(ServicetypeCommandMapping.class);
           Collection<ServicetypeCommandMapping> servicetypeCommandMappingList
                 = (Collection<ServicetypeCommandMapping>) domainObjectProxy.find(new QBEServicetypeCommandMapping());
           if (servicetypeCommandMappingList != null
               && !servicetypeCommandMappingList.isEmpty()) {
               Iterator iterator = servicetypeCommandMappingList.iterator();
               while (iterator.hasNext()) {
                  ServicetypeCommandMapping o = (ServicetypeCommandMapping) iterator.next();
                  if (o.getServiceType().equalsIgnoreCase(transferProfile.getServiceType())) {
                      parameters = o.getInitiatorCommand();
                      String profileId = new Long(transferProfile.getTransferProfileId()).toString();
                      // The initiator command is a MessageFormat pattern whose {0} receives the
                      // profile id as a string. A string keeps MessageFormat from adding grouping
                      // separators. Example: pattern "run {0}" with id 1234 gives "run 1234".
                      // Single quotes in the pattern act as MessageFormat quoting.
                      parameters
                            = MessageFormat.format(parameters, profileId.replaceAll(",", ""));
                      break;
                  }
               }
           }
        }
        // Used when the service type is blank, when no mapping matched, or when the formatted
        // command is blank. For example, profile id 42 yields
        // <FPSPrepareFile><profileId>42</profileId></FPSPrepareFile>.
        if (parameters == null || parameters.trim().length() <= 0) {
           parameters = "<FPSPrepareFile><profileId>"
                        + transferProfile.getTransferProfileId() + "</profileId></FPSPrepareFile>";
        }
        /*
        * update the Schedule for the transfer profile.
        */
        sql
              = SqlSequence.translateSql(
                                         "UPDATE Schedule "
                                         + "SET parameters" + " =?, "
                                         + "taskName" + " = ?, "
                                         + "month" + " = ?, "
                                         + "dayOfMonth" + " = ?, "
                                         + "dayOfWeek" + " = ?, "
                                         + "hour" + " = ?, "
                                         + "minute" + " = ?, "
                                         + "lastRunDate" + " = ?, "
                                         + "effectiveFromDate" + " = ?, "
                                         + "effectiveFromTime" + " = ?, "
                                         + "workingDaysOnly" + " = ?, "
                                         + "periodHours" + " = ?, "
                                         + "periodMinutes" + " = ? "
                                         + " WHERE " + " transferProfileId" + " = ? and "
                                         + "customerId" + " = ?", vendor);

        // A fresh template is fetched for the Schedule update, from the same per-user
        // configuration.
        jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // The Schedule row is found by profile id and the user's customer id; if none matches,
        // nothing changes and no error is raised. lastRunDate is cleared to null when enabled is
        // "N" in any case, and otherwise comes from the profile's scheduler date. workingDaysOnly
        // is stored as 1 or 0, and taskName follows the profile name.
        jt.update(sql, new Object[] { parameters,
                                               transferProfile.getTransferProfileName(),
                                               transferProfile.getScheduleMonths(),
                                               transferProfile.getScheduleDaysOfMonth(),
                                               transferProfile.getScheduleDaysOfWeek(),
                                               transferProfile.getScheduleHours(),
                                               transferProfile.getScheduleMinutes(),
                                               (transferProfile.getEnabled() != null
                                                && transferProfile.getEnabled().equalsIgnoreCase("N")) ? null :
                                               transferProfile.getSchedulerLastRunDate(),
                                               transferProfile.getEffectiveFromDate(),
                                               transferProfile.getEffectiveFromTime(),
                                               transferProfile.getWorkingDaysOnly()
                                               ? new Long(1)
                                               : new Long(0),
                                               transferProfile.getEffectiveHours(),
                                               transferProfile.getEffectiveMinutes(),
                                               new Long(transferProfile.getTransferProfileId()),
                                               customerId },
                                  new int[] {  Types.VARCHAR,  // parameter string
                          Types.VARCHAR,  // name
                          Types.VARCHAR,  // months
                                         Types.VARCHAR,  // days (of month)
                                         Types.VARCHAR,  // days (of week)
                                         Types.VARCHAR,  // hours
                                         Types.VARCHAR,  // minutes
                          Types.TIMESTAMP,// last run date
                          Types.VARCHAR,  // effective from
                                         Types.VARCHAR,  // effective time
                                         Types.NUMERIC,  // working days only
                           Types.VARCHAR,  //effective hours
                                         Types.VARCHAR,  //effective minutes
                          Types.NUMERIC,  // transfer profile ID
                          Types.NUMERIC});// customer ID
    }

    /**
     * Create (insert) a FileActTransferProfile and its Schedule in the
     * database.
     *
     * @param user The <code>User</code> object.
     * @param transferProfileMap A <code>Map</code> containing FileAct transfer
     * profile and schedule details.
     */
    private static void createTransferProfile(User user,
                                               Map transferProfileMap) {
        // Same batch rule as in the update: these ids stay null unless the service type is
        // non-null and does not start with "Batch".
        Long snlUserId        = null;
         Long sagId            = null;
         Long serviceId        = null;
         Long messagePartnerId = null;
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

        TransferProfile transferProfile
              = (TransferProfile) transferProfileMap.get("transferProfile");

        String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        Long   customerId     = new Long(user.getCustomerId());

        // The id column is filled by a sequence marker, and 62 named columns follow it. Their
        // order must match colVal and colTypes below, position by position.
        String sqlStr = "INSERT INTO FileActTransferProfile "
                      + "({COL:transferProfileId}, "
                      + "transferProfileName,serviceId, serviceType, hostGroupId,sagId,snlUserId,"
                      + "principalDn,authenticationDn,fileApplication,initiationType,enabledFromDate,"
                      + "logicalFilename,physicalFilename,fileLocation,fileCompression,maxFilesize,"
                      + "userReference,fileFormatConfig,messageFormat,messageSourceNode,serverRequestQueue,"
                      + "clientResponseQueue,messagePartnerId,ackInfo,ackDescription,archiveLocation,"
                      + "destinationDn,enabled,forceAcquire,inferDnFromPath,messageTargetNode,orderBy,"
                      + "putOrTransmit,recoveryMode,retryAfter,snfQueue,messageType,getFile,SndgInst,"
                      + "RcvgInst,TstCode,checkForResponse,maximumRetries,responseQueue,intervalStep,"
                      + "intervalType,rejectionMessageFolder,rejectionQueue,batchedMessageQueue,"
                      + "maxNoMessages,sendRemainingMsgs,rejectionMessageAlertQueue,destinationLocation,"
                      + "processedFilesLocation,purgeFiles,tempFileLocation,backOfficeBulking, "
                      + "backOfficeBulkHostId, backOfficeBulkProcessedFolder, backOfficeBulkTempFolder, "
                      + "backOfficeBulkHoldNode, pseudoMessageType";

        // The optional useOriginalFileName column adds one column name and one extra placeholder.
        // Both branches close the column list and produce VALUES starting with the sequence
        // marker.
        if (useOrigFileNameFlag) 
        { 
            sqlStr += ", useOriginalFileName)";
            sqlStr += " VALUES ({SEQ:seq_fileactTransferProfile}, ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                    + "?,   ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?)";
        } else 
        {
            sqlStr += ")";
            sqlStr += " VALUES ({SEQ:seq_fileactTransferProfile}, ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                    + "?,   ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?)";
        }
        String sql                   = SqlSequence.translateSql(sqlStr, vendor);
        if (transferProfile.getServiceType() != null && !transferProfile.getServiceType().startsWith("Batch")) 
        {
            sagId = new Long(transferProfile.getSagId());
            snlUserId = new Long(transferProfile.getSnlUserId());
            serviceId = new Long(transferProfile.getServiceId());
            messagePartnerId = new Long(transferProfile.getMessagePartnerId());
        }

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // 62 values in column order with no id, because the sequence generates the id inside the
        // statement.
        Object[]       colVal = new Object [] { transferProfile.getTransferProfileName(), serviceId, 
                    transferProfile.getServiceType(), new Long(transferProfile.getHostGroupId()), 
                    sagId, snlUserId, transferProfile.getPrincipalDn(), transferProfile.getAuthenticationDn(), 
                    transferProfile.getFileApplication(), transferProfile.getInitiationType(),
                    transferProfile.getEnabledFromDate(), transferProfile.getLogicalFilename(), 
                    transferProfile.getPhysicalFilename(), transferProfile.getFileLocation(), 
                    transferProfile.getFileCompression(), new Long(transferProfile.getMaxFileSize()), 
                    transferProfile.getUserReference(), transferProfile.getFileFormatConfig(), 
                    transferProfile.getMessageFormat(), transferProfile.getMessageSourceNode(), transferProfile.getServerRequestQueue(),
                    transferProfile.getClientResponseQueue(), messagePartnerId, transferProfile.getAckInfo(), 
                    transferProfile.getAckDescription(), transferProfile.getArchiveLocation(), transferProfile.getDestinationDn(), 
                    transferProfile.getEnabled(), transferProfile.getForceAquire(), transferProfile.getInferDnFromPath(), 
                    transferProfile.getMessageTargetNode(), transferProfile.getOrderBy(), transferProfile.getPutOrTransmit(), 
                    transferProfile.getRecoveryMode(), transferProfile.getRetryAfter(), transferProfile.getSnfServerRequestQueue(), 
                    transferProfile.getMessageType(), transferProfile.getGetFile(), transferProfile.getSndgInst(), transferProfile.getRcvgInst(),
                    transferProfile.getTstCode(), transferProfile.getCheckForResponse(), new Long(transferProfile.getMaximumRetries()),
                    transferProfile.getResponseQueue(), new Long(transferProfile.getIntervalStep()), transferProfile.getIntervalType(),
                    transferProfile.getRejectionMessageFolder(), transferProfile.getRejectionQueue(), transferProfile.getBatchedMessageQueue(),
                    new Long(transferProfile.getMaxNoMessages()), transferProfile.getSendRemainingMsgs(), 
                    transferProfile.getRejectionAlertMessageQueue(), transferProfile.getDestinationLocation(), transferProfile.getProcessedFilesLocation(),
                    new Long(transferProfile.getPurgeFiles()), transferProfile.getTempFileLocation(),transferProfile.getBackOfficeBulking(),
                transferProfile.getBackOfficeBulkHostId(),transferProfile.getBackOfficeBulkProcessedFolder(),transferProfile.getBackOfficeBulkTempFolder(),
                transferProfile.getBackOfficeBulkHoldNode(),transferProfile.getPseudoMessageType()                   
                    };

        // 62 types matching colVal. NUMERIC sits at the same positions as in
        // updateTransferProfile, minus the trailing id.
        int[]         colTypes = { Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.NUMERIC, Types.NUMERIC, Types.NUMERIC, 
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, 
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, 
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, 
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, 
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, 
            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, 
            Types.NUMERIC, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, 
            Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, 
            Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, 
            Types.VARCHAR, Types.VARCHAR};
        
        // With the optional column, its value is simply appended at index 62 as VARCHAR, since in
        // the insert it is the last column. In the update it has to go before the id instead.
        if (useOrigFileNameFlag) 
        {
            Object[]      tempVal = new Object[colVal.length+1];
            int[]         tempTypes = new int[colTypes.length+1];
            System.arraycopy(colVal, 0, tempVal, 0, colVal.length);
            System.arraycopy(colTypes, 0, tempTypes, 0, colTypes.length);
            tempVal[colVal.length] = transferProfile.getUseOriginalFileName();
            tempTypes[colTypes.length] = Types.VARCHAR;
            jt.update(sql, tempVal, tempTypes);
        } else 
        {
            jt.update(sql, colVal, colTypes);
        }

        /*
        * create the scheduler for the transfer profile.
        */

       List profileList      = new LinkedList();

        /*
        * retrieve the Transfer Profile ID of the record created.
        */
        profileList = (List)jt.query("SELECT transferProfileId "
                                     + "FROM FileActTransferProfile "
                                     + "WHERE transferProfileName "
                                     + " = ? ",
                                     new Object[] { transferProfile.getTransferProfileName() },
                                     new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        // The generated id is read back by transferProfileName alone, with no customer filter. If
        // several profiles share the name, the first row returned supplies the id used for the
        // Schedule.
        profileCamelCaser.renameList(profileList);
        // If the lookup finds nothing, no Schedule row is created and the method returns without
        // error.
        if (profileList != null && profileList.size() > 0) {
           Map    transferProfileIdMap  = (Map)profileList.get(0);
           Number transferProfileId     = (Number) transferProfileIdMap.get("transferProfileId");

           /*
        * create the Schedule for the transfer profile, whether scheduled or not.
           */
        String parameters = null;
        // The Schedule parameters are chosen as in the update: the first case-insensitive
        // service-type mapping, its command formatted with the id, or else the FPSPrepareFile
        // fallback.
        if (transferProfile.getServiceType() != null
           && transferProfile.getServiceType().trim().length() > 0) {
           DomainObjectProxy domainObjectProxy
                 = DomainObjectProxyFactory.getDomainObject(ServicetypeCommandMapping.class);
           Collection<ServicetypeCommandMapping> servicetypeCommandMappingList
                 = (Collection<ServicetypeCommandMapping>) domainObjectProxy.find(new QBEServicetypeCommandMapping());
           if (servicetypeCommandMappingList != null
               && !servicetypeCommandMappingList.isEmpty()) {
               Iterator iterator = servicetypeCommandMappingList.iterator();
               while (iterator.hasNext()) {
                  ServicetypeCommandMapping o = (ServicetypeCommandMapping) iterator.next();
                  if (o.getServiceType().equalsIgnoreCase(transferProfile.getServiceType())) {
                      parameters = o.getInitiatorCommand();
                      // transferProfileId is a Number from the row. It is turned into a string
                      // first so that {0} receives plain digits, e.g. 1234 rather than a grouped
                      // number.
                      parameters
                            = MessageFormat.format(parameters,
                                                   transferProfileId.toString());
                      break;
                  }
               }
           }
        }
        if (parameters == null || parameters.trim().length() <= 0) {
           parameters = "<FPSPrepareFile><profileId>"
                        + transferProfileId + "</profileId></FPSPrepareFile>";
        }
        // 14 placeholders follow the sequence-generated scheduleId. parameters sits sixth, between
        // dayOfMonth and dayOfWeek, and the value and type arrays keep that order. lastRunDate is
        // not set on creation.
        sql = SqlSequence.translateSql(
                "INSERT INTO Schedule ({COL:scheduleId}, "
                + "transferProfileId, " + "customerId, " + "taskname, "
                + "month, " + "dayOfMonth, " + "parameters, " + "dayOfWeek, "
                + "hour, " + "minute, " + "effectiveFromTime, "
                + "effectiveFromDate, " + "workingDaysOnly, " + "periodHours, "
                + "periodMinutes) " + "VALUES ({SEQ:seq_schedule}, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", vendor);

        jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

           // workingDaysOnly is stored as 1 or 0. periodHours and periodMinutes take the profile's
           // effective hours and minutes.
           jt.update(sql, new Object[] { transferProfileId,
                                                  customerId,
                                                  transferProfile.getTransferProfileName(),
                                                  transferProfile.getScheduleMonths(),
                                                  transferProfile.getScheduleDaysOfMonth(),
                                                  parameters,
                                                  transferProfile.getScheduleDaysOfWeek(),
                                                  transferProfile.getScheduleHours(),
                                                  transferProfile.getScheduleMinutes(),
                                                  transferProfile.getEffectiveFromTime(),
                                                  transferProfile.getEffectiveFromDate(),
                                                  transferProfile.getWorkingDaysOnly()
                                                  ? new Long(1)
                                                  : new Long(0),
                                                  transferProfile.getEffectiveHours(),
                                                  transferProfile.getEffectiveMinutes() },
                                     new int[] {Types.NUMERIC, Types.NUMERIC, // transfer profile ID, customer ID
                          Types.VARCHAR,                   // name
                                                     Types.VARCHAR,   // months
                                                     Types.VARCHAR,   // days
                                                     Types.VARCHAR,   // parameter string
                          Types.VARCHAR,   // days of week
                                                     Types.VARCHAR,   // hours
                                                     Types.VARCHAR,   // minutes
                          Types.VARCHAR,   // effective from time
                          Types.VARCHAR,   // effective from date
                          Types.NUMERIC,   //working days only
                                                     Types.VARCHAR,   //effective hours
                                                     Types.VARCHAR}); //effective minutes
        }
    }

    /**
     * Get a FileActTransferProfile and its related Schedule.
     *
     * @param profileId The required profile primary key.
     * @param user is FileAct user.
     * @return a list holding the profile list and the schedule list.
     */
    public static List getTransferProfile(Long profileId, User user)
          throws DataAccessException {

        // Returns two lists by position: 0 holds the profile rows, one or none for a key lookup,
        // and 1 holds that profile's Schedule rows. Both get camel-case keys.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List profileObjects   = new LinkedList();

        /*
        * retrieve the transfer profile.
        */
        List profileList      = new LinkedList();
        profileList = (List)jt.query("SELECT * FROM FileActTransferProfile "
                                     + "WHERE transferProfileId " + " = ? ",
                                     new Object[] { profileId },
                                     new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        profileCamelCaser.renameList(profileList);
        profileObjects.add(profileList);

        /*
        * retrieve the scheduler for the profile.
        */
        List scheduleList     = new LinkedList();
        scheduleList = (List)jt.query("SELECT * "
                                      + "FROM Schedule WHERE transferProfileId "
                                      + " = ? ",
                                      new Object[] { profileId },
                                      new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        scheduleCaser.renameList(scheduleList);
        profileObjects.add(scheduleList);

        return profileObjects;
    }

    /**
     * Return a list of all available realtime transfer profiles.
     * 
     * @param user  the user
     * @return the list of profiles
     * @throws DataAccessException  should an error occur
     */
    public static List getRealtimeTransferProfiles(final User user)
          throws DataAccessException {
        // Only profiles whose service has serviceMode 'R' are returned. The inner join also drops
        // profiles with no serviceId or an unmatched one.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();

        List profileList = new ArrayList();

        profileList = (List) jt.query("SELECT TRANSFERPROFILEID, TRANSFERPROFILENAME "
                                      + "FROM FILEACTTRANSFERPROFILE FP "
                                      + "JOIN FILEACTSERVICE FS ON FP.SERVICEID = "
                                      + "FS.SERVICEID WHERE FS.SERVICEMODE = " + "'R'",
                                      new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        profileCamelCaser.renameList(profileList);
        // This debug call formats the whole list before the logger decides whether to log it,
        // unlike the level-checked calls above.
        logger.debug("FileActDA.getRealtimeTransferProfiles(): "
                     + "List of realtime transfer profiles is: \n"
                     + Codec.structuredListToString("Realtime transfer profiles",
                                                    profileList));
        return profileList;
    }

    /**
     * Return a list of all available transfer profiles for use by AdHoc 
     * transfers.
     * 
     * @param user  the user
     * @return the list of profiles
     * @throws DataAccessException  should an error occur
     */
    public static List getProfilesForAdHoc(final User user)
        throws DataAccessException {
        // Lists enabled ('Y') profiles tied to services with direction 'S' or 'B', excluding any
        // whose destinationDn is the literal "Dynamically determine DN from path". A NULL
        // destinationDn fails the <> test under SQL's three-valued logic, so those are excluded
        // too. DISTINCT drops duplicate id/name pairs from the join, and results are sorted by
        // name.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();

        List profileList = new ArrayList();

        profileList = (List) jt.query("SELECT DISTINCT transferProfileId, "
              + "transferProfileName "
              + "FROM fileActTransferProfile, fileActService "
              + "WHERE (fileActService.serviceId = "
              + "fileActTransferProfile.serviceId AND "
              + "fileActService.direction = 'S' OR "
              + "fileActService.direction = 'B') "
              + "AND enabled = 'Y' AND destinationDn "
              + "<> 'Dynamically determine DN from path' ORDER BY "
              + "transferProfileName",
                                      new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        profileCamelCaser.renameList(profileList);
        logger.debug("FileActDA.getProfilesForAdHoc(): "
                     + "List of realtime transfer profiles is: \n"
                     + Codec.structuredListToString("getProfilesForAdHoc",
                                                    profileList));
        return profileList;
    }

    /**
     * Get DNs for the specified host group.
     * @param hostGroupId
     * @param dnUsage
     * @param user
     * @return a list of DNs.
    */
   public static List getDnsForHostgroup(Long hostGroupId,
                                          String dnUsage,
                                          User user) {
        // Returns the aliases whose usage equals the requested one or is 'B', sorted by alias.
        // Rows are not renamed, so the key is the column label the row mapper produced.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List sagMQList = new LinkedList();

        sagMQList = (List)jt.query("SELECT dnAlias FROM swiftNetDn  "
                                   + "WHERE HostGroupId" + " = ? AND "
                                   + "(dnUsage" + " = ? OR dnUsage "
                                   + "= 'B') order by dnalias",
                                   new Object[] { hostGroupId, dnUsage },
                                   new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        return sagMQList;
    }

    /**
     * Get the server and client response queue valid values for the specified SAG.
     * @param sagId
     * @param user
     * @return a list of valid values.
    */
   public static List getClientServerResponseQueues(Long sagId, User user) {
        // Same query and renaming as the second list in getSag, available on its own.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List sagMQList = new LinkedList();

        sagMQList = (List)jt.query("SELECT " + sagMQFields
                                   + " FROM sagMQConfiguration "
                                   + "WHERE sagId  = ? ",
                                   new Object[] { sagId },
                                   new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        sagMQCamelCaser.renameList(sagMQList);

        return sagMQList;
    }

    /**
     * Get the user name valid values for the specified SAG.
     * @param sagId
     * @param user
     * @return a list of valid values.
    */
   public static List getSnlUsersForSag(Long sagId, User user) {
        // Only the id and username are selected; unlike getSag, the password column is not read
        // here.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List snlUserList = new LinkedList();

        snlUserList = (List)jt.query("SELECT snlUserId, username FROM snlUser "
                                     + "WHERE sagId  = ? ",
                                     new Object[] { sagId },
                                     new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        snlUserCamelCaser.renameList(snlUserList);

        return snlUserList;
    }
   
    /**
     * Bundles three separate lookups for one SAG into a map under the keys messagePartners,
     * snlUsers and clientServerResponseQueues. Each runs its own query with its own template
     * lookup.
     */
    public static Map getSagInformation(Long sagId, User user) {
        Map sagInfo = new HashMap();
        sagInfo.put("messagePartners", getMessagePartnersForSag(sagId, user));
        sagInfo.put("snlUsers", getSnlUsersForSag(sagId, user));
        sagInfo.put("clientServerResponseQueues", getClientServerResponseQueues(sagId, user));

        return sagInfo;
    }


    /**
     * Get the messagePartnerName valid values for the specified SAG.
     * @param sagId
     * @param user
     * @return a list of valid values.
     */
    public static List getMessagePartnersForSag(Long sagId, User user) {
        // Selects only the id and name, renamed so they read as messagePartnerId and
        // messagePartnerName.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List sagMessagePartnerList = new LinkedList();

        sagMessagePartnerList = (List)jt.query("SELECT messagePartnerId, "
                                               + "messagePartnerName "
                                               + "FROM sagMessagePartner "
                                               + "WHERE sagId  = ? ",
                                               new Object[] { sagId },
                                               new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        sagMessagePartnerCaser.renameList(sagMessagePartnerList);

        return sagMessagePartnerList;
    }

    /**
     * Get the delivery notification information for the specific service.
     * @param serviceId
     * @param user
     * @return a list of valid values.
     */
    public static List getServiceInfo(Long serviceId, User user) {
        // Returns the rows for one service id, each with deliveryNotification, serviceMode and
        // direction keys; an unknown id gives an empty list.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List sagMessagePartnerList = new LinkedList();
        List profileList = new LinkedList();

        profileList = (List)jt.query("SELECT deliveryNotification, serviceMode, "
                                     + "direction FROM fileActService "
                                     + "WHERE serviceId  = ? ",
                                     new Object[] { serviceId },
                                     new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        serviceInfoCaser.renameList(profileList);

        return profileList;
    }

    /**
     * Get the list of FA services.
     * @param user
     * @return a list of valid values.
     */
    public static List getServices(User user) {
        // Lists every service with its id, name, direction and request type, renamed to camel
        // case.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List sagMessagePartnerList = new LinkedList();
        List profileList = new LinkedList();

        profileList = (List)jt.query("SELECT serviceId, serviceName, direction, "
                                     + "requestType FROM fileActService",
                                     new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        servicesCaser.renameList(profileList);

        return profileList;
    }

    /**
     * Check the delivery notification for the specific service.
     * @param serviceId
     * @param user
     * @return boolean if notification is enabled.
     */
    public static boolean checkDeliveryNotification(Long serviceId, User user) {
        // True only when the service's deliveryNotification is exactly "Y"; "y", null or any other
        // value gives false. The first row is taken without a size check, so an unknown serviceId
        // fails with IndexOutOfBoundsException.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List sagMessagePartnerList = new LinkedList();
        List profileList = new LinkedList();

        profileList = (List)jt.query("SELECT deliveryNotification FROM fileActService "
                                     + "WHERE serviceId  = ? ",
                                     new Object[] { serviceId },
                                     new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
        
        Map deliveryNotificationMap  = (Map)profileList.get(0);
        // Read under the upper-case column name because this list is not renamed.
        String deliveryNotification = (String)deliveryNotificationMap.get("DELIVERYNOTIFICATION");
        if (deliveryNotification != null && deliveryNotification.equals("Y")) {
            return true;
        } else {
            return false;
        }
    }


    /**
       * Delete the FileActTransferProfile and its sub-tables with the primary key
       * from the database, if possible.
       *
       * @param profileId The profile primary key.
       * @param user The <code>User</code> object.
       * @return <code>true</code> if successful.
       */
      public static boolean deleteTransferProfile(Long profileId, User user)
            throws DataAccessException {
        // Removes the profile's Schedule rows first, then the profile itself, both matched only by
        // profile id. The id is concatenated into the SQL text, so a null id yields "= null",
        // which under standard SQL matches no rows. Always returns true.
        Long customerId = new Long(user.getCustomerId());
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        jt.execute("DELETE FROM Schedule WHERE transferProfileId = "
                   + profileId);
        jt.execute("DELETE FROM FileActTransferProfile "
                   + "WHERE transferProfileId = " + profileId);
        return true;
    }

    /**
     * This method is used to check whether a FileAct service is used by a
     * transfer profile.
     * @param user The <code>User</code> object.
     * @param primaryKey The service name.
     * @param secondaryKey The service direction.
     * @param tertiaryKey The service request type.
     * @return if the service is being used.
     */
    public static boolean checkFileActServiceUsage(User user,
                                             String primaryKey,
                                             String secondaryKey,
                                             String tertiaryKey) {
        // Finds profiles that use the service identified by name, direction and request type. The
        // inner select is compared with '=', so it must yield at most one serviceId. A service
        // that does not exist yields no profiles.
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        List profileList      = new LinkedList();

            profileList = (List)jt.query("SELECT transferProfileId "
                                               + "FROM fileActTransferProfile "
                                               + "WHERE serviceId" + " = (SELECT serviceId FROM fileActService " 
                                               + "WHERE serviceName" + " = ? AND direction"
                                               + " = ? AND requestType" + " = ?) " ,
                                               new Object[] { primaryKey, secondaryKey, tertiaryKey },
                                               new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
        
        profileCamelCaser.renameList(profileList);
        logger.debug(Codec.structuredListToString("", profileList));
       
        // Only the first row matters: a positive transferProfileId there means the service is in
        // use, so any referencing profile makes the result true. No rows gives false.
        if (profileList != null && profileList.size() > 0) {
            Map countMap  = (Map)profileList.get(0);
            Number count     = (Number) countMap.get("transferProfileId");
            if (count.longValue() > 0) {
               return true;
            } else {
               return false;
            }
        } else {
            return false;
        }
    }

    /**
     * This method checks whether a Swift Net DN is in use and deletes it
     * if it is not.
     * @param user The <code>User</code> object.
     * @param primaryKey The DN alias.
     * @return <code>true</code> if the DN was not in use and has been deleted.
     */
    public static boolean checkSwiftNetDn(User user, String primaryKey)
          throws DataAccessException {
        // Both checks and deletes. It counts the profiles that reference the alias in any of the
        // three DN columns, and deletes the SwiftNetDn row only when that count is zero. A true
        // result means the alias was unused and a delete was issued, even if no SwiftNetDn row
        // existed.
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        List profileList      = new LinkedList();
        profileList = (List)jt.query("SELECT count(*)" 
                                               + " FROM fileActTransferProfile "
                                               + "WHERE PrincipalDn " + " = ? OR authenticationDn "
                                               + "= ? OR destinationDn " + "= ? ",
                                               new Object[] { primaryKey,  primaryKey,  primaryKey },
                                               new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

        if (profileList != null) {
            Map countMap  = (Map)profileList.get(0);
            // A count query always returns exactly one row. The value is read under the label
            // "COUNT(*)", so this relies on the driver reporting that label for the unaliased
            // expression.
            Number count     = (Number) countMap.get("COUNT(*)"); 
            if (count.longValue() == 0) {
               jt.update("DELETE FROM SwiftNetDn WHERE DNAlias = ?", new Object[] { primaryKey });
               return true;
            } else {
               return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks whether the FILEACTTRANSFERPROFILE table has a
     * useOriginalFileName column and records the result.
     * @param user The <code>User</code> object.
     * @return if the column exists.
     */
    public static boolean checkFieldExist(User user) {
        // Probes the JDBC metadata for a useOriginalFileName column in FILEACTTRANSFERPROFILE and
        // caches the answer in the static flag that the profile save methods read. The table name
        // is passed in upper case, and catalog and schema are null, so no schema filter is
        // applied.
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        DataSource ds = jt.getDataSource();
        Connection cnn = null;

        try {
            cnn = ds.getConnection();
            ResultSet rs = cnn.getMetaData().getColumns(null,null, "FILEACTTRANSFERPROFILE",null);
            while (rs.next()) {
                String column = rs.getString("COLUMN_NAME");
                // The column name is compared ignoring case, since drivers may report it in upper
                // case.
                if (column.equalsIgnoreCase("useOriginalFileName")) {
                    useOrigFileNameFlag = true;
                    break;
                } 
            }
            rs.close();
        } catch(SQLException e) {
            // A metadata failure is printed and swallowed; the method then returns the flag's
            // current value.
            e.printStackTrace();
        } finally {
            JdbcUtil.closeConnection(cnn);
        }
        // Returns the static flag, not just this call's finding. Once an earlier call has found
        // the column, this returns true even if the column is not found now.
        return useOrigFileNameFlag;
    }

    /**
     * Find the transfer profile for Customer Specific Module (CSM) name
     *
     * @param user is FileAct user.
     * @param csmName is the CSM Name
     * CSM Name means service type. example sendFileACK
     * @return List of Transfer profiles
     */
    public static List findTransferProfileForCSM(User user, String csmName)
          throws DataAccessException {
        // Matches case-insensitively by upper-casing both sides, so "sendFileAck" and
        // "SENDFILEACK" find the same profiles. Enabled and disabled profiles are both returned.
        // csmName must not be null.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List profileList      = new LinkedList();

        /*
         * retrieve the transfer profile.
         */
        profileList = (List) jt.query("SELECT * FROM FileActTransferProfile "
                                      + "WHERE UPPER(serviceType) " + " = ? ",
                                      new Object[] { csmName.toUpperCase() },
                                      new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
        profileCamelCaser.renameList(profileList);

        return profileList;
    }

    /**
     * Find the enabled transfer profile for Customer Specific Module (CSM) name
     *
     * @param user is FileAct user.
     * @param csmName is the CSM Name. CSM Name means service type. example sendFileACK
     * @return List of enabled Transfer profiles
     */
    public static List findEnabledTransferProfileForCSM(User user, String csmName)
          throws DataAccessException {
        // Same match, restricted to ENABLED = 'Y'. That comparison is exact, so a profile stored
        // with a lower-case 'y' is not returned.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List profileList      = new LinkedList();

        /*
         * retrieve the transfer profile.
         */
        profileList = (List) jt.query(ENABLED_TRANSFERPROFILE_BY_CSM_SQL,
                                      new Object[] { csmName.toUpperCase(),
                                                     ENABLED },
                                      new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
        profileCamelCaser.renameList(profileList);

        return profileList;
    }
    
    
    /**
     * Returns a list (FILEACTTRANSFERPROFILE) of transfer profiles for the
     * given service type, format and message type.
     * The hostId is NOT part of the search.
     * 
     * @param serviceType
     * @param messageFormat
     * @param messageType
     * @return List
     */
    public static List<HashMap> getBatchFileInfo(String serviceType,
                                                 String messageFormat,
                                                 String messageType) 
    {
        // Passes null as the pseudo message type. The four-argument form treats that as blank and
        // adds no pseudo-message-type filter.
        return getBatchFileInfo(serviceType, messageFormat, messageType, null);
    }

    /**
     * Returns a list (FILEACTTRANSFERPROFILE) of transfer profiles for the
     * given service type, format, pseudo message type and message type.
     * The pseudo message type is only used when it is not blank.
     * The hostId is NOT part of the search.
     * 
     * @param serviceType
     * @param messageFormat
     * @param messageType
     * @param pseudoMessageType
     * @return List
     */
    public static List<HashMap> getBatchFileInfo(String serviceType,
                                                 String messageFormat,
                                                 String messageType,
                                                 String pseudoMessageType)
    {
        // The service type is matched case-insensitively by upper-casing; format and message type
        // must match exactly. Example: ("batchX", "F1", "T1", "") binds three arguments. With
        // pseudo type "P1", " AND PSEUDOMESSAGETYPE = ?" and a fourth argument are appended, so
        // args and placeholders stay in the same order. serviceType must not be null.
        String sql = "SELECT * FROM FILEACTTRANSFERPROFILE "
                   + "WHERE UPPER(serviceType)  = ? AND MESSAGEFORMAT = ? "
                   + "AND MESSAGETYPE = ?";
        
        ArrayList<Object> args = new ArrayList<>();
        args.add(serviceType.toUpperCase());
        args.add(messageFormat);
        args.add(messageType);
        
        if (!Text.isBlank(pseudoMessageType)) {
            sql = sql.concat(" AND PSEUDOMESSAGETYPE = ?");
            args.add(pseudoMessageType);
        }
        
        // Takes no user: the template comes from the DatasourceContext bean, and the rows keep
        // their column labels instead of being renamed.
        DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
        JdbcTemplate jt = datasourceContext.getJdbcTemplate();
        
        return (List) jt.query(sql,
                                     args.toArray(),
                                     new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
        
    }
    
    
    /**
     *  For the specified transfer Id, this method will return the associated
     *  transferProfileId
     *
     * @param user is FileAct user.
     * @param transferId is the transfer id
     * @param category is the request category
     * @return return the associated transferProfileID
     */
    public static List getFileActTransferProfileId(final User user,
                                                   final long transferId,
                                                   final String category) {
        
        // Returns a list rather than a single id: empty for an unknown transfer, otherwise the
        // matching rows with a transferProfileId key after renaming.
        Callable<List> callable = (() -> {
            JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
            return (List) jt.query("SELECT transferProfileId FROM fileActTransfer WHERE transferId  = ? ",
                                         new Object[] { new Long(transferId) },
                                         new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
        });
        List profileList;
        TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

        // Archive categories read through a new archive-type transaction; all others go through
        // execute.
        if (QueryData.isCategoryArchive(category)) {
            profileList = txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), 
                                                             callable);
        } else {
            profileList = txAwareTemplate.execute(callable);
        }
        
        profilePageByCaser.renameList(profileList);

        // The list is formatted for debug only when the logger has no own level or is explicitly
        // set to DEBUG.
        if (logger.getLevel() == null || logger.getLevel().equals(Level.DEBUG)) {
            logger.debug("FileActDA.getFileActTransferProfileId(): "
                         + Codec.structuredListToString("Profiles retrieved",
                                                        profileList));
        }

        return profileList;
    }


}
// CHECKSTYLE:ON
