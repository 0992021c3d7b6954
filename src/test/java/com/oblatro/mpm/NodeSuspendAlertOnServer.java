package com.oblatro.mpm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;

/**
 * The technical exception alert in the main context: node NetIn of flow pm.mpm.decisions (SuspendOnErrorCount 1)
 * cannot read what is dropped into it, so NodeDelegate suspends it and raises the node suspension alert for the host
 * group of host MPM, which reaches as a pop-up a user whose role takes alert type NodeSuspend.
 */
public class NodeSuspendAlertOnServer {

    static final long GROUP = 2802;

    /** User wt28alert, whose role takes the alert type as a pop-up and who may receive alerts. */
    static void addAlertUser(JdbcTemplate db, String alertType) {
        db.update("INSERT INTO USERS_LIVE (CUSTOMERID, USERID, NAME, SYSTEM, ENABLE2FA) VALUES (1, 'wt28alert', 'wt28alert', 0, 'N')");
        db.update("INSERT INTO ROLETABLE_LIVE (CUSTOMERID, ROLEID, ROLENAME, APPLICATIONID, SYSTEM, ALERTMETHOD) "
                + "VALUES (1, ?, 'wt28alerts', 1, 0, 'P')", GROUP);
        db.update("INSERT INTO USERROLE_LIVE (ROLEID, USERID) VALUES (?, 'wt28alert')", GROUP);
        db.update("INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES (?, ?)", alertType, GROUP);
        db.update("INSERT INTO SECURITYTABLE_LIVE (USERID, PERMISSIONID) SELECT 'wt28alert', P.PERMISSIONID "
                + "FROM PERMISSION P, RESOURCES R WHERE P.RESOURCEID = R.RESOURCEID AND P.ACTIVITYNAME = 'receive' "
                + "AND R.RESOURCENAME = 'alert' AND P.APPLICATIONID = 1");
    }

    static void removeAlertUser(JdbcTemplate db) {
        db.update("DELETE FROM ALERTDETAILS WHERE USERID = 'wt28alert'");
        db.update("DELETE FROM ALERTTYPES_LIVE WHERE ROLEID = ?", GROUP);
        db.update("DELETE FROM USERROLE_LIVE WHERE USERID = 'wt28alert'");
        db.update("DELETE FROM SECURITYTABLE_LIVE WHERE USERID = 'wt28alert'");
        db.update("DELETE FROM ROLETABLE_LIVE WHERE ROLEID = ?", GROUP);
        db.update("DELETE FROM USERS_LIVE WHERE USERID = 'wt28alert'");
    }

    @Test
    public void aNodeSuspendedOnUnreadableInputAlertsTheUsersOfTheAlertType() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName netIn = new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService.Node,name=pm.mpm.decisions.NetIn");
        File unreadable = new File(PaymentDecisionsOnServer.NET, "PM28-S1.xml");
        db.update("INSERT INTO HOSTGROUP (HOSTGROUPID, GROUPDESCRIPTION) VALUES (?, 'wt28')", GROUP);
        db.update("INSERT INTO HOSTSYSTEM (HOSTGROUPID, HOSTID) VALUES (?, 'MPM')", GROUP);
        addAlertUser(db, "NodeSuspend");
        try {
            Files.write(unreadable.toPath(), "not a payment".getBytes(StandardCharsets.UTF_8));
            boolean running = true;
            List<String> alerts = null;
            for (int i = 0; i < 60 && (running || alerts.isEmpty()); i++) {
                Thread.sleep(500);
                running = (Boolean) server.getAttribute(netIn, "Running");
                alerts = db.queryForList("SELECT ALERTTEXT FROM ALERTDETAILS WHERE USERID = 'wt28alert' AND ALERTTYPE = 'NodeSuspend'",
                        String.class);
            }
            assertFalse(running);
            assertTrue(String.valueOf(alerts), alerts.size() == 1 && alerts.get(0).contains("Node: NetIn"));
        } finally {
            unreadable.delete();
            server.invoke(netIn, "resume", null, null);
            removeAlertUser(db);
            db.update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = ?", GROUP);
            db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", GROUP);
        }
    }
}
