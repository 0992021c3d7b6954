/*
 * Runs from PostConstruct once the context has been injected. getAllNodeNames builds one flat list
 * of node names by querying a RepositoryInstanceFacade for each ManagedService bean name, and
 * sanityCheck compares that list with the queue sets of the queue actions cached in AppConfig.
 * Every queue mismatch is logged before the archive node is checked, so a single startup reports
 * all broken actions before any exception is thrown.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * We carry out a sanity check that the queue action definitions refer to existing queues.
 * If they do not, then a log at ERROR level is written. If the archive node does not exist, an
 * IllegalStateException is thrown.
 */
public class RepoSanityChecker {

    private Logger logger = Logger.getLogger(RepoSanityChecker.class);
    private static final String QUEUE_SET = "queueSet";

    @Autowired
    private ApplicationContext context;

    @PostConstruct
    public void sanityCheck() throws MeridianException, IllegalStateException, RemoteException {
        List<String> queueList = getAllNodeNames();
        AppConfig appConfig = AppConfig.getAppConfig();
        // Each element is a Map that holds a "name" and, under "queueSet", a Set of queue names.
        // For example, an action with queues {q1, q2} checked against nodes [q1] logs one error,
        // for q2.
        List queueActions = (List) appConfig.getCachedData("repository.queueActions");
        Iterator i = queueActions.iterator();
        while (i.hasNext()) {
            Map queueAction = (Map) i.next();
            Set queueSet = (Set) queueAction.get(QUEUE_SET);
            Iterator j = queueSet.iterator();
            while (j.hasNext()) {
                String queue = (String) j.next();
                if (!queueList.contains(queue)) {
                    logger.error("The queue action '" + queueAction.get("name") + "' defined in the database refers to a queue '"
                            + queue + "' which " + " does not exist in the repository. Please ask your administrator to repair "
                            + " the REPOSITORYQUEUEACTION table.");
                }
            }
        }
        // Throwing from this PostConstruct method makes creation of the RepoSanityChecker bean
        // fail.
        if (!queueList.contains(appConfig.getProperty("repository.archiveNode"))) {
            throw new IllegalStateException("The deployed repository should contain a node named '"
                    + appConfig.getProperty("repository.archiveNode")
                    + "', with an adapter connected to the " + "archive schema");
        }
    }

    private List<String> getAllNodeNames() throws RemoteException, MeridianException {

        List<String> queueList = new ArrayList<String>();
        Map<String, ManagedService> beanMap = context.getBeansOfType(ManagedService.class);
        Set beanSet = beanMap.keySet();
        Iterator iterator = beanSet.iterator();
        while (iterator.hasNext()) {
            // Each ManagedService bean name is used as an integration flow name. The facade is
            // pointed at that flow before getNodeNames is called, and the names from all flows are
            // appended to one list, so duplicates across flows can appear but do not change the
            // contains checks.
            String integrationFlowName = (String) iterator.next();
            RepositoryInstanceFacade repFacade = AppContextManager
                    .getBean(RepositoryInstanceFacade.class);
            repFacade.setIntegrationFlowName(integrationFlowName);
            queueList.addAll(repFacade.getNodeNames());
        }
        return queueList;
    }
}
