/*
 * Fills a message's sender and destination addresses from batch file profiles, and looks up BACS
 * service user numbers. enrichSenderDestinationAddressess loads the ServiceProfileMap and picks
 * the first profile that matches the message's network, file application, message type and system
 * mode. It then copies the receiving and sending institutes from that profile's XML-encoded
 * FileFormatConfig. If either address is still blank, it records a
 * PopulateSenderDestinationAddress external reference key for the message.
 */
package com.oblatro.meridian.runtime.csm.enrichment.impl;

import com.oblatro.fbpm.bacs.enrichment.BacsExtendedProperty;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.SystemControlCache;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedProperties;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MessageEnrichmentHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageEnrichmentHelper.class);
    /**
     * Matched case-insensitively against a profile's file application; a profile with no file
     * application also passes.
     */
    private String MM_CREATES_BATCH_FILE = "O";
    /**
     * PRODUCTION_MODE and TEST_MODE are compared case-sensitively with the FileFormatConfig test
     * code.
     */
    private String PRODUCTION_MODE = "P";
    private String TEST_MODE = "T";
    /**
     * Reference type of the external reference key that flags a message whose addresses are still
     * incomplete.
     */
    private String POPULATE_MESSAGE = "PopulateSenderDestinationAddress";

    @Autowired
    private SystemControlCache systemControlCache;

    /**
     * Used by populating logical terminal identifier.
     *
     * @param transactionCode The transaction code that is to be used.
     * @return The specified logical terminal identifier
     */
    public String getLogicalTerminalId(final String transactionCode) {
        // get the BACS CSM record so we can look up the service user number for the given transaction code ...

        final QBECSM qbe = new QBECSM();
        qbe.setNetworkName(CSMNetwork.BACS.getName());
        // The BACS CSM record and the property query below are both passed as arguments when the
        // retriever bean is created.
        final CSM csm = (CSM) CSM.read(qbe);
        final QBECSMExtendedProperties qbeProperties = new QBECSMExtendedProperties();
        qbeProperties.setCsmName(CSMNetwork.BACS.getName());
        qbeProperties.setPropertyName(BacsExtendedProperty.PropertyName.TRANSACTIONCODE.toString());
        qbeProperties.setPropertyValue(transactionCode);

        final CSMExtendedPropertyRetriever csmExtendedPropertyRetriever = AppContextManager.getBean(CSMExtendedPropertyRetriever.class, csm, qbeProperties);
        // Maps the transaction code to the SERVICEUSERNUMBER value assigned to it; that value is
        // what gets returned.
        final String terminalId = csmExtendedPropertyRetriever.getAssignableValueFor(BacsExtendedProperty.PropertyName.TRANSACTIONCODE.getName(), transactionCode, BacsExtendedProperty.AssignedPropertyName.SERVICEUSERNUMBER.getName());
        return terminalId;
    }

    public void enrichSenderDestinationAddressess(Message message) throws CommonTransactionalException {
        try {
            ServiceProfileMap batchProfileDataMap = this.getBatchFileProfileMap();
            // No profiles at all: return without touching the message and without recording a
            // reference key.
            if (batchProfileDataMap == null || batchProfileDataMap.isEmpty()) {
                return;
            }
            boolean isInTestMode = systemControlCache.isTestMode();
            String systemMode = PRODUCTION_MODE;
            if (isInTestMode) {
                systemMode = TEST_MODE;
            }
            String network = message.getString(Fields.NETWORK.getName());
            String messageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
            Iterator keySetIterator = batchProfileDataMap.keySet().iterator();
            while (keySetIterator.hasNext()) {
                Object profileKey = keySetIterator.next();
                ServiceProfileMap.ServiceProfile objServiceProfile = (ServiceProfileMap.ServiceProfile) batchProfileDataMap.get(profileKey);

                String serviceType = objServiceProfile.getServiceType();
                // The service type is trimmed and compared with the network ignoring case; a null
                // network matches no profile.
                if (serviceType == null || ! serviceType.trim().equalsIgnoreCase(network)) {
                    continue;
                }
                // Skips profiles whose file application is set to anything other than
                // MM_CREATES_BATCH_FILE.
                if (objServiceProfile.getFileApplication() != null &&
                        ! objServiceProfile.getFileApplication().equalsIgnoreCase(MM_CREATES_BATCH_FILE)) {
                    continue;
                }
                String type = objServiceProfile.getMessageType();
                // The message type comparison is exact and case-sensitive, unlike the network
                // check.
                if (Text.isBlank(type) || !messageType.equals(type)) {
                    continue;
                }
                String fileFormatConfigXml = objServiceProfile.getFileFormatConfig();
                if (Text.isBlank(fileFormatConfigXml)) {
                    continue;
                }
                FileFormatConfig fileFormatConfig = parseXml(fileFormatConfigXml);
                String testCode = fileFormatConfig == null ? null : fileFormatConfig.getTstCode();
                // A blank test code fits either mode; otherwise it must equal the current mode,
                // e.g. code T while in production mode P skips the profile.
                if (!Text.isBlank(testCode))
                {
                    if (!testCode.equals(systemMode)) {
                        continue;
                    }
                }

                // When parseXml returned null this block is bypassed and the loop moves on to the
                // next profile.
                if (fileFormatConfig != null) {
                    String receivingInstitute = fileFormatConfig.getRcvgInst();
                    String sendingInstitute = fileFormatConfig.getSndgInst();
                    // If both institutes are blank, the next profile is tried; if only one is set,
                    // both fields are still written and the blank one triggers the reference key
                    // below.
                    if (Text.isBlank(receivingInstitute) && Text.isBlank(sendingInstitute)) {
                        continue;
                    }
                    message.setField(Fields.DESTINATIONADDRESS.getName(), receivingInstitute);
                    message.setField(Fields.SENDERADDRESS.getName(), sendingInstitute);
                    // The first matching profile wins, so the map's iteration order decides
                    // between several matches.
                    break;
                }
            }
            // Runs both when no profile matched and when a matched profile left one address blank.
            if (Text.isBlank(message.getString(Fields.DESTINATIONADDRESS.getName())) ||
                    Text.isBlank(message.getString(Fields.SENDERADDRESS.getName()))) {
                addExternalReferenceKeys(message);
            }
        } catch (TransactionalException e) {
            // A TransactionalException from the try block is rethrown wrapped in
            // CommonTransactionalException.
            throw new CommonTransactionalException(e);
        }
    }

    /**
     * Used by populating external reference keys to flag if populating sender/destination address are to be performed.
     *
     * @param message The message to which the external reference key will be added.
     * @throws CommonTransactionalException If something goes wrong.
     */
    private void addExternalReferenceKeys(final Message message) throws CommonTransactionalException {
        try {
            // MessageID is read as a double and truncated to long, e.g. 1042.0 becomes 1042.
            final long messageId = (long) message.getDouble("MessageID");
            final QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
            qbe.setMessageId(messageId);
            qbe.setReferenceType(this.POPULATE_MESSAGE);
            // The key is added only when none exists for this message id and reference type, so
            // repeated calls do not add a second one.
            ExternalReferenceKeys extRefKey = ExternalReferenceKeys.read(qbe);
            if (extRefKey == null) {
                extRefKey = new ExternalReferenceKeys();
                extRefKey.setMessageId(messageId);
                extRefKey.setReferenceType(this.POPULATE_MESSAGE);
                extRefKey.setReferenceKey(Boolean.TRUE.toString());
                extRefKey.add();
            } else {
                // The existing key is left unchanged; its value is parsed as a boolean only for
                // this log line.
                LOGGER.debug("Found " + this.POPULATE_MESSAGE + " (" + Boolean.parseBoolean(extRefKey.getReferenceKey()) + ") for message " + messageId);
            }
        } catch (MessageException me) {
            throw new CommonTransactionalException(me);
        }
    }

    private FileFormatConfig parseXml(String xmlString) {
        LOGGER.debug("parseXml(): given xmlString = " + xmlString);

        String sampleContext = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

        // Exact text match on this UTF-8 declaration; any other declaration form, or none, returns
        // null and the caller skips the profile.
        if (xmlString.indexOf(sampleContext) == -1) {
            return null;
        }

        // getBytes uses the platform default charset.
        ByteArrayInputStream is = new ByteArrayInputStream(xmlString.getBytes());

        XMLDecoder decoder = new XMLDecoder(is);
        // Reads the first object in the stream and casts it; an object of another type fails with
        // ClassCastException.
        FileFormatConfig ffc = (FileFormatConfig) decoder.readObject();
        decoder.close();

        LOGGER.debug("parseXml(): have closed decoder. returning ffc which is " + (ffc == null ? "null" : "not null" + xmlString));

        return ffc;
    }

    private ServiceProfileMap getBatchFileProfileMap() throws TransactionalException {
        // The ServiceProfileMap bean is reused; when it is empty, loadProfiles is called on it
        // with a JdbcTemplate over the repository data source.
        ServiceProfileMap batchProfileDataMap = RepositoryCache.getApplicationContext().getBean(ServiceProfileMap.class);
        if (batchProfileDataMap == null || batchProfileDataMap.isEmpty()) {
            RepositoryCache repositoryCache = RepositoryCache.getInstance();
            DataSource dataSource = repositoryCache.getDataSource();
            JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
            batchProfileDataMap.loadProfiles(jdbcTemplate);
            LOGGER.debug("Batch File Profiles loaded from Database = " + batchProfileDataMap);

            // Still empty after loading: return null, which the caller treats as no profiles.
            if (batchProfileDataMap == null || batchProfileDataMap.isEmpty()) {
                return null;
            }
        }
        return batchProfileDataMap;
    }
}
