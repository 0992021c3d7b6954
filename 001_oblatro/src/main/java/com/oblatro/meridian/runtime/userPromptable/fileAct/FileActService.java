package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.node.Promptable;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.helpers.MQReaderWriter;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.jms.TextMessage;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Superclass for all FileAct types. This class extends the GenericDelegate
 * class and implements the Promptable interface. By extending this class the
 * miscellaneous actions shared by the FileAct types are covered, such as
 * getting a file name or reading and writing queue messages.
 */
public abstract class FileActService extends GenericDelegate implements Promptable {

    /*-------------------------------------------------------------------------
     * Properties
     *-------------------------------------------------------------------------*/

    /** Logger. */
    private Logger logger = Logger.getLogger(FileActService.class.getName());

    private static final String SEQ_PROPS_FILENAME = "fpsSequences.properties";
    private static final String STEP2_FILE_REF_SEQ_PROPS_FILENAME = "step2FileRefSequences.properties";
    private static final String STEP2_DD_FILE_REF_SEQ_PROPS_FILENAME = "step2DDFileRefSequences.properties";

    /** Properties object used for managing sequence numbers. */
    private Properties step2FileRefSequenceProps = null;
    /** Properties object used for managing the direct debit file reference sequence numbers. */
    private Properties step2DDFileRefSequenceProps = null;

    /** Cached database vendor flag: 0 = DB2, 1 = Oracle, 2 = MS SQL Server. */
    protected int databaseVendor;

    // Meridian repository (the repository used for config lookups)
    protected String repositoryName = null;

    // output attributes
    protected String queueConnection;

    /** Compiled regular expression for processing the "sequence" token in the file name. */
    protected RE seqRE;
    /** Compiled regular expression for processing the "date" token in the file name. */
    protected RE dateRE;
    /** Compiled regular expression for processing the "Step 2 sequence" token in the file name. */
    protected RE step2SeqRE;
    /** Compiled regular expression for processing the "BatchFileID" token in the file name. */
    protected RE batchFileRE;

    /** Holds the low value of the range of numbers in the sequence. */
    protected int seqLow = 0;
    /** The high value of the range of numbers in the sequence. */
    protected int seqHi = 0;
    /** For padding out the sequence number with 0 chars. */
    protected int seqWidth = 3;
    /** The next number in the sequence. */
    protected int seqNum = 0;
    /** The properties object used for managing sequence numbers. */
    protected Properties seqProps = null;
    /** Flag indicating if init of sequence parms has taken place. */
    protected boolean seqInit = false;

    /** The format of the date parm in the file name. */
    protected String dateFormat = "yyyyMMdd_HHmmssSSS";
    /** Flag indicating if init of date parm has taken place. */
    protected boolean dateInit = false;

    /** Name of connector to send messages to. */
    protected String mqConnectorName = null;
    /** Name of worker queue to send messages to. */
    protected String workerQueue = null;
    /** Name of incoming queue to send output messages back to. */
    protected String incomingQueue = null;
    /** The outgoing queue to write the message to. */
    protected String outgoingQueue = null;

    /** Name of FAW connector to send messages to. */
    protected String fawConnector = null;
    /** Name of FAW queue to send messages to. */
    protected String fawQueue = null;

    /** Name of temporary directory. */
    protected String tempDirName = null;

    /** Holds the service profile records. */
    protected ServiceProfileMap profileData;

    /**
     *  Holds TRANSFER records.
     *
     */
    protected TransferMap transferInstanceData;

    /*-------------------------------------------------------------------------
     * Methods
     *-------------------------------------------------------------------------*/

    /**
     * Read messages from specified queue. The read waits up to 50 ms: a broker that pushes messages to a new
     * consumer (ActiveMQ, which stands in for IBM MQ here) may not have handed it one already on the queue
     * within 10 ms, and a join that reads nothing sends no file.
     *
     * @param queueName name of queue to read from
     * @param selector message selector
     * @return TextMessage
     * @throws FileActException if read failed
     */
    public TextMessage readMessage(String queueName, String selector) throws FileActException {
        MQReaderWriter mqReaderWriter = AppContextManager.getBean(MQReaderWriter.class);
        return mqReaderWriter.readMessage(myNamespace, queueName, selector, mqConnectorName, 50L);
    }

