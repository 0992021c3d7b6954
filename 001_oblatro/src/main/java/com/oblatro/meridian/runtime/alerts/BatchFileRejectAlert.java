/*
 * Sends a batch-file status alert. It reads the host group for the fixed host id, builds an
 * Alerter for the batch file reject alert type and that group, and passes it a
 * BatchFileRejectAlertInfo filled from the action properties and the status. Alerter.send routes
 * this info type to recipients chosen by alert type only, so no message ids are needed.
 */
package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * To enable sending notification for rejected batch files.
 *
 */
@Component
@Scope("prototype")
public class BatchFileRejectAlert {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatchFileRejectAlert.class);

    private static final String HOST_ID = "MPM";

    private final AlertType alertType = AlertType.BatchFileRejectAlert;

    /**
     * Only a TransactionalException is caught, and it is logged at debug level instead of being
     * rethrown, so a failed send is silent at normal log levels.
     */
    public void sendNotification(ActionProperties actionProperties, BatchFileStatus batchFileStatus) {
        try {
            // To perform the forwarding of the notification
            QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
            qbe.setHostId(HOST_ID);
            HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
            Alerter alerter = new Alerter(alertType.toString(), hostGroup.getHostGroupId());
            alerter.send(setUpAlertInfo(actionProperties, batchFileStatus));
        } catch (TransactionalException e) {
            LOGGER.debug("Exception encountered when sending a batch file rejection notification.", e);
        }
    }

    private AlertInfo setUpAlertInfo(ActionProperties actionProperties, BatchFileStatus batchFileStatus) {
        BatchFileRejectAlertInfo batchFileRejectAlertInfo = new BatchFileRejectAlertInfo();
        batchFileRejectAlertInfo.setAlertType(alertType.toString());
        batchFileRejectAlertInfo.setBatchFileStatus(batchFileStatus.toString());
        batchFileRejectAlertInfo.setBatchFileId(Long.toString(actionProperties.getBatchFileId()));
        batchFileRejectAlertInfo.setProfileId(Long.toString(actionProperties.getProfileId()));
        // The reason and code are copied only when the status is REJECTED; any other status stores
        // "N/A" for both. getErrorCode must therefore be non-null for rejected files, since
        // toString is called on it.
        batchFileRejectAlertInfo.setErrorReason(
                BatchFileStatus.REJECTED == batchFileStatus ? actionProperties.getErrorReason() : "N/A");
        batchFileRejectAlertInfo.setErrorCode(BatchFileStatus.REJECTED == batchFileStatus
                ? actionProperties.getErrorCode().toString() : "N/A");
        return batchFileRejectAlertInfo;
    }
}
