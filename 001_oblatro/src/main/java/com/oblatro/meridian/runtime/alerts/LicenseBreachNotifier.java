/*
 * Sends a license-breach alert. It reads the host group for a fixed host id, creates an Alerter
 * for that group and the LicenseBreach type, and sends an EMIAlertInfo holding the license name,
 * the percentage, the current date-time and the LICENSE_BREACH message. A TransactionalException
 * from these steps reaches the caller.
 */
package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;

/**
 * <p>
 * This Notifier sends a license breach alert for the given license
 * and the percentage of licensed volume used.
 *
 */
public class LicenseBreachNotifier implements BreachNotifier {
    /**
     * Host id used to look up the group that receives the alert. All four notifiers in this
     * package use the same value.
     */
    private static final String HOST_ID = "MPM";
    private final AlertType alertType = AlertType.LicenseBreach;

    @Override
    public void sendNotification(String licenseName, String licenseHandle, int percentage, int threshold) throws TransactionalException {
        QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
        qbe.setHostId(HOST_ID);
        HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
        final Alerter alerter = new Alerter(alertType.toString(), hostGroup.getHostGroupId());
        alerter.send(setUpAlertInfo(licenseName, percentage));
    }

    /**
     * No breach level is set, so the rendered map has no level key. A percentage of 0 also leaves
     * out the percentage key.
     */
    private AlertInfo setUpAlertInfo(String licenseName, int percentage) {
        EMIAlertInfo alertInfo = new EMIAlertInfo();
        BreachType type = BreachType.LICENSE_BREACH;
        alertInfo.setAlertType(alertType.toString());
        alertInfo.setDateTime(DateUtils.getDateTime());
        alertInfo.setInfoMessage(type.getBreachMessage());
        alertInfo.setLicenseType(licenseName);
        alertInfo.setPercentage(percentage);
        return alertInfo;
    }
}