    /**
     * Writes a message to the specified queue.
     *
     * @param connectorName connector to use
     * @param queueName the queue name
     * @param msgBuf the buffer to write
     * @param headerFields the message header fields
     * @throws FileActException on write failures
     */
    public void writeMessage(String connectorName, String queueName, String msgBuf, Map headerFields) throws FileActException {
        try {
            MQReaderWriter mqReaderWriter = AppContextManager.getBean(MQReaderWriter.class);
            mqReaderWriter.writeMessage(connectorName, queueName, msgBuf, headerFields, myNamespace);
        } catch (Exception e) {
            throw new FileActException("Encountered an exception while trying to write a message to " + queueName + " queue in " + connectorName + " connector.");
        }
    }

    /**
     * Retrieves a property value from the service config bean.
     *
     * @return String property value
     */
    protected String getProperty(String prop) {
        String result = null;
        try {
            result = getConfigurationItem(prop);
        } catch (Exception e) {
            // Do nothing
        }
        if (Text.isBlank(result)) { // Mandatory parameter
            logger.error("Missing required property '" + prop + "'");
            return null;
        }
        return result;
    }

    /**
     * Get the ServiceProfileMap of Service Profiles.
     *
     * @return ServiceProfileMap the map of Service Profiles
     */
    public ServiceProfileMap getProfileData() {
        return profileData;
    }

    /**
     * Get the ServiceProfile information for the profileId
     * @param profileId Long represents the key of the record in the profile table
     * @return the Service Profile POJO
     */
    public ServiceProfileMap.ServiceProfile getProfileData(long profileId) {
        String valueOfProfileId = String.valueOf(profileId);
        return (ServiceProfileMap.ServiceProfile)profileData.get(valueOfProfileId);
    }

    /**
     *  Add a new transfer instance to the Map
     * @param transferInstanceId the id of the transfer instance
     * @param transferInstance the transfer instance record to add
     */
    protected void addTransferInstance(Long transferInstanceId, Map transferInstance) {
        transferInstanceData.put(transferInstanceId, transferInstance);
    }

    /**
     * Return the Transfer Map
     * @return Map containing all the Transfers
     */
    public TransferMap getTransferData() {
        return transferInstanceData;
    }

