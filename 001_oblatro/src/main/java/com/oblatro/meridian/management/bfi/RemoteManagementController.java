/*
 * Exposes two HTTP endpoints that return, as plain strings, the listener names and user promptable
 * names reported by the management facade held by the Management singleton.
 */
package com.oblatro.meridian.management.bfi;

import java.util.concurrent.atomic.AtomicLong;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RemoteManagementController {

    private static final String template = "Hello, %s!";
    private final AtomicLong counter = new AtomicLong();
         
    @RequestMapping("/listListenerNodeNames")
    public String listListenerNodeNames(){
    	// The facade is only set once Management.enable has run, so before that the endpoint
    	// answers with an empty string.
    	ManagementFacade managementFacade = Management.getInstance().getManagementFacade();
    	return managementFacade == null ? "" : managementFacade.listListenerNames();
    }

    @RequestMapping("/listUserPromptableNames")
    public String  listUserPromptableNames() {
    	ManagementFacade managementFacade = Management.getInstance().getManagementFacade();
    	return managementFacade == null ? "" : managementFacade.listUserPromptableNames();
    }
}
