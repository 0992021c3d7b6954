/*
 * Prepares and sends batch file retries. The populate methods fill ActionProperties with a
 * rejection folder from the service profile and a JMS connection factory and queue name from
 * connector configuration. batchFileParamsUpdate serialises these values as two "{key=value, ...}"
 * strings and stores them on the BatchFile row. writeJmsQueue takes maps in that shape, which
 * convertJsonStringToMap produces, optionally moves the file, removes error and folder keys,
 * builds an XML command and writes it to the queue in its own local transaction. The only shared
 * state is the injected txAwareTemplate.
 */
package com.oblatro.meridian.webservices.utils;

import com.oblatro.meridian.devtools.jms.MQUtil;
import com.oblatro.meridian.devtools.jms.MqUtilCallback;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.tx.TxAwareType;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.QBEBatchFile;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BatchFileRetryService {
    public static final Logger LOGGER = LoggerFactory.getLogger(BatchFileRetryService.class);

    @Autowired
    private TxAwareTemplate txAwareTemplate;
    private static final String COMMAND = "command";
    /**
     * Configuration item names and the connector property key that populateRetryJmsParams uses to
     * resolve the retry queue.
     */
    private final String BATCHFILEID = "batchFileId";
    private final String BATCH_FILE_COMMAND_Q ="BFCommandQ";
    private final String CONNECTOR ="Connector";
    private final String JNDI ="JNDI";

    /**
     * Parses the "{k=v, k=v}" strings built in batchFileParamsUpdate. Example: "{a=1, b=2}" gives
     * a -> "1" and b -> "2". A later duplicate key overwrites an earlier one. A value containing
     * ',' or '=' is split apart. A token with no value, such as "a=", leaves valueAndKey with one
     * element and throws ArrayIndexOutOfBoundsException.
     */
    public Map<String, String> convertJsonStringToMap(String stringParams) {
        // Drops the first and last characters, assumed to be the braces; an input shorter than two
        // characters makes substring throw.
        stringParams = stringParams.substring(1, stringParams.length() - 1);
        String[] tokens = stringParams.split(",");
        Map<String, String> map = new HashMap<>();
        for (String string : tokens) {
            String[] valueAndKey = string.split("=");
            map.put(valueAndKey[0].trim(), valueAndKey[1].trim());
        }
        return map;
    }

    /**
     * Reads the row through a query-by-example object that has only the id set.
     */
    public BatchFile getBatchFile(long id) {
        QBEBatchFile qbeBatchFile = new QBEBatchFile();
        qbeBatchFile.setBatchFileId(id);
        return BatchFile.read(qbeBatchFile);
    }

    /**
     * The params map is modified in place. The file move must run before cleanParams, because the
     * move reads rejectionFolder and cleanParams then deletes it. jmsParams must hold
     * connectionFactory and queueJndiName, as written by batchFileParamsUpdate.
     */
    public String writeJmsQueue(Map<String, String> params, Map<String, String> jmsParams, boolean isBatchFileRetry) {
        if(isBatchFileRetry) {
        moveFileToTempFolder(params);
        }
        cleanParams(params);
        String command = generateCommand(params);
        String connectionFactoryName = jmsParams.get("connectionFactory");
        String queueJndiName = jmsParams.get("queueJndiName");
        // requiresNew writes the message in its own local transaction, separate from any
        // transaction the caller is in.
        txAwareTemplate.executeRequiresNew(TxAwareType.LOCAL, () -> {
            MQUtil mqUtil = MQUtil.getMQUtil(MeridianInstallationProperties.getInstance().getMQVendor(),
                    connectionFactoryName, queueJndiName);
            mqUtil.execute((MqUtilCallback<String>) mqAction -> {
                return mqAction.writeMessage(command, null, 0);
            });
        });
        return "Retry request processed succesfully.";
    }

    /**
     * Example: rejectionFolder "/rej", separator "/" and tempBatchFilePathName "/tmp/in/a.csv"
     * give the path "/rej/a.csv", which is passed to moveFile together with the temp path.
     */
    private void moveFileToTempFolder(Map<String, String> params) {
        FileActConnection fileActConnection = new FileActConnection();
        String tempPathName = params.get("tempBatchFilePathName");
        String rejectedPathName = params.get("rejectionFolder") + fileActConnection.getFileSeparator()
                + getFileName(tempPathName, fileActConnection);
        fileActConnection.moveFile(rejectedPathName, tempPathName, true);
        fileActConnection.close();
    }

    private String getFileName(String tempPathName, FileActConnection fileActConnection) {
        // When no separator is present, lastIndexOf returns -1 and substring(0) returns the whole
        // path as the file name.
        int indexOfLastFileSeparator = tempPathName.lastIndexOf(fileActConnection.getFileSeparator());
        String fileName = tempPathName.substring(indexOfLastFileSeparator + 1);
        return fileName;
    }

    /**
     * The root element is named after the command value. The command key is not removed, so it
     * also appears as a child element. Example: {command=batchFileInitiatorMessage, batchFileId=7}
     * yields <batchFileInitiatorMessage> containing <command> and <batchFileId> children.
     */
    public String generateCommand(Map<String, String> params) {

        StringBuffer command = new StringBuffer("<" + params.get(COMMAND) + ">");
        command.append(generateParameterXML(params));
        command.append("</" + params.get(COMMAND) + ">");

        return command.toString();
    }

    /**
     * Builds one element per key, in the map's iteration order, which a HashMap does not fix. A
     * null value gives an empty element.
     */
    public String generateParameterXML(Map<String, String> params) {
        StringBuffer paramsXml = new StringBuffer();

        for (Iterator keys = params.keySet().iterator(); keys.hasNext();) {
            Object objKey = keys.next();

            if (String.class.isInstance(objKey)) {
                String key = (String) objKey;
                Object value = params.get(key);

                if (key != null) {
                    paramsXml.append("<" + key + ">");

                    if (value != null) {
                        paramsXml.append(value.toString());
                    }

                    paramsXml.append("</" + key + ">");
                }
            }
        }
        return paramsXml.toString();
    }

    /**
     * Validate.notNull throws IllegalArgumentException for a null map. The removed keys must not
     * become elements of the command XML.
     */
    private void cleanParams(Map params) {
        Validate.notNull(params);
        if (params.containsKey("ErrorCode")) {
            params.remove("ErrorCode");
        }
        if (params.containsKey("ErrorReason")) {
            params.remove("ErrorReason");
        }
        if (params.containsKey("rejectionFolder")) {
            params.remove("rejectionFolder");
        }
    }

    /**
     * execute joins the surrounding local transaction, whereas writeJmsQueue's requiresNew opens a
     * new one.
     */
    public void updateBatchFile(BatchFile batchFile) {
        txAwareTemplate.execute(TxAwareType.LOCAL, () -> {
            batchFile.update();
        });
    }

    public void batchFileParamsUpdate(ActionProperties actionProperties) {
        long batchFileId = actionProperties.getBatchFileId();
        // Both strings use the brace, comma and equals format that convertJsonStringToMap parses
        // back.
        String retryJmsParams = "{connectionFactory=" + actionProperties.getConnectionFactory()
                + ", queueJndiName=" + actionProperties.getQueueJndiName() + "}";
        String retryParams = "{rejectionFolder=" + actionProperties.getRejectionFolder() + ", " + COMMAND
                + "=batchFileInitiatorMessage, " + BATCHFILEID + "=" + batchFileId + ", profileId=" + actionProperties.getProfileId()
                + ", user=" + actionProperties.getUser() + ", batchFilePathName=" + actionProperties.getBatchFilePathName()
                + ", tempBatchFilePathName=" + actionProperties.getTempBatchFilePathName()
                + ", fileBatchProcessingStage=" + actionProperties.getBatchFileProcessingStage() + "}";
        // A batcher that failed may already have removed its batch file row: there is nothing to retry then.
        // Otherwise the params go on the copy the later state updates save.
        BatchFile batchFile = getBatchFile(batchFileId) == null ? null : actionProperties.getBatchFile();
        if (batchFile == null) {
            return;
        }
        batchFile.setRetryParams(retryParams);
        batchFile.setRetryJmsParams(retryJmsParams);
        updateBatchFile(batchFile);
    }

    /**
     * The repository cache result is discarded here. A profileId that is null, or one with no
     * matching profile, ends in a NullPointerException.
     */
    public ActionProperties populateRetryParams(ActionProperties actionProperties) {
        getRepositoryCacheInstance();
        ServiceProfileMap batchProfileDataMap = RepositoryCache.getApplicationContext().getBean(ServiceProfileMap.class);
        ServiceProfileMap.ServiceProfile serviceProfile = batchProfileDataMap.get(actionProperties.getProfileId().toString());
        actionProperties.setRejectionMessageFolder(serviceProfile.getRejectionMessageFolder());
        return actionProperties;
    }

    /**
     * If the cache lookup throws RepositoryCacheException, the error is logged and the properties
     * come back unchanged. A null cache, or an empty property set list, ends in an exception
     * instead.
     */
    public ActionProperties populateRetryJmsParams(FileProcessorService fileProcessorService,ActionProperties actionProperties) {
        String connectorName = fileProcessorService.getConfigurationItem(CONNECTOR);
        String processorQueue = fileProcessorService.getConfigurationItem(BATCH_FILE_COMMAND_Q);
        try {
            ConnectorInfo connectorInfo = getRepositoryCacheInstance().getConnectorInfo(connectorName);
            String connectionFactory = connectorInfo.getProperties().get(JNDI).toString();
            ArrayList propertySet = (ArrayList) connectorInfo.getPropertySetsByName(processorQueue);
            // Only the first property set matching the queue configuration name is used.
            String queueJndiName = ((PropertySet) propertySet.get(0)).getParam(JNDI);
            actionProperties.setConnectionFactory(connectionFactory);
            actionProperties.setQueueJndiName(queueJndiName);
        } catch (RepositoryCacheException e) {
            LOGGER.error("Unable to get ConnectorInfo " + connectorName, e);
        }
        return actionProperties;
    }

    /**
     * Returns null after logging on failure, so callers that dereference the result fail with
     * NullPointerException.
     */
    private RepositoryCache getRepositoryCacheInstance() {
        try {

            return RepositoryCache.getInstance();

        } catch (RepositoryCacheException e) {
            LOGGER.error("Problem occurred when getting RepositoryCache.");
        }
        return null;
    }

}
