/*
 * Sends a chunk-failure alert for a batch file. It reads the host group for the fixed host id,
 * builds an Alerter for the chunk reject alert type and that group, and hands it an info object
 * carrying the batch id, chunk id and failed phase. Because that info is a
 * BatchFileChunkAlertInfo, Alerter.send picks recipients by alert type alone, with no message id
 * list.
 */
package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * To enable sending notification for chunks in batch files.
 */
@Component
@Scope("prototype")
public class BatchFileChunkAlert {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatchFileChunkAlert.class);

    private static final String HOST_ID = "MPM";

    private final AlertType alertType = AlertType.BatchFileChunkRejectAlert;

    public void sendNotification(String phase, long batchId, long chunkId) {
        try {
            // To perform the forwarding of the notification
            QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
            qbe.setHostId(HOST_ID);
            HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
            Alerter alerter = new Alerter(alertType.toString(), hostGroup.getHostGroupId());
            alerter.send(setUpAlertInfo(phase, batchId, chunkId));
        } catch (TransactionalException e) {
            LOGGER.debug("Exception encountered when sending a batch file rejection notification.", e);
        }
    }

    private AlertInfo setUpAlertInfo(String phase, long batchId, long chunkId) {
        BatchFileChunkAlertInfo batchFileRejectAlertInfo = new BatchFileChunkAlertInfo();
        batchFileRejectAlertInfo.setAlertType(alertType.toString());
        batchFileRejectAlertInfo.setBatchFileId(String.valueOf(batchId));
        batchFileRejectAlertInfo.setChunkIdKey(String.valueOf(chunkId));
        // Example: phase "3" gives the reason "Phase 3 failed.", while the ids become plain
        // decimal strings such as "42".
        batchFileRejectAlertInfo.setErrorReason("Phase " + phase + " failed.");
        return batchFileRejectAlertInfo;
    }

}
