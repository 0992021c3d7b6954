/*
 * Helpers for node error handling in a Camel route. setHeaderException records an exception's
 * cause chain as class names on the inbound message header "exception". isWhiteListException
 * checks such a list against the configured global whitelist. fireAlert raises a node-suspension
 * alert for the host group found by host id "MPM". The three static methods share no state and
 * need no call order.
 */
package com.oblatro.meridian.util.exception;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.alerts.Alerter;
import com.oblatro.meridian.runtime.alerts.TechnicalExceptionAlertInfo;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

public class TechnicalExceptionUtil {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TechnicalExceptionUtil.class);

    /**
     * Walks getCause inward, outermost first. For a RuntimeException wrapping an SQLException, the
     * header becomes [java.lang.RuntimeException, java.sql.SQLException]. A null throwable sets an
     * empty list.
     */
    public static void setHeaderException(Exchange exchange, Throwable throwable) {
        List<String> exceptionList = new ArrayList<>();
        while (throwable != null) {
            exceptionList.add(throwable.getClass().getName());
            throwable = throwable.getCause();
        }
        exchange.getIn().setHeader("exception", exceptionList);
    }
    
    /**
     * Any TransactionalException, whether from the host group lookup or from sending, ends in a
     * debug log, so callers never see alert failures.
     */
    public static void fireAlert(String nodeName, String exception) {
        try {       
            QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
            qbe.setHostId("MPM");
            HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);        

            String alertMessage = "Suspending node: " + nodeName + " with exception " + exception;
            
            Alerter alerter = new Alerter(AlertType.NodeSuspend.toString(), hostGroup.getHostGroupId());

            TechnicalExceptionAlertInfo alertInfo = new TechnicalExceptionAlertInfo();
            alertInfo.setAlertType(AlertType.NodeSuspend.toString());
            alertInfo.setAlertMessage(alertMessage);
            alertInfo.setNodeName(nodeName);
            alertInfo.setException(exception);

            // The node's transaction is rolled back after the suspension, so the alert is written in a transaction of its own.
            TransactionTemplate ownTransaction = new TransactionTemplate(AppContextManager.getBean("txManager", PlatformTransactionManager.class));
            ownTransaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            // The callback returns the exception instead of throwing it, and it is rethrown after
            // execute so the outer catch handles it. Because the callback completes normally, the
            // new transaction commits either way.
            TransactionalException failure = ownTransaction.execute(status -> {
                try {
                    alerter.send(alertInfo);
                    return null;
                } catch (TransactionalException e) {
                    return e;
                }
            });
            if (failure != null) {
                throw failure;
            }
        } catch (TransactionalException e) {
            LOGGER.debug("Error encountered when sending alert notification", e);
        }
    }
    
    /**
     * Each name is tested with String.contains against the whole trimmed property text, so a name
     * matches if it appears anywhere in that text. Returns true at the first match, and false for
     * an empty list.
     */
    public static boolean isWhiteListException(List<String> exceptionList) {
        AppConfig appConfig = AppConfig.getAppConfig();
        String whiteListExceptions = appConfig.
                getProperty(ApplicationProperties.GLOBAL_EXCEPTION_WHITELIST.getProperty()).
                                  trim();
        
     LOGGER.debug("Checking of the following exceptions {}", exceptionList);  
        for (String exception : exceptionList) {
            if (whiteListExceptions.contains(exception)) {
                return true;
            }
        }  
        return false;
    }

}
