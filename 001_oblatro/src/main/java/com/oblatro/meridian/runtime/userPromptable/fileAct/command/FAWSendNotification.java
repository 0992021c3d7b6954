/*
 * Takes a mandatory transferId string; perform() only prints two lines to standard output and
 * makes no use of the service it casts and stores.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;

import java.util.Map;

/**
 *
 * This command allows unit work to be done by scheduler. 
 */
public class FAWSendNotification implements Command {

	public static String _revision="$Id: FAWSendNotification.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
    private final FileActWorkerService service;
    public String transferId;

    public FAWSendNotification(GenericDelegate service, Map parameters) {
        transferId = (String)parameters.get("transferId");
        
        this.service = (FileActWorkerService)service;

        // The transferId is required but is not checked for being numeric, so any string is
        // accepted.
        if (transferId==null) throw new IllegalArgumentException("Missing transferId argument");
    }

	public void perform() throws RepositoryCacheException, ConnectorException {
		System.out.println("Sending notification for reference number '" + transferId+ "'");
		System.out.println("Done");
	}	

}