    protected Long getTransferInstanceData(String key, String value){
        if (key == null){
            throw new NullPointerException("Cannot find transferInstanceData with null key");
        }
        if (value == null){
            throw new NullPointerException("Cannot find transferInstanceData with null value");
        }
        Iterator i = transferInstanceData.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            Long thisKey = (Long)entry.getKey();
            Map thisTransferRecord = (Map)entry.getValue();
            if ( value.equals(thisTransferRecord.get(key))) {
                return thisKey;
            }
        }
        return null;
    }

    /**
     * Using the XMLDecoder deserialize the xmlString into the FileFormatConfig object
     * @param xmlString - a String representation of the FileFormatConfig Object in XML format
     * @return a FileFormatConfig object with all the information from the format
     */
    public FileFormatConfig parseXml(String xmlString) {

        logger.debug("parseXml(): given xmlString = " + xmlString);
        FileFormatConfig ffc = new FileFormatConfig();

        ByteArrayInputStream is = new ByteArrayInputStream(xmlString.getBytes());
        XMLDecoder decoder = new XMLDecoder(is);
        ffc = (FileFormatConfig) decoder.readObject();
        decoder.close();

        logger.debug("parseXml(): have closed decoder. returning ffc which is "
                + ((ffc == null) ? "null" : ("not null" + xmlString)));
        return ffc;
    }

    /**
     * Implements newId for the primary key of the FILEACTTRANSFER table.
     * Supported for Oracle and DB2 using a sequence, and MS SQL Server using an
     * identity column. Returns a long representing the next available transfer id,
     * or throws a FileActException.
     * Exceptions thrown include IllegalArgumentException if Database type is wrong.
     *
     * @return long, the next available transfer id or throws FileActException
     * @throws FileActException
     */
    public long getNewTransferId() throws FileActException {

        final int NEW_ID_NOT_FOUND = -1;
        long transferId = NEW_ID_NOT_FOUND;

        JdbcTemplate jt = getMessageManagerDBJdbcTemplate();

        boolean isDB2 = (databaseVendor == 0); // use boolean flag to make if statements easier to read

        if (databaseVendor == 1 || isDB2) {    // Oracle or DB2

            String newTransferIdSql;
            if (isDB2) {                // DB2 does not support the Oracle statement
                newTransferIdSql = "SELECT NEXT VALUE FOR SEQ_FILEACTTRANSFER FROM SYSIBM.SYSDUMMY1";
            } else {                    //use Oracle by default
                newTransferIdSql = "SELECT SEQ_FILEACTTRANSFER.NEXTVAL FROM DUAL";
            }

            long tid = JdbcTemplateUtils.queryForLong(jt, newTransferIdSql);
            return tid;

        } else if (databaseVendor == 2) {    // MS SQL Server


            // uses an identity column, hence the need for a dummy insert
            try {
                // NOCOUNT is only toggled on servers other than SQL Server 2000
                boolean is2000Server = false;
                DatabaseMetaData meta;
                try {
                    meta = jt.getDataSource().getConnection().getMetaData();
                    if (meta.getDatabaseProductVersion().indexOf("2000") > 0) {
                        is2000Server = true;
                    }

                    if (!is2000Server) {
                        jt.execute("SET NOCOUNT ON");
                    }
                } catch (SQLException e) {
                    logger.error("TransferMap(): Error getting database metadata ", e);
                }

                long customerId = Long.parseLong(RepositoryCache.getInstance().getProperties().getProperty("meridian.customerId"));

                logger.debug("FileActService.getNewTransferId(): About to get new transferId*********************");

                transferId = JdbcTemplateUtils.queryForLong(jt, "INSERT INTO FILEACTTRANSFER (CUSTOMERID, CURRENTINSTANCEID) VALUES (" + customerId + "," + customerId + ") SELECT @@IDENTITY");

                logger.debug("FileActService.getNewTransferId: transferId = " + transferId);

                if (transferId == NEW_ID_NOT_FOUND) {
                    throw new FileActException("FileActService.getNewTransferId(): DummyInsert prepared statement did not return next identity column value for transferId.");
                }
                if (!is2000Server) {
                    //Due to this setting, done just for writing to a table (this method) set it back to default
                    jt.execute("SET NOCOUNT OFF");
                }

                return transferId;
            } catch (RepositoryCacheException rce) {
                throw new FileActException("FileActService.getNewTransferId(): A RepositoryCacheException was thrown trying to obtain an instance of the repositoryCache.", rce);
            } catch (PropertiesException pe) {
                throw new FileActException("FileActService.getNewTransferId(): PropertiesException was thrown trying to retrieve 'meridian.customerId' property from the repository cache.", pe);
            }

        } else {                // If the method gets this far no database type has been recognised...

            throw new IllegalArgumentException(this.getClass().getName() + ".getNewTranserId(): Unrecognised database type.");

        }
    }

    /**
     * Convert fileStamps to uppercase
     * Converts <seq (in any case) to <SEQ
     * Converts <date (in any case) to <DATE
     * Converts <node> (in any case) to <NODE>
     * @param fName the fileStampName
     * @return the String with filestamp in uppercase
     */
    protected String convertFileStampsToUCase(String fName) {
        StringBuffer sb = new StringBuffer(fName);
        int i = fName.toUpperCase().indexOf("<SEQ");                // length of <seq is 4
        if (i != -1) {
            sb.replace(i, i + 4, "<SEQ");
        }

        i = fName.toUpperCase().indexOf("<NODE>");           // length of <node> is 6
        if (i != -1) {
            sb.replace(i, i + 6, "<NODE>");
        }

        i = fName.toUpperCase().indexOf("<DATE");           // length of <date is 5
        if (i != -1) {
            sb.replace(i, i + 5, "<DATE");
        }
        return sb.toString();
    }

    /**
     * Return the OutputFile name for the given profileId in the given instance.
     *
     * @param profileId The profileId of the ServiceProfile for which we encode the file.
     * @param fileName The sourceSpec, the fileName represents the format of the name for the data identified
     * by profileId
     * @param cnn the connection used to load and save the sequence properties
     * @return the file name
     */
    public synchronized String getFileName(long profileId, String fileName, FileActConnection cnn)
        throws IOException {

        buildRegExpr();

        String tempName = substituteDate(fileName);

        tempName = substituteSeq(tempName, profileId, cnn);

        tempName = substituteStep2Seq(tempName, profileId, cnn);

        return tempName;
    }


    /**
     * Build up the regular Expresions
     */
    public void buildRegExpr() {
        String seqRegEx = ".*(<SEQ)-?(n*):?([0-9]*):?([0-9]*)(>)";
        String dateRegEx = ".*(<DATE)(-?)([^>]*)(>)";
        String step2SeqRegEx = ".*(<S2_SEQ>)";
        // BatchFileID token in place of a sequence number
        String batchFileRegEx = ".*(<BatchFileID>)";

        try{
            dateRE = new RE(dateRegEx);
            seqRE = new RE(seqRegEx);
            step2SeqRE = new RE(step2SeqRegEx);
            batchFileRE = new RE(batchFileRegEx);

        } catch (RESyntaxException rse) {
            logger.warn("A RESyntaxException was thrown trying to initialise file tokens.", rse);
        }
    }

    /**
     * Substitutes the sequence number in the designated place in the filename
     * with the next number in the sequence.
     *
     * @param fileName
     * @param profileId
     * @param cnn
     * @return the file name with sequence token substituted
     * @exception IOException
     */
    protected String substituteSeq(String fileName, long profileId, FileActConnection cnn)
        throws IOException {
        logger.debug("substitureSeq(): Entering with profileId: " + profileId + "fileName: " + fileName);
        String newName = fileName;
        boolean matched = seqRE.match(fileName);
        int seqNumFromFile = 0;
        while (matched) {    // was '<SEQ' found ?
            // Get the sequence number
            if (seqProps == null) {
                seqProps = cnn.loadProperties(tempDirName, SEQ_PROPS_FILENAME);
            }
            String profileIdAsString = Long.toString(profileId);
            String seqNumAsString = seqProps.getProperty(profileIdAsString + "sequence");
            if (seqNumAsString != null) {
                seqNumFromFile = Integer.parseInt(seqNumAsString);
            }
            // Initalise the sequence parms
            if (!seqInit) {
                // parm1 - the format
                if (seqRE.getParenLength(2) != 0) {
                    seqWidth = newName.substring(seqRE.getParenStart(2), seqRE.getParenEnd(2)).length();
                    seqWidth = seqRE.getParenLength(2);
                }
                // parm2 - the low
                if (seqRE.getParenLength(3) != 0) {
                    seqLow = Integer.parseInt(seqRE.getParen(3));
                }
                // parm3 - the high
                if (seqRE.getParenLength(4) != 0) {
                    seqHi = Integer.parseInt(seqRE.getParen(4));
                } else {
                    if (seqNumFromFile != 0) {
                        seqNum = seqNumFromFile;
                    } else {
                        seqNum = seqLow;
                    }
                }
                seqInit = true;
            }

            // Use the sequence number
            seqNum++;
            if (seqNum < seqLow) {
                seqNum = seqLow;
            }
            if (seqHi != 0 && (seqNum > seqHi)) {
                seqNum = seqLow;
            }

            // Update and save the sequence number
            seqProps.put(profileIdAsString + "sequence", Integer.toString(seqNum));
            cnn.saveProperties(tempDirName, SEQ_PROPS_FILENAME, seqProps);

            String sn = Integer.toString(seqNum);
            String seq = sn;
            for (int k = 1; k <= (seqWidth - sn.length()); k++) {
                seq = "0" + seq;
            }

            // Substitute sequence token
            newName =  newName.substring(0, seqRE.getParenStart(1)) + seq + newName.substring(seqRE.getParenEnd(5));
            matched = seqRE.match(newName); // Test again in case more than one token
        }
        return newName;
    }

    /**
     * Substitute the date embedded in the file name with the current system date in the format defined
     * in the filename.
     *
     * @param name the file name to have date substituted
     * @return the file name with date token substituted
     */
    protected String substituteDate(String name) {
        String dateString = null;
        String newName = name;
        boolean matched = dateRE.match(name);
        while (matched) {    // was '<DATE' found ?
            // Initalise the date parms
            if (!dateInit) {
                // parm1 - the date format
                if (dateRE.getParenLength(3) != 0) {
                    dateFormat = dateRE.getParen(3);
                }
                dateInit = true;
            }
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            dateString = formatter.format(new java.util.Date());
            newName =  newName.substring(0, dateRE.getParenStart(1)) + dateString + newName.substring(dateRE.getParenEnd(4));
            matched = dateRE.match(newName);
        }
        return newName;
    }


    /**
     * This method will handle file naming tokens for Step2 seq numberes
     *
     * @param fileName String
     * @param profileId long
     * @param cnn FileActConnection
     * @throws IOException
     * @return String
     */
    protected String substituteStep2Seq(String fileName, long profileId, FileActConnection cnn)
        throws IOException {
        logger.debug("substituteStep2Seq(): Entering with profileId: " + profileId + " and fileName = " + fileName);
        GregorianCalendar cal = new GregorianCalendar();
        int step2Seq = 0;
        int lastUpdateDayOfYear = 0;
        boolean matched = step2SeqRE.match(fileName);
        if (matched) {
            if (seqProps == null) {
                seqProps = cnn.loadProperties(tempDirName, SEQ_PROPS_FILENAME);
            }

            int width = 3;
            String profileIdAsString = Long.toString(profileId);
            String seqNumAsString = seqProps.getProperty(profileIdAsString + "sequence");
            String lastUpdDOY = seqProps.getProperty(profileIdAsString + "lastUpdateDayOfYear");
            if (seqNumAsString != null) {
                step2Seq = Integer.parseInt(seqNumAsString);
            }

            if (lastUpdDOY != null) {
                lastUpdateDayOfYear = Integer.parseInt(lastUpdDOY);
            } else {
                cal.setTime(new Date());
                lastUpdateDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
            }
            cal.setTime(new Date());
            int currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
            if (currentDayOfYear != lastUpdateDayOfYear) {
                // New Day , reset sequene
                step2Seq = 0;
                lastUpdateDayOfYear = currentDayOfYear;
            }
            step2Seq++;
            seqProps.put(profileIdAsString + "sequence", Integer.toString(step2Seq));
            seqProps.put(profileIdAsString + "lastUpdateDayOfYear", Integer.toString(lastUpdateDayOfYear));

            cnn.saveProperties(tempDirName, SEQ_PROPS_FILENAME, seqProps);
            String sn = Integer.toString(step2Seq);
            String seq = sn;
            for (int k = 1; k <= (width - sn.length()); k++) {
                seq = "0" + seq;
            }

              logger.debug("substituteStep2Seq(): fileName = " + fileName + "\n" +
                           "step2SeqRE.getParentStart(1) = " + step2SeqRE.getParenStart(1) + "\n" +
                           "step2SeqRE.getParenEnd(1) = " + step2SeqRE.getParenEnd(1) + "fileName.length() = " + fileName.length());
            return fileName.substring(0, step2SeqRE.getParenStart(1)) + seq + fileName.substring(step2SeqRE.getParenEnd(1));
        } else {
            return fileName;
        }

    }

    /**
     * This method will return a sequence number to be used as a fileRef for Step 2 transfers.
     * The sequence restarts each day.
     *
     * @param profileId long
     * @param cnn FileActConnection
     * @throws IOException
     * @return String
     */
    public String getStep2SFRSequence(long profileId, FileActConnection cnn)
        throws IOException {
        logger.debug("getStep2FileReference(): Entering with profileId: "+profileId);
        GregorianCalendar cal = new GregorianCalendar();
        int fileRefSeq = 0;
        int lastUpdateDayOfYear = 0;
        if (step2FileRefSequenceProps == null) {
          step2FileRefSequenceProps = cnn.loadProperties(tempDirName, STEP2_FILE_REF_SEQ_PROPS_FILENAME);
        }

        String profileIdAsString = Long.toString(profileId);
        String seqNumAsString = step2FileRefSequenceProps.getProperty(profileIdAsString + "sequence");
        String lastUpdDOY = step2FileRefSequenceProps.getProperty(profileIdAsString + "lastUpdateDayOfYear");
        if (seqNumAsString != null) {
            fileRefSeq = Integer.parseInt(seqNumAsString);
        }

        if (lastUpdDOY != null) {
            lastUpdateDayOfYear = Integer.parseInt(lastUpdDOY);
        }
        else {
            cal.setTime(new Date());
            lastUpdateDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        }
        cal.setTime(new Date());
        int currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        if (currentDayOfYear != lastUpdateDayOfYear) {
            //   day has changed
            fileRefSeq = 0;
            lastUpdateDayOfYear = currentDayOfYear;
        }
        fileRefSeq++;
        step2FileRefSequenceProps.put(profileIdAsString + "sequence", Integer.toString(fileRefSeq));
        step2FileRefSequenceProps.put(profileIdAsString + "lastUpdateDayOfYear", Integer.toString(lastUpdateDayOfYear));

       cnn.saveProperties(tempDirName, STEP2_FILE_REF_SEQ_PROPS_FILENAME, step2FileRefSequenceProps);

        String sn = Integer.toString(fileRefSeq);
        String seq = sn;
        int width = 3;
        for (int k = 1; k <= (width - sn.length()); k++) {
          seq = "0" + seq;
        }

         return seq;
      }

    /**
     * This method will generate a new sequence number to be used as the DDReference for outgoing files to sepa.
     *  The number is kept per profile and restarts each day.
     * @param profileId long
     * @param cnn FileActConnection
     * @throws IOException
     * @return String
     */
     public String getStep2DDSFRSequence(long profileId, FileActConnection cnn) throws IOException {

       logger.debug("getStep2FileReference(): Entering with profileId: "+profileId);
       GregorianCalendar cal = new GregorianCalendar();
       int fileRefSeq = 0;
       int lastUpdateDayOfYear = 0;
       if (step2DDFileRefSequenceProps == null) {
         step2DDFileRefSequenceProps = cnn.loadProperties(tempDirName, STEP2_DD_FILE_REF_SEQ_PROPS_FILENAME);
       }

       String profileIdAsString = Long.toString(profileId);
       String seqNumAsString = step2DDFileRefSequenceProps.getProperty(profileIdAsString + "sequence");
       String lastUpdDOY = step2DDFileRefSequenceProps.getProperty(profileIdAsString + "lastUpdateDayOfYear");
       if (seqNumAsString != null) {
           fileRefSeq = Integer.parseInt(seqNumAsString);
       }

       if (lastUpdDOY != null) {
           lastUpdateDayOfYear = Integer.parseInt(lastUpdDOY);
       }
       else {
           cal.setTime(new Date());
           lastUpdateDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
       }
       cal.setTime(new Date());
       int currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
       if (currentDayOfYear != lastUpdateDayOfYear) {
           //   day has changed
           fileRefSeq = 0;
           lastUpdateDayOfYear = currentDayOfYear;
       }
       fileRefSeq++;
       step2DDFileRefSequenceProps.put(profileIdAsString + "sequence", Integer.toString(fileRefSeq));
       step2DDFileRefSequenceProps.put(profileIdAsString + "lastUpdateDayOfYear", Integer.toString(lastUpdateDayOfYear));

       cnn.saveProperties(tempDirName, STEP2_DD_FILE_REF_SEQ_PROPS_FILENAME, step2DDFileRefSequenceProps);

       String sn = Integer.toString(fileRefSeq);
       String seq = sn;
       int width = 6;
       for (int k = 1; k <= (width - sn.length()); k++) {
         seq = "0" + seq;
       }

        return seq;

     }


    /**
     * This method would populate  a new SEPA BULKID for every TRANSFER .
     * @param transferId - transfer id
     * @param bulkId - bulk id
     * @param valueDate - value date
     * @param messageType - message type
     */
    public void populateSepaBulkId(long transferId, String bulkId, String valueDate, String messageType) {

       logger.debug("populateSepaBulkId(): Entering with transferId: "+transferId+" / bulkId: "+bulkId+" / valuedate: "+valueDate+" / messageType: "+messageType);

       JdbcTemplate jt = this.getMessageManagerDBJdbcTemplate();

       String sql = "INSERT INTO SepaBulkIds (transferId, bulkId, valueDate, messageType) VALUES (?, ?, ?, ?)";

       jt.update(sql, new Object[] {Long.valueOf(transferId), bulkId, valueDate, messageType});

       logger.debug("populateSepaBulkId(): Done!");
    }

}
